/*
 * Fetches weather data by URL and turns the JSON text into a list of WeatherItem; callers fetch
 * with getDataString, then pass that string to handleWeatherItems.
 */
package com.elraro.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.bll.DataRetrieve;
import com.elraro.model.WeatherItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 天气数据：{"items":[今天, 后面几天...]}，每项的字段同 WeatherItem
 */
public class WeatherUtils {

	/** 请求天气数据，失败时返回 "" */
	public static String getDataString(String url) {
		return DataRetrieve.getHttpData(url);
	}

	/** 解析天气数据，没有数据或格式不对时返回 null */
	public static LinkedList<WeatherItem> handleWeatherItems(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			JSONObject object = JSON.parseObject(result);
			// A body without an "items" key, or with an empty array, gives null or an empty list
			// here, and both end as a null return below, so callers only need to check for null.
			List<WeatherItem> items = object == null ? null : JSON.parseArray(object.getString("items"), WeatherItem.class);
			return items == null || items.isEmpty() ? null : new LinkedList<WeatherItem>(items);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
