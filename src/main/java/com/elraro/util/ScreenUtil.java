/*
 * Reads display metrics from the context's resources for pixel sizes and dp conversion, and starts
 * an Activity by class.
 */
package com.elraro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adds 0.5 before truncating to round to the nearest pixel: 5 dp at density 1.5 is 7.5,
		// plus 0.5 gives 8.
		return (int) (dipValue * getScreenDensity(context) + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 屏幕宽度(像素)
	 */
	public static int getScreenWidth(Context context) {
		return getDisplayMetrics(context).widthPixels;
	}

	/**
	 * 屏幕密度(dp 与 px 的比例)
	 */
	public static float getScreenDensity(Context context) {
		return getDisplayMetrics(context).density;
	}

	/**
	 * 状态栏高度(像素)，取不到时为 0
	 */
	public static int getStatusHeight(Context context) {
		// Looks up the system dimension by name. getIdentifier returns 0 when it does not exist,
		// and the height is then 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 跳转到指定页面
	 */
	public static void gotoJumpActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}
}
