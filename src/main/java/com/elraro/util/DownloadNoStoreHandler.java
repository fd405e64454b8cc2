/*
 * Fetches the whole response body of a URL into memory on whatever thread runs it and passes the
 * text to a Handler, without writing anything to storage. run delegates to downLoadServiceObject,
 * which ends in its finally block by posting one Message. That Message's what is the caller's
 * sign, and its obj is either the body or the text "error" when the status is not 200 or an I/O
 * exception was caught. Closing the stream and disconnecting happen after the message is sent.
 */
package com.elraro.util;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadNoStoreHandler implements Runnable {

	private String httpPath = null;
	private Handler progressHandler = null;

	private int sign = 0; // 发送消息的what值

	/**
	 * Zero leaves the connection's default timeouts; a positive value, in milliseconds, sets both
	 * the connect and the read timeout.
	 */
	private int mTimeOut = 0;

	public DownloadNoStoreHandler(String httpPath, Handler progressHandler, int sign){
		
		this.httpPath = httpPath;
		this.progressHandler = progressHandler;
		this.sign = sign;
	}

	public DownloadNoStoreHandler(String httpPath, Handler progressHandler, int sign, int timeout) {
		this.httpPath = httpPath;
		this.progressHandler = progressHandler;
		this.sign = sign;
		mTimeOut = timeout;
	}

	public void run() {
		downLoadServiceObject(httpPath);
	}

	@SuppressWarnings("resource")
	private void downLoadServiceObject(String path) {
		URL httpUrl;
		HttpURLConnection httpUrlConnection = null;
		InputStream fis = null;
		StringBuffer buffer = new StringBuffer("error");
		try {
			httpUrl = new URL(path);
			httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
			if (mTimeOut > 0) {
				httpUrlConnection.setConnectTimeout(mTimeOut);
				httpUrlConnection.setReadTimeout(mTimeOut);
			}

			// getResponseCode already performs the request, so the connect call after it has no
			// further effect.
			if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				httpUrlConnection.connect();

				fis = httpUrlConnection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[1024 * 1024];
				int len = 0;
				while ((len = fis.read(b)) != -1) {
					out.write(b, 0, len);
				}
				// Decoded with the platform default charset; it replaces the "error" placeholder
				// only when the body was read fully.
				buffer = new StringBuffer(out.toString());

			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			System.out.println("获取搜索关键字对应的url信息时 超时， ");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			sendMsg(buffer.toString());
			try {
				if (fis != null) {
					fis.close();
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	private void sendMsg(String flag) {
		Message msg = new Message();
		msg.what = sign;
		msg.obj = flag;
		progressHandler.sendMessage(msg);
	}
}
