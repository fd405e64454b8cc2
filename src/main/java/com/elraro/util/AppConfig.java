package com.elraro.util;

/**
 * 应用配置常量
 */
public final class AppConfig {

	private AppConfig() {
	}

	/** 预加载新闻的加载类型，与 NewsInfo.getLoadType() 比较 */
	public static final String PRE_LOAD_TYPE = "preload";

	/** 首页广告位 id */
	public static final String YOUR_AD_PLACE_ID = "YOUR_AD_PLACE_ID";

	/** 详情页推荐位百度广告 id */
	public static final String DETAILRECOMMED_BAIDU = "YOUR_DETAIL_RECOMMEND_AD_PLACE_ID";
}
