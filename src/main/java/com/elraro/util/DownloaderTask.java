/*
 * Downloads one URL to the public Downloads directory on a background thread, showing a progress
 * dialog from onPreExecute until onPostExecute. doInBackground returns the written File, or null
 * on any failure, and onPostExecute turns that into a success or failure toast. Start it with
 * execute(url); only the first parameter is used.
 */
package com.elraro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页中的文件下载：把 url 指向的文件存到 SD 卡的下载目录，下载时显示等待框，结束后提示结果
 */
public class DownloaderTask extends AsyncTask<String, Void, File> {

	private static final String TAG = "DownloaderTask";

	private Activity mActivity;

	private ProgressDialog mDialog;

	public DownloaderTask(Activity activity) {
		mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		mDialog = MyProgressDialog.getInstance(mActivity);
		mDialog.show();
	}

	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
			conn.setReadTimeout(NewsApplication.READ_TIME_OUT);
			// Any status of 400 or above counts as failure, and no file is created.
			if (conn.getResponseCode() >= 400) {
				return null;
			}
			// The name comes from Content-Disposition, the URL path or the MIME type; an existing
			// file with that name is overwritten.
			String fileName = URLUtil.guessFileName(url, conn.getHeaderField("Content-Disposition"),
					conn.getContentType());
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			File file = new File(dir, fileName);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return file;
		} catch (Exception e) {
			Log.e(TAG, "download " + url + " failed: " + e);
			return null;
		} finally {
			// The streams are closed before disconnecting. A failed close is only logged, and the
			// result already returned still stands.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// Guarded so a dialog that is no longer showing is not dismissed again.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (file != null) {
			Toast.makeText(mActivity, "下载完成：" + file.getPath(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mActivity, "下载失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}
}
