/*
 * Home page inside the MainActivity group. On every resume it sets the shared activity type back
 * to 1, asks the parent group to refresh its footer, and restores the saved background resource
 * when the wallpaper came from the built-in images. Channel buttons hand their tag number to the
 * group.
 */
package com.elraro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import common.utils.activity.ActivityUtils;
import common.utils.properties.SharedPreferencesUtils;

/**
 * 主界面群组里的首页：频道按钮(经 MainActivity.mySearchMiddle 在群组里打开)和更多频道。
 * 回到首页时界面类型复原为 1，底部按钮随之切换；壁纸取自内置图片时换上保存的 mainBackground。
 */
public class HomeActivity extends BaseActivity {

	/** 壁纸是否为内置图片(PictureShowActivity 设置)，是的话回到首页时用保存的 mainBackground */
	public static boolean isSelectedFromDefault = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityUtils.activityType = 1;
		// getParent() must be a MainActivity; hosting this page in any other way makes the cast
		// fail.
		MainActivity group = (MainActivity) getParent();
		group.footerSetting();
		String background = SharedPreferencesUtils.getSharedPref(this, "mainBackground", null);
		if (isSelectedFromDefault && background != null) {
			// The preference holds a drawable resource id stored as a decimal string, so it is
			// parsed back to an int before use.
			group.findViewById(R.id.main_background).setBackgroundResource(Integer.parseInt(background));
		}
	}

	/** 频道按钮，tag 为 mySearchMiddle 的类型 */
	public void onChannel(View v) {
		((MainActivity) getParent()).mySearchMiddle(Integer.parseInt((String) v.getTag()));
	}

	public void onMoreChannels(View v) {
		startActivity(new Intent(this, ChannelListActivity.class));
	}
}
