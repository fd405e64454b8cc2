/*
 * Binds the address bar of the current web page. tv_url shows the text set through setUrl, and
 * tapping it opens SearchActivity with type 1 and that text. The refresh view reloads the WebView
 * that was passed in.
 */
package com.elraro.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elraro.R;

/**
 * 网页界面顶部的地址栏：显示当前网址，点击进入搜索；刷新按钮重新加载网页(菜单的"刷新"也点它)
 */
public class SearchBarControl {

	/**
	 * Static, so each new SearchBarControl replaces it with the refresh view of the latest
	 * activity it was built for.
	 */
	public static View icon_refreshButton;

	private TextView mTvUrl;

	public SearchBarControl(final Activity activity, final WebView webView) {
		mTvUrl = (TextView) activity.findViewById(R.id.tv_url);
		icon_refreshButton = activity.findViewById(R.id.icon_refresh);
		icon_refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		mTvUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.actionSearch(activity, 1, mTvUrl.getText().toString());
			}
		});
	}

	public void setUrl(String url) {
		mTvUrl.setText(url);
	}
}
