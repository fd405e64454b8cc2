/*
 * Wraps a WebView with a full-screen video container in one FrameLayout. On a full-screen request
 * the page is hidden and the given view fills the container; on hide it is removed and the page
 * shown again.
 */
package com.elraro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 能全屏播放网页视频的 WebView：getLayout() 是放进界面的外层布局，里面是网页和视频全屏时的容器。
 * 网页请求全屏(onShowCusView)时网页隐藏、视频视图铺满，退出(onHideCusView)时复原。
 */
public class HTML5WebView extends WebView {

	private FrameLayout mLayout;
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		mLayout = new FrameLayout(context);
		mCustomViewContainer = new FrameLayout(context);
		mCustomViewContainer.setVisibility(View.GONE);
		// The web view is placed in its own layout here, so callers must add getLayout(), not this
		// view, to the screen.
		mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getLayout() {
		return mLayout;
	}

	public void onShowCusView(View view, WebChromeClient.CustomViewCallback callback) {
		// While one view is already shown, a second request is refused by calling its callback's
		// onCustomViewHidden right away.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		mCustomViewContainer.addView(view);
		mCustomViewContainer.setVisibility(View.VISIBLE);
		setVisibility(View.GONE);
	}

	public void onHideCusView() {
		if (mCustomView == null) {
			return;
		}
		mCustomViewContainer.removeView(mCustomView);
		mCustomViewContainer.setVisibility(View.GONE);
		mCustomView = null;
		setVisibility(View.VISIBLE);
		// The callback is told only after the page is visible again.
		mCustomViewCallback.onCustomViewHidden();
	}

	/**
	 * 视频未开始时的占位图：没有自己的图，返回 null 由系统用默认的
	 */
	public Bitmap getDefVideoPoster() {
		return null;
	}
}
