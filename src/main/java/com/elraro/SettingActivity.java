/*
 * Shows the settings screen: a list built from the settings string array, a toggle that stores a
 * push alias, and buttons that return to MainActivity or just close. List positions 0 and 1 start
 * other activities. Positions 2 to 4 first open showConfirmDialog, whose positive button clears
 * the history table, the WebView cookies, or the cache directory together with MainActivity's
 * WebView cache. The toggle stores "searchapp" under "JpushAlias" when on and an empty string when
 * off.
 */
package com.elraro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.activity.CityListActivity;
import com.elraro.service.HistoryRecordService;

import common.utils.activity.ActivityUtils;
import com.elraro.view.SlipButton;
import common.utils.database.DatabaseHelper;
import common.utils.properties.SharedPreferencesUtils;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private ListView mListView = null;
	private Intent mIntent = null;
	private Button backButton = null;
	private SQLiteDatabase db = null;
	private WebView mWebView = null;
	private File cacheDir = null;
	private Button mBtnOk = null;
	
	/**
	 * onCreate replaces these labels with the settings string array, so the list shows the
	 * resource, not this literal.
	 */
	private String[] setItemsss = { "更改壁纸", "清除历史记录", "清除cookies", "清除缓存"};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		
		setContentView(R.layout.system_setting);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retargets the incoming intent at MainActivity, so its extras are carried along,
				// then closes this screen.
				mIntent = getIntent().setClass(SettingActivity.this, MainActivity.class);
				startActivity(mIntent);
				finish();
			}
		});
		
        SlipButton.isInit = true;
		slipButton = (SlipButton) findViewById(R.id.splitbutton);
		slipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {			
			public void OnChanged(boolean CheckState) {				
				if(CheckState){
				    SharedPreferencesUtils.setSharedPref(SettingActivity.this , "JpushAlias", "searchapp");
				}else {
				    SharedPreferencesUtils.setSharedPref(SettingActivity.this , "JpushAlias", "");
				}
			}
		});

		// Taken once here; the cache action clears this WebView's cache only when MainActivity
		// returned one.
		mWebView = MainActivity.getWebView();
		cacheDir = getCacheDir();
		mListView = (ListView) findViewById(R.id.settingListView);
		setItemsss = this.getResources().getStringArray(R.array.settings);
		mListView.setAdapter(new MyAdapter(this, setItemsss));
		backButton = (Button) findViewById(R.id.setting_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions follow the order of the settings array; for 2 to 4 the row's own
				// label, from MyAdapter.getItem, becomes the dialog question.
				switch (position) {
				case 0:
					mIntent = new Intent(SettingActivity.this, PictureShowActivity.class);
					SettingActivity.this.startActivity(mIntent);
					break;
				case 1:
					mIntent = new Intent(SettingActivity.this, CityListActivity.class);
					SettingActivity.this.startActivity(mIntent);
					break;
				case 2:
				case 3:
				case 4:
					showConfirmDialog(position, parent.getItemAtPosition(position).toString());
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param index
	 *            所选的选项的位置
	 * @param userChoose
	 *            所选的选项的标题
	 */
	private void showConfirmDialog(final int index, String userChoose) {
		// The negative button has no listener and only dismisses the dialog. index is final so
		// that the positive listener can switch on it when it runs later.
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(this).setNegativeButton("取消", null)
				.setTitle("确定操作").setMessage("是否" + userChoose + "?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (index) {
						case 2:
							// The database is opened for each confirmation and closed afterwards;
							// the toast appears only when clearHistory returns true.
							db = new DatabaseHelper(SettingActivity.this, "book_DB").getWritableDatabase();
							HistoryRecordService service = new HistoryRecordService(db);
							if (service.clearHistory()) {
								Toast.makeText(SettingActivity.this, "清除历史记录成功!", Toast.LENGTH_SHORT).show();
							}
							db.close();
							break;
						case 3:
							// The sync manager instance is created before CookieManager removes
							// all cookies.
							CookieSyncManager.createInstance(SettingActivity.this);
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();
							Toast.makeText(SettingActivity.this, "清除cookie成功!", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							System.out.println("缓存目录"+getCacheDir().toString());
							// The toast below is shown no matter how many of the deletes succeed.
							clearCache(cacheDir);
							if (mWebView != null) {
								 System.out.println("webview不为空"+mWebView.getTitle()+"$$:"
										+mWebView.getSettings().getDatabasePath());
								mWebView.clearCache(true);
							}
							Toast.makeText(SettingActivity.this, "清除成功!", Toast.LENGTH_SHORT).show();
							break;
						}

					}
				}).create();
		dialog.show();
	}

	/**
	 * 清除缓存
	 * 
	 * @param file
	 */
	private void clearCache(File file) {
		// Null and non-directories are ignored. For a tree cache/a/x.tmp, x.tmp is deleted and
		// both directories remain.
		if (null != file && file.isDirectory()) {
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					clearCache(f);
				} else {
					f.delete();
				}
			}
		} else {
			return;
		}
	}
	
	/**
	 * Inflates a new row for every position without reusing convertView; getItem returns the label
	 * that onItemClick passes to the dialog.
	 */
	private final class MyAdapter extends BaseAdapter {
		private String[] mData = null;
		private Context context = null;
		private TextView title = null;

		public MyAdapter(Context context, String[] mData) {
			this.context = context;
			this.mData = mData;
		}

		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_content, null);
			title = (TextView) convertView.findViewById(R.id.title);
			title.setText(mData[position]);
			return convertView;
		}
	}

	/**
	 * Builds the same row layout as MyAdapter, but reads each label through getItem over its own
	 * array.
	 */
	public class SettingViewAdapter extends BaseAdapter {

		private String[] setItems = null;
		private TextView title = null;
		private Context context;

		public SettingViewAdapter(Context context, String[] setItems) {
			this.context = context;
			this.setItems = setItems;
		}

		@Override
		public int getCount() {
			return setItems.length;
		}

		@Override
		public Object getItem(int position) {
			return setItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_content, null);
			title = (TextView) convertView.findViewById(R.id.title);
			title.setText((String) getItem(position));
			return convertView;
		}
	}
	
	/**
	 * Set in onCreate; its change listener writes the "JpushAlias" preference.
	 */
	SlipButton slipButton;
	
}
