/*
 * Application class that, in the app's main process only, sets up crash handling, a persistent
 * device id, an HTTP user agent, the image loader and a news cache trim. It also holds many static
 * fields that other code reads and writes as shared global state. The device id must be resolved
 * before the user agent is built, because the agent embeds it. Disk and network work (the cache
 * trim and the hot-word fetch) goes to the shared executor so that onCreate does not wait for it.
 * Push setup and tag sync are static calls for other code to invoke.
 */
package com.elraro.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.AppInfo;
import com.elraro.db.NewsTagManager;
import com.elraro.entity.AdvertLogInfo;
import com.elraro.entity.CompanyAdCollection;
import com.elraro.entity.EditKeyword;
import com.elraro.entity.HotScrollowNews;
import com.elraro.entity.ListItemInfo;
import com.elraro.view.AliVideoPlayView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.litepal.LitePalApplication;

public class NewsApplication extends LitePalApplication {
    private static final String TAG = "NewsApplication";
    public static IWXAPI mIwapi;//微信
    public static AliVideoPlayView aliVideoPlayView;
    public static String mMnaifestVersionName;//版本名称
    public static String wifiType = "";
    public static Boolean isWelcomeRun = false;
    public static boolean isShowNewsImg;
    /**
     * Holds "uuid" until onCreate replaces it with the id from initDeviceId; in any process where
     * initialisation is skipped it stays "uuid".
     */
    public static String deviceId = "uuid";
    public static final int READ_TIME_OUT = 5 * 1000;// 读取超时
    /**
     * Connect timeout in milliseconds (20,000), four times the read timeout.
     */
    public static final int CONNECT_TIME_OUT = 20 * 1000;

    public static String userAgent;
    public static ArrayList<ListItemInfo> mBuffer = new ArrayList<>();
    public static ArrayList<HotScrollowNews> hotScrollowList = new ArrayList<>();
    public static List<CompanyAdCollection.Ad> sLocalNewsBuffer = new ArrayList<>();


    public static final String BASE_UA_URL = "http://appsupport2.news.example/addSites.rob";
    public static String serverVersionCode;
    //模板字符串
    public static final String AD_TEMPLATE = "<div style=\"z-index:99999999;position: relative;top:0px;\" id=\"adview\">" +
            "<div style=\"margin:0px;padding:0px\">" +
            "<a id=\"guanggaoA\" href=\"my_href_address\"><img src=\"my_src_address\" id=\"guanggaoIMG\" width=\"imgWidth\" height=\"100%\"/></a>" +
            "</div></div>";


    public static Map<String, Object> adlogMap = new HashMap<>();
    /**
     * Duplicates are judged by AdvertLogInfo's equals and hashCode.
     */
    public static Set<AdvertLogInfo> advertLogInfosSet = new HashSet<>();

    public static boolean isRefreshTag = false;
    //当日热搜词
    public static String appHotWorld;
    public static String ua;
    private static NewsTagManager nm;
    public static String dyString;
    public static int seekPostion;

    public static NewsApplication sInstance;
    /**
     * One Toast is reused, so rapid messages replace each other's text instead of queuing several
     * toasts.
     */
    private static Toast toast;
    private static Handler mHandler = new Handler();

    public static final String AD_LOG_URL = "http://e.news.example/api/ad/slogs.htm";

    @Override
    public void onCreate() {
        super.onCreate();
        // getCurrentProcessName returns null when no entry matches; equals then gives false and
        // nothing is initialised, the same as in any other process of the app.
        if (getPackageName().equals(getCurrentProcessName(this))) {
            CrashHandler.getINSTANCE().init(getApplicationContext());
            sInstance = this;
            // Must come before initUserAgent, which copies deviceId into the user agent string.
            deviceId = initDeviceId();
            initUserAgent(getInstance());
            AsynImageLoader.initImageLoader(getApplicationContext());
            isShowNewsImg = UtilTools.getIsShowImg(sInstance);
            checkNewsCacheSize();//检查缓存目录 大于200M 应该清除
            AppInfo.getInstance().setChannelId(AnalyticsConfig.getChannel(sInstance));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // initialisation starts.
        MultiDex.install(this);
    }

    /**
     * 获取当前进程名
     */
    private static String getCurrentProcessName(Context context) {
        // Matches this process's pid against the running-process list.
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * Summing file sizes can be slow, so the walk runs on a ResourcePool thread.
     */
    private static void checkNewsCacheSize() {
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {// checking cache directory
            @Override
            public void run() {
                NewsCacheUtils.checkNewsCacheSize(NewsApplication.getInstance());
            }
        });
    }

    /**
     * The tag manager is created on the first call and reused after that; isRefreshTag is set only
     * after synchNewsTagData returns.
     */
    public static void syncNewsTag() {
        if (nm==null){
            nm = new NewsTagManager();
        }
        nm.synchNewsTagData(sInstance);
        isRefreshTag = true;
    }

    @Override
    public void onLowMemory() {
        Log.w(TAG, "onLowMemory ----------------");
        super.onLowMemory();
    }

    public static NewsApplication getInstance() {
        if (sInstance == null) {
            sInstance = new NewsApplication();
        }
        return sInstance;
    }

    /**
     * Looks for the id in this order: the "guid" preference, then the file deviceId in
     * deviceIdDir, then the telephony device id, then a random UUID. An id found in the file is
     * copied back into preferences, and a newly made one is written to both stores, so clearing
     * either store alone keeps the id. The static deviceId is also assigned along the way.
     */
    private String initDeviceId() {
        String deviceIdFileName = "deviceId";
        String deviceIdDirName = "deviceIdDir";
        deviceId = SharedPreferencesUtils.getString(this, "guid");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = FileHelper.getStringFromFile(deviceIdFileName, deviceIdDirName);
            if (TextUtils.isEmpty(deviceId)) {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
                // Example: an empty id, or one of four characters such as "0000", is replaced by a
                // 36-character UUID string.
                if (TextUtils.isEmpty(deviceId) || deviceId.length() < 5) {
                    UUID uuid = UUID.randomUUID();
                    deviceId = uuid.toString();
                }
                SharedPreferencesUtils.setSharedPref(this, "guid", deviceId);
                FileHelper.writeStringToFile(deviceId, deviceIdDirName, deviceIdFileName);
            } else {
                SharedPreferencesUtils.setSharedPref(this, "guid", deviceId);
            }
        }
        return deviceId;
    }

    /**
     * Posting to mHandler lets callers on any thread show a toast; the toast uses sInstance as
     * context, so onCreate must have run in this process.
     */
    public static void showShortToast(final CharSequence msg) {
        mHandler.post(new Runnable() {
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(sInstance, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });
    }


    /**
     * The "jpush" preference defaults to true, so push is initialised and resumed unless false has
     * been stored; debug mode is switched on whenever it runs.
     */
    public static void initJpush(Context mContex) {
        SharedPreferences mSharedPreferences = mContex.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (mSharedPreferences.getBoolean("jpush", true)) {
            JCoreInterface.setDebugMode(true);
            JPushInterface.init(mContex.getApplicationContext());
            JPushInterface.resumePush(mContex.getApplicationContext());
        }

    }

    /**
     * 格式：elraroSearch/版本号 (Linux;Android 版本,机型) AppleWebKit/533.1 (设备ID,软件版本)
     */
    public static void initUserAgent(Context mContext) {
        // Builds, for example, "elraroSearch/<version> (Linux;Android 9,<model>) AppleWebKit/533.1
        // (<deviceId>,<softwareVersion>)". Without a TelephonyManager the trailing parenthesised
        // part is left out, and a null release or model leaves that field empty.
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String pinfo = "";
        if (tm != null) {
            pinfo = deviceId + "," + tm.getDeviceSoftwareVersion();
        }
        StringBuilder ua = new StringBuilder();
        ua.append("elraroSearch/").append(mContext.getResources().getString(R.string.version)).append(" (Linux;").append(release == null ? "" : "Android " + release)
                .append(",").append(model == null ? "" : model)
                .append(") AppleWebKit/533.1 ").append((pinfo == null || "".equals(pinfo)) ? "" : "(" + pinfo + ")");
        userAgent = ua.toString();
    }

    private boolean isSdcardPrepared() {
        String stat = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount makes getFileDirectory fall back to
        // internal storage.
        return stat.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Uses external storage when it is mounted, otherwise the internal files directory, under
     * "elraroSearch/<navigator>" in both cases.
     */
    public File getFileDirectory(String navigator) {
        if (isSdcardPrepared()) {
            return new File(Environment.getExternalStorageDirectory(), "elraroSearch/" + navigator);
        } else {
            return new File(getFilesDir(), "elraroSearch/" + navigator);
        }
    }

    /**
     * 程序启动拉取热搜词
     */

    public static void getAppHotWord(Context context) {
        // Without a network nothing is fetched. Otherwise the fetch runs on a pool thread and
        // stores the first keyword's title, leaving appHotWorld unchanged when the result is null
        // or empty.
        if ((NetworkUtil.isNetworkEnable(context))) {
            ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList<EditKeyword> hotTitle = TopNewsProcess.getEditKeyword(4202);
                    if (hotTitle != null && hotTitle.size() > 0) {
                        appHotWorld = hotTitle.get(0).getTitle();
                    }
                }
            });
        }
    }

    public String getAppName() {
        // Reads through sInstance rather than this, so it relies on onCreate having set the
        // instance.
        return sInstance.getResources().getString(R.string.app_name);
    }


}
