// Stand-in for the old Baidu map SDK's MKLocationManager: a device location fixed by the Java
// system properties baidu.location.lat and baidu.location.lng (none when either is unset).
package com.baidu.mapapi;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {

	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	MKLocationManager() {
	}

	public boolean enableProvider(int provider) {
		return true;
	}

	/** The fixed location, or null when none is set. */
	public Location getLocationInfo() {
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat == null || lng == null) {
			return null;
		}
		Location location = new Location("baidu");
		location.setLatitude(Double.parseDouble(lat));
		location.setLongitude(Double.parseDouble(lng));
		return location;
	}

	/**
	 * Registers the listener and, when a location is set, reports it once on the calling thread's
	 * looper unless the listener is removed first.
	 */
	public void requestLocationUpdates(final LocationListener listener) {
		listeners.add(listener);
		Looper looper = Looper.myLooper();
		new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Location location = getLocationInfo();
				if (location != null && listeners.contains(listener)) {
					listener.onLocationChanged(location);
				}
			}
		});
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}
}
