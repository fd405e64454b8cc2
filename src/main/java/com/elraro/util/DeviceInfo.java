/*
 * Reports the device's IMEI, brand and model as plain strings.
 */
package com.elraro.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 手机 IMEI；没有读取权限时返回空串
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A null device id is mapped to "", so callers never receive null from this method.
			return tm.getDeviceId() == null ? "" : tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 手机厂商
	 */
	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/**
	 * 手机型号
	 */
	public static String getSystemModel() {
		return Build.MODEL;
	}
}
