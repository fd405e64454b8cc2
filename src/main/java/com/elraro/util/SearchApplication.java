/*
 * Extends NewsApplication with static state shared by the navigation screens: current city, window
 * indexes, screen size, the current Activity and pop-up window, and maps of downloads in progress.
 * onCreate publishes the instance and the default preferences, then restores the saved city. Most
 * fields are public statics that other classes read and write directly.
 */
package com.elraro.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.elraro.activity.MyPopWin;
import com.elraro.model.CityItem;
import com.elraro.model.DownloadInfo;
import com.elraro.util.bdLocation.BaiduLocationService;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 网址导航首页共用的状态：窗口、当前城市、屏幕尺寸、下载任务。
 * 它接在 NewsApplication 之后，com.elraro.MyApplication 又接在它之后，清单登记的是最后一个，
 * 所以运行时只有一个 Application，各处的静态成员和类型转换都指向它。
 */
public class SearchApplication extends NewsApplication {

	public static final String DEFAULT_CITY = "苏州";

	public static SearchApplication mInstance;
	public static SharedPreferences mPreferences;

	/** 当前窗口的序号(window_navigator 的 wid) */
	public static int mIndex;
	/** 当前窗口里后退的步数 */
	public static int mBackForward;
	public static int mFlag;
	public static int mCurrentPageIndex;
	public static int widthPixels;
	public static int heightPixels;

	/**
	 * Holds DEFAULT_CITY until onCreate restores "current_city"; an empty or missing saved value
	 * keeps the default.
	 */
	public static String mCurrentCity = DEFAULT_CITY;
	public static LinkedList<CityItem> mCityItems;
	/** 本次运行是否已提示过切换城市 */
	public static boolean checkCity;
	public static boolean mNeedUpdateNavigation;

	/** 热搜词，页码接在后面 */
	public static String hotWordsUrl = "http://m.portal.example/common/topSearchJson.do?channel=wml&ps=6&p=";

	public static Activity mCurrentActivity;
	public static MyPopWin myPopWin;

	/**
	 * mDownloadingInfoMap is keyed by file name, as getDownloadingInfo looks it up.
	 */
	public static Map<String, DownloadInfo> mDownloadingInfoMap = new HashMap<String, DownloadInfo>();
	public static Map<String, DownloadAsyncTask> DownloadAsyncTaskMap = new HashMap<String, DownloadAsyncTask>();

	public BMapManager mBMapManager;

	@Override
	public void onCreate() {
		// Runs first so NewsApplication's setup completes before this class reads preferences.
		super.onCreate();
		mInstance = this;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String city = mPreferences.getString("current_city", "");
		mCurrentCity = TextUtils.isEmpty(city) ? DEFAULT_CITY : city;
	}

	public static SearchApplication getInstance() {
		return mInstance;
	}

	public static MyPopWin getMyPopWin() {
		return myPopWin;
	}

	public static DownloadInfo getDownloadingInfo(String fileName) {
		return mDownloadingInfoMap.get(fileName);
	}

	/** 定位当前城市，结果存入 location_city 等设置；定位失败的提示显示在当前界面上 */
	public void requestLocation() {
		// Uses the current Activity when one is registered so the failure prompt can appear on it;
		// otherwise it uses the application itself.
		BaiduLocationService.getInstance().requestLocation(mCurrentActivity != null ? mCurrentActivity : this);
	}

	/** 下载文件存放的目录 */
	public File getDownLoadFileDirectory(String dir) {
		// For dir "apk" this resolves to the "apk" folder inside getFileDirectory("download").
		return new File(getFileDirectory("download"), dir);
	}
}
