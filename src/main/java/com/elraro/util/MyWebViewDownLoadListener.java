/*
 * Starts a DownloaderTask for each URL that a web view hands to this listener, using only the URL;
 * user agent, content disposition, mime type and length are ignored.
 */
package com.elraro.util;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.smtt.sdk.DownloadListener;

public class MyWebViewDownLoadListener implements DownloadListener {

	public Activity mActivity;

	public MyWebViewDownLoadListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		// 判断是否有SD卡
		String sdCardExistStatus = Environment.getExternalStorageState();
		// Any state other than mounted, including read-only, shows a centered long toast and
		// downloads nothing.
		if (!sdCardExistStatus.equals(Environment.MEDIA_MOUNTED)) {

			Toast t = Toast.makeText(mActivity, "需要SD卡。", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		} else {

			DownloaderTask task = new DownloaderTask(mActivity);
			task.execute(url);
		}

	}

}
