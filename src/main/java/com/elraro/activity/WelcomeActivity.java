/*
 * Splash screen: sets the focus-image URL template on DataPrepare before constructing a
 * DataPrepare with this activity, then asks the application instance to request the location.
 */
package com.elraro.activity;

import android.os.Bundle;

import com.elraro.R;
import com.elraro.util.SearchApplication;

import common.utils.tools.DataPrepare;

/**
 * 欢迎界面：定位当前城市，由 DataPrepare 恢复窗口、更新导航数据、显示焦点图，再进入导航首页或网页
 */
public class WelcomeActivity extends BaseActivity {

	/** 焦点图信息，"#" 换成屏幕宽度的级别 l、m、h、x */
	public static final String FOCUS_IMAGE_URL = "http://nav.example/getFocusImg.rob?level=#";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		DataPrepare.hotImageInfoUrl = FOCUS_IMAGE_URL;
		new DataPrepare(this);
		SearchApplication.getInstance().requestLocation();
	}
}
