/*
 * Web page screen for the link passed as the "adlink" extra, with a progress bar and a title bar.
 * When no "title" extra is given the page's own title fills the bar; http and https links load in
 * place, other schemes go to the system, and back steps through web history before leaving.
 */
package com.elraro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.util.MyWebViewDownLoadListener;
import com.elraro.util.ScreenUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import flyn.Eyes;

/**
 * 网页详情：打开热点、广告等链接，标题为空时显示网页标题
 */
public class HotScrollowDetailActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar mProgress;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_scrollow_detail);
		initStatusBar();
		titleView = (TextView) findViewById(R.id.title_navi);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mWebView = (WebView) findViewById(R.id.webview);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final String title = getIntent().getStringExtra("title");
		titleView.setText(title);
		// An empty or missing title switches on page-title display in onReceivedTitle.
		initWebView(TextUtils.isEmpty(title));
		mWebView.loadUrl(getIntent().getStringExtra("adlink"));
	}

	/**
	 * @param showPageTitle 没有传入标题时用网页自己的标题
	 */
	private void initWebView(final boolean showPageTitle) {
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps http and https pages loading inside this WebView.
				if (url.startsWith("http")) {
					return false;
				}
				// 电话、短信、应用等链接交给系统处理，无应用处理时忽略
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// resolveActivity guards startActivity, which would throw when no app handles the
				// scheme; returning true stops the WebView from loading the URL itself.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgress.setProgress(newProgress);
				// The bar hides at 100 and shows again when a new page starts loading.
				mProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (showPageTitle) {
					titleView.setText(pageTitle);
				}
			}
		});
		// File downloads started from the page are handed to MyWebViewDownLoadListener with this
		// activity.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener(this));
	}

	@Override
	public void onBackPressed() {
		// 网页能后退时先后退
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	private void initStatusBar() {
		Eyes.translucentStatusBar(this, true);
		View placeView = findViewById(R.id.placeholder_view);
		// From API 19 up the placeholder is sized to the status bar height so the title sits below
		// the translucent bar.
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
			layoutParams.height = ScreenUtil.getStatusHeight(this);
			placeView.setLayoutParams(layoutParams);
		}
	}
}
