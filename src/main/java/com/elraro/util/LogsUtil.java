/*
 * Builds visit log records and uploads them in one batch. getRecordeUaPost reads stored title/url
 * rows through UserAgentDao and turns each into a LogInfo via getRecord, which fills device, app,
 * network, location and channel values from NewsApplication, preferences and resources. It wraps
 * the records in an items/total map and posts it as JSON on a cached thread pool; after a post
 * that does not throw, the stored rows and AdvertUnion's log entries are deleted. getDetailOrigin
 * is a separate lookup between two parallel string-array resources.
 */
package com.elraro.util;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elraro.R;
import com.elraro.bll.DataRetrieve;
import com.elraro.commom.GeoInfo;
import com.elraro.dao.UserAgentDao;
import com.elraro.entity.AdvertUnion;
import com.elraro.entity.LogInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogsUtil {
	private LogInfo logInfo;
	private static LogsUtil instance;
	private ArrayList<String> fromTypeList = new ArrayList<String>();
	private ArrayList<Map<String, String>> uaList = new ArrayList<Map<String, String>>();
	private Map<String, Object> itmeMap;// 网址集合参数

	ExecutorService exService;

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards, so the
	 * fields above are shared by every caller.
	 */
	public static LogsUtil getInstance() {
		if (instance == null) {
			instance = new LogsUtil();
		}
		return instance;
	}

	/**
	 * 通过点击来源标识获取原始来源
	 * 
	 * @param mContext
	 * @param mCategory
	 * @return
	 */
	public static String getDetailOrigin(Context mContext, String mCategory) {
		// Keys and values are parallel arrays matched by index: if mCategory equals the third key,
		// the third value is returned. The result stays empty when either array is empty or no key
		// matches, and the value array must be at least as long as the key array.
		String origin = "";
		String[] doArray = mContext.getResources().getStringArray(
				R.array.detail_origin_k);
		String[] goArray = mContext.getResources().getStringArray(
				R.array.detail_origin_v);
		if (doArray == null || doArray.length == 0) {
			return origin;
		} else if (goArray == null || goArray.length == 0) {
			return origin;
		}
		int doLen = doArray.length;
		for (int i = 0; i < doLen; i++) {
			if (doArray[i].equals(mCategory)) {
				origin = goArray[i];
				break;
			}
		}

		return origin;
	}

	/**
	 * 获取 日志内容
	 * 
	 * @param mContext
	 * @param title
	 * @param url
	 */
	public LogInfo getRecord(Context mContext, String title, String url) {
		try {
			Build build = new Build();
			// Each call replaces the logInfo field and returns it; if a setter throws, the
			// exception is only printed and the partly filled record is still returned.
			logInfo = new LogInfo();
			String deviceid = NewsApplication.deviceId;
			logInfo.setDeviceid(deviceid);
			logInfo.setAppname(mContext.getString(R.string.app_name));
			logInfo.setUa(NewsApplication.userAgent);
			logInfo.setTel("");
			logInfo.setModel(build.MODEL);
			logInfo.setOperator("");
			logInfo.setNet(NewsApplication.wifiType);
			logInfo.setPos(SharedPreferencesUtils.getSharedPref(mContext,
					"location_address"));
			logInfo.setChannel(mContext.getString(R.string.umeng_channel_id));
			logInfo.setArea(GeoInfo.getInstance().getCity(false));
			logInfo.setRefurl("");
			logInfo.setTitle(title);
			logInfo.setUrl(url);
			logInfo.setContext("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logInfo;
	}

	/**
	 * post 内容
	 * 
	 * @param mContext
	 */
	public void getRecordeUaPost(Context mContext) {

		UserAgentDao userAgentDao = new UserAgentDao(mContext);

		uaList = userAgentDao.listUserAgent(null, null, true);

		try {
			if (uaList != null && uaList.size() > 0) {

				ArrayList<LogInfo> loglist = new ArrayList<LogInfo>();

				// The field is rebuilt on each call; the background task serializes the map built
				// by its own call.
				itmeMap = new HashMap<String, Object>();
				for (int i = 0; i < uaList.size(); i++) {
					loglist.add(getRecord(mContext, uaList.get(i).get("title"),
							uaList.get(i).get("url")));
				}

				itmeMap.put("items", loglist);
				itmeMap.put("total", loglist.size());
				final Map<String, Object> postMap = itmeMap;
				if (exService == null) {
					exService = Executors.newCachedThreadPool();
				}
				exService.execute(new Runnable() {

					@Override
					public void run() {
						try {
							String content = JSON
									.toJSONString(
											postMap,
											SerializerFeature.DisableCircularReferenceDetect);
							DataRetrieve
									.getServiceObjectString(
											"http://appsupport2.provider.example/addSites.rob",
											content);
							// These deletions run only when serialization and posting did not
							// throw, so a failed upload leaves the stored rows for the next call.
							userAgentDao.deleteAll(true);
							AdvertUnion.getInstance().delAdverLogInfo();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
