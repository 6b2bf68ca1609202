/*
 * Stand-in for the Baidu location SDK's position type, written for this build from its callers.
 * It wraps an android.location.Location that LocationClient got from Android's LocationManager.
 * No address lookup is done here, so the address getters give "".
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {

	/** The fix came from the GPS provider. */
	public static final int TypeGpsLocation = 1;
	/** The fix came from the network provider (or any other non-GPS provider). */
	public static final int TypeNetWorkLocation = 2;

	private final Location mLocation;

	public BDLocation(Location location) {
		mLocation = location;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}

	public int getLocType() {
		return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TypeGpsLocation
				: TypeNetWorkLocation;
	}

	/** Speed in km/h. */
	public float getSpeed() {
		return mLocation.getSpeed() * 3.6f;
	}

	/** Satellites used for the fix, when the provider reports them; else 0. */
	public int getSatelliteNumber() {
		return mLocation.getExtras() == null ? 0 : mLocation.getExtras().getInt("satellites", 0);
	}

	/** Direction of travel in degrees from north. */
	public float getDirection() {
		return mLocation.getBearing();
	}

	/** The mobile operator is not known here: 0. */
	public int getOperators() {
		return 0;
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getAddrStr() {
		return "";
	}
}
