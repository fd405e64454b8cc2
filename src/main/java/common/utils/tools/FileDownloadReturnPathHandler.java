/*
 * Downloads one file over HTTP into a folder resolved through SearchApplication, and skips the
 * download when a file with the target name already exists. The constructor fixes the URL, folder,
 * file name and optional timeout. run is the Runnable entry point: it checks for the file and
 * calls updataDownload, which streams the response body into the file and deletes it again on a
 * non-200 response or on any exception. sendMsg wraps a path in a Message for the stored Handler.
 */
package common.utils.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elraro.util.SearchApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadReturnPathHandler implements Runnable {
	// 下载地址
	private String httpPath;
	private Handler mHandler;
	private String fileName;
	/**
	 * Stays null when SearchApplication.mInstance is null at construction time.
	 */
	private File fileDirectory;
	/**
	 * Timeout in milliseconds, used for both connect and read; zero or less leaves the
	 * HttpURLConnection defaults in place.
	 */
	private int timeOut;

	public FileDownloadReturnPathHandler(String httpPath, Handler PHandler,
			String fileFolder, String fileName, int timeOut, Context mContext) {
		this.httpPath = httpPath;
		this.mHandler = PHandler;
		this.fileName = fileName;
		this.timeOut = timeOut;
		if (SearchApplication.mInstance != null) {
			fileDirectory = SearchApplication.mInstance
					.getFileDirectory(fileFolder);
		}
	}

	public FileDownloadReturnPathHandler(String httpPath, Handler PHandler,
			String fileFolder, String fileName, Context mContext) {
		// Passes a timeout of 0, so the connection keeps its default timeouts.
		this(httpPath, PHandler, fileFolder, fileName, 0, mContext);
	}

	@Override
	public void run() {
		File imgFile = new File(fileDirectory, fileName);
		// Any existing file with this name is treated as already downloaded, and an empty or null
		// URL means there is nothing to fetch.
		if (!imgFile.exists() && !TextUtils.isEmpty(httpPath)) {
			updataDownload(httpPath);
		}
	}

	private void updataDownload(String strPath) {
		InputStream inputStream = null;
		FileOutputStream fileStream = null;
		HttpURLConnection httpcon = null;
		File file = null;
		try {
			URL url = new URL(strPath);
			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}
			file = new File(fileDirectory, fileName);
			// The empty file is created before the request is made, which is why each failure path
			// below deletes it.
			file.createNewFile();
			httpcon = (HttpURLConnection) url.openConnection();
			if (timeOut > 0) {
				httpcon.setReadTimeout(timeOut);
				httpcon.setConnectTimeout(timeOut);
			}
			// getResponseCode sends the request; only 200 counts as success, and any other code,
			// such as 404, deletes the empty file.
			int responseCode = httpcon.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				fileStream = new FileOutputStream(file);
				httpcon.connect();
				inputStream = httpcon.getInputStream();
				byte[] bs = new byte[1024];
				int temp = -1;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((temp = inputStream.read(bs)) != -1) {
					fileStream.write(bs, 0, temp);
				}
				fileStream.flush();
			} else {
				file.delete();
			}
		} catch (Exception e) {
			// Any exception, from a malformed URL to an I/O failure mid-stream, removes the file
			// so that a later run retries the download.
			Log.e("updata download", e.toString());
			if (file != null) {
				file.delete();
			}
		} finally {
			// closeQuietly accepts the nulls left when the request failed before a stream was
			// opened.
			closeQuietly(inputStream);
			closeQuietly(fileStream);
			if (httpcon != null) {
				httpcon.disconnect();
			}
		}
		if (file != null) {
			System.out.println(file.exists() + " :  file.getPath = "
					+ file.getPath());
		}
	}

	/**
	 * Logs an IOException instead of throwing it, so cleanup in finally cannot mask an earlier
	 * exception or skip the disconnect.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.e("updata download", e.toString());
			}
		}
	}

	/**
	 * Receivers recognise this message by what == DataPrepare.WHAT_GET_FOCUS_IMG_SUCCESS and
	 * read the file path from obj.
	 */
	private void sendMsg(String path) {
		Message m = new Message();
		m.obj = path;
		m.what = DataPrepare.WHAT_GET_FOCUS_IMG_SUCCESS;
		// mHandler must be non-null; the message is handled on the thread that owns the Handler's
		// Looper.
		mHandler.sendMessage(m);
	}
}
