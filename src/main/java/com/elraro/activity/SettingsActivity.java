/*
 * Shows the settings screen: a list of five actions built from fixed labels, plus a back button
 * that closes the screen. The first item opens the city list, and the next three (history,
 * cookies, cache) share one confirmation dialog that is built once in initView. Each tap on a
 * clearing item shows that dialog, sets its prompt text and replaces the OK button's listener with
 * that item's action, so a confirmation always runs whatever the last tapped item installed.
 * onCreate must call initView before it sets the adapter and listeners, because those steps use
 * the views that initView looks up.
 */
package com.elraro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.adapter.SettingsListAdapter;
import com.elraro.db.DatabaseHelper;
import com.elraro.service.HistoryRecordService;
import com.elraro.util.ActivityUtils;
import com.elraro.util.SearchApplication;

import java.io.File;
import java.util.LinkedList;

/**
 * 类名：SettingsActivity.java
 * 说明：系统设置
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * List positions follow this array's order: 0 switches city, 1 clears history, 2 clears
	 * cookies, 3 clears cache and 4 is push notifications. The switch in onItemClick depends on
	 * this order, so reordering the array changes which action each row runs.
	 */
	private static final String[] SETTINGS_ITEMS = { "切换城市", "清除历史记录",
			"清除cookies", "清除缓存", "推送通知" };

	/**
	 * 界面控件
	 */
	private ImageButton mIBtnBack;
	private ListView mListView = null;

	// 清除历史记录
	private SQLiteDatabase db = null;
	/**
	 * Set in onCreate before any listener is attached, so the cache action always has a directory
	 * to work on.
	 */
	private File mCacheDir = null;
	/**
	 * A single dialog is shared by all three clearing actions; its tip text and OK listener are
	 * overwritten on each item tap.
	 */
	Dialog dialog;
	View rootView;
	TextView tipView;

	/**
	 * Lets another activity open this screen, using the shared slide transition helper.
	 */
	public static void actionSettings(Activity from) {
		Intent intent = new Intent(from, SettingsActivity.class);
		ActivityUtils.leftIN_rightOUT_Transition(from, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		ActivityUtils.getInstance().setActiviyBrightness(this);
		setContentView(R.layout.activity_settings);

		initView();

		// getCacheDir returns the app's private internal cache folder; external cache is not
		// touched.
		mCacheDir = getCacheDir();
		mListView.setAdapter(getAdapter());
		setListener();

	}

	// 构造ListAdapter
	private ListAdapter getAdapter() {

		LinkedList<SettingsListAdapter.SettingsItem> data = new LinkedList<SettingsListAdapter.SettingsItem>();
		for (int i = 0; i < SETTINGS_ITEMS.length; ++i) {
			SettingsListAdapter.SettingsItem item = new SettingsListAdapter.SettingsItem();
			item.text = SETTINGS_ITEMS[i];
			data.add(item);
		}
		return new SettingsListAdapter(this, data);
	}

	private void initView() {
		mIBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mListView = (ListView) findViewById(R.id.lv_list);
		// The dialog's content is inflated once here and reused, so later code only changes the
		// tip text and the OK handler.
		rootView = LayoutInflater.from(this).inflate(
				R.layout.layout_cache_dialog, null);
		dialog = new Dialog(this, R.style.ConfirmDialogTheme);
		tipView = (TextView) rootView.findViewById(R.id.tip);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(rootView, layoutParams);
		// Sets the dialog window to the full screen width and full height, whatever width the
		// dialog theme would give it.
		int width = getResources().getDisplayMetrics().widthPixels;
		dialog.getWindow().setLayout(width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The cancel button only dismisses the dialog, so it needs no change per item, unlike
		// btn_ok.
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	private void setListener() {
		ViewOnClickListener onClickListener = new ViewOnClickListener();
		mIBtnBack.setOnClickListener(onClickListener);
		OnItemClickListenerImpl onItemClickListenerImpl = new OnItemClickListenerImpl();
		mListView.setOnItemClickListener(onItemClickListenerImpl);
	}

	private class ViewOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ibtn_back: // 返回键
				finish();
				break;

			default:
				break;
			}
		}
	}

	private class OnItemClickListenerImpl implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position equals the index in SETTINGS_ITEMS, because getAdapter adds one item per
			// label in array order.
			switch (position) {
			// 城市切换
			case 0:
				Intent intent = new Intent(SettingsActivity.this,
						CityListActivity.class);
				ActivityUtils.leftIN_rightOUT_Transition(SettingsActivity.this,
						intent);
				break;
			// 清除历史记录
			case 1:
				// The dialog is shown before the OK listener is replaced; this is harmless because
				// nothing runs until the user taps.
				dialog.show();
				tipView.setText("清除历史记录?");
				rootView.findViewById(R.id.btn_ok).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the "book_DB" database for writing on each confirmation
								// and keeps it in the db field for HistoryRecordService.
								db = (new DatabaseHelper(SettingsActivity.this,
										"book_DB")).getWritableDatabase();
								HistoryRecordService historyRecordService = new HistoryRecordService(
										db);
								// A toast appears only when clearHistory reports success; on
								// failure the dialog just closes.
								if (historyRecordService.clearHistory()) {
									Toast.makeText(SettingsActivity.this,
											"清除历史记录成功!", Toast.LENGTH_SHORT)
											.show();
								}
								dialog.dismiss();
							}
						});

				break;
			// 清除cookie
			case 2:
				dialog.show();
				tipView.setText("清除cookie?");
				rootView.findViewById(R.id.btn_ok).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// CookieSyncManager.createInstance must be called before using
								// CookieManager on older Android versions.
								CookieSyncManager.createInstance(SettingsActivity.this);
								CookieManager cookieManager = CookieManager
										.getInstance();
								Log.e("manager cookie", ""
										+ cookieManager.hasCookies());
								cookieManager.removeAllCookie();
								Toast.makeText(SettingsActivity.this,
										"清除cookie成功!", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							}
						});

				break;
			// 清除缓存
			case 3:
				dialog.show();
				tipView.setText("清除缓存?");
				rootView.findViewById(R.id.btn_ok).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Clears files on disk first, then clears the in-memory and disk
								// cache of each WebView held by the shared popup window's views.
								clearCache(mCacheDir);
								// Each check guards the next call: the popup may be null, its view
								// list null or empty, and a view may lack the webview id.
								if (SearchApplication.myPopWin != null
										&& SearchApplication.myPopWin
												.getViews() != null
										&& SearchApplication.myPopWin
												.getViews().size() > 0) {
									for (View viewParent : SearchApplication.myPopWin
											.getViews()) {
										if (viewParent != null) {
											WebView webView = (WebView) viewParent
													.findViewById(R.id.webview);
											if (webView != null) {
												webView.clearCache(true);
											}
										}
									}
								}
								Toast.makeText(SettingsActivity.this,
										"清除成功!", Toast.LENGTH_SHORT).show();
								dialog.dismiss();

							}
						});
				break;

			// 推送通知
			case 4:
				// Push notifications has no action yet; tapping it only writes a log line.
				Log.e("dialog", "dialog");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Walks the directory tree recursively, logs each file name it finds and deletes the file.
	 */
	private void clearCache(File dir) {

		// Stops at once for null or a non-directory, which also ends the recursion at each leaf.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.isDirectory()) { // 判断是否为文件夹
				// Recurses into subfolders before going on; only files are deleted, so the emptied
				// folders themselves are left in place.
				clearCache(f);
			} else {
				Log.e("缓存文件名：", f.getName() + "");
				f.delete();
			}
		}
	}
}
