/*
 * Keeps two parallel lists for a multi-window browser: one of per-window views and one of UrlItem
 * title/url entries. The current index and back/forward counter live in static fields of
 * SearchApplication. Creating a window appends to both lists. Closing a window removes it from
 * both, deletes its navigation rows by wid and keeps at least one blank window. The popup list is
 * rebuilt on every show, and its rows switch, close or add windows. Window-count changes are
 * broadcast as windowCountChange through the most recently set activity.
 */
package com.elraro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.UrlItem;
import com.elraro.util.SearchApplication;
import com.elraro.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多窗口：每个窗口有自己的网页视图(含 R.id.webview)和标题、网址。
 * 窗口列表弹出框里可以切换、关闭窗口和新建窗口，窗口数变化时发出 windowCountChange 广播。
 * 窗口的序号就是 window_navigator 表的 wid。
 */
public class MyPopWin {

	private Activity mActivity;
	/**
	 * mViews and mData keep the same length and order; index i in both lists is window i.
	 */
	private List<View> mViews = new ArrayList<View>();
	private List<UrlItem> mData = new ArrayList<UrlItem>();
	private PopupWindow mPopupWindow;

	public MyPopWin(Activity activity) {
		this(activity, null, null);
	}

	public MyPopWin(Activity activity, String title, String url) {
		mActivity = activity;
		// The empty LinearLayout is only a placeholder, because showPopupWindow replaces the
		// content each time. The final true makes the popup focusable.
		mPopupWindow = new PopupWindow(new LinearLayout(activity.getApplicationContext()),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// The first window is added without setting mIndex or broadcasting the count.
		addWindow(title, url);
	}

	/** 新建空白窗口并切换过去 */
	public void newWindow() {
		newWindow(null, null);
	}

	/** 新建窗口并切换过去 */
	public void newWindow(String title, String url) {
		addWindow(title, url);
		// The new window is appended, so its index is size - 1 and it becomes current, with its
		// back/forward counter reset to 0.
		SearchApplication.mIndex = mViews.size() - 1;
		SearchApplication.mBackForward = 0;
		updateWindowCount();
	}

	private void addWindow(String title, String url) {
		Context context = mActivity.getApplicationContext();
		FrameLayout layout = new FrameLayout(context);
		// Each window gets its own WebView with the id R.id.webview, so isCurentWebviewCanForword
		// can find it inside the FrameLayout.
		WebView webView = new WebView(context);
		webView.setId(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		layout.addView(webView);
		mViews.add(layout);
		UrlItem item = new UrlItem();
		item.title = title;
		item.url = url;
		mData.add(item);
	}

	/** 关闭第 index 个窗口及其浏览记录，最后一个窗口关闭后留下一个空白窗口 */
	public void closeWindow(int index) {
		// Deletes the navigation rows whose wid equals this position, before the lists shift.
		new WindowNavigationItemDaoImpl(new DatabaseHelper(mActivity)).deleteByWid(index);
		mViews.remove(index);
		mData.remove(index);
		// If the last window was closed, a blank one takes its place, so mViews is never empty.
		if (mViews.isEmpty()) {
			addWindow(null, null);
		}
		// Example: with windows 0..3 and mIndex 2, closing window 1 moves mIndex to 1, so it still
		// points at the same window. With mIndex 3, closing window 3 leaves 3 windows, so mIndex
		// drops to 2. Closing the only window leaves the new blank window at index 0.
		if (SearchApplication.mIndex > index || SearchApplication.mIndex >= mViews.size()) {
			SearchApplication.mIndex--;
		}
		updateWindowCount();
	}

	/** 切换到第 index 个窗口：有网页时打开网页，空白窗口回到导航首页 */
	public void switchWindow(int index) {
		SearchApplication.mIndex = index;
		SearchApplication.mBackForward = 0;
		String url = mData.get(index).url;
		// A window with a URL reopens it in WebViewActivity. A blank window goes back to
		// NavigationActivity unless that is already the current activity. CLEAR_TOP with
		// SINGLE_TOP reuses an existing NavigationActivity in the task instead of stacking a new
		// one.
		if (!TextUtils.isEmpty(url)) {
			WebViewActivity.actionWebView(mActivity, index, url);
		} else if (!(mActivity instanceof NavigationActivity)) {
			Intent intent = new Intent(mActivity, NavigationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			mActivity.startActivity(intent);
		}
	}

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	/** 在 anchor 所在窗口的底部弹出窗口列表 */
	public void showPopupWindow(View anchor) {
		mPopupWindow.setContentView(buildWindowList(anchor.getContext()));
		// Shown at the bottom of the anchor's window and raised by the anchor's height.
		mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}

	private View buildWindowList(Context context) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < mData.size(); i++) {
			final int index = i;
			LinearLayout row = new LinearLayout(context);
			TextView title = new TextView(context);
			title.setId(R.id.tv_title);
			// The title falls back to the URL, and an entry with neither shows 导航首页. The current
			// window gets a leading dot.
			String text = TextUtils.isEmpty(mData.get(i).title) ? mData.get(i).url : mData.get(i).title;
			title.setText((i == SearchApplication.mIndex ? "● " : "") + (TextUtils.isEmpty(text) ? "导航首页" : text));
			title.setTextColor(0xff333333);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					switchWindow(index);
				}
			});
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			Button close = new Button(context);
			close.setId(R.id.close);
			close.setText("关闭");
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Whether this row was current is read before closeWindow adjusts mIndex, and
					// only then is the adjusted mIndex opened.
					boolean current = index == SearchApplication.mIndex;
					closeWindow(index);
					mPopupWindow.dismiss();
					if (current) {
						switchWindow(SearchApplication.mIndex);
					}
				}
			});
			row.addView(close);
			list.addView(row);
		}
		Button newWindow = new Button(context);
		newWindow.setId(R.id.new_win);
		newWindow.setText("新窗口");
		newWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// newWindow has just set mIndex to the new blank window, so switchWindow takes it
				// to the navigation home.
				newWindow();
				switchWindow(SearchApplication.mIndex);
			}
		});
		list.addView(newWindow);
		return list;
	}

	public void setCurrentActivity(Activity activity) {
		// Later broadcasts, database deletes and navigation all go through this activity.
		mActivity = activity;
	}

	/** 通知窗口数变化(底部栏的窗口图标) */
	public void updateWindowCount() {
		Intent intent = new Intent("windowCountChange");
		// The count is sent as a string extra, not an int.
		intent.putExtra("windowCount", String.valueOf(mViews.size()));
		mActivity.sendBroadcast(intent);
	}

	/** 当前窗口的网页能否前进 */
	public boolean isCurentWebviewCanForword() {
		// Relies on the shared mIndex being a valid position in mViews.
		WebView webView = (WebView) mViews.get(SearchApplication.mIndex).findViewById(R.id.webview);
		return webView.canGoForward();
	}

	public List<UrlItem> getData() {
		// Returns the live list itself, so changes made by callers affect the popup and switching.
		return mData;
	}

	public List<View> getViews() {
		return mViews;
	}
}
