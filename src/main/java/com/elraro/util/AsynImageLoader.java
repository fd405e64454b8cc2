/*
 * Configures the process-wide universal-image-loader instance once and then shows network images
 * in ImageViews through it. Both showImageAsyn overloads build their options through buildOptions,
 * differing only in the placeholder resource, so every image loaded here is cached in memory and
 * on disk and decoded as RGB_565. initImageLoader must run before any display call, since every
 * call goes through the same ImageLoader.getInstance().
 */
package com.elraro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 网络图片异步加载（universal-image-loader），图片缓存在内存和应用缓存目录
 */
public class AsynImageLoader {

	/**
	 * 初始化全局 ImageLoader，应用启动时调用一次
	 */
	public static void initImageLoader(Context context) {
		// Loads run below normal thread priority. LIFO order starts the most recently requested
		// images first, such as rows just scrolled into view. The disk cache is capped at 50 MB
		// with MD5 hashes of the URLs as file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static void showImageAsyn(ImageView imageView, String url) {
		// Passes 0 as the placeholder, which the library treats as no image, so nothing is shown
		// while loading, for an empty URL or on failure.
		ImageLoader.getInstance().displayImage(url, imageView, buildOptions(0));
	}

	/**
	 * @param defaultResId 加载中、地址为空及加载失败时显示的图片
	 */
	public static void showImageAsyn(ImageView imageView, String url, int defaultResId) {
		ImageLoader.getInstance().displayImage(url, imageView, buildOptions(defaultResId));
	}

	/**
	 * RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
	 * transparency.
	 */
	private static DisplayImageOptions buildOptions(int defaultResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
