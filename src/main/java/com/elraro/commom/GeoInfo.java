package com.elraro.commom;

import android.content.Context;
import android.text.TextUtils;

import com.elraro.util.NewsApplication;
import com.elraro.util.SharedPreferencesUtils;

/**
 * The user's location (city, longitude, latitude, address), set by the location service.
 */
public class GeoInfo {

	/** City used while no location is known. */
	private static final String DEFAULT_CITY = "北京";

	private static GeoInfo instance;

	private String city;
	private String lgd;
	private String ltd;
	private String addr;

	public static synchronized GeoInfo getInstance() {
		if (instance == null) {
			instance = new GeoInfo();
		}
		return instance;
	}

	/**
	 * The current city; while none is known, the default city if withDefault, else "".
	 */
	public String getCity(boolean withDefault) {
		if (TextUtils.isEmpty(city)) {
			return withDefault ? DEFAULT_CITY : "";
		}
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLgd(String lgd) {
		this.lgd = lgd;
	}

	public void setLtd(String ltd) {
		this.ltd = ltd;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Restores the last location the location service saved, unless a fix has already come.
	 */
	public void setGiBeforeLoc() {
		if (!TextUtils.isEmpty(city)) {
			return;
		}
		Context context = NewsApplication.getInstance();
		city = SharedPreferencesUtils.getSharedPref(context, "location_city");
		lgd = SharedPreferencesUtils.getSharedPref(context, "location_longitude");
		ltd = SharedPreferencesUtils.getSharedPref(context, "location_latitude");
		addr = SharedPreferencesUtils.getSharedPref(context, "location_address");
	}
}
