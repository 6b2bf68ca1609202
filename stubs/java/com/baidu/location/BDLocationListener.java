/*
 * Stand-in for the Baidu location SDK's listener type, written for this build from its callers
 * (MyBaseApplication's two listeners). LocationClient hands each position to it.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
