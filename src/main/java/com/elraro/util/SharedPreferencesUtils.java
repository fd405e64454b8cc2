/*
 * Thin static wrappers over the app's default SharedPreferences; every write is committed
 * synchronously.
 */
package com.elraro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用默认 SharedPreferences 的读写。不存在的字符串键读作 ""。
 */
public class SharedPreferencesUtils {

	public static SharedPreferences getInstance(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 读取共享数据
	 */
	public static String getSharedPref(Context context, String key) {
		return getInstance(context).getString(key, "");
	}

	/**
	 * Alias of getSharedPref, so a missing key also reads as "".
	 */
	public static String getString(Context context, String key) {
		return getSharedPref(context, key);
	}

	public static int getSharedPrefInt(Context context, String key, int defValue) {
		return getInstance(context).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return getInstance(context).getBoolean(key, false);
	}

	public static boolean isContainsKey(Context context, String key) {
		return getInstance(context).contains(key);
	}

	/**
	 * 保存共享数据
	 */
	public static void setSharedPref(Context context, String key, String value) {
		// commit() writes to storage on the calling thread and returns only when the write is
		// done.
		getInstance(context).edit().putString(key, value).commit();
	}

	public static void setSharedPref(Context context, String key, int value) {
		getInstance(context).edit().putInt(key, value).commit();
	}

	/**
	 * 共享数据比较
	 */
	public static boolean compare(Context context, String key, String value) {
		// A missing key reads as "", so compare(context, key, "") is true both for an absent key
		// and for a stored empty string.
		return getSharedPref(context, key).equals(value);
	}

	/**
	 * 删除共享数据
	 */
	public static void removeSharedPref(Context context, String key) {
		getInstance(context).edit().remove(key).commit();
	}
}
