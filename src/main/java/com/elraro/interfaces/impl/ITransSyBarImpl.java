/*
 * Styles an Activity's status bar according to the API level. On 19 and later it sets the
 * translucent flag and tints the bar from a color resource. On 21 and later it then makes the bar
 * transparent and lays content out beneath it. One static instance is shared, and getInstance
 * retargets it to a new Activity.
 */
package com.elraro.interfaces.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elraro.R;
import com.elraro.interfaces.ITranslucentSystemBarInterface;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class ITransSyBarImpl implements ITranslucentSystemBarInterface {

	/**
	 * Public, and replaced by getInstance, so the window that changes belongs to the last Activity
	 * passed in.
	 */
	public Activity mActivity;

	public static ITransSyBarImpl iTransSyBarImpl;

	public ITransSyBarImpl(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * The instance is reused; each call points it at the given Activity.
	 */
	public static ITransSyBarImpl getInstance(Activity mActivity) {
		if (iTransSyBarImpl == null) {
			iTransSyBarImpl = new ITransSyBarImpl(mActivity);
		} else {
			iTransSyBarImpl.mActivity = mActivity;
		}
		return iTransSyBarImpl;
	}

	/**
	 * Applies the default R.color.red_bg tint.
	 */
	public void setTranslucentStatus() {
		setTranslucentStatus(R.color.red_bg);
	}

	@TargetApi(19)
	@Override
	public void setTranslucentStatus(int res) {

		if (Build.VERSION.SDK_INT >= 19) {
			Window win = mActivity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);

			SystemBarTintManager tintManager = new SystemBarTintManager(
					mActivity);
			tintManager.setStatusBarTintEnabled(true);
			// A res of 0 turns tinting on without setting a resource.
			if (res != 0)
				tintManager.setStatusBarTintResource(res);


		}

		if (Build.VERSION.SDK_INT >= 21) {

			Window window = mActivity.getWindow();
			// Both blocks run on 21 and later, so this clears the translucent flag set above;
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
}
