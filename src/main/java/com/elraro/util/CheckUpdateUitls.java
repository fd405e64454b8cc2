package com.elraro.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elraro.activity.BaseActivity;
import com.elraro.bll.DataRetrieve;

/**
 * 版本检查：服务器版本文件 rsversion.data 的第二段（以 "#=#" 分隔）是最新版本名，
 * 比本地版本新时记下它并弹出升级对话框。
 */
public class CheckUpdateUitls {

	public static final String VERSION_URL = "http://updates.example/rsversion.data";

	public static void checkUpdate(final Activity activity) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String[] parts = DataRetrieve.getHttpData(VERSION_URL).trim().split("#=#");
				return parts.length > 1 ? parts[1] : null;
			}

			@Override
			protected void onPostExecute(String serverVersion) {
				if (TextUtils.isEmpty(serverVersion) || activity.isFinishing()) {
					return;
				}
				UtilTools.initAppVersionName(activity);
				if (NewsApplication.mMnaifestVersionName.compareTo(serverVersion) < 0) {
					NewsApplication.serverVersionCode = serverVersion;
					SharedPreferencesUtils.setSharedPref(activity, "versioin_code", serverVersion);
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).showVersionUpdateDialog();
					}
				}
			}
		}.execute();
	}
}
