// Stand-in for the Baidu location SDK's BDLocation: one location fix as reported to listeners.
package com.baidu.location;

public class BDLocation {

	/** A fix found through the network. */
	public static final int TypeNetWorkLocation = 161;
	/** The location service could not give a fix. */
	public static final int TypeServerError = 167;

	int locType;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String province;
	String city;
	String district;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	/** Double.MIN_VALUE when the fix has no coordinates. */
	public double getLatitude() {
		return latitude;
	}

	/** Double.MIN_VALUE when the fix has no coordinates. */
	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
