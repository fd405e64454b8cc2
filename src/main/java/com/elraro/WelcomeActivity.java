/*
 * Runs the splash screen, which prepares shared state before leaving for the main screen. onCreate
 * sets the screen up, initialises the database and registers for push messages under a stored
 * alias. When the network is up, a pool thread fetches a focus-image description sized to the
 * screen width and hands the image URL to a main-thread handler, which downloads and shows it on
 * another thread. On first launch the bundled city database is copied into book_DB and a
 * preference flag is set; on later launches the cities are read straight away. initCitiesFromDB
 * loads the cities sorted by pinyin, builds a first-letter index and stores both in ResourcePool.
 * onResume schedules a DataGetHandler on navigateDataHandler, which acts only on messages with
 * what 2 and navigates away.
 */
package com.elraro;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.elraro.bean.City;
import com.elraro.util.NetworkUtil;

import common.utils.activity.ActivityUtils;
import common.utils.activity.PinYinUtils;
import common.utils.database.DatabaseHelper;
import common.utils.database.FileControlUtils;
import common.utils.database.InitailDatabase;
import common.utils.entity.HotEventInfo;
import common.utils.net.DataGetHandler;
import common.utils.net.DownLoadHelper;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.ResourcePool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class WelcomeActivity extends BaseActivity {
	/**
	 * 检测版本信息的路径地址
	 */
	public static final String VERSION_URL = "http://portal.example/version.data";
	/**
	 * 应用程序更新路径地址
	 */
	public static final String updateUrl = "http://portal.example/SearchClient.apk";
	/**
	 * 新闻客户端路径地址
	 */
	public static final String NEWS_CLIENT_RUL = "http://portal.example/NewsClient.apk";
	/**
	 * Hidden right after creation; its progress is raised to 50 only when both the "exec_flag" and
	 * "exec_create_city_table" preferences read "true".
	 */
	private ProgressBar myWelcomeProgressBar = null;
	private Handler navigateDataHandler = null;
	/**
	 * Written on the pool thread before the image message is sent, and read by the click runnable;
	 * while it stays empty, a click opens nothing.
	 */
	private String hotImageDetailUrl = "";
	private ImageView hotEvent_image;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().setFullScreen(this);
		setContentView(R.layout.welcome_log);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		ActivityUtils.activityList.add(this);
		SharedPreferencesUtils.removeSharedPref(this, "full_screen");
		InitailDatabase.getInstance().initDB(this);
		myWelcomeProgressBar = (ProgressBar) this.findViewById(R.id.myWelcomeProgressBar);
		myWelcomeProgressBar.setProgress(25);
		myWelcomeProgressBar.setVisibility(View.GONE);
		hotEvent_image = (ImageView) findViewById(R.id.hotEvent_image);
		hotEvent_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Log.e("height", ActivityUtils.getInstance().getWidthHeight(this)[0] + "---" + ActivityUtils.getInstance().getWidthHeight(this)[1]);
		// Created on the main thread, so it runs there. what 1 carries an image URL, what 2 means
		// the description had no image and is ignored, and any other value goes to MainActivity
		// with a null "navigate" extra.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					final String imageUrl = (String) msg.obj;
					// The download blocks, so it runs on its own thread; the decoded bitmap is
					// applied through post so the view is touched on its own thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL picUrl = new URL(imageUrl);
								// 获得连接
								InputStream picStream = picUrl.openStream();
								try {
									final Bitmap pngBM = BitmapFactory.decodeStream(picStream);
									hotEvent_image.post(new Runnable() {
										@Override
										public void run() {
											hotEvent_image.setImageBitmap(pngBM);
										}
									});
								} finally {
									// The stream is closed even when decoding throws; errors are
									// only printed, and the image keeps its layout content.
									picStream.close();
								}
							} catch (MalformedURLException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case 2:
					break;
				default:
					ActivityUtils.getInstance().leftIN_rightOUT_Transition(WelcomeActivity.this, WelcomeActivity.this, MainActivity.class, "navigate", null);
					WelcomeActivity.this.finish();
					break;
				}
			}
		};
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.customize_notification_layout, R.id.icon, R.id.title, R.id.content);
		builder.statusBarDrawable = R.drawable.logo_notification;
		builder.layoutIconDrawable = R.drawable.icon;
		String alias = SharedPreferencesUtils.getSharedPref(getApplicationContext(), "JpushAlias");
		// 旧的别名替换为默认别名
		if ("sample_user".equals(alias)) {
			alias = "elraro";
			SharedPreferencesUtils.setSharedPref(this, "JpushAlias", "elraro");
		}
		JPushInterface.init(this);
		JPushInterface.resumePush(this);
		JPushInterface.setPushNotificationBuilder(1001, builder);
		JPushInterface.setAliasAndTags(getApplicationContext(),alias, null);
		if (NetworkUtil.isNetworkEnable(this)) {
			ExecutorService executorService = Executors.newCachedThreadPool();
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					setHotImageEvent();
					String displayLevel = getCurrentDisplayLevel();
					// The dpi parameter comes from getCurrentDisplayLevel; a 720-pixel-wide
					// screen, for example, requests dpi=h.
					String jsonInfoPath = "http://portal.example/focus_img.rob?dpi=" + displayLevel + "&f=rs";
					Log.e("jsonInfoPath", jsonInfoPath + "");
					String resObj = DownLoadHelper.downLoadServiceObject(jsonInfoPath);
					// A null or "error" reply ends the task without sending any message, so the
					// handler never sees it.
					if (resObj == null || "error".equals(resObj)) {
						return;
					} else {
						HotEventInfo info = JSON.parseObject(resObj, HotEventInfo.class);
						Message message = new Message();
						// A missing description or image URL becomes what 2, which the handler
						// skips.
						if (info == null || info.getImgurl() == null) {
							message.what = 2;
						} else {
							hotImageDetailUrl = info.getDetail();
							message.obj = info.getImgurl();
							message.what = 1;
						}
						handler.sendMessage(message);
					}

				}
			});
		}
		// In onCreate, Looper.myLooper() is the main looper, so navigation runs on the UI thread.
		navigateDataHandler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// book_DB is queried on every message; a row with mainWeb = 1 wins over the
				// "navigate" value in msg.obj.
				String mainweb = setMainWeb();
				if (msg.what == 2) {
					if (mainweb != null) {
						ActivityUtils.getInstance().leftIN_rightOUT_Transition(WelcomeActivity.this, WelcomeActivity.this, WebviewActivity.class, "uri", mainweb);
					} else {
						// Only on this branch does msg.obj have to be non-null.
						String navigate = msg.obj.toString();
						ActivityUtils.getInstance().leftIN_rightOUT_Transition(WelcomeActivity.this, WelcomeActivity.this, MainActivity.class, "navigate", navigate);
					}
					WelcomeActivity.this.finish();
				}
			}
		};
		String flag = SharedPreferencesUtils.getSharedPref(getApplicationContext(), "exec_create_city_table");
		// The flag turns "true" only after a successful copy, so a failed copy is retried on the
		// next launch.
		if (!"true".equals(flag)) {
			new MyInitCityDBTask().execute();
		} else {
			ExecutorService executorService = Executors.newCachedThreadPool();
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					initCitiesFromDB();
				}
			});
		}
	}

	/**
	 * Copies the raw database resource over book_DB in the background, then loads the cities on
	 * the main thread.
	 */
	private class MyInitCityDBTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				long l = System.currentTimeMillis();
				// The parent folder of the database path may not exist on a fresh install, so it
				// is created before the file is opened.
				File file = getDatabasePath("book_DB").getParentFile();
				if (!file.exists()) {
					file.mkdirs();
				}
				File dbFile = new File(file, "book_DB");
				InputStream cityDB = getResources().openRawResource(R.raw.db);
				OutputStream myInput = new FileOutputStream(dbFile);
				Boolean copied = FileControlUtils.copyFile(cityDB, myInput);
				long end = System.currentTimeMillis();
				System.out.println("execute time = " + (end - l));
				return copied;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception ends here with false, leaving the flag unset.
			return false;

		}

		@Override
		protected void onPostExecute(java.lang.Boolean result) {
			if (result) {
				SharedPreferencesUtils.setSharedPref(getApplicationContext(), "exec_create_city_table", "true");
				initCitiesFromDB();
			}
			// The bar reaches 50 only if "exec_flag" is also "true"; a failed copy leaves it
			// unchanged.
			if ("true".equals(SharedPreferencesUtils.getSharedPref(WelcomeActivity.this, "exec_flag")) && "true".equals(SharedPreferencesUtils.getSharedPref(getApplicationContext(), "exec_create_city_table")))
				myWelcomeProgressBar.setProgress(50);
			super.onPostExecute(result);
		};
	}

	private void setHotImageEvent() {
		hotEvent_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("hotEvent_image click", "hotEvent_image click");
				final Handler mHandler = new Handler();
				Runnable mRunnable = new Runnable() {
					@Override
					public void run() {
						// Polls once a second through the same runnable until the group reports it
						// has finished loading, and only then opens the detail page.
						if (ResourcePool.getInstance().getMyGroup() == null || !ResourcePool.getInstance().getMyGroup().isLoadComplete()) {
							mHandler.postDelayed(this, 1000);
						} else {
							if (!"".equals(hotImageDetailUrl)) {
								Intent newsIntent = new Intent(ResourcePool.getInstance().getMyGroup(), WebviewActivity.class);
								newsIntent.putExtra("uri", hotImageDetailUrl);
								ResourcePool.getInstance().getMyGroup().startMyActivity(WebviewActivity.class.getSimpleName(), newsIntent);
							}
						}
					}
				};
				mHandler.post(mRunnable);
			}
		});
	}

	/**
	 * Sorts screen width into three buckets: below 480 is "l", 640 and above is "h", and 480 to
	 * 639 is "m"; 540 pixels, for example, gives "m".
	 */
	private String getCurrentDisplayLevel() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e("dm.widthPixels", dm.widthPixels + "");
		String displayLevel = "m";
		if (dm.widthPixels < 480) {
			displayLevel = "l";
		} else if (dm.widthPixels >= 640) {
			displayLevel = "h";
		} else {
			displayLevel = "m";
		}
		return displayLevel;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity finishes, but the key is still passed to the superclass.
			WelcomeActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ("true".equals(SharedPreferencesUtils.getSharedPref(this, "exec_flag")) && "true".equals(SharedPreferencesUtils.getSharedPref(getApplicationContext(), "exec_create_city_table")))
			myWelcomeProgressBar.setProgress(50);
		// Each resume queues another DataGetHandler, run 2000 ms later on navigateDataHandler.
		navigateDataHandler.postDelayed(new DataGetHandler(this, navigateDataHandler, 2), 2000);
	}

	private String setMainWeb() {
		String mainweb = null;
		SQLiteDatabase sqLiteDatabase = null;
		String sql = "select uri from book where mainWeb = 1";
		DatabaseHelper dbHelper = new DatabaseHelper(this, "book_DB");
		sqLiteDatabase = dbHelper.getReadableDatabase();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {});
			// When several rows match, the last one's uri is kept; the result is null when none
			// match or the query throws.
			while (cursor.moveToNext()) {
				mainweb = cursor.getString(cursor.getColumnIndex("uri"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The database is closed in finally, even when the query fails.
			sqLiteDatabase.close();
		}

		return mainweb;
	}

	/**
	 * Called on a pool thread on later launches and on the main thread after the copy task.
	 */
	private void initCitiesFromDB() {
		SQLiteDatabase sqLiteDatabase = null;
		DatabaseHelper dbHelper = new DatabaseHelper(this, "book_DB");
		sqLiteDatabase = dbHelper.getReadableDatabase();
		try {
			String sql = "select distinct cityName, cityCode from city_list  order by cityPinYin ASC";
			Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
			int i = 0;
			// data and sections are sized by the row count; sections only gets entries at the
			// first index of each letter.
			String[] data = new String[cursor.getCount()];
			List<City> list = new ArrayList<City>();
			HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
			String[] sections = new String[cursor.getCount()];
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				data[i] = cursor.getString(0);
				City city = new City();
				city.setCityName(cursor.getString(0));
				city.setCityCode(cursor.getString(1));
				list.add(city);
				i++;
			}
			cursor.close();
			// For j = 0 the previous letter is " ", so the first city always opens a section.
			// Letters A, A, B give alphaIndexer {A=0, B=2} and sections ["A", null, "B"].
			for (int j = 0; j < list.size(); j++) {
				String currentStr = getAlpha(list.get(j).getCityName());
				String previewStr = (j - 1) >= 0 ? getAlpha(list.get(j - 1).getCityName()) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(j).getCityName());
					alphaIndexer.put(name, j);
					sections[j] = name;
				}
			}
			ResourcePool.getInstance().setData(data);
			ResourcePool.getInstance().setList(list);
			ResourcePool.getInstance().setAlphaIndexer(alphaIndexer);
			ResourcePool.getInstance().setSections(sections);
		} catch (Exception e) {
		} finally {
			sqLiteDatabase.close();
		}
	}

	/**
	 * 获取汉字第一个拼音的首字母
	 */
	private String getAlpha(String str) {
		String sortKey = null;
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		// Null and blank names are grouped under "#".
		if (str == null) {
			sortKey = "#";
		} else if (str.trim().length() == 0) {
			sortKey = "#";
		} else {
			// Takes the first character of the head-char string returned for the upper-case
			// format; an empty string would make substring throw, which the caller's catch
			// absorbs.
			sortKey = PinYinUtils.getPinYinHeadChar(str, format).substring(0, 1);
		}

		return sortKey;

	}

}
