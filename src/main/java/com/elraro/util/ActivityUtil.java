/*
 * Starts an activity and swaps the default transition for the platform's slide-in and slide-out
 * animations.
 */
package com.elraro.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity 跳转
 */
public class ActivityUtil {

	// 过场动画
	public static void skipActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
		// Must come right after startActivity, or the animation does not apply to this transition.
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
