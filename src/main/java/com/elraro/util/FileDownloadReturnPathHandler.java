package com.elraro.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads httpPath into the directory resolved from url, under fileName. A file that already
 * exists is never downloaded again.
 */
public class FileDownloadReturnPathHandler implements Runnable {

	private Handler mHandler;
	private File fileDirectory;
	private String httpPath;
	private String fileName;
	private int timeOut;

	public FileDownloadReturnPathHandler(String httpPath, Handler mHandler,
			String url, String fileName) {
		// A timeout of 0 leaves the connection's default timeouts in place.
		this(httpPath, mHandler, url, fileName, 0);
	}

	public FileDownloadReturnPathHandler(String httpPath, Handler mHandler,
			String url, String fileName, int timeOut) {
		this.httpPath = httpPath;
		this.mHandler = mHandler;
		this.fileName = fileName;
		this.timeOut = timeOut;

		// fileDirectory stays null when the application instance is not yet set.
		if (NewsApplication.sInstance != null) {
			this.fileDirectory = NewsApplication.sInstance.getFileDirectory(url);
		}
	}

	@Override
	public void run() {
		File imgFile = new File(fileDirectory, fileName);
		// A download runs only when the file is missing and a path is given.
		if (!imgFile.exists() && !TextUtils.isEmpty(httpPath)) {
			// 图片不存在下载图片
			updataDownload(httpPath);
		}
	}

	private void updataDownload(String httpPath) {
		/** --更新文件下载路径-- */
		FileOutputStream fos = null;
		InputStream is = null;
		File file = null;
		try {
			URL url = new URL(httpPath);

			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}

			file = new File(fileDirectory, fileName);

			// The empty file is created before connecting; it is deleted again when the response is
			// not 200 or the download fails.
			file.createNewFile();
			/** --获取下载连接-- */
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both timeouts are applied only when positive.
			if (timeOut > 0) {
				conn.setReadTimeout(timeOut);
				conn.setConnectTimeout(timeOut);
			}
			/** --根据响应获取状态码-- */
			int code = conn.getResponseCode();
			if (code == 200) {
				/** 如果状态码是200 标识操作成功 那么 创建流 */

				fos = new FileOutputStream(file);
				/** 打开连接 */
				conn.connect();

				/** 获取conn的流 */
				is = conn.getInputStream();
				/** 操作流,创建字节数组 */
				byte[] b = new byte[1024];
				int i = -1;
				// Only the bytes actually read are written, so the final partial buffer is copied
				// correctly.
				while ((i = is.read(b)) != -1) {
					fos.write(b, 0, i);
				}
			} else {
				file.delete();
			}
			/** --关闭流-- */
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			/** --断开连接-- */
			if (conn != null) {
				conn.disconnect();
			}
		} catch (Exception e) {
			// All errors are logged and not rethrown, and the caller receives no result.
			Log.e("updata download", e.toString());
			if (file != null) {
				file.delete();
			}
		}
		if (file != null) {
			boolean isExist = false;
			if (file.exists()) {
				isExist = true;
			}
			// Logs whether the file exists after the attempt, whether or not the download
			// succeeded.
			System.out.println(isExist + " :  file.getPath = " + file.getPath());
		}
	}

	private void sendMsg(String path) {
		Message msg = new Message();
		msg.obj = path;
		msg.what = 1112;
		this.mHandler.sendMessage(msg);
	}
}
