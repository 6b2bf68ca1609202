/*
 * Stand-in for the Baidu location SDK's options, written for this build from its callers
 * (mainFragment.InitLocation, mainHtml). LocationClient reads openGps (use the GPS provider too)
 * and scanSpan (ms between updates; below 1000 means one fix per start). The other values are
 * kept only: positions come from Android's LocationManager as they are.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	int scanSpan;
	String prodName;
	LocationMode locationMode;
	String coorType;
	boolean isNeedAddress;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
