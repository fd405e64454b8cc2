// Stand-in for the Baidu location SDK's LocationClient: reports a place fixed by Java system
// properties instead of locating the device.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and each requestLocation() while started post one fix to the registered listeners on
 * the looper of the thread that called start() (the main looper if it has none). The fix is read
 * from the system properties baidu.location.province, .city, .district, .addr, .lat and .lng at
 * the time it is delivered. With none of them set, the fix has loc type TypeServerError;
 * otherwise TypeNetWorkLocation, with Double.MIN_VALUE for a missing latitude or longitude.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private Handler handler;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		started = true;
		postFix();
	}

	/** Drops fixes not delivered yet. */
	public void stop() {
		started = false;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for one more fix; does nothing unless started. */
	public void requestLocation() {
		if (started) {
			postFix();
		}
	}

	private void postFix() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readFix();
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readFix() {
		BDLocation location = new BDLocation();
		location.province = System.getProperty("baidu.location.province");
		location.city = System.getProperty("baidu.location.city");
		location.district = System.getProperty("baidu.location.district");
		location.addrStr = System.getProperty("baidu.location.addr");
		String lat = System.getProperty("baidu.location.lat");
		String lng = System.getProperty("baidu.location.lng");
		if (lat != null) {
			location.latitude = Double.parseDouble(lat);
		}
		if (lng != null) {
			location.longitude = Double.parseDouble(lng);
		}
		boolean none = location.province == null && location.city == null && location.district == null
				&& location.addrStr == null && lat == null && lng == null;
		location.locType = none ? BDLocation.TypeServerError : BDLocation.TypeNetWorkLocation;
		return location;
	}
}
