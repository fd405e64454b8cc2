/*
 * Fetches a version file in the background, compares its version name with the installed one and,
 * when the server's is newer, records it and prompts the user. The network read runs in
 * doInBackground and all UI work runs in onPostExecute on the main thread. compareVersions does
 * the ordering segment by segment.
 */
package com.elraro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.elraro.activity.BaseActivity;
import com.elraro.bll.DataRetrieve;

/**
 * 版本检查：服务器版本文件 rsversion.data 的第二段（以 "#=#" 分隔）是最新版本名。
 * 比本地版本新时记下它（versioin_code、NewsApplication.serverVersionCode，个人中心显示"可更新"）并提示
 * （网址导航的界面弹出它的升级对话框）；手动检查时没有新版本或失败也提示。
 */
public class CheckUpdateUitls {

	public static final String VERSION_URL = "http://updates.example/rsversion.data";

	/**
	 * Automatic check: stays silent when the fetch fails or no newer version exists.
	 */
	public static void checkUpdate(Activity activity) {
		checkUpdate(activity, false);
	}

	public static void checkUpdate(final Activity activity, final boolean manual) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String data = DataRetrieve.getInstance().getDatas(VERSION_URL);
				// A null response yields an empty array, so both a missing response and one
				// without a second segment return null.
				String[] parts = data == null ? new String[0] : data.trim().split("#=#");
				return parts.length > 1 ? parts[1] : null;
			}

			@Override
			protected void onPostExecute(String serverVersion) {
				// Skips all UI once the activity is finishing, so no dialog or toast is raised for
				// a closing screen.
				if (activity.isFinishing()) {
					return;
				}
				if (TextUtils.isEmpty(serverVersion)) {
					if (manual) {
						Toast.makeText(activity, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// Refreshes the installed version name first, because the comparison reads it from
				// the static field.
				UtilTools.initAppVersionName(activity);
				if (compareVersions(NewsApplication.mMnaifestVersionName, serverVersion) < 0) {
					NewsApplication.serverVersionCode = serverVersion;
					SharedPreferencesUtils.setSharedPref(activity, "versioin_code", serverVersion);
					// BaseActivity screens show their own update dialog; any other activity gets
					// the plain alert below.
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).showVersionUpdateDialog();
						return;
					}
					new AlertDialog.Builder(activity).setTitle("检测到新版本")
							.setMessage("可更新到版本V" + serverVersion).setPositiveButton("确定", null).show();
				} else if (manual) {
					Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Compares dot-separated parts as numbers, padding the shorter version with "0". For example,
	 * "1.2" vs "1.10" compares 2 with 10 and returns a negative value, while "1.2" vs "1.2.0"
	 * returns 0. A part that is not a number falls back to string comparison, such as "2a" vs
	 * "2b". Both arguments must be non-null.
	 */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Long.valueOf(p.trim()).compareTo(Long.valueOf(q.trim()));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
