/*
 * Downloads a URL into a named file under the ElraroSearch folder of external storage and reports
 * the file's path to a Handler. run first deletes any old copy, then updataDownload writes the
 * body only on HTTP 200. The path is posted in every case, so the receiver gets it even when
 * nothing was written and has to check that the file exists.
 */
package com.elraro.jpush;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads httpPath to ElraroSearch/fileName on external storage, then posts the file path to
 * progressHandler as msg.obj.
 */
public class FileDownloadReturnPathHandler implements Runnable {

	private String httpPath;
	
	/**
	 * Fixed in the constructor to external storage plus ElraroSearch.
	 */
	private File fileDirectory;// 保存文件的目录
	
	private Handler progressHandler;
	
	private String fileName;
	
	public FileDownloadReturnPathHandler(String httpPath, Handler progressHandler,String fileName) {
		this.fileDirectory = getImageCacheDirectory();
		this.httpPath = httpPath;
		this.progressHandler = progressHandler;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		File file = new File(fileDirectory, fileName);
		/** 先查看是否已经存在该文件 */
		if (file.exists()) {
			/** 如果存在直接删除 */
			file.delete();
		}
		updataDownload(httpPath);
	}
	
	private void updataDownload(String httpPath) {
		URL mURL = null;
		HttpURLConnection mHttpURLConnection = null;
		File imgFile = new File(fileDirectory, this.fileName);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		// Copies 64 bytes per read.
		byte[] b = new byte[64];
		int len = 0;
		try {
			mURL = new URL(httpPath);
			if (!fileDirectory.exists()) {
				fileDirectory.mkdirs();
			}
			imgFile = new File(fileDirectory, this.fileName);
			mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
			// Stays 404 when the connection is refused, so a ConnectException skips the write path
			// instead of aborting the method.
			int code = 404;
			try {
				// getResponseCode already opens the connection and reads the status, so the later
				// connect call adds nothing.
				code = mHttpURLConnection.getResponseCode();
			} catch (ConnectException e) {
				Log.e("updata download",e.getMessage());
			}
			if (code == HttpURLConnection.HTTP_OK) {
				if(imgFile.exists()) {
					imgFile.delete();
				}
				fileOutputStream = new FileOutputStream(imgFile);
				mHttpURLConnection.connect();
				inputStream = mHttpURLConnection.getInputStream();
				while ((len = inputStream.read(b)) != -1) {
					fileOutputStream.write(b, 0, len);
				}
			}
		} catch (MalformedURLException e) {
			Log.e("updata download",e.getMessage());
		} catch (FileNotFoundException e) {
			Log.e("updata download",e.getMessage());
		} catch (IOException e) {
			Log.e("updata download",e.getMessage());
			// Removes a partly written file after a read or write failure; the other two catch
			// blocks delete nothing.
			imgFile.delete();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				if (mHttpURLConnection != null) {
					mHttpURLConnection.disconnect();
				}
			} catch (IOException e) {
				Log.e("updata download",e.getMessage());
			}
		}

		// Reached on success and failure alike, always with the path of the intended file.
		sendMsg(imgFile.getPath());
	}
	
	/**
	 * 发送消息到指定的handler
	 * @param message
	 */
	private void sendMsg(String message){
		// The path travels in msg.obj; the what and arg fields keep their defaults.
		Message msg = new Message();
		msg.obj = message;
		progressHandler.sendMessage(msg);
	}
	
	/**
	 * 获取图片缓存的文件目录
	 */
	private File getImageCacheDirectory(){
		return new File(Environment.getExternalStorageDirectory(), "ElraroSearch");
	}
}
