// Stand-in for the old Baidu map SDK's MyLocationOverlay: the "you are here" layer; keeps whether
// the location and compass are on (nothing is drawn).
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	boolean myLocationEnabled;
	boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		myLocationEnabled = true;
		return true;
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		myLocationEnabled = false;
	}

	public void disableCompass() {
		compassEnabled = false;
	}
}
