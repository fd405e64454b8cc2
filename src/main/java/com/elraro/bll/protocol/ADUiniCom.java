/*
 * Builds the JSON body for newsapi POST requests from the device id, city, channel and user agent,
 * adding network type and coordinates when isList is true. Every field goes through put, which
 * drops null values and any key that the URL already carries as a query parameter.
 */
package com.elraro.bll.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elraro.R;
import com.elraro.commom.GeoInfo;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.SharedPreferencesUtils;

/**
 * newsapi 请求的 POST 内容
 */
public class ADUiniCom {

    private static ADUiniCom instance;

    public static synchronized ADUiniCom getInstance() {
        if (instance == null) {
            instance = new ADUiniCom();
        }
        return instance;
    }

    /**
     * 组装请求体（JSON 对象）。URL 里已经带的参数不再重复。
     *
     * @param isList   列表请求：服务端会在列表里混排广告，需要网络类型和位置
     * @param category 频道 / 来源
     * @param q        搜索词
     */
    public String setReqBody(Context context, boolean isList, String url, String category, String q) {
        JSONObject body = new JSONObject();
        put(body, url, "uid", NewsApplication.deviceId);
        put(body, url, "category", category);
        put(body, url, "q", q);
        put(body, url, "city", GeoInfo.getInstance().getCity(false));
        put(body, url, "channel", context.getString(R.string.umeng_channel_id));
        put(body, url, "ua", NewsApplication.userAgent);
        if (isList) {
            put(body, url, "net", NetworkUtil.getNetType(context));
            put(body, url, "lng", SharedPreferencesUtils.getSharedPref(context, "location_longitude"));
            put(body, url, "lat", SharedPreferencesUtils.getSharedPref(context, "location_latitude"));
        }
        return body.toJSONString();
    }

    private void put(JSONObject body, String url, String key, String value) {
        // For a url ending in "list?uid=7&q=x", uid and q are skipped while the other keys still
        // go into the body; an empty string is not null and is sent.
        if (value == null || url.contains("?" + key + "=") || url.contains("&" + key + "=")) {
            return;
        }
        body.put(key, value);
    }
}
