/*
 * Launches CaptureActivity for a result, opens the scanned text in the current window, and
 * finishes whether or not anything was scanned.
 */
package com.elraro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elraro.Util;
import com.elraro.util.SearchApplication;
import com.elraro.view.WebViewActivity;
import com.zxing.CaptureActivity;

/**
 * 扫一扫：打开扫码界面，扫到网址时在网页界面打开，扫到文字时搜索它
 */
public class QRActivity extends BaseActivity {

	private static final int REQUEST_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan, missing data or an empty result opens nothing.
		String result = resultCode == RESULT_OK && data != null ? data.getStringExtra("result") : null;
		if (!TextUtils.isEmpty(result)) {
			String url = result.matches("(?i)https?://.*") ? result : SearchActivity.SEARCH_URL + Util.urlEncode(result.getBytes());
			WebViewActivity.actionWebView(this, SearchApplication.mIndex, url);
		}
		finish();
	}
}
