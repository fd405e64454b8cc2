/*
 * Static helpers that read, write, test and remove string entries in the app's default
 * SharedPreferences. Each method first calls init, which fetches the preferences object once and
 * keeps it in a static field. The Context passed on later calls is therefore not used again.
 */
package common.utils.properties;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtils {

	private static SharedPreferences preferences = null;
	
	private static void init(Context context) {
		
		if(preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
	} 
	
	/**
	 * 读取共享数据
	 * @param key
	 * @return
	 */
	public static String getSharedPref(Context context, String key) {
	
		init(context);
		// A missing key reads as "sampleuser".
		return preferences.getString(key, "sampleuser");
	}
	
	public static String getSharedPref(Context context, String key, String value) {
		
		init(context);
		return preferences.getString(key, value);
	}
	
	public static boolean isContains(Context context, String key){
		
		init(context);
		return preferences.contains(key);
	}
	
	/**
	 * 保存共享数据
	 * @param key
	 * @param value
	 */
	public static void setSharedPref(Context context, String key, String value){
		
		init(context);
		
		// Each write goes through its own editor. commit blocks until the value is stored, and its
		// success flag is not checked.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit(); //提交保存
	}
	
	/**
	 * 共享数据比较
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean compare(Context context, String key,  String value) {
		
		init(context);
		
		// Uses the one-argument read, so a missing key compares as "sampleuser" and returns true
		// for value "sampleuser". A null value gives false.
		String val = getSharedPref(context, key);
		return val.equals(value);
	}
	
	/**
	 * 删除共享数据
	 * @param key
	 */
	public static void removeSharedPref(Context context, String key) {
		
		init(context);
		
		SharedPreferences.Editor editor = preferences.edit();
		// Removing a key that is not present leaves the preferences unchanged.
		editor.remove(key);
		editor.commit();
	}
 }
