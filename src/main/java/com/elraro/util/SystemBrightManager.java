/*
 * Queries the system brightness settings and overrides brightness for one Activity window only,
 * leaving the system setting unchanged.
 */
package com.elraro.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 系统屏幕亮度：是否自动调节、当前亮度(0-255)，以及设置当前窗口的亮度
 */
public class SystemBrightManager {

	public static boolean isAutoBrightness(Context context) {
		// A missing setting counts as manual, so this returns false when the mode cannot be read.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static int getBrightness(Context context) {
		// Falls back to full brightness, 255, when the setting is absent.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/** brightness 为负数时当前窗口跟随系统亮度 */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0–255 onto the window's 0.0–1.0 scale, so 128 gives about 0.502; a negative value
		// clears the override.
		lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
