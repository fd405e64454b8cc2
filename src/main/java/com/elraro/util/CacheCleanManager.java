/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both public methods walk the directory trees recursively; the size
 * is summed in bytes and formatted with 1024-based units.
 */
package com.elraro.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录及外部缓存目录）的大小统计与清除
 */
public class CacheCleanManager {

	/**
	 * 缓存总大小，如 "0K"、"1.25MB"
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除内部及外部缓存目录下的全部文件
	 */
	public static void clearAllCache(Context context) {
		deleteDirContent(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDirContent(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes depth-first so each subdirectory is emptied before its own delete. The directory
	 * passed in is kept, and failed deletes are ignored.
	 */
	private static void deleteDirContent(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteDirContent(child);
			child.delete();
		}
	}

	/**
	 * Returns 0 for null or missing paths, such as when getExternalCacheDir() gives null, so the
	 * sum in getTotalCacheSize is unaffected.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Units step by 1024: 1,310,720 bytes gives kb 1280, then mb 1.25, so the result is "1.25MB".
	 * Anything under 1024 bytes, including 0, is reported as "0K".
	 */
	private static String getFormatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1) {
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return scale(kb) + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return scale(mb) + "MB";
		}
		return scale(gb) + "GB";
	}

	private static String scale(double value) {
		// Rounds half-up to two decimals; toPlainString keeps the text out of scientific notation.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
