/*
 * Common base for the app's screens: on create it drops the title bar, loads default preferences
 * and stores the encrypted user id in a static field, and on resume/pause it forwards the
 * lifecycle to MobclickAgent and JPushInterface. Subclasses reuse its helpers for hiding the
 * keyboard, recycling bitmaps, a two-second dialog, a single shared bottom Toast, SMS and call
 * intents, and a list scroll listener that hides a bottom bar while dragging downward.
 * getRecordeUaPost reads the browsing records stored through UserAgentDao, wraps them as LogInfo
 * items, clears the local store and uploads the JSON on a lazily created cached thread pool.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elraro.bll.DataRetrieve;
import com.elraro.dao.UserAgentDao;
import com.elraro.entity.LogInfo;
import com.elraro.util.MyDialog;
import com.elraro.util.NewsApplication;
import common.utils.tools.RSAUtils;
import com.elraro.util.UserUtils;
import com.elraro.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * activity 基类
 */
public class BaseActivity extends AppCompatActivity {
	public static final String GUID = "guid";
	/** 日志 Tag */
	public static final String TAG = "NewsApp";
	/**
	 * One Toast reused by showMsgBox, so quick successive messages replace the text instead of
	 * queueing.
	 */
	private static Toast toast;
	public SharedPreferences mPreferences;
	/**
	 * Static, so each onCreate of any subclass overwrites it; it holds the id read at the latest
	 * activity creation.
	 */
	protected static String userId;// 加密后的用户id
	private ArrayList<Map<String, String>> uaList = new ArrayList<Map<String, String>>();
	private Map<String, Object> itmeMap;
	private ExecutorService exService;
	/**
	 * scrollFlag is true only during a finger drag; lastYPostion keeps the previous offset from
	 * getScrollY for direction comparison.
	 */
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	private int lastYPostion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 去除title */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initBaseData();
	}

	void initBaseData() {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		userId = RSAUtils.encrypt(UserUtils.getUserId(this));
	}

	/**
	 * 跳转到指定Activity
	 * */
	public static void jumpToNextActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param view
	 */
	public void hideKeyBoard(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flag 0 hides the keyboard unconditionally for the window the view belongs to.
		imm.hideSoftInputFromWindow(view.getApplicationWindowToken(),
				0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/**
	 * 显示提示对话框，2秒后关闭
	 * 
	 * @param activity
	 * @param tipcontext
	 */
	public void DialogShow(Activity activity, String tipcontext) {
		try {

			// The dialog is built on the activity's parent; any exception while creating or
			// showing it is caught and printed.
			final MyDialog myDialog = new MyDialog(activity.getParent(), tipcontext);
			myDialog.showDialog();
			Handler handler = new Handler();
			// Dismisses after 2000 ms; errors during dismissal are swallowed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						myDialog.dismissDialg();
					} catch (Exception exception) {
					}
				}
			}, 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 释放imageView占用内存
	 * 
	 * @param imageView
	 */
	public void recycleImageViewBitMap(ImageView imageView) {
		if (imageView != null) {
			// The cast requires the view's drawable to be a BitmapDrawable.
			BitmapDrawable bmpDraw = (BitmapDrawable) imageView.getDrawable();
			rceycleBitmapDrawable(bmpDraw);

		}
	}

	/**
	 * 回收BitmapDrawable中的bitmap所占用的内存
	 * 
	 * @param bmpDraw
	 */
	public void rceycleBitmapDrawable(BitmapDrawable bmpDraw) {
		if (bmpDraw != null) {
			Bitmap bmp = bmpDraw.getBitmap();
			rceycleBitmap(bmp);
		}

	}

	/**
	 * 释放bitmap占用内存
	 * 
	 * @param bmp
	 */
	public static void rceycleBitmap(Bitmap bmp) {
		// Skipping already recycled bitmaps lets these helpers be called more than once on the
		// same image.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * super is not called, so the outgoing Bundle stays empty and no view or fragment state is
	 * restored on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	/**
	 * 上传本地记录的浏览数据，并清空本地记录
	 * 
	 * 
	 * **/
	public void getRecordeUaPost(final Long recordStartTime,
			final Long recordEndTime) {
		final UserAgentDao userAgentDao = new UserAgentDao(BaseActivity.this);

		// All stored records are read; each map is expected to carry "url" and "title" keys.
		uaList = userAgentDao.listUserAgent(null, null, false);
		if (uaList != null && uaList.size() > 0) {
			try {
				ArrayList<LogInfo> logInfoList = new ArrayList<LogInfo>();
				itmeMap = new HashMap<String, Object>();
				for (int userAgentIndex = 0; userAgentIndex < uaList.size(); userAgentIndex++) {
					// URLs without any share or thumbup behavior marker get the caller's start/end
					// times; those with a marker get the current time to 100 ms later.
					if (!uaList.get(userAgentIndex).get("url").toString().contains("&behavior=weixin")
							&& !uaList.get(userAgentIndex).get("url").contains("&behavior=weixinfirends")
							&& !uaList.get(userAgentIndex).get("url").toString().contains("&behavior=weibo")
							&& !uaList.get(userAgentIndex).get("url").toString().contains("&behavior=qqzone")
							&& !uaList.get(userAgentIndex).get("url").toString().contains("&behavior=qq")
							&& !uaList.get(userAgentIndex).get("url").toString().contains("&behavior=message")
							&& !uaList.get(userAgentIndex).get("url").contains("&behavior=thumbup")
					) {

						logInfoList.add(UserUtils.getLogInfoRecord(this,
								uaList.get(userAgentIndex).get("title"), uaList.get(userAgentIndex).get("url"),
								recordStartTime, recordEndTime));
					} else {
						logInfoList.add(UserUtils.getLogInfoRecord(this,
								uaList.get(userAgentIndex).get("title"), uaList.get(userAgentIndex).get("url"),
								System.currentTimeMillis(), System.currentTimeMillis() + 100));
					}

				}

				// The upload body is {"items": [...], "total": n}, with n the number of LogInfo
				// entries.
				itmeMap.put("items", logInfoList);
				itmeMap.put("total", logInfoList.size());
				// Local records are cleared before the upload starts, so a failed upload is not
				// resent from the store.
				userAgentDao.deleteAll(false);

				if (exService == null) {
					exService = Executors.newCachedThreadPool();
				}
				// Captured in a final local so the task sends this batch even if a later call
				// replaces itmeMap.
				final Map<String, Object> payload = itmeMap;
				exService.execute(new Runnable() {

					@Override
					public void run() {
						try {

							/**
							 * 不关心发送结果，发送后把数据库中的数据清空，防止重复发送
							 */
							String jsonStringItem = JSON.toJSONString(payload, SerializerFeature.DisableCircularReferenceDetect);
                            Log.e("itmeMap","baseActdetail---      "+jsonStringItem);
							// The response is ignored; the store is cleared again whether or not
							// the post succeeds.
							DataRetrieve.getServiceObjectString("http://appsupport2.news-service.example/addSites.rob", jsonStringItem);
							userAgentDao.deleteAll(false);

						} catch (Exception e) {
							e.printStackTrace();
							userAgentDao.deleteAll(false);
						}
					}
				});

			} catch (Exception e) {
				userAgentDao.deleteAll(false);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发短信
	 * 
	 * @param mmsContent
	 */
	public void sendSMS(String mmsContent) {
		// "smsto:" with no number opens the SMS composer with only the body filled in.
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", mmsContent);
		startActivity(it);
	}

	/**
	 * 打电话
	 * 
	 * @param phoneNumber
	 */
	public void callPhone(String phoneNumber) {
		// The CALL action dials immediately rather than opening the dialer, which needs the
		// CALL_PHONE permission; NEW_TASK lets it start as a separate task.
		Intent intent_phone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
		intent_phone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent_phone);
	}

	public void listenerLvScrollow(final PullToRefreshListView ptr_listView, final View comment_share_linear) {
		ptr_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当屏幕停止滚动时
                        // Only a finger drag sets scrollFlag, so idle and fling states stop the
                        // bar from toggling.
                        scrollFlag = false;
                        break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 当用户在划动时
                        scrollFlag = true;// 标记为开始滚动
                        break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
                        scrollFlag = false;
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {
					// 向下滚动时隐藏底部栏，向上滚动时显示
					int currentpostion = getScrollY((AbsListView) ptr_listView.getRefreshableView(), ptr_listView);
					// A larger offset than last time means the content moved up (scrolling down),
					// so the bottom bar hides; equal or smaller shows it.
					if (currentpostion > lastYPostion) {
						comment_share_linear.setVisibility(View.GONE);
					} else {
						comment_share_linear.setVisibility(View.VISIBLE);
					}
					lastYPostion = currentpostion;
				}
			}
		});
	}

	/**
	 * Estimates the vertical offset from the first visible row, assuming equal row heights:
	 * position 3, top -20 and height 100 give 20 + 300 = 320, plus the refreshable view's full
	 * height once the position is at least 1.
	 */
	private int getScrollY(AbsListView listView, PullToRefreshListView ptr_listView) {
		View child = listView.getChildAt(0);
		// With no laid-out children the offset is treated as 0.
		if (child == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = child.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition >= 1) {
			headerHeight = ptr_listView.getRefreshableView().getHeight();
		}
		return -top + firstVisiblePosition * child.getHeight() + headerHeight;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed(); // 结束Activity
	}


	public static void start(Activity context, Class<?> clazz) {
		context.startActivity(new Intent(context, clazz));
	}

	public static void showMsgBox(String message) {
		// Does nothing until the application instance is set, since the Toast needs its context.
		if (NewsApplication.sInstance != null) {
			if (toast == null) {
				toast = Toast.makeText(NewsApplication.sInstance, message, Toast.LENGTH_SHORT);
				// 设置Toast在手机屏幕底部显示
				toast.setGravity(Gravity.BOTTOM, 0, 0);
			} else {
				toast.setText(message);
			}
			// 显示Toast提示
			toast.show();
		}
	}

}
