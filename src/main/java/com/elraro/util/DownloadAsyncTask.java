/*
 * Downloads one file over HTTP into the app download directory, showing progress in a
 * notification, and can resume a partial download from a stored byte offset. doInBackground checks
 * the download_info table through GetDownloadInfos and the file on disk to choose between a Range
 * request and a fresh start, then writeToSDCard streams the body to disk and publishes
 * percentages. onProgressUpdate redraws the notification that sendNotification created, so
 * sendNotification must run before any progress is published. onPostExecute handles failure, pause
 * or completion; pause() and a failed read both set the shared pause flag, which stops the copy
 * loop and keeps the stored offset for a later run.
 */
package com.elraro.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.model.DownloadInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes the URL and the file name as params, publishes whole-number percentages, and returns the
 * local file path, or null when an exception ends the transfer.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

	private NotificationManager mNotificationManager;
	private int mNotificationId;
	private String mFileName;
	String urlString;
	/**
	 * Created by sendNotification at the start of each run; onProgressUpdate and
	 * sendDownloadFinishNotification reuse this same object.
	 */
	private Notification mNotification;
	// 上一次的下载进度
	private int prePecent = -1;
	private DownloadInfo mDownloadInfo;
	private Context mActivity;
	/**
	 * Set by pause() or by a failed read; the copy loop checks it after each buffer, and
	 * onPostExecute checks it to skip completion handling.
	 */
	private boolean pause;
	/**
	 * Sent as the Cookie request header when non-null; only the three-argument constructor sets
	 * it.
	 */
	String cookStr;

	public DownloadAsyncTask(int mNotificationId, Context context) {
		this.mNotificationId = mNotificationId;
		this.mActivity = context;
		mNotificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public DownloadAsyncTask(int mNotificationId, Context context, String cookStr) {
		this.cookStr = cookStr;
		this.mNotificationId = mNotificationId;
		this.mActivity = context;
		mNotificationManager = (NotificationManager) mActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Returns true when the database has no row for this file name, because isHasInfors returns
	 * true only on a count of zero.
	 */
	private boolean isFirst(String appname) {
		return GetDownloadInfos.getInstance(mActivity).isHasInfors(appname);
	}

	/**
	 * 下载文件，已有下载记录且本地文件存在时通过Range请求头断点续传
	 */
	@Override
	protected String doInBackground(String... params) {
		// Stays null if any step below throws, and onPostExecute treats null as a failed download.
		String path = null;
		// 下载的地址
		urlString = params[0];
		// 下载的文件名
		mFileName = params[1];
		boolean isFirst = false; // 是否是第一次下载这个文件
		try {
			HttpURLConnection urlConnection;

			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();

			// Asks for no compression, so the content length counts the same bytes that are
			// written to disk and used in the offset and percent math.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			if (cookStr != null) {
				urlConnection.setRequestProperty("Cookie", cookStr);
			}

			// 这一步就是为了判断如果用户已经清除了sd卡上面的文件而进行检测，如果没有文件，就重新下载
			File localfile = new File(SearchApplication.mInstance
					.getDownLoadFileDirectory("app"), mFileName);

			long compeleteSize = 0;
			// 已有下载记录且文件存在时，从已下载的位置继续下载
			if (!isFirst(mFileName) && localfile.exists()) {
				mDownloadInfo = SearchApplication
						.getDownloadingInfo(mFileName);
				DownloadInfo downLoadService = GetDownloadInfos.getInstance(
						mActivity).getInfo(mFileName);
				// Offset where writeToSDCard seeks before writing. For example, 250 stored bytes
				// of a 1000-byte total give a starting notification of 25%.
				compeleteSize = downLoadService.getCompeleteSize();
				Log.e("size info ..........", "bytes="
						+ downLoadService.getCompeleteSize() + "-"
						+ downLoadService.getTotalSize());
				urlConnection.setRequestProperty("Range", "bytes="
						+ downLoadService.getCompeleteSize() + "-"
						+ downLoadService.getTotalSize());

				// 再来下载也要更新当前的进度状态
				int precent = (int) (((compeleteSize * 1.0) / downLoadService
						.getTotalSize()) * 100);
				sendNotification(precent);
			}else {
				// Reading the length here opens the connection, so no Range header is sent on this
				// path. The value is -1 when the server gives no length.
				int totalSize = urlConnection.getContentLength();
				isFirst = true;
				// 重新下载时先把下载信息写入数据库
				DownloadInfo data = new DownloadInfo(0, totalSize - 1, 0,
						totalSize, urlString, mFileName);
				GetDownloadInfos.getInstance(mActivity).saveInfos(data);
				// 这里要保存数据
				mDownloadInfo = new DownloadInfo(urlString, mFileName,
						totalSize);
				// Registers the in-memory record that onPostExecute later marks as finished.
				SearchApplication.mDownloadingInfoMap.put(mFileName,
						mDownloadInfo);

				sendNotification(0);
			}

			InputStream is = urlConnection.getInputStream();
			// On a resumed request this is the length of the remaining range rather than the whole
			// file, which is what writeToSDCard's percent formula expects.
			int totalSize = urlConnection.getContentLength();
			File file = new File(SearchApplication.mInstance
					.getDownLoadFileDirectory("app"), mFileName);
			SearchApplication.DownloadAsyncTaskMap.put(mFileName, this);
			writeToSDCard(isFirst, compeleteSize, is, totalSize);
			is.close();

			// Set even when writeToSDCard stopped because of a pause or a read error;
			// onPostExecute uses the pause flag to tell those cases apart from success.
			path = file.getPath();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return path;
	}

	/**
	 * compeleteSize是已下载的长度，totalSize是本次响应的内容长度
	 * 
	 * @param compeleteSize
	 * @param is
	 * @param totalSize
	 */
	public void writeToSDCard(boolean isFirst, Long compeleteSize,
			InputStream is, int totalSize) {
		// Counts only the bytes written in this run; it is added to compeleteSize both for the
		// stored offset and for the percentage.
		long downloadCount = 0;
		File localfile = new File(SearchApplication.mInstance
				.getDownLoadFileDirectory("app"), mFileName);
		// 新建目录
		if (!localfile.getParentFile().exists()) {
			localfile.getParentFile().mkdirs();
		}
		// 新建文件
		RandomAccessFile randomAccessFile = null;
		try {
			if (!localfile.exists()) {
				localfile.createNewFile();
			}
			randomAccessFile = new RandomAccessFile(localfile, "rwd");
			// Seeking to the stored offset puts resumed bytes after the ones already on disk; a
			// fresh download seeks to 0. The rwd mode makes each write reach the device before it
			// returns.
			randomAccessFile.seek(compeleteSize);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		int len = 0;
		byte[] buffer = new byte[8192];

		try {
			while (true) {
				if ((len = is.read(buffer)) != -1) {

					randomAccessFile.write(buffer, 0, len);

					downloadCount += len;

					// Example: a download resumed at 400 with a 600-byte response, after 300 new
					// bytes, gives (300+400)/(400+600)*100 = 70. A content length of -1 can make
					// the value negative, and onProgressUpdate then hides the bar.
					int precent = (int) ((downloadCount * 1.0 + compeleteSize
							* 1.0)
							/ (compeleteSize + totalSize)
							* 100);
					// 绘制通知
					publishProgress(precent);
					// A pause takes effect between buffers. The reached offset is saved so the
					// next run's Range request continues from it, and the caller still closes the
					// stream.
					if (pause) {
						GetDownloadInfos.getInstance(mActivity).updataInfos(
								compeleteSize + downloadCount, urlString,
								mFileName);
						return;
					}

				} else {
					break;
				}
			}
		} catch (FileNotFoundException e) {
			// Read errors are handled like a pause: progress is stored and both pause flags are
			// set, so onPostExecute skips completion and a later run can resume.
			Log.e("catch FileNotFoundException",
					"catch FileNotFoundException");
			GetDownloadInfos.getInstance(mActivity).updataInfos(
					compeleteSize + downloadCount, urlString, mFileName);
			mDownloadInfo.isPause = true;
			this.pause = true;
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("catch IOException", "catch IOException");
			GetDownloadInfos.getInstance(mActivity).updataInfos(
					compeleteSize + downloadCount, urlString, mFileName);
			mDownloadInfo.isPause = true;
			this.pause = true;
			e.printStackTrace();
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		int precent = values[0];
		// prePecent is assigned only on the first call, so later updates are skipped only when
		// they equal that first value.
		if (prePecent == -1) {
			prePecent = precent;
		} else if (prePecent == precent) {
			return;
		}
		RemoteViews contentView = new RemoteViews(mActivity.getPackageName(),
				R.layout.download_notification);
		contentView.setTextViewText(R.id.name, this.mFileName + "  "
				+ "正在下载中……");
		contentView.setImageViewResource(R.id.image, mActivity
				.getApplicationInfo().icon);
		// Replaces the view that sendNotification built, so from here on the name line includes
		// the file name.
		mNotification.contentView = contentView;
		if (precent < 0) {
			contentView.setViewVisibility(R.id.progressbar, View.INVISIBLE);
		}
		contentView.setTextViewText(R.id.tv_progress, precent + "%");
		contentView.setProgressBar(R.id.progressbar, 100, precent, false);
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {

			// The ongoing progress notification is removed in every case; on success,
			// sendDownloadFinishNotification posts a new one under the same id.
			mNotificationManager.cancel(mNotificationId);
			if (result == null) {
				// Prepares a Looper only when the thread has none, because preparing twice throws;
				// onPostExecute normally runs on the main thread, which already has one.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				Toast.makeText(mActivity, "下载失败，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
				// 下载失败时记录安装包执行失败
				if (mFileName.endsWith(".apk")) {
					SharedPreferencesUtils.setSharedPref(mActivity,
							"exec_succ", "false");
				}
			} else {
				// A paused or interrupted run also arrives here with a path. Skipping this block
				// keeps its database row and task-map entry so the download can resume.
				if (!pause) {
					// Deleting by URL drops the progress row, so the next download of this file
					// starts from zero.
					GetDownloadInfos.getInstance(mActivity).delete(urlString);
					SearchApplication.DownloadAsyncTaskMap.remove(mFileName);
					// A download resumed in a new process has no in-memory record.
					if (mDownloadInfo != null) {
						mDownloadInfo.isFinish = true;
					}
					sendDownloadFinishNotification(result);
					// For package files, the installer opens right away as well as through the
					// finish notification.
					if (mFileName.endsWith(".apk")) {
						SharedPreferencesUtils.setSharedPref(mActivity,
								"exec_succ", "true");
						// 安装
						File localfile = new File(
								SearchApplication.mInstance
										.getDownLoadFileDirectory("app"),
								mFileName);
						Uri uri = Uri.fromFile(localfile);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						mActivity.startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Reuses the notification from sendNotification, switching it from ongoing to auto-cancel and
	 * pointing its tap at the installer for the downloaded file.
	 */
	private void sendDownloadFinishNotification(String path) {
		// 下载成功
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.tickerText = "下载完成";
		mNotification.contentView = null;
		SharedPreferencesUtils.setSharedPref(mActivity, "exec_succ", "true");
		// 安装
		File localfile = new File(SearchApplication.mInstance
				.getDownLoadFileDirectory("app"), mFileName);
		Uri uri = Uri.fromFile(localfile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the tap
		// delivers this intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.setLatestEventInfo(mActivity, "下载完成",
				"文件已下载完毕", pendingIntent);
		mNotificationManager.notify(mNotificationId, mNotification);
	}

	/**
	 * Only sets the flag; the transfer stops after its current buffer, not at once.
	 */
	public void pause() {
		this.pause = true;

	}

	public boolean isPause() {
		return pause;
	}

	/**
	 * Builds a new ongoing notification on every call and also records exec_succ as true. Tapping
	 * it opens the package installer on the local file even before the download ends.
	 */
	private void sendNotification(int precent) {
		CharSequence tickerText = "开始下载";
		final long when = System.currentTimeMillis();
		mNotification = new Notification(mActivity.getApplicationInfo().icon,
				tickerText, when);
		// On going，一直存在，就是清除按钮不能删除它
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(mActivity.getPackageName(),
				R.layout.download_notification);
		contentView.setTextViewText(R.id.name, "  "
				+ "正在下载中……");

		contentView.setImageViewResource(R.id.image, mActivity
				.getApplicationInfo().icon);
		mNotification.contentView = contentView;
		// 点击Notification跳转到安装的地方
		SharedPreferencesUtils.setSharedPref(mActivity, "exec_succ", "true");
		// 安装
		File localfile = new File(SearchApplication.mInstance
				.getDownLoadFileDirectory("app"), mFileName);
		Uri uri = Uri.fromFile(localfile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = pendingIntent;

		// 显示当前进度
		contentView.setTextViewText(R.id.tv_progress, precent + "%");
		contentView.setProgressBar(R.id.progressbar, 100, precent, false);
		mNotificationManager.notify(mNotificationId, mNotification);
	}

}
