/*
 * MainActivity is the host screen that keeps the search bar, the bottom menu and one content area,
 * and swaps child activities into that area through the group's LocalActivityManager. onCreate
 * wires the search and scan controls and shows either HomeActivity or the last page recorded in
 * ResourcePool. onResume calls footerSetting, which rebuilds the bottom buttons for the current
 * ActivityUtils.activityType. Searches, category shortcuts and incoming intents end in
 * startMyActivity, which replaces the content view. Several fields are static, so code outside
 * this class can reach the menu, container, manager and WebView.
 */
package com.elraro;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elraro.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import common.utils.activity.ActivityUtils;
import common.utils.activity.MainMenu;
import common.utils.properties.JsonUtil;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.ResourcePool;
import common.utils.resource.VersionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * 简介：这只是一个总的布局框架，通过VISITY来控制menu，以及init某页面
 *
 */
public class MainActivity extends ActivityGroup {
	public static String LogTag = MainActivity.class.getSimpleName() + "-->";
	private BindService bindService;
	/**
	 * Static so other screens can reach the menu; it is reassigned on every footerSetting call,
	 * and the key and touch handlers read its popup windows.
	 */
	public static MainMenu mainMenu = null;
	// 底部菜单，可显示与隐藏
	public LinearLayout menu_layout = null;

	public RelativeLayout search_layout = null;

	public boolean isPageError = false;

	/**
	 * 引擎图标的popwin
	 */
	public PopWin popWin = null;
	private ImageButton menu_two_dimension_code = null;

	private WebviewActivity webviewActivity = null;

	private LinearLayout mainBackground = null;

	private String searchEditTextContent = null;

	/**
	 * Static, so it keeps its value across MainActivity instances in the same process.
	 */
	private static boolean isDestory;

	public ProgressBar mProgressBar = null;

	private boolean loadComplete;

	/**
	 * Holds exactly one child decor view at a time; every switch removes the old view before
	 * adding the new one.
	 */
	public static LinearLayout container = null;

	private String uri = null;
	public static LocalActivityManager activityManager = null;
	private boolean isMainActivity = true;

	// 新闻客户端广播接收类
	private UpdateReceiver updateReceiver;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Static copy of the child WebView, assigned only in footerSetting when activityType is 1 and
	 * a WebviewActivity exists.
	 */
	private static android.webkit.WebView mWebView = null;

	public static MainMenu getMainMenu() {
		return mainMenu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("mainac.......................", "onCreate...................");
		super.onCreate(savedInstanceState);
		/**
		 * 设置为全屏
		 */
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		setContentView(R.layout.main_activity);

		// Registers this group in ResourcePool before any child activity is started, so children
		// can reach it from there.
		ResourcePool.getInstance().setMyGroup(this);

		// Adds this activity to the shared list kept by ActivityUtils.
		ActivityUtils.activityList.add(this);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		JsonUtil.getInstance();
		input_button_voice = (ImageView) findViewById(R.id.input_voice);
		search_layout = (RelativeLayout) findViewById(R.id.search);
		mProgressBar = (ProgressBar) findViewById(android.R.id.progress);
		// 底部菜单layout
		menu_layout = (LinearLayout) findViewById(R.id.menu_layout);
		menu_layout.setVisibility(View.VISIBLE);
		mainBackground = (LinearLayout) findViewById(R.id.main_background);
		//语音输入
		input_button_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SearchActivity.class);
				// The voice button opens SearchActivity with a "type" extra of "0"; tapping the
				// edit text opens the same screen without that extra.
				intent.putExtra("type","0");
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				
			}
		});
		// 二维码
		menu_two_dimension_code = (ImageButton) findViewById(R.id.menu_two_dimension_code);
		menu_two_dimension_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.getInstance().leftIN_rightOUT_Transition(MainActivity.this, MainActivity.this,
						CaptureActivity.class);
			}
		});

		search_edit_text = (EditText) findViewById(R.id.search_edit_text);
		// Gaining focus opens SearchActivity. The focus is cleared right away so the next tap
		// gains focus again and fires this listener once more.
		search_edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					Intent intent = new Intent(MainActivity.this,SearchActivity.class);
					startActivity(intent);
					search_edit_text.clearFocus();
				}
			}
		});
		// 搜索按钮
		mIBtnSearch = (Button) findViewById(R.id.search_button_search);
		// The search button stays hidden; searching runs through SearchActivity and onNewIntent.
		mIBtnSearch.setVisibility(View.GONE);

		popWin = new PopWin(this);

		findViewById(R.id.search_engin_area1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The engine area acts as a toggle: a tap opens the popup when it is closed and
				// closes it when it is open.
				if (popWin.isShowing()) {
					Log.e("test", "######dismiss called");
					popWin.dismiss();
				} else {
					popWin.ShowWin(1);
				}
			}
		});

		container = (LinearLayout) findViewById(R.id.containerBody);
		// Clears views left in the layout so the first child page is the only view in the
		// container.
		container.removeAllViews();

		// Kept statically so code outside this class can look up child activities by their simple
		// class names.
		activityManager = getLocalActivityManager();

		// Touching the background hides the soft keyboard. Returning false lets the touch continue
		// to other handlers.
		mainBackground.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainBackground.setFocusable(true);
				mainBackground.setFocusableInTouchMode(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(),
						0); // 强制隐藏键盘
				return false;
			}
		});

		// 初始化首页
		if (!isDestory || ResourcePool.getInstance().getWebIntent() == null) {
			// isDestory is static, so it outlives this instance and is set only in onDestroy. On
			// the first create the home page is shown. After any earlier MainActivity was
			// destroyed in the same process, the last page recorded by startMyActivity(String,
			// Intent) is restored instead, when one was recorded.
			container.addView(getLocalActivityManager()
					.startActivity(
							HomeActivity.class.getSimpleName(),
							new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
					.getDecorView());
		} else {
			// The stored name is passed back as the child id, so the same child record is reused
			// instead of starting a second one.
			String name = ResourcePool.getInstance().getAcName();
			Intent intent = ResourcePool.getInstance().getWebIntent();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(
					getLocalActivityManager().startActivity(name, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), params);
		}
		// Set only after the first page is in the container; isLoadComplete reports this flag.
		loadComplete = true;
		// 检查版本更新
		VersionUtil.getInstance(this).versionCheck();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is only logged here and not used otherwise.
		String isDefaultImgae = getIntent().getStringExtra("imageTypeDefault");

		Log.e("isDefaultImgae main", isDefaultImgae + "");

		//按键
		footerSetting();
		
		
		// Pairs with the onPause call so the analytics library can track each visible session of
		// this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so back never finishes the activity by default. Other keys
		// go to the default handling. Exit is offered only through ConfirmExit when activityType is 1.
		// Popups close first, then the menu popup, and only then is navigation handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popWin.isShowing()) {
				popWin.dismiss();
			} else {
				if (mainMenu.popupWindow01 != null && mainMenu.popupWindow01.isShowing()) {
					mainMenu.popupWindow01.dismiss();
				} else {
					if (ActivityUtils.activityType == 1) {
						ActivityUtils.getInstance().ConfirmExit(this, getApplicationContext());
					}
					// 网页后退
					webviewActivity = (WebviewActivity) getLocalActivityManager().getActivity(
							WebviewActivity.class.getSimpleName());
					if (webviewActivity != null && isMainActivity) {
						WebView webView = webviewActivity.getWebView();
						if (webView.canGoBack()) {
							webView.goBack();
							webView.freeMemory();
						} else
							startMyActivity(HomeActivity.class);
					}
				}
			}
		}

		// Returning true for back stops the default finish. Other keys get the default result.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	/**
	 * A touch while any popup is open closes that popup and is consumed, so it never reaches the
	 * views below. With no popup open, the WebView loses focus and the touch goes through as
	 * usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (popWin.isShowing()) {
			popWin.dismiss();
		} else {
			if (mainMenu.popupWindow01 != null && mainMenu.popupWindow01.isShowing()) {
				mainMenu.popupWindow01.dismiss();
			} else {
				if (mainMenu.popupWindow02 != null && mainMenu.popupWindow02.isShowing()) {
					mainMenu.popupWindow02.dismiss();
				} else {
					if (webviewActivity != null) {
						WebView mWebView = webviewActivity.getWebView();
						if (mWebView != null)
							mWebView.clearFocus();
					}
					return super.dispatchTouchEvent(ev);
				}
			}
		}
		return true;
	}

	/**
	 * 点击搜索
	 *
	 * @param type
	 */
	public void mySearchMiddle(int type) {
		// Maps a category number to a web address and shows it in WebviewActivity. Type 1 may
		// instead open the news client download screen and stop there.
		final Intent intent;
		String url = null;
		switch (type) {
		case 1:
			// Type 1 opens the news page directly when the skip preference is "true" or the news
			// package is installed. Otherwise it opens the download screen.
			String isSkipNewClient = SharedPreferencesUtils.getSharedPref(this, "isSkipNewClient");
			if ("true".equals(isSkipNewClient)) {
				url = "http://n.elraro.com";
				break;
			}
			if (IsInstalledNewClient()) {
				url = "http://n.elraro.com";
				break;
			}
			// The receiver is registered only once, on the application context. onDestroy
			// unregisters it with that same context.
			if (updateReceiver == null) {
				updateReceiver = new UpdateReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("zekezang.update.receiver");
				getApplication().registerReceiver(updateReceiver, intentFilter);
			}
			Intent intent_news = new Intent(getApplicationContext(), DownloadNewsClientActicity.class);
			// NEW_TASK is set because the intent is started from an application context built with
			// getApplicationContext().
			intent_news.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent_news);
			// Returns here, so type 1 never goes on to start WebviewActivity when the download
			// screen is shown.
			return;
		case 2:
			url = "http://book.elraro.com";
			break;
		case 3:
			url = "http://joke.elraro.com";
			break;
		case 4:
			url = "http://music.elraro.com";
			break;
		case 5:
			url = "http://bendi.elraro.com/yellowpages/index_xcb.jsp";
			break;
		case 6:
			url = "http://bendi.elraro.com/trip/index_xcb.jsp";
			break;
		case 7:
			url = "http://img.elraro.com";
			break;
		case 8:
			url = "http://video.elraro.com";
			break;
		case 9:
			url = "http://app.elraro.com";
			break;
		// For unlisted types, url stays null and WebviewActivity still starts with a null "uri"
		// extra.
		default:
			break;
		}

		intent = new Intent(MainActivity.this, WebviewActivity.class);
		intent.putExtra("uri", url);
		Log.e("test", "####mySearchMiddle() type=" + type + ", uri=" + intent.getStringExtra("uri"));
		// Goes through the recording overload, so this page is the one restored if a later
		// MainActivity is created.
		startMyActivity(WebviewActivity.class.getSimpleName(), intent);
	}

	/**
	 * 检查新闻客户端是否已安装
	 */
	private boolean IsInstalledNewClient() {
		// Returns true only when the package manager finds the news package. A
		// NameNotFoundException is logged and gives false.
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.elraro.news", PackageManager.GET_CONFIGURATIONS);
			if (info != null) {
				Log.e("install news client", "install news client");
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void backGoSetting() {
		// Shows back and forward as enabled or greyed out from the current WebView history. It
		// leaves both buttons unchanged when no WebviewActivity is running.
		ImageButton menu_back_button = (ImageButton) menu_layout.findViewById(R.id.menu_back_button);
		ImageButton menu_go_button = (ImageButton) menu_layout.findViewById(R.id.menu_go_button);
		WebviewActivity activity = (WebviewActivity) getLocalActivityManager().getActivity(
				WebviewActivity.class.getSimpleName());
		if (activity != null) {
			WebView webView = activity.getWebView();
			if (webView.canGoBack()) {
				menu_back_button.setImageResource(R.drawable.menu_back_button);
				menu_back_button.setEnabled(true);
			} else {
				menu_back_button.setImageResource(R.drawable.menu_back_button_disabled);
				menu_back_button.setEnabled(false);
			}
			if (webView.canGoForward()) {
				menu_go_button.setImageResource(R.drawable.menu_go_button);
				menu_go_button.setEnabled(true);
			} else {
				menu_go_button.setImageResource(R.drawable.menu_go_button_disabled);
				menu_go_button.setEnabled(false);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("test", "####MainActivity onNewIntent() intent.getFlags()=" + intent.getFlags());
		// Compares all flags for exact equality, so an intent with 1001 plus any other flag bit
		// skips this branch.
		if (intent.getFlags() == 1001) {
			Log.e("test", "####1001");
			Intent intentNew = new Intent(this, WebviewActivity.class);
			intentNew.setFlags(1001);
			intentNew.putExtra("uri", intent.getStringExtra("uri"));
			startMyActivity(WebviewActivity.class.getSimpleName(), intentNew);
			Log.e("test", "####getExtra=" + intentNew.getExtras());
		}
		// This check also runs after the 1001 branch. When both apply, the second startMyActivity
		// call replaces the first page in the container.
		String result = intent.getStringExtra("uri");
		if (result != null) {
			Intent newIntent = new Intent(this, WebviewActivity.class);
			// 不是网址时作为关键词搜索
			if (!result.matches("(http://|https://)?([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?")) {
				result = "http://sz.elraro.com/proxy/wml/search_xcb.jsp?q=" + Uri.encode(result);
			}
			newIntent.putExtra("uri", result);
			startMyActivity(WebviewActivity.class.getSimpleName(), newIntent);
		}
		super.onNewIntent(intent);
	}

	/**
	 * 将footer的跳转、回退等按钮的设置代码单独写出来
	 */
	public void footerSetting() {
		
		/*导航菜单*/
		mainMenu = MainMenu.getInstance(this, this, menu_layout, null, null,null);
	
		
		// Buttons are looked up again each time, and their listeners are replaced on every
		// onResume.
		ImageButton menu_home_button = (ImageButton) menu_layout.findViewById(R.id.menu_home_button);
		ImageButton menu_back_button = (ImageButton) menu_layout.findViewById(R.id.menu_back_button);
		ImageButton menu_go_button = (ImageButton) menu_layout.findViewById(R.id.menu_go_button);
		ImageButton menu_refresh_button = (ImageButton) menu_layout.findViewById(R.id.menu_refresh_button);
		ImageButton menu_collect_button = (ImageButton) menu_layout.findViewById(R.id.menu_collect_button);
		ImageButton menu_up_button = (ImageButton) menu_layout.findViewById(R.id.menu_up_button);
		// Only activityType 1 and 2 change the buttons. Any other value leaves them as the last
		// call set them.
		if (1 == ActivityUtils.activityType) {
			webviewActivity = (WebviewActivity) getLocalActivityManager().getActivity(
					WebviewActivity.class.getSimpleName());
			if (webviewActivity != null) {
				mWebView = webviewActivity.getWebView();
				menu_home_button.setImageResource(R.drawable.menu_home2_button);
				menu_home_button.setEnabled(true);
				menu_home_button.setVisibility(View.VISIBLE);
				menu_home_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						startMyActivity(WebviewActivity.class);
						isMainActivity = true;
						if (searchEditTextContent != null && !"".equals(searchEditTextContent))
							search_edit_text.setText(searchEditTextContent);
					}
				});
			} else // 当其为初始界面时，该按钮的状态
			{
				// With no WebviewActivity yet, the home button is hidden, but its space in the
				// layout is kept.
				menu_home_button.setVisibility(View.INVISIBLE);
			}
			menu_back_button.setVisibility(View.INVISIBLE);
			menu_go_button.setVisibility(View.GONE);
			menu_refresh_button.setVisibility(View.INVISIBLE);
			menu_two_dimension_code.setVisibility(View.GONE);
			menu_collect_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainMenu.responseOnKeyDown01();
				}
			});

			// In this mode the refresh slot shows the location icon and stays visible, because the
			// later VISIBLE overrides the INVISIBLE set above.
			menu_up_button.setImageResource(R.drawable.menu_setting_button);
			menu_refresh_button.setVisibility(View.VISIBLE);
			menu_refresh_button.setImageResource(R.drawable.city_location);
			menu_up_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(MainActivity.this, SettingActivity.class);
					startActivity(intent);
				}
			});
		} else if (2 == ActivityUtils.activityType) {
			// This branch calls getWebView directly, so it needs a WebviewActivity already started
			// under its simple class name.
			final WebviewActivity activity = (WebviewActivity) getLocalActivityManager().getActivity(
					WebviewActivity.class.getSimpleName());
			// The listeners below capture this WebView instance, so they keep acting on it until
			// footerSetting runs again.
			final WebView webView = activity.getWebView();
			menu_home_button.setImageResource(R.drawable.menu_home_button);

			menu_home_button.setEnabled(true);
			menu_home_button.setVisibility(View.VISIBLE);
			menu_home_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startMyActivity(HomeActivity.class);
					// With isMainActivity false, the back key in onKeyDown skips web history. The
					// text saved on the next line is restored by the type-1 home button.
					isMainActivity = false;
					isPageError = false;
					searchEditTextContent = "" + search_edit_text.getText();
					search_edit_text.setText("");
					search_edit_text.clearFocus();
					mProgressBar.setVisibility(View.GONE);

				}
			});

			menu_back_button.setVisibility(View.VISIBLE);
			menu_go_button.setVisibility(View.VISIBLE);
			menu_back_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
						webView.freeMemory();
					}
					// Back and forward clear isPageError even when there is no history to move
					// through.
					isPageError = false;
				}
			});
			menu_go_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoForward()) {
						webView.goForward();
						webView.freeMemory();
					}

					isPageError = false;
				}
			});
			// Sets the back and forward enabled state once here. Later history changes are not
			// reflected until this runs again.
			backGoSetting();

			menu_refresh_button.setVisibility(View.VISIBLE);
			menu_refresh_button.setImageResource(R.drawable.menu_refresh_button);

			menu_two_dimension_code.setVisibility(View.GONE);
			menu_refresh_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isPageError = false;
					webView.reload();
					// Shows the loading spinner of the last WebviewActivity looked up, which may
					// be a different instance from the captured webView.
					if (webviewActivity != null)
						webviewActivity.mCenterProgressBar.setVisibility(View.VISIBLE);
				}
			});

			menu_collect_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainMenu.responseOnKeyDown02();
				}
			});

			menu_up_button.setImageResource(R.drawable.menu_full_screen_button);
			menu_up_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.hideSearchAndMenu();
				}
			});
		}
	}

	/**
	 * 切换不同的Activity
	 *
	 * @param cls
	 */
	public void startMyActivity(Class cls) {
		// Uses the simple class name as the child id and SINGLE_TOP, so a running child of that
		// class is reused. Unlike the other overload it does not record the page in ResourcePool.
		container.removeAllViews();
		container.addView(getLocalActivityManager()
				.startActivity(cls.getSimpleName(), new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
				.getDecorView());
	}

	public void startMyActivity(String name, Intent intent) {
		// Records the child id and intent so a later onCreate can restore this page after an
		// earlier instance was destroyed.
		ResourcePool.getInstance().setAcName(name);
		ResourcePool.getInstance().setWebIntent(intent);
		container.removeAllViews();
		container.removeAllViewsInLayout();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(
				getLocalActivityManager().startActivity(name, intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView(), params);
		// The scan button is hidden whenever a recorded page is shown, and only the layout's
		// initial state shows it.
		menu_two_dimension_code.setVisibility(View.GONE);

	}

	/**
	 * Returns null until footerSetting has run in activityType 1 with a WebviewActivity present.
	 */
	public static WebView getWebView() {
		return mWebView;
	}

	public boolean isLoadComplete() {
		return loadComplete;
	}

	private boolean needUpdate() {
		Date dt = new Date();
		String date = SharedPreferencesUtils.getSharedPref(getApplicationContext(), "exec_time");
		boolean isExecute = false;
		if ("zekezang".equals(date)) {
			SharedPreferencesUtils.setSharedPref(this, "exec_flag", "true");
			SharedPreferencesUtils.setSharedPref(this, "exec_time", sdf.format(dt));
			isExecute = true;
		} else {
			if ("true".equals(SharedPreferencesUtils.getSharedPref(this, "exec_flag"))) {
				if (sdf.format(dt).equals(date)) {
					Log.e("test", "needUpdate false");
					isExecute = false;
				} else {
					Log.e("test", "needUpdate true");
					SharedPreferencesUtils.setSharedPref(this, "exec_flag", "false");
					SharedPreferencesUtils.setSharedPref(this, "exec_time", sdf.format(dt));
					isExecute = true;
				}
			} else {
				Log.e("test", "needUpdate true");
				SharedPreferencesUtils.setSharedPref(this, "exec_flag", "false");
				SharedPreferencesUtils.setSharedPref(this, "exec_time", sdf.format(dt));
				isExecute = true;
			}

		}
		return isExecute;
	}

	@Override
	protected void onDestroy() {
		// The flag is set before cleanup, so the next MainActivity created in this process can
		// restore the recorded page.
		isDestory = true;
		if (updateReceiver != null) {
			getApplication().unregisterReceiver(updateReceiver);
			// Cleared so a later mySearchMiddle call on this instance would register a fresh
			// receiver.
			updateReceiver = null;
		}
		super.onDestroy();
	}

	ImageView input_button_voice;
	public EditText search_edit_text = null;
	private Button mIBtnSearch = null;
	private ImageButton input_button_qr = null;


}
