/*
 * Hosts one browser window from MyPopWin and records where it goes. open picks the window from the
 * intent, moves its view into web_container and wires its WebView. Each finished page goes through
 * record, which updates the window's UrlItem and, unless mFlag is 43, writes navigation and
 * history rows. back and forward set mFlag to 43 and adjust SearchApplication.mBackForward, so the
 * next page is not recorded. The static sCurrent lets refreshForward update the buttons of the
 * resumed instance.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.elraro.R;
import com.elraro.activity.BaseActivity;
import com.elraro.activity.MyPopWin;
import com.elraro.activity.NavigationActivity;
import com.elraro.activity.SearchBarControl;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.UrlItem;
import com.elraro.util.MainMenu;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

/**
 * 网页界面：显示当前窗口的网页。每打开一页记入该窗口的浏览记录(window_navigator)和历史(book_history)，
 * 后退、前进(mFlag 为 43)只在记录里移动，不再记录。
 */
public class WebViewActivity extends BaseActivity {

	/** 43：由后退、前进打开，不记入浏览记录 */
	public static int mFlag;
	public static boolean isFromTopNews;

	/**
	 * Set in onResume and cleared in onDestroy only if it still points to this instance, so a
	 * closing older instance does not clear a newer one.
	 */
	private static WebViewActivity sCurrent;

	private WebView mWebView;
	private SearchBarControl mSearchBar;
	private MainMenu mMainMenu;
	private ImageButton mIBtnForward;
	private ImageButton mIBtnMulti;

	/** 菜单的"全屏"存好设置后发来 4 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				setFullScreen();
			}
		}
	};

	/**
	 * A context that is not an Activity needs NEW_TASK to start an activity.
	 */
	public static void actionWebView(Context context, int index, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(ARG_INDEX, index);
		intent.putExtra(ARG_URI, url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * flag is stored in the static mFlag before starting; passing 43 stops the opened page from
	 * being recorded.
	 */
	public static void actionWebView(Context context, int index, String url, int flag) {
		mFlag = flag;
		actionWebView(context, index, url);
	}

	/** newWin：当前窗口已有网页时在新窗口打开 */
	public static void actionWebView(Activity activity, int index, String url, boolean newWin) {
		actionWebView(activity, index, url, null, newWin);
	}

	/**
	 * newWin is read in open; the title is used only when a new window is actually created there.
	 */
	public static void actionWebView(Activity activity, int index, String url, String title, boolean newWin) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(ARG_INDEX, index);
		intent.putExtra(ARG_URI, url);
		intent.putExtra(ARG_TITLE, title);
		intent.putExtra(ARG_New, newWin);
		activity.startActivity(intent);
	}

	/** 刷新网页界面的前进按钮 */
	public static void refreshForward() {
		if (sCurrent != null) {
			sCurrent.updateButtons();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		View bottomBar = findViewById(R.id.menu_layout);
		mIBtnForward = (ImageButton) bottomBar.findViewById(R.id.bottom_bar_forward);
		mIBtnMulti = (ImageButton) bottomBar.findViewById(R.id.bottom_bar_new_window);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bottom_bar_back:
					back();
					break;
				case R.id.bottom_bar_forward:
					forward();
					break;
				case R.id.bottom_bar_new_window:
					SearchApplication.myPopWin.showPopupWindow(v);
					break;
				case R.id.bottom_bar_menu:
					mMainMenu.responseOnKeyDown();
					break;
				case R.id.bottom_bar_home:
					home();
					break;
				}
			}
		};
		// All five bottom-bar buttons share one listener that dispatches on the view id.
		for (int id : new int[] { R.id.bottom_bar_back, R.id.bottom_bar_forward, R.id.bottom_bar_new_window,
				R.id.bottom_bar_menu, R.id.bottom_bar_home }) {
			bottomBar.findViewById(id).setOnClickListener(listener);
		}
		// The window manager is created on first use and kept in SearchApplication; onResume and
		// open dereference it without a null check.
		if (SearchApplication.myPopWin == null) {
			SearchApplication.myPopWin = new MyPopWin(this);
		}
		setFullScreen();
		open(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent and not the one that first created
		// the activity.
		setIntent(intent);
		open(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sCurrent = this;
		SearchApplication.mCurrentActivity = this;
		SearchApplication.myPopWin.setCurrentActivity(this);
		updateButtons();
	}

	@Override
	protected void onDestroy() {
		if (sCurrent == this) {
			sCurrent = null;
		}
		super.onDestroy();
	}

	/** 在 intent 指定的窗口(或新窗口)打开它的网址 */
	private void open(Intent intent) {
		MyPopWin popWin = SearchApplication.myPopWin;
		// An empty ARG_URI falls back to the intent's data, such as a VIEW intent carrying a link.
		String url = intent.getStringExtra(ARG_URI);
		if (TextUtils.isEmpty(url)) {
			url = intent.getDataString();
		}
		int index = intent.getIntExtra(ARG_INDEX, SearchApplication.mIndex);
		// An index outside the window list falls back to the current window; for example index 5
		// with 3 windows uses SearchApplication.mIndex.
		if (index < 0 || index >= popWin.getViews().size()) {
			index = SearchApplication.mIndex;
		}
		// A new window is made only when one is requested and the target window already shows a
		// page; an empty target window is reused. Either way, the view shown next is read from
		// SearchApplication.mIndex.
		if (intent.getBooleanExtra(ARG_New, false) && !TextUtils.isEmpty(popWin.getData().get(index).url)) {
			popWin.newWindow(intent.getStringExtra(ARG_TITLE), url);
		} else {
			SearchApplication.mIndex = index;
		}
		View window = popWin.getViews().get(SearchApplication.mIndex);
		// A view can have only one parent, so the window is detached from any earlier container
		// before it is added here.
		if (window.getParent() != null) {
			((ViewGroup) window.getParent()).removeView(window);
		}
		FrameLayout container = (FrameLayout) findViewById(R.id.web_container);
		container.removeAllViews();
		container.addView(window);
		mWebView = (WebView) window.findViewById(R.id.webview);
		// The client is replaced on every open, so each finished page in this window runs record
		// with the page's title.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				record(url, view.getTitle());
			}
		});
		// 网页要下载文件时，让用户确认文件名后下载
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				DownloadDialogFragment.newInstance(url, CookieManager.getInstance().getCookie(url),
						URLUtil.guessFileName(url, contentDisposition, mimetype)).show(getSupportFragmentManager(), "download");
			}
		});
		// Search bar and menu are rebuilt against the WebView just attached; mHandler lets the
		// menu request the fullscreen update.
		mSearchBar = new SearchBarControl(this, mWebView);
		mMainMenu = MainMenu.getInstance(this, findViewById(R.id.menu_layout), mWebView, mHandler);
		if (!TextUtils.isEmpty(url)) {
			// The window data, address bar and WebView all get the URL now; record updates the
			// first two again when the page finishes.
			popWin.getData().get(SearchApplication.mIndex).url = url;
			mSearchBar.setUrl(url);
			mWebView.loadUrl(url);
		}
	}

	/** 打开一页：记入当前窗口的浏览记录；后退、前进打开的页不记 */
	private void record(String url, String title) {
		// The current window's entry and address bar are updated for every finished page, whether
		// it is recorded or not.
		UrlItem current = SearchApplication.myPopWin.getData().get(SearchApplication.mIndex);
		current.url = url;
		current.title = title;
		mSearchBar.setUrl(url);
		// A page reached by back or forward uses up the flag once, so the next ordinary page is
		// recorded again.
		if (mFlag == 43) {
			mFlag = 0;
			SearchApplication.mFlag = 0;
		} else {
			WindowNavigationItemDaoImpl dao = new WindowNavigationItemDaoImpl(new DatabaseHelper(this));
			// 后退后打开新网页：前面的记录作废
			if (SearchApplication.mBackForward > 0) {
				UrlItem item = dao.getBackUrlItem(SearchApplication.mBackForward);
				if (item != null) {
					dao.deleteInvalidateUrlItem(item.id);
				}
				// Resetting the counter means later back steps count from this new page.
				SearchApplication.mBackForward = 0;
			}
			dao.updatePreviousWindowNavItem(url);
			UrlItem item = new UrlItem();
			item.url = url;
			item.title = title;
			item.time = String.valueOf(System.currentTimeMillis());
			dao.insertWindowNavItem(item);
			// Each recorded page also adds one history row holding its title and URL.
			SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
			db.execSQL("insert into book_history (uriDescription,uri) values (?, ?)", new Object[] { title, url });
			db.close();
		}
		updateButtons();
	}

	private void back() {
		// With no earlier page, back goes to the navigation home instead of closing the activity;
		// the hardware back key takes the same path.
		if (mWebView.canGoBack()) {
			mFlag = 43;
			// mBackForward counts steps back from the newest page: two backs make it 2, and one
			// forward then lowers it to 1.
			SearchApplication.mBackForward++;
			mWebView.goBack();
		} else {
			home();
		}
	}

	private void forward() {
		if (mWebView.canGoForward()) {
			mFlag = 43;
			SearchApplication.mBackForward--;
			mWebView.goForward();
		}
	}

	private void home() {
		Intent intent = new Intent(this, NavigationActivity.class);
		// CLEAR_TOP with SINGLE_TOP returns to an existing NavigationActivity instead of stacking
		// a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void updateButtons() {
		// mWebView stays null until open runs, which leaves the forward button disabled.
		boolean canForward = mWebView != null && mWebView.canGoForward();
		mIBtnForward.setEnabled(canForward);
		mIBtnForward.setImageResource(canForward ? R.drawable.tab_dlqj : R.drawable.bottom_bar_forward_unable);
		// The window-count icon is found by name; for example, 3 windows look up
		// window_3_selector. A missing drawable gives 0 and keeps the current icon.
		int resId = getResources().getIdentifier("window_" + SearchApplication.myPopWin.getViews().size()
				+ "_selector", "drawable", getPackageName());
		if (resId > 0) {
			mIBtnMulti.setImageResource(resId);
		}
	}

	/** 按设置进入或退出全屏 */
	private void setFullScreen() {
		if (SharedPreferencesUtils.compare(this, MainMenu.PREF_FULL_SCREEN, "yes")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/** 当前网页的标题，没有时为网址 */
	public String getDefaultTitle() {
		String title = mWebView.getTitle();
		// Pages without a title fall back to their URL.
		return TextUtils.isEmpty(title) ? mWebView.getUrl() : title;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it moves through page history or goes home instead of
		// finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
