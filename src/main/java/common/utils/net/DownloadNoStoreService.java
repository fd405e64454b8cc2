/*
 * Checks whether the server publishes a different app version: run() fetches a version file
 * through DownLoadHelper, parses it into key/value pairs with FileControlUtils and compares its
 * "Version" entry with this package's versionName. The Handler receives the server version when
 * the two differ, or "0" when they match or the entry is absent; nothing is posted when the fetch
 * gives null, "error" or an empty string. Afterwards run() stores the current date under
 * "exec_time" and "true" under "exec_flag" in shared preferences, whatever the outcome.
 */
package common.utils.net;

import android.app.Service;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import common.utils.database.FileControlUtils;
import common.utils.properties.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DownloadNoStoreService implements Runnable {

    private Service progressService = null;
    private Handler mHandler;
    private Context context;

    /**
     * Produces the year-month-day string stored under "exec_time".
     */
    private static SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd" );

    public DownloadNoStoreService(Handler mHandler,Context context){
        this.mHandler = mHandler;
        this.context = context;
    }

    @Override
    public void run() {
        versionCheck();
        Log.d("test", "back ground update successfully!");
        // These writes follow versionCheck whether it succeeded or not; its boolean result is
        // discarded.
        SharedPreferencesUtils.setSharedPref(context, "exec_time", sdf.format(new Date()));
        SharedPreferencesUtils.setSharedPref(context, "exec_flag", "true");
    }

    private boolean versionCheck() {
        boolean result = false;
        String httpPath = "http://version-host.example/rsversion.data";
        String str = DownLoadHelper.downLoadServiceObject(httpPath);
        // A null or "error" reply is logged as a network problem and the Handler gets no message.
        if ((str == null) || (str.equals("error"))) {
            Log.e("test", "versionCheck NG, please check the network!");
            result = false;
        } else {
            if ((str == null) || (str.equals("")) || (str.length() <= 0)){
                // has no the data for comparing;
                result = false;
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    // A parse exception is only logged; the map is used as it stands, and a
                    // missing "Version" key leads to "0" below.
                    FileControlUtils.getInstance().getStringList(str, map);
                } catch (Exception e) {
                    Log.e("devuser", "...server data may not prepared shutdown ...devuser...");
                }
                String serverApkVersion = map.get("Version");
                String currentApkVerion = getAppVersionName(context);

                try {
                    // Any difference counts, not only a higher number: a server "1.2" against an
                    // installed "1.3" still posts "1.2".
                    if (serverApkVersion != null && !serverApkVersion.equals(currentApkVerion)) {
                        sendMsg(serverApkVersion);
                    } else {
                        sendMsg("0");
                    }
                    result = true;
                } catch (Exception e) {
                    sendMsg("0");
                    Log.e("test", e.getMessage());
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns "" when the lookup throws or versionName is null or empty, so any non-null server
     * version then differs and is posted.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    private void sendMsg(String msgObj){
        Message msg = new Message();
        msg.obj = msgObj;
        mHandler.sendMessage(msg);
    }
}
