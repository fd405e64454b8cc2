/*
 * Groups static helpers for the image-display preference, external storage checks and paths, the
 * default share image made from the app icon, and reading the installed version name into
 * NewsApplication. readTemplateHtml is the only instance method and is reached through the lazily
 * created singleton.
 */
package com.elraro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.elraro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 通用工具
 */
public class UtilTools {

	/** 分享时没有图片所用的默认图片文件名 */
	private static final String DEFAULT_IMAGE_NAME = "share_default.png";

	private static UtilTools instance;

	public static UtilTools getInstance() {
		if (instance == null) {
			instance = new UtilTools();
		}
		return instance;
	}

	/**
	 * 是否显示新闻图片：设置页 "pic" 文件的 "pic" 键，0 显示，1 仅 Wi-Fi 下显示，2 不显示
	 */
	public static boolean getIsShowImg(Context context) {
		// Any value other than 1 or 2, including a missing key, means images are always shown.
		int flag = context.getSharedPreferences("pic", Context.MODE_PRIVATE).getInt("pic", 0);
		switch (flag) {
		case 1:
			// Images show only when NetworkUtil.getNetType reports exactly "wifi".
			return "wifi".equals(NetworkUtil.getNetType(context));
		case 2:
			return false;
		default:
			return true;
		}
	}

	/**
	 * 是否有可写的 SD 卡
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储根目录，以 "/" 结尾：有 SD 卡时为 SD 卡根目录，否则为 /data/data/
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}

	/**
	 * 默认分享图片的路径：有 SD 卡时在应用的外部文件目录，否则在应用的文件目录
	 */
	public static String getDefaultImagePath(Context context) {
		// getExternalFilesDir can return null even when storage is mounted, so the internal files
		// directory is the fallback in both cases.
		File dir = hasSDCard() ? context.getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, DEFAULT_IMAGE_NAME).getPath();
	}

	/**
	 * 把应用图标存为默认分享图片（已存在时不再写）
	 */
	public static void storeDefaultImage(Context context) {
		File file = new File(getDefaultImagePath(context));
		// Written only once; later calls return early until the file is removed.
		if (file.exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		// decodeResource gives null when the resource cannot be decoded as a bitmap; nothing is
		// written then.
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取清单中的版本名称到 NewsApplication.mMnaifestVersionName
	 */
	public static void initAppVersionName(Context context) {
		try {
			NewsApplication.mMnaifestVersionName = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以 UTF-8 文本读取 raw 资源（新闻详情的 html 模板）
	 */
	public String readTemplateHtml(Context context, int rawId) {
		// Collects every byte before decoding once, so multi-byte UTF-8 characters split across 4
		// KB chunks still decode correctly.
		InputStream in = context.getResources().openRawResource(rawId);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// A read failure gives an empty template instead of throwing.
			return "";
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
