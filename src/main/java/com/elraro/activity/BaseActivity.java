/*
 * Base class that every screen here extends: on creation it locks the screen to portrait, drops
 * the title bar, registers the activity in ActivityUtils.activityList and applies the stored
 * brightness. On resume and pause it calls the analytics and push agents, and on each resume it
 * resets the resources to a default configuration. The string constants are shared-preference and
 * argument keys used across the app. The helpers show or hide the soft keyboard, decide at most
 * once per instance whether a version check should run, read the installed version name, and show
 * the update dialog that starts the package download.
 */
package com.elraro.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.elraro.R;
import com.elraro.util.ActivityUtils;
import com.elraro.util.DownloadAsyncTask;
import com.elraro.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lint's SimpleDateFormat warning is suppressed because needUpdate builds its day formatter
 * without a Locale.
 */
@SuppressLint("SimpleDateFormat")
public class BaseActivity extends FragmentActivity{
	

	
	/*第一次启动*/
	public static final String PREF_FIRST_START = "first_start";
	/*选择的地址*/
	public static final String PREF_CURRENT_CITY = "current_city";
	/*当前位置*/
	public static final String PREF_LOCATION_CITY = "location_city";
	/*当前位置(所在的区(县))*/
	public static final String PREF_LOCATION_DISTRICT = "location_district";
	/*当前位置(所在的省)*/
	public static final String PREF_LOCATION_PROVINCE = "location_province";
	/*地址栏打开或是默认的地图*/
	public static final String PREF_LOCATION_FROMADDRESS = "from_address";
	/*纬度*/
	public static final String PREF_LOCATION_LATITUDE = "location_latitude";
	/*经度*/	
	public static final String PREF_LOCATION_LONTITUDE = "location_lontitude";
	/*天气记录*/	
	public static final String PREF_WEATHER_DATA = "weather_data";
	/*获取天气的时间*/
	public static final String PREF_GET_WEATHER_DATA_TIME = "get_weather_data_time";
	
	/*每个地址的*/	
	/*生活信息内容数据*/
	public static final String PREF_LIFE_DATA_CONTENT = "life_data_content";
	/*生活信息内容的积累数*/
	public static final String PREF_LIFE_DATA_PIC = "life_data_pic";	
	
	/*不在每个地址上的*/
	/*新闻内容的积累数*/	
	public static final String PREF_NEWS_DATA_PIC = "news_data_pic";	
	/*新闻内容--积累的html*/
	public static final String PREF_NEWS_DATA_CONTENT = "news_data_content";
	/*生活信息内容及新闻内容共用数据*/
	public static final String PREF_APP_DATA = "app_data";
	
	/*热点信息数据*/
	public static final String PREF_HOT_DATA = "hot_data";
	/*每日一条信息数据*/
	public static final String PREF_WISH_DATA = "wish_data";
	/*每日一条信息数据(历史缓存)*/
	public static final String PREF_WISH_OFFLINE_DATA = "wish_offline_data";
	/*笑话精选*/
	public static final String PREF_JOKE_DATA = "joke_data";
	/*笑话精选（历史缓存）*/
	public static final String PREF_JOKE_OFFLINE_DATA = "joke_offline_data";
	
	/*实时热点-来源设置*/
	public static final String PREF_NOTI_HOT1 = "noti_hot1";
	public static final String PREF_NOTI_HOT2 = "noti_hot2";
	
	
	/*系统设置*/
	/*是否在wifi方式下面才更新*/
	public static final String PREF_WIFI_ONLY = "wifi_only";
	public static final String PREF_SHOW_NOTIFY = "show_notify";
	/*字体*/
	public static final String PREF_FONT_SIZE_FLAG = "font_size";
	/*网址导航数据*/
	public static final String PREF_NAV_DATA = "nav_data";
	/*网址导航数据最新数据*/
	public static final String PREF_NAV_DATA_VERSION = "nav_data_version";
	/*网址导航中的广告数据*/
	public static final String PREF_NAV_BOTTOMIMG_DATA = "nav_bottomimge_data";
	/*退出时当前Window的index*/
	public static final String PREF_EXIT_SELECTED_WINDOW_INDEX = "exit_selected_window_index";
	
	/*热门视频数据*/
	public static final String PREF_HotVideo_DATA = "hotvideo_data";
	/*游戏库数据*/
	public static final String PREF_GAME_DATA = "game_data";
	/*电商数据*/
	public static final String PREF_E_COMMERCE_DATA = "e_commerce_data";
	/*美图库数据缓存*/
	public static final String PREF_PICTURE_DATA = "picture_data";
	/*同城出游数据缓存*/
	public static final String PREF_Travel_DATA = "travel_data";
	/*读取历史缓存*/
	public static final String PREF_NO_HISTORY_CACHE = "no_history_cache";
	/*小说数据缓存*/
	public static final String PREF_NOVEL_DATA = "novel_data";
	
	// 上一页
	public static final String PREF_LAST_PAGE = "last_page";

	public static final String ARG_URI = "uri";
	public static final String ARG_TITLE = "title";
	public static final String ARG_INDEX = "index";
	public static final String ARG_New = "new win";
	public static final String ARG_TOMAP = "to_map";

	/**
	 * needUpdate uses these three keys: exec_time holds the last check day as yyyy-MM-dd,
	 * exec_flag holds the string "true", and exec_succ is compared with "false" to allow a retry
	 * on the same day.
	 */
	public static final String PREF_CHECK_UPDATE_EXEC_SUCC = "exec_succ";
	public static final String PREF_CHECK_UPDATE_EXEC_TIME = "exec_time";
	public static final String PREF_CHECK_UPDATE_EXEC_FLAG = "exec_flag";
	public static final String PREF_PUSH_NOTIFICATION = "push_notification";
	
	// 是否第一次检查更新
	private boolean isFirstTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced for every subclass. requestFeature must run before any content is
		// added, so subclasses have to call super.onCreate before setContentView or the platform
		// throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// 统一管理activity对象
		ActivityUtils.activityList.add(this);
		/*当前亮度设置*/
		ActivityUtils.setActiviyBrightness(BaseActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 调用友盟的统计分析
		MobclickAgent.onResume(this);
		
		// Each agent call here is matched by the same agent's onPause call below.
		JPushInterface.onResume(this);
		// setToDefaults sets a font scale of 1, among other defaults, and this configuration is
		// pushed into the resources on every resume, so text is sized as if the system font scale
		// were 1.
		Configuration config = new Configuration();
		config.setToDefaults();
		this.getResources().updateConfiguration(config,
				this.getResources().getDisplayMetrics());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	// 隐藏输入键盘
	public void hideKeyBoard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
	}
	
	// 显示输入键盘
	public void showKeyboardForFindDialog(View v) {        
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Flag 2 is InputMethodManager.SHOW_FORCED, which keeps the keyboard up until it is hidden
        // explicitly.
        inputManager.showSoftInput(v, 2);
	}

	// 是否需要更新
	private boolean needUpdate() {
		boolean res = false;
        // isFirstTime makes only the first call on an instance able to return true. With no stored
        // time, it writes today and the flag and returns true. With a different stored day, or a
        // flag other than "true", it restamps and returns true.
        if (isFirstTime) {
        	isFirstTime  = false;
        	Date dt = new Date(); 
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // 不存在执行时间
            if (!SharedPreferencesUtils.isContainsKey(BaseActivity.this, PREF_CHECK_UPDATE_EXEC_TIME)) {
            	SharedPreferencesUtils.setSharedPref(BaseActivity.this, PREF_CHECK_UPDATE_EXEC_FLAG, "true");
                SharedPreferencesUtils.setSharedPref(BaseActivity.this, PREF_CHECK_UPDATE_EXEC_TIME, sdf.format(new Date()));
                res = true;
            } else {
            	String execTime = SharedPreferencesUtils.getSharedPref(getApplicationContext(), PREF_CHECK_UPDATE_EXEC_TIME);
            	String execFlag = SharedPreferencesUtils.getSharedPref(BaseActivity.this, PREF_CHECK_UPDATE_EXEC_FLAG);
            	// 日期一致，且为true，可执行，执行时间为当日，仅检测一次
            	if ("true".equals(execFlag) && sdf.format(dt).equals(execTime)) {
            		// Same day with the flag set means a check already ran today. It runs again
            		// only if exec_succ is exactly "false"; any other stored value returns false.
            		String execSucc = SharedPreferencesUtils.getSharedPref(getApplicationContext(), PREF_CHECK_UPDATE_EXEC_SUCC);
            		// 如果上次获取版本信息失败
            		if ("false".equals(execSucc))
            			res = true;
            		// 否则不执行版本更新
            		else
            			res = false;
            	} else {
            		// 日期不同或者标志为false,需要更新
                    SharedPreferencesUtils.setSharedPref(BaseActivity.this, PREF_CHECK_UPDATE_EXEC_FLAG, "true");
                    // Restamping here means a later instance on the same day takes the same-day
                    // branch above.
                    SharedPreferencesUtils.setSharedPref(BaseActivity.this, PREF_CHECK_UPDATE_EXEC_TIME, sdf.format(new Date()));
                    res = true;
            	}
            }
        }
		return res;
	}
	
    /** 
     * 获取软件版本号 
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---  
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName and any lookup exception all end in the empty string, so
            // this never returns null.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }
    
	public void showVersionUpdateDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		View updateView = factory.inflate(R.layout.activity_version_update, null);
		final Dialog updateDialog = new Dialog(this, R.style.DialogTheme);
		// The dialog is the screen width less 40dp. For example, 1080px at density 3 gives 1080 -
		// 120 = 960px.
		int width = (int) (this.getResources().getDisplayMetrics().widthPixels - 
				40 * this.getResources().getDisplayMetrics().density);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		updateDialog.setCancelable(true);
		// The back key can dismiss the dialog, but a tap outside it cannot.
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.setContentView(updateView, params);
		updateDialog.show();
		
		updateView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download starts only when external storage is mounted. The task gets the
				// download address's hashCode as its int argument, then the address and the file
				// name, which is app_name plus ".apk".
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					new DownloadAsyncTask("https://update.example/search.apk".hashCode(), BaseActivity.this).execute(
						"https://update.example/search.apk", getResources().getString(R.string.app_name) + ".apk");				
				} else {
					Toast.makeText(BaseActivity.this, "SD卡不可用,无法进行更新", Toast.LENGTH_SHORT).show();
				}
				updateDialog.dismiss();
			}
		});
		
        updateView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
	}
}
