package com.elraro.util;

/**
 * 本地文件存储管理
 */
public class FileManager {


	/**
	 * 返回图片缓存存储目录
	 */
	public static String getSaveImgFilePath() {
		// Each path is built from UtilTools.getRootFilePath(). With an SD card it goes under
		// android/data/com.elraro, otherwise directly under com.elraro. Paths end with '/', so file
		// names can be appended directly. Nothing is created here.
		String path;
		if (UtilTools.hasSDCard()) {
			path = UtilTools.getRootFilePath() + "android/data/com.elraro/cache/img/";
		} else {
			path = UtilTools.getRootFilePath() + "com.elraro/cache/img/";
		}
		return path;
	}

	/**
	 * 返回URL缓存存储目录
	 */
	public static String getSaveUrlFilePath() {
		String path;
		if (UtilTools.hasSDCard()) {
			path = UtilTools.getRootFilePath() + "android/data/com.elraro/cache/url/";
		} else {
			path = UtilTools.getRootFilePath() + "com.elraro/cache/url/";
		}
		return path;
	}

	/**
	 * 返回APK缓存存储目录
	 */
	public static String getSaveApkFilePath() {
		String path;
		if (UtilTools.hasSDCard()) {
			path = UtilTools.getRootFilePath() + "android/data/com.elraro/cache/apk/";
		} else {
			path = UtilTools.getRootFilePath() + "com.elraro/cache/apk/";
		}
		return path;
	}

}
