/*
 * Screen with a back button that finishes it and a line showing the app name and version.
 */
package com.elraro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.util.UtilTools;
import com.elraro.util.NewsApplication;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_top_title)).setText("关于");
		findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This runs before the text is built because that line reads
		// NewsApplication.mMnaifestVersionName.
		UtilTools.initAppVersionName(this);
		((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " V" + NewsApplication.mMnaifestVersionName);
	}
}
