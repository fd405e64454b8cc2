/*
 * Keeps the union ads of the news list and their show logs. signalElraroAD asks for five ads off
 * the main thread, swaps them into the shared NewsApplication.sLocalNewsBuffer and resets the
 * cursor; getAcad then hands them out in turn. recordPostLog posts one log per ad id and keeps
 * posting nothing more for that id until delAdverLogInfo empties adlogMap and advertLogInfosSet.
 * Both of those methods lock on adlogMap.
 */
package com.elraro.entity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elraro.bll.DataRetrieve;
import com.elraro.bll.TopNewsProcess;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 联盟（商家）广告：拉取、轮流取出、展示日志
 */
public class AdvertUnion {

	/** 新闻列表的联盟广告位 */
	private static final int LIST_AD_PID = 1;
	/** 每次拉取条数 */
	private static final int FETCH_NUM = 5;

	private static AdvertUnion instance;

	private int position = 0;

	public static synchronized AdvertUnion getInstance() {
		if (instance == null) {
			instance = new AdvertUnion();
		}
		return instance;
	}

	/**
	 * 拉取联盟广告放入 NewsApplication.sLocalNewsBuffer，在后台线程调用
	 */
	public void signalElraroAD() {
		Context context = NewsApplication.getInstance();
		if (!NetworkUtil.isNetworkEnable(context)) {
			return;
		}
		List<CompanyAdCollection.Ad> ads = TopNewsProcess.fetchLocalNews(context, LIST_AD_PID, "", FETCH_NUM, "");
		// An empty answer keeps the old buffer and cursor, so ads already fetched are still handed
		// out.
		if (ads.size() > 0) {
			// Buffer and cursor change together under the same lock getAcad holds, so getAcad
			// never pairs a new buffer with an old position.
			synchronized (this) {
				NewsApplication.sLocalNewsBuffer = ads;
				position = 0;
			}
		}
	}

	/**
	 * 轮流取一条联盟广告，没有时返回 null
	 */
	public synchronized CompanyAdCollection.Ad getAcad() {
		List<CompanyAdCollection.Ad> buffer = NewsApplication.sLocalNewsBuffer;
		if (buffer == null || buffer.isEmpty()) {
			return null;
		}
		// The cursor wraps: with three ads, calls return positions 0, 1, 2, then 0 again. The
		// check also covers a buffer that was swapped for a shorter one.
		if (position >= buffer.size()) {
			position = 0;
		}
		return buffer.get(position++);
	}

	/**
	 * 广告来源："News"（普通新闻）、"ELRARO"（联盟广告）、"BAIDU"、"NetEase"
	 */
	public String getResourceType(ListItemInfo item) {
		// Rows typed BAIDU, ELRARO or NetEase answer with the enum name; only NEWS or untyped rows
		// fall through to the index, where any unlisted index, such as "simage", counts as news.
		if (item.getNewsType() != null && item.getNewsType() != ListItemInfo.NewsType.NEWS) {
			return item.getNewsType().toString();
		}
		String index = item.getIndex();
		if (index == null) {
			return "News";
		}
		if (index.equalsIgnoreCase("ads") || index.equalsIgnoreCase("adsbak")
				|| index.equalsIgnoreCase("bds") || index.equalsIgnoreCase("cds")
				|| index.equalsIgnoreCase("hangye") || index.equalsIgnoreCase("merchandise")) {
			return ListItemInfo.NewsType.ELRARO.toString();
		}
		if (index.equalsIgnoreCase("baiduads")) {
			return ListItemInfo.NewsType.BAIDU.toString();
		}
		if (index.equalsIgnoreCase("neteaseads")) {
			return ListItemInfo.NewsType.NetEase.toString();
		}
		return "News";
	}

	/**
	 * 记下一条广告的展示并上报（每条广告在一轮日志里只报一次）
	 *
	 * @param keyWords 搜索词，不是搜索时为 ""
	 */
	public void recordPostLog(ListItemInfo item, Context context, String keyWords) {
		// adlogMap doubles as the record of ids already logged this round, so a second show of the
		// same id posts nothing.
		if (item.getId() == null || NewsApplication.adlogMap.containsKey(item.getId())) {
			return;
		}
		AdvertLogInfo advertLogInfo = new AdvertLogInfo();
		advertLogInfo.setId(item.getId());
		advertLogInfo.setLat(SharedPreferencesUtils.getSharedPref(context, "location_latitude"));
		advertLogInfo.setLng(SharedPreferencesUtils.getSharedPref(context, "location_longitude"));
		advertLogInfo.setLoc(SharedPreferencesUtils.getSharedPref(context, "location_city"));
		advertLogInfo.setTitle(item.getTitle());
		advertLogInfo.setLinkUrl(item.getUrl());
		advertLogInfo.setGuid(NewsApplication.deviceId);
		advertLogInfo.setNet(NetworkUtil.getNetType(context));
		advertLogInfo.setCall("3");

		// The bean becomes a JSON object so that the category "c" and search words "q", which the
		// bean has no fields for, can be added before posting.
		final JSONObject log = (JSONObject) JSON.toJSON(advertLogInfo);
		log.put("c", item.getCategory());
		log.put("q", keyWords);
		synchronized (NewsApplication.adlogMap) {
			NewsApplication.adlogMap.put(item.getId(), log);
			NewsApplication.advertLogInfosSet.add(advertLogInfo);
		}
		// The post runs on the shared pool and its answer is not read; the id stays in adlogMap
		// whatever the outcome.
		ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				DataRetrieve.getServiceObjectString(NewsApplication.AD_LOG_URL, log.toJSONString());
			}
		});
	}

	/**
	 * 清掉本轮的广告日志，之后的展示重新上报
	 */
	public void delAdverLogInfo() {
		synchronized (NewsApplication.adlogMap) {
			NewsApplication.adlogMap.clear();
			NewsApplication.advertLogInfosSet.clear();
		}
	}
}
