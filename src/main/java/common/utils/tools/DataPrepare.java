/*
 * Prepares the start screen and decides which screen follows it. The constructor first rebuilds
 * the browser windows from the window-navigation table into the shared popup-window object and
 * restores the saved window index. It then starts two background tasks on the thread pool, and
 * both report back through mHandler on the main thread. The first task compares the server's
 * navigation-data version with the stored one and downloads newer data when the server's is
 * higher. The second task finds a focus image; the handler shows it, or the bundled welcome image,
 * then triggers the delayed runnable that opens the first page. mHandler must be assigned before
 * getNavDataVersion and getFocusImg run, because both post to it.
 */
package common.utils.tools;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elraro.R;
import com.elraro.activity.BaseActivity;
import com.elraro.activity.MyPopWin;
import com.elraro.activity.MyWidgetProvider;
import com.elraro.activity.NavigationActivity;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.HotEventInfo;
import com.elraro.model.UrlItem;
import com.elraro.util.ActivityUtils;
import com.elraro.util.DownLoadHelper;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.WebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DataPrepare {

	/**
	 * Supplies views, the launch intent and preferences; it is finished when control moves to the
	 * navigation activity.
	 */
	private BaseActivity activity;

	
	
	// 首页焦点图
	private ImageView hotEvent_image;
	/**
	 * Once the focus image is tapped, WHAT_GET_NAV_DATA_SUCCESS does nothing, so the automatic
	 * navigation cannot also open a page.
	 */
	private boolean mIsHotImageClick = false;
	/**
	 * Message code for the focus-image result; msg.obj is an image file path, or null when no
	 * image is available.
	 */
	public static final int WHAT_GET_FOCUS_IMG_SUCCESS = 1112;
	private static final int WHAT_GET_NAV_DATA_VERSION_SUCCESS = 1111;
	private static final int WHAT_GET_NAV_DATA_SUCCESS = 1113;
	private static final long ALL_DELAY_TIME = 1000;
	
	private Bitmap pngBM;
	/**
	 * The zero-padded, fixed-width pattern makes string comparison with the stored start and end
	 * times follow time order, to the minute.
	 */
	private static SimpleDateFormat effectiveDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private String hotImageDetailUrl = "";
	/**
	 * Template for the focus-image info URL; each "#" in it is replaced by the letter from
	 * getCurrentDisplayLevel.
	 */
	public static String hotImageInfoUrl = "";
	
	private long mMinusTime = 0L;
	private Handler mHandler;
	/**
	 * Runs all network work, so tasks may run at the same time as each other.
	 */
	ExecutorService executorService = Executors.newCachedThreadPool();
	
	public DataPrepare(final BaseActivity context) {
		activity = context;
		SearchApplication.mCurrentActivity = context;
		
		WindowNavigationItemDaoImpl wniDaoImpl = new WindowNavigationItemDaoImpl(new DatabaseHelper(context));
		// Window 0 creates the popup window and the loop adds wids 1 to count-1. For example,
		// count 3 reads wid 0, then wids 1 and 2. When count is 0 or 1, only the first window
		// exists.
		int count = wniDaoImpl.getWindowCount();
		
		UrlItem bean = wniDaoImpl.getUrlItemByWid(0);
		String title = null;
		String url = null;
		if(bean != null) {
			title = bean.title;
			url = bean.url;
		}
		
		SearchApplication.myPopWin = new MyPopWin(context, title, url);
		
		for(int i = 0; i < count - 1; i++) {
			bean = wniDaoImpl.getUrlItemByWid(i + 1);
			if(bean != null) {
				SearchApplication.myPopWin.newWindow(bean.title, bean.url);
			}
			else {
				// A missing row still adds an empty window, so window positions stay in line with
				// wids.
				SearchApplication.myPopWin.newWindow();
			}
		}

		
		// The index stays 0 unless the saved value is non-empty and all digits, e.g. "2" gives 2.
		// The empty check matters because isDigitsOnly returns true for an empty string, and
		// parseInt would then throw.
		SearchApplication.mIndex = 0;
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(context, "exit_selected_window_index").toString())){
			if(TextUtils.isDigitsOnly(SharedPreferencesUtils.getSharedPref(context, "exit_selected_window_index"))) {
				SearchApplication.mIndex = Integer.parseInt(SharedPreferencesUtils.getSharedPref(context, "exit_selected_window_index"));
			}
		}
		
		ActivityUtils.getInstance().setAccessWebviewActivity(false);
		ActivityUtils.setActiviyBrightness(activity);
		hotEvent_image = (ImageView) activity.findViewById(R.id.hotEvent_image);
		// Chooses the first screen. A main web page from book_DB wins unless the launch came from
		// a notification. Otherwise it tries the intent's "uri" extra, then its data string, then
		// the last stored URL when "last_page" is "true".
		Runnable afterGetNavDataRunnable = new Runnable() {

			@Override
			public void run() {
				String mainweb = setMainWeb();

				if ((mainweb != null) && (!MyWidgetProvider.isFromNotification)) {
					ActivityUtils.getInstance().leftIN_rightOUT_Transition(activity, WebViewActivity.class,
							"uri", mainweb);
				} else {
					// Clearing the flag here means a notification affects only this one launch.
					if (MyWidgetProvider.isFromNotification) {
						MyWidgetProvider.isFromNotification = false;
					}
					String strUri = context.getIntent().getStringExtra("uri");
					if (TextUtils.isEmpty(strUri)) {
						strUri = context.getIntent().getDataString();
					}
					if (TextUtils.isEmpty(strUri)
							&& "true".equals(SharedPreferencesUtils.getSharedPref(activity, "last_page"))) {

						WindowNavigationItemDaoImpl windowNavigationItemDaoImpl = new WindowNavigationItemDaoImpl(new DatabaseHelper(
								activity));
						strUri = windowNavigationItemDaoImpl.getLastUrlItemUrl();
						MobclickAgent.onEvent(context, "WEB_welcome2web_onEnter");
					}
					// A value equal to the navigation activity's simple name asks for the
					// navigation screen instead of a web page.
					if (!TextUtils.isEmpty(strUri) && !NavigationActivity.class.getSimpleName().equals(strUri)) {

						WebViewActivity.actionWebView(context, SearchApplication.mIndex, strUri);
					} else {
						MobclickAgent.onEvent(context, "INDEX_welcome2index_onEnter");
						Intent mIntent = new Intent(activity, NavigationActivity.class);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(mIntent);
						activity.finish();
					}
				}
			}

		};
		
		// Created with no Looper argument, so it binds to the constructing thread's looper, and
		// results from pool threads are handled there.
		mHandler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                long nowtime = System.currentTimeMillis();
                                switch (msg.what) {
                            case WHAT_GET_NAV_DATA_VERSION_SUCCESS: {
                                // msg.obj is either the version string or the Integer -1 set by
                                // getNavDataVersion. -1 becomes -1.0, which is never above the
                                // stored default of 0, so nothing is downloaded.
                                float ServerNavDataversion = Float.parseFloat(msg.obj.toString());
                                float nativeVersion = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getFloat(
                                        "nav_data_version", 0F);
                                if ((ServerNavDataversion > nativeVersion)) {
                                    // 更新数据
                                    getAndSaveNavData(ServerNavDataversion);
                                }
                            }
                                break;
                            case WHAT_GET_FOCUS_IMG_SUCCESS: {
                                    if (msg.obj != null) {
								String focusImgPath = (String) msg.obj;
								File imgFile = new File(focusImgPath);

								// decodeFile returns null for a missing or undecodable file; the
								// image then stays hidden, but navigation still continues below.
								pngBM = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

								if (pngBM != null) {
									hotEvent_image.setVisibility(View.VISIBLE);
									hotEvent_image.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The detail URL is read from preferences at tap time,
											// so a value stored after the image appeared is still
											// used.
											hotImageDetailUrl = SharedPreferencesUtils.getSharedPref(activity, "detailUrl");
											
											if(!TextUtils.isEmpty(hotImageDetailUrl)) {
												// The flag covers messages sent later. The removals
												// cancel the message already queued and the runnable
												// already posted with its 600 ms delay.
												mIsHotImageClick = true;
												// 阻止handler成功时进入首页
												mHandler.removeMessages(WHAT_GET_NAV_DATA_VERSION_SUCCESS);
												// 阻止跳出
												mHandler.removeMessages(WHAT_GET_NAV_DATA_SUCCESS);
												mHandler.removeCallbacks(afterGetNavDataRunnable);
												ActivityUtils.getInstance().leftIN_rightOUT_Transition(activity, WebViewActivity.class,
														"uri",
														hotImageDetailUrl);
												MobclickAgent.onEvent(activity, "WEB_welcome2web_onEnter");
											}
										}
									});

									hotEvent_image.setImageBitmap(pngBM);
									hotEvent_image.invalidate();

								}
								// 无论焦点图是否显示，都让跳转继续进行
									mHandler.sendEmptyMessage(WHAT_GET_NAV_DATA_SUCCESS);

							}
							else {
                                            /*
                                             * 没拿到焦点图时使用本地欢迎图
                                             */
                                            mMinusTime = ALL_DELAY_TIME;
                                            // With no image path, the bundled welcome image is
                                            // shown and navigation is started 50 ms later through
                                            // handler_welcomeView.
                                            hotEvent_image.setVisibility(View.VISIBLE);
                                            hotEvent_image.setImageResource(R.drawable.ic_welcome);
                                            handler_welcomeView.postDelayed(runnable_welcomeView, 50);
                                        }
                                    }
                                    break;
						// The 600 ms delay keeps the image on screen briefly and leaves time for a
						// tap to cancel the navigation.
						case WHAT_GET_NAV_DATA_SUCCESS:
							if (!mIsHotImageClick) {
								MobclickAgent.onEvent(context, "INDEX_welcome2index_onEnter");
								mHandler.postDelayed(afterGetNavDataRunnable, 600);
							}
							break;
						default:
							break;
						}
					}

				};
                
                //获取最新的导航页面数据包版本号
                getNavDataVersion();
				// Both calls post to mHandler, so they run only after it has been assigned.
				getFocusImg();

	}
	
	/**
	 * When no image URL is cached, it sends a null result at once, which shows the welcome image
	 * and starts navigation. A background fetch then downloads the image and stores its details
	 * for later launches. When a URL is cached and the current time is inside its window, it
	 * reports the existing file or starts a download, then refreshes the stored details in the
	 * background.
	 */
	private void getFocusImg() {

		String localImageUrl = SharedPreferencesUtils.getSharedPref(activity, "imageUrl");

		if (TextUtils.isEmpty(localImageUrl)) {
			mHandler.sendEmptyMessage(WHAT_GET_FOCUS_IMG_SUCCESS);

			executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String displayLevel = getCurrentDisplayLevel();
						// For example, level "m" replaces every "#" in the template with "m".
						String jsonInfoPath = hotImageInfoUrl.replace("#", displayLevel);

						//显示当前分辨率的焦点图
						String downLoadServiceObject = DownLoadHelper.downLoadServiceObject(jsonInfoPath);
						if (!TextUtils.isEmpty(downLoadServiceObject)) {
							HotEventInfo info = JSON.parseObject(downLoadServiceObject, HotEventInfo.class);
							String startTime = info.getStartTime();
							String endTime = info.getEndTime();
							String currentTime = effectiveDate.format(new Date());

							// The window excludes its ends: the current minute must be strictly
							// after the start and strictly before the end.
							if (info != null && info.getImgUrl() != null && currentTime.compareTo(endTime) < 0 && currentTime.compareTo(startTime) > 0) {
								hotImageDetailUrl = info.getDetailUrl();
								//保存到缓存
								String iconName = info.getImgUrl().substring(info.getImgUrl().lastIndexOf("/") + 1, info.getImgUrl().length());
								executorService.execute(new FileDownloadReturnPathHandler(info.getImgUrl(), mHandler,
										"images", iconName,
										0, activity.getApplicationContext()));
								// These values serve later launches and the tap handler; this
								// launch has already shown the welcome image.
								SharedPreferencesUtils.setSharedPref(activity, "imageUrl", info.getImgUrl());
								SharedPreferencesUtils.setSharedPref(activity, "detailUrl", info.getDetailUrl());
								SharedPreferencesUtils.setSharedPref(activity, "startTime", info.getStartTime());
								SharedPreferencesUtils.setSharedPref(activity, "endTime", info.getEndTime());
							}
						}
					} catch (Exception e) {
					}
				}
			});
		} else {
			try {
				String startTime = SharedPreferencesUtils.getSharedPref(activity, "startTime");
				String endTime = SharedPreferencesUtils.getSharedPref(activity, "endTime");

				Message msg = new Message();
				msg.what = WHAT_GET_FOCUS_IMG_SUCCESS;
				String currentTime = effectiveDate.format(new Date());
				if (currentTime.compareTo(endTime) < 0 && currentTime.compareTo(startTime) > 0) {
					String iconName = localImageUrl.substring(localImageUrl.lastIndexOf("/") + 1, localImageUrl.length());
					File dirFile = SearchApplication.mInstance.getFileDirectory("images");
					File expectedFile = new File(dirFile, iconName);
					if (expectedFile.exists()) {
						msg.obj = expectedFile.getAbsolutePath();
					} else {
						executorService.execute(new FileDownloadReturnPathHandler(localImageUrl, mHandler,
								"images",
								iconName, 0,
								activity.getApplicationContext()));
					}
				}
				// obj stays null when outside the window or when the file is not yet on disk, so
				// the handler falls back to the welcome image.
				mHandler.sendMessage(msg);
				// Updates only the stored details for the next launch; it starts no download and
				// does not change the image on screen.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String displayLevel = getCurrentDisplayLevel();
							String jsonInfoPath = hotImageInfoUrl.replace("#", displayLevel);

							//显示当前分辨率的焦点图
							String downLoadServiceObject = DownLoadHelper.downLoadServiceObject(jsonInfoPath);
							if (!TextUtils.isEmpty(downLoadServiceObject)) {
								HotEventInfo info = JSON.parseObject(downLoadServiceObject, HotEventInfo.class);
								String startTime = info.getStartTime();
								String endTime = info.getEndTime();
								String currentTime = effectiveDate.format(new Date());

								if (info != null && info.getImgUrl() != null && currentTime.compareTo(endTime) < 0 && currentTime.compareTo(startTime) > 0) {
									//保存到缓存
									SharedPreferencesUtils.setSharedPref(activity, "imageUrl", info.getImgUrl());
									SharedPreferencesUtils.setSharedPref(activity, "detailUrl", info.getDetailUrl());
									SharedPreferencesUtils.setSharedPref(activity, "startTime", info.getStartTime());
									SharedPreferencesUtils.setSharedPref(activity, "endTime", info.getEndTime());
								}
							}
						} catch (Exception e) {
						}
					}
				});
			} catch (Exception e) {
			}
		}

	}
    
    /**
     * Schedules the first run for today at 23:59:59 and then repeats every 86,400,000 ms (24
     * hours). A start time already past runs at once. Only direct children of the cache folder are
     * deleted, and deleting a non-empty subfolder fails.
     */
    protected void clearCacheEveryDay() {

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);// 控制时
		cal.set(Calendar.MINUTE, 59);// 控制分
		cal.set(Calendar.SECOND, 59);// 控制秒

		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
					File file = new File(Environment.getExternalStorageDirectory(), "ElraroSearch/cacheFiles");
					if (file.exists()) {
						for (File f : file.listFiles()) {
							f.delete();
						}
					}
				}
			}
		, cal.getTime(), 1000 * 60 * 60 * 24);
		
	}
	
	/**
	 * Returns the uri of the last row read with mainWeb = 1, or null when there is none or the
	 * query fails; the database is closed in every case.
	 */
	private String setMainWeb() {
		String mainweb = null;
		String sql = "select uri from book where " + "mainWeb = 1";
		SQLiteDatabase sqLiteDatabase = new DatabaseHelper(activity, "book_DB").getReadableDatabase();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				mainweb = cursor.getString(cursor.getColumnIndex("uri"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}
		return mainweb;
	}

	/**
	 * Buckets the current width in pixels: below 480 is "l", 480 to 639 is "m", 640 to 800
	 * inclusive is "h", and anything wider is "x". For example, 720 gives "h" and 1080 gives "x".
	 */
	private String getCurrentDisplayLevel() {

		DisplayMetrics dm = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		String displayLevel;
		if (dm.widthPixels < 480) {
			displayLevel = "l";
		} else if (dm.widthPixels >= 480 && dm.widthPixels < 640) {
			displayLevel = "m";
		} else if (dm.widthPixels >= 640 && dm.widthPixels <= 800) {
			displayLevel = "h";
		} else {
			displayLevel = "x";
		}

		return displayLevel;
	}
	
	/**
	 * Opens the detail URL held in the field, in the saved window index; a tap does nothing while
	 * that field is empty.
	 */
	private void setHotImageEvent() {
		hotEvent_image.setOnClickListener(new View.OnClickListener() {
			
			//跳转
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(hotImageDetailUrl)) {
					mIsHotImageClick = true;
					WebViewActivity.actionWebView(activity, SearchApplication.mIndex, hotImageDetailUrl);
				} 
			}
		});
	}
	
	/**
	 * Sends exactly one message whether or not the download or parse succeeds, so the handler
	 * always receives a value; obj defaults to the Integer -1.
	 */
	private void getNavDataVersion() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String upgradeInfo = DownLoadHelper.downLoadServiceObject("http://nav.example/getNavData_version.rob");
				Message message = mHandler.obtainMessage();
				message.what = WHAT_GET_NAV_DATA_VERSION_SUCCESS;
				message.obj = -1;
				if (!TextUtils.isEmpty(upgradeInfo)) {
					try {
						JSONObject jObj = new JSONObject(upgradeInfo);
						String version = jObj.optString("version");
						// 没有版本号时保留默认值，避免解析空串
						if (!TextUtils.isEmpty(version)) {
							message.obj = version;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Stores each of the two downloaded payloads only when it is non-empty, so a failed download
	 * keeps the earlier value.
	 */
	public void getAndSaveNavData(final float serverNavDataVersion) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				String data = DownLoadHelper.downLoadServiceObject("http://mobileapi1.example/common/esLinkJson.htm?cid=3777&ps=1");
				
                String data_bottom = DownLoadHelper.downLoadServiceObject("http://mobileapi1.example/common/esLinkJson.htm?cid=3780&ps=1");
				
				if ((!TextUtils.isEmpty(data))&&(!TextUtils.isEmpty(data))) {
					SharedPreferencesUtils.setSharedPref(activity, "nav_data", data);
				}

                if ((!TextUtils.isEmpty(data_bottom))&&(!TextUtils.isEmpty(data_bottom))) {
                    SharedPreferencesUtils.setSharedPref(activity, "nav_bottomimge_data", data_bottom);
                }
			}
		});
	}
    
    /**
     * Field initializers run before the constructor body, so this handler also binds to the
     * constructing thread's looper. mHandler is read only when the runnable runs, and by then it
     * is set.
     */
    Handler handler_welcomeView = new Handler();
	Runnable runnable_welcomeView = new Runnable() {
		@Override
		public void run() {
			//启动的时候跳转
			mHandler.sendEmptyMessage(WHAT_GET_NAV_DATA_SUCCESS);

		}
	};

}
