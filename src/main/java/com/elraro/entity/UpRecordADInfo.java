package com.elraro.entity;

import android.content.Context;
import android.text.TextUtils;

import com.elraro.bll.DataRetrieve;
import com.elraro.util.NetworkUtil;

/**
 * Reports youdao ad shows and clicks to the ad's tracker urls.
 */
public class UpRecordADInfo {

	/**
	 * Calls the ad's show trackers (isShow) or click trackers. Blocks on the network, so call it
	 * off the main thread.
	 */
	public static void showSBADLines(NetEaseADModel ad, Context context, boolean isShow) {
		if (ad == null || !NetworkUtil.isNetworkEnable(context)) {
			return;
		}
		String[] urls = isShow ? ad.getImptracker() : ad.getClktrackers();
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				DataRetrieve.getHttpData(url);
			}
		}
	}
}
