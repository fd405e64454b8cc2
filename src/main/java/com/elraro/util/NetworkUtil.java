/*
 * Static helpers that read the system ConnectivityManager and WifiManager to report connection
 * state, network type as a string or a code, and nearby Wi-Fi scan results, plus one HTTP call
 * that fetches the client IP as JSON. Each call queries the system service afresh and caches
 * nothing. isEnableToast and getAllNetInfoString build on isNetworkEnable and getAllNetInfo.
 */
package com.elraro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elraro.bll.DataRetrieve;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network yields false rather than throwing.
		return cm != null && cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnected();
	}

	public static boolean isEnableToast(Context context) {
		boolean enable = isNetworkEnable(context);
		if (!enable) {
			Toast.makeText(context, "网络不可用", Toast.LENGTH_SHORT).show();
		}
		return enable;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True when either Wi-Fi or mobile is available, so mobile data alone also gives true; the
		// mobile info may be null and is checked first.
		if (wifiNetInfo.isAvailable() || (mobNetInfo != null && mobNetInfo.isAvailable())) {
			return true;
		}
		return false;
	}

	/**
	 * 获取当前的网络类型："wifi"、"2G"、"3G"、"4G"，未知时为" "
	 * 
	 * @param cont
	 * @return
	 */
	public static String getNetType(Context cont) {
		String wifiType = " ";
		ConnectivityManager connectMgr = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			// Type 1 yields wifi and type 0 is split by subtype; any other type, a mobile subtype
			// not listed, or no active network keeps the single-space default.
			if (info.getType() == 1) {
				wifiType = "wifi";
			} else if (info.getType() == 0) {
				switch (info.getSubtype()) {
				case 1:
				case 2:
				case 4:
					wifiType = "2G";
					break;
				case 3:
				case 5:
				case 6:
				case 8:
				case 12:
					wifiType = "3G";
					break;
				case 13:
					wifiType = "4G";
					break;
				}
			}

		}
		return wifiType;
	}

	/**
	 * 获取当前的网络状态 0：没有网络 1：以太网 2：WIFI网络 3：移动网络
	 * 
	 * @param cont
	 * @return
	 */
	public static int getNetTypes(Context cont) {
		int netType = 0;
		ConnectivityManager connectMgr = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null)
			return 0;

		// Type 1 returns 2 at once, type 0 gives 3 and type 9 gives 1; every other type falls
		// through as 0, the same code as no network.
		if (info.getType() == 1) {
			return 2;
		} else if (info.getType() == 0) {
			netType = 3;
		} else if (info.getType() == 9) {
			netType = 1;
		}

		return netType;
	}
	
	public static int getSubNetTypes(Context cont) {
		int netType = -1;
		ConnectivityManager connectMgr = (ConnectivityManager) cont
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// Only mobile networks are classified: subtypes in getNetType's 3G group return 12,
		// subtype 13 returns 13, and everything else, including the 2G group, Wi-Fi and no
		// network, returns -1.
		if (info != null && info.getType() == 0) {
			switch (info.getSubtype()) {
			case 3:
			case 5:
			case 6:
			case 8:
			case 12:
				netType = 12;
				break;
			case 13:
				netType = 13;
				break;
			}

		}

		return netType;
	}

	/**
	 * 获取当前IP地址
	 * 
	 * @return
	 */
	public static String getIPAddress() {
		// This literal is kept as the result when parsing the response or reading its item field
		// throws JSONException.
		String ipAdress = "203.0.113.173";
		try {
			String result = DataRetrieve.getInstance().getDatas(
					"http://n.provider.example/news/clientIPJson.htm");
			JSONObject json = new JSONObject(result);
			ipAdress = json.getString("item");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ipAdress;
	}

	/**
	 * 获取所有WIFI链接信息， mac地址，wifi名称
	 * 
	 * @param mContext
	 * @return
	 */
	public static ArrayList<String> getAllNetInfo(Context mContext) {
		ArrayList<String> loc_all = new ArrayList<String>();

		WifiManager mWifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		if (mWifi.isWifiEnabled()) {
			// 获取得到所有的wifi列表
			List<ScanResult> WifiList = mWifi.getScanResults();
			for (int i = 0; i < WifiList.size(); i++) {
				 ScanResult result = WifiList.get(i);
				// Each scan result adds two entries, BSSID then SSID, so three networks give a
				// six-item list; with Wi-Fi off the list is empty.
				loc_all.add(result.BSSID);
				loc_all.add(result.SSID);
				
			}

		}
		return loc_all;

	}
	
	/**
	 * 获取所有WIFI链接信息
	 * @param context
	 * @return
	 */
	public static String getAllNetInfoString(Context context) {

		StringBuffer wifiInfoAll = new StringBuffer();

		ArrayList<String> wifiInfoAllList = NetworkUtil.getAllNetInfo(context);

		if (wifiInfoAllList != null && wifiInfoAllList.size() > 0) {

			int wifiInfoAllSize = wifiInfoAllList.size();

			for (int i = 0; i < wifiInfoAllSize && i < wifiInfoAllSize; i++) {
				wifiInfoAll.append(wifiInfoAllList.get(i).toString());
				wifiInfoAll.append(",");
			}

		}

		if (!TextUtils.isEmpty(wifiInfoAll)) {
			// A comma follows every entry and the last one is cut here: [aa, Home] becomes
			// aa,Home, and an empty list gives an empty string.
			return wifiInfoAll.substring(0, wifiInfoAll.length() - 1);
		} else {
			return "";
		}
	}
}
