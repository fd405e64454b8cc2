/*
 * Thin static wrappers that forward event ids and page names to Umeng's MobclickAgent unchanged.
 */
package com.elraro.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟分析统计 
 * 
 */
public final class MobclickUtil {

	/**
	 * Constant names are numbered in declaration order while values follow their own prefixes, so
	 * EVENT_10 holds toutiaohao_004 and EVENT_9 holds video_001.
	 */
	public static final String EVENT_1="search_001";
	public static final String EVENT_2="search_002";
	public static final String EVENT_3="search_003";
	public static final String EVENT_4="dingyue_001";
	public static final String EVENT_5="dingyue_002";
	public static final String EVENT_6="toutiaohao_001";
	public static final String EVENT_7="toutiaohao_002";
    public static final String EVENT_8="toutiaohao_003";
    public static final String EVENT_9="video_001";
    public static final String EVENT_10="toutiaohao_004";

	public static void onEvent(Context context, String id) {
		MobclickAgent.onEvent(context, id);
	}
	/**
	 * 开始统计
	 * 
	 * @param pageName
	 */
	public  static void onPageStart(String pageName) {
		// Pairs with onPageEnd called with the same page name.
		MobclickAgent.onPageStart(pageName);
	}

	/**
	 * 结束统计
	 * 
	 * @param pageName
	 */
	public static void onPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	

}
