/*
 * Stand-in for the Baidu location SDK's client, written for this build from its callers
 * (MyBaseApplication, mainFragment, mainHtml). When started it asks Android's LocationManager for
 * the device position (network provider, plus GPS when the option opens it) and hands every fix,
 * as a BDLocation, to the registered listeners on the main thread. A known last position is handed
 * on at once. With a scan span of 1000 ms or more updates keep coming at that pace until stop();
 * otherwise one fix per start.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final LocationListener mSystemListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
			if (mOption.scanSpan < 1000) {
				stop();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (mStarted) {
			return;
		}
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		mStarted = true;
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (mOption.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		Location last = null;
		for (String provider : providers) {
			try {
				if (!lm.isProviderEnabled(provider)) {
					continue;
				}
				lm.requestLocationUpdates(provider, Math.max(mOption.scanSpan, 0), 0,
						mSystemListener, Looper.getMainLooper());
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission for " + provider);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "no provider " + provider);
			}
		}
		if (last != null) {
			deliver(last);
		}
	}

	public void stop() {
		if (!mStarted) {
			return;
		}
		mStarted = false;
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(mSystemListener);
		}
	}

	private void deliver(Location location) {
		BDLocation bd = new BDLocation(location);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
			l.onReceiveLocation(bd);
		}
	}
}
