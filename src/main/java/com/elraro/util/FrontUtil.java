/*
 * Maps the stored textSizeLevel preference (0, 33, 66 or 100, defaulting to 33) to a text size: an
 * int from 14 to 20 for native views, or a WebSettings TextSize for web content.
 */
package com.elraro.util;

import android.content.Context;
import android.webkit.WebSettings;

import com.elraro.commom.ScaleValue;

public class FrontUtil {

	public static int getFrontSize(Context mContext) {
		int frontSize = 16;
		int mSize = SharedPreferencesUtils.getSharedPrefInt(mContext,
                "textSizeLevel", 33);
		// Any other stored level, such as 50, falls back to 16.
		switch (mSize) {
		case 0:
			frontSize = 14;
			break;
		case 33:
			frontSize = 16;
			break;
		case 66:
			frontSize = 18;
			break;
		case 100:
			frontSize = 20;
			break;
		}
		return frontSize;
	}

	public static void getFrontSize(Context mContext, WebSettings webSettings) {
		int scaleLevel = SharedPreferencesUtils.getSharedPrefInt(mContext,
                "textSizeLevel", 33);
		// An unlisted level leaves webSettings unchanged.
		switch (scaleLevel) {
		case 0:
			webSettings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 33:
			webSettings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 66:
			webSettings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 100:
			webSettings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
	}
	/**
	 * The level is stored unchecked; a value outside the four known ones makes getFrontSize return
	 * 16 and leaves the WebView text size untouched.
	 */
	public static void setFontLevel(Context mContext, int level) {
		SharedPreferencesUtils.setSharedPref(mContext,
                "textSizeLevel", level);
	}
	public static int getFrontLevel(Context mContext) {
		return SharedPreferencesUtils.getSharedPrefInt(mContext,
                "textSizeLevel", 33);
	}
	public static String getFrontSizeStr(Context mContext){
		int level = SharedPreferencesUtils.getSharedPrefInt(mContext,
                "textSizeLevel", 33);
		return ScaleValue.getScaleDesc(level);
	}
}
