/*
 * Holds the fixed server address prefixes the app builds request and image URLs from; the class
 * has a private constructor so it is never instantiated.
 */
package com.elraro.util;

/**
 * 应用服务器接口地址
 */
public final class AppConnUrl {

	private AppConnUrl() {
	}

	/** 新闻“不感兴趣”接口，调用方直接拼接 id=...&uid=... 参数 */
	public static final String noLikeUrl = "https://newsapi.newsportal.example/news/noLikeJson.htm?";

	/** 图片服务前缀，补全段子中不完整的图片地址（文件名或图片 id） */
	public static final String BASE_GET_IMG_URL = "http://mobileapi1.newsportal.example/";
}
