// Stand-in for the old Baidu map SDK's BMapManager: the engine the map screen starts; here it
// needs no key check or network and only hands out the location manager.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Application application) {
	}

	/** Always succeeds; the listener gets no network or permission errors. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
