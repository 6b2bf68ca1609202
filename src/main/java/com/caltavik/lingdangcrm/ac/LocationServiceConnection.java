/*
 * A ServiceConnection whose connect and disconnect callbacks are both empty, so it ignores the
 * bound service's binder.
 */
package com.caltavik.lingdangcrm.ac;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class LocationServiceConnection implements ServiceConnection{

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}

}
