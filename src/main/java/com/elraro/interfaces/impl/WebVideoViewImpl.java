/*
 * Plays a WebView's video fullscreen. showCustomView lays the given View over a container, hides
 * the WebView and sets the window fullscreen, and hideCustomView undoes each step and reports
 * through the stored callback. A non-null mCustomView marks fullscreen, so gobackWeb and onPause
 * leave fullscreen before acting on the page.
 */
package com.elraro.interfaces.impl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elraro.interfaces.WebVideoViewInterface;

/**
 * 网页里的视频全屏播放：把 WebChromeClient 给的视频 View 铺满屏幕，退出时还原
 */
public class WebVideoViewImpl implements WebVideoViewInterface {

	private Activity mActivity;
	private FrameLayout mVideoContainer;
	private WebView mWebView;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCallback;

	/**
	 * @param videoContainer 放全屏视频的布局，为 null 时用窗口的 DecorView
	 */
	public WebVideoViewImpl(Activity activity, FrameLayout videoContainer, WebView webView) {
		this.mActivity = activity;
		this.mVideoContainer = videoContainer;
		this.mWebView = webView;
	}

	@Override
	public void setStatusBarVisibility(boolean visible) {
		// The flag is used as the mask: passing 0 clears FLAG_FULLSCREEN, and passing the flag
		// sets it.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mActivity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void gobackWeb() {
		if (mCustomView != null) {
			hideCustomView();
		} else if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	@Override
	public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// 已经在全屏时不再叠一层
		if (mCustomView != null) {
			// The new view is declined through its own callback; the view already shown stays.
			callback.onCustomViewHidden();
			return;
		}
		if (mVideoContainer == null) {
			// The decor view is stored in the field, so later calls reuse it.
			mVideoContainer = (FrameLayout) mActivity.getWindow().getDecorView();
		}
		view.setBackgroundColor(Color.BLACK);
		mVideoContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mCustomView = view;
		mCallback = callback;
		mWebView.setVisibility(View.INVISIBLE);
		setStatusBarVisibility(false);
	}

	@Override
	public void hideCustomView() {
		if (mCustomView == null) {
			return;
		}
		mVideoContainer.removeView(mCustomView);
		mCustomView = null;
		// mCustomView is cleared before the callback runs, so a hideCustomView call made from
		// inside it returns at the null check.
		mCallback.onCustomViewHidden();
		mCallback = null;
		mWebView.setVisibility(View.VISIBLE);
		setStatusBarVisibility(true);
	}

	@Override
	public void onPause() {
		hideCustomView();
		mWebView.onPause();
	}
}
