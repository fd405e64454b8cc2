/*
 * Fetches a page, pulls an identifier out of it, stores it, and then fetches a second page built
 * from that identifier, passing the second page's text to a Handler. run() calls
 * downLoadServiceObject, which calls getObject twice: once for the given URL and once for a URL
 * made from the extracted value. Between the two fetches, the raw value and the current time in
 * milliseconds are written to shared preferences. Any failure yields null, and run() sends the
 * string "error" instead. Each message carries sign in its what field.
 */
package common.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import common.utils.properties.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 *这个版本的方法为一次性读取指定URL完整内容，并返回，不写文件，不作为断点续传的方法
 */
public class MyDownloadNoStoreHandler implements Runnable {

	private String httpPath = null;
	private Handler progressHandler = null;
	/**
	 * Copied into every message's what field so the receiver can tell which request replied.
	 */
	private int sign = 0;
	private Context context = null;

	public MyDownloadNoStoreHandler(String httpPath, Handler handler, int sign, Context context) {
		this.httpPath = httpPath;
		this.progressHandler = handler;
		this.sign = sign;
		this.context = context;
	}

	public void run() {
		String status = downLoadServiceObject(httpPath);
		if (status != null) {
			sendMsg(status);
		} else {
			sendMsg("error");
		}
	}

	// 这个方法找到具体的url内容
	private String downLoadServiceObject(String ad_uri) {
		String ad_uri_html = null;
		ad_uri_html = getObject(ad_uri);
		if (ad_uri_html != null) {
			// For a page containing "var id=12345;" the value taken is "12345", the text between
			// the marker and the next semicolon.
			int start = ad_uri_html.indexOf("var id=", 0);
			if (start < 0) {
				return null;
			}
			int end = ad_uri_html.indexOf(";", start);
			if (end < 0) {
				return null;
			}
			String cyNumber = ad_uri_html.substring(start + "var id=".length(), end);
			String encodedCyNumber;
			try {
				encodedCyNumber = URLEncoder.encode(cyNumber, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			Log.e("test", "####cyNumber=" + cyNumber);
			// The unencoded value is stored, while only the URL uses the encoded form.
			SharedPreferencesUtils.setSharedPref(context, "CITY_NUMBER", cyNumber);
			SharedPreferencesUtils.setSharedPref(context, "CITY_NUMBER_UPDATE_DATE", "" + new Date().getTime());

			StringBuilder sb = new StringBuilder();
			sb.append("http://m.weather.com.cn/data/");
			sb.append(encodedCyNumber);
			sb.append(".html");
			ad_uri = sb.toString();
			// The method's result is the second page, so a failure here returns null even though
			// the preferences were already updated.
			ad_uri_html = getObject(ad_uri);
		}

		return ad_uri_html;
	}

	// 这个实际执行的执行下载过程--不写文件
	private String getObject(final String ad_uri) {
		InputStream is = null;
		HttpURLConnection conn = null;
		String str = null;
		try {
			Log.e("test", "####downLoadServiceObject() ---->begin");
			// 构造URL
			URL url = new URL(ad_uri);
			// 打开连接
			conn = (HttpURLConnection) url.openConnection();
			int code = 404;
			try {
				// Both timeouts are set before getResponseCode, which is what opens the
				// connection.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3 * 1000);
				code = conn.getResponseCode();
			} catch (ConnectException e) {
				e.printStackTrace();
			}
			if (code < 400) {
				conn.connect();
				// 输入流
				is = conn.getInputStream();
				// 将网页数据转化为string字符串返回
				// 为字节数组申请缓冲区
				// A 1 MiB read buffer is allocated on every call.
				byte[] streamBytes = new byte[1024 * 1024];
				int bytesRead = 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((bytesRead = is.read(streamBytes)) != -1) {
					bos.write(streamBytes, 0, bytesRead);
				}
				Log.e("test", "####downLoadServiceObject() ---->end");
				// The bytes are decoded with the platform default charset.
				str = bos.toString();
				// The finally block still closes the stream and disconnects after this return.
				return str;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		Log.e("test", "####downLoadServiceObject() ---->end");

		// Reached when the status code is 400 or above or when any exception was caught.
		return null;

	}

	/**
	 * 向handler发送一条消息
	 * @param flag
	 */
	private void sendMsg(String flag) {
		Message msg = new Message();
		msg.what = sign;
		msg.obj = flag;
		progressHandler.sendMessage(msg);
	}

}
