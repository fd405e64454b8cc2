/*
 * Displays large images through the shared ImageLoader with options that skip the memory cache and
 * use NONE_SAFE scaling, so an image is only scaled down when it would exceed the largest size the
 * device can draw. It relies on AsynImageLoader.initImageLoader having configured that shared
 * loader first.
 */
package com.elraro.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 段子大图加载：与 AsynImageLoader 共用 ImageLoader，但不按控件尺寸缩小图片（长图保持清晰），
 * 也不放入内存缓存，只缓存到磁盘
 */
public class AsynImageLoaderJoke {

	/**
	 * Created lazily on the first getInstance call; the object holds no state, so the options are
	 * rebuilt on every call.
	 */
	private static AsynImageLoaderJoke instance;

	public static AsynImageLoaderJoke getInstance() {
		if (instance == null) {
			instance = new AsynImageLoaderJoke();
		}
		return instance;
	}

	/**
	 * @param defaultResId 加载中、地址为空及加载失败时显示的图片
	 */
	public void showImageAsyn(ImageView imageView, String url, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE_SAFE)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
