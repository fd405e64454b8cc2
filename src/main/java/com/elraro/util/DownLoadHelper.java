/*
 * Fetches a URL's body as one string with HttpURLConnection's default GET request. The
 * one-argument form applies a 4000 ms limit to both connecting and reading. An empty path, a
 * non-200 status or any exception yields an empty or partial string rather than an error, so
 * callers cannot tell a failure from an empty body.
 */
package com.elraro.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadHelper {

	/**
	 * 获取当前服务器信息
	 */
	public static String downLoadServiceObject(String httpPath) {
		return downLoadServiceObject(httpPath, 4000);
	}

	/**
	 * 获取当前服务器信息
	 * 
	 * @param httpPath
	 *            下载地址
	 * @param timeOut
	 *            毫秒为单位
	 */
	public static String downLoadServiceObject(String httpPath, int timeOut) {

		InputStream in = null;
		HttpURLConnection conn = null;
		StringBuffer result = new StringBuffer();
		try {
			if (!TextUtils.isEmpty(httpPath)) {
				URL url = new URL(httpPath);
				// 获取连接
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(timeOut);
				conn.setReadTimeout(timeOut);
				if (conn.getResponseCode() == 200) {
					in = conn.getInputStream();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(in));
					String line = reader.readLine();
					while (line != null) {
						// readLine drops line terminators, so lines are joined with no separator;
						// the reader decodes with the platform default charset.
						result.append(line);
						line = reader.readLine();
					}
					reader.close();
				}
				if (in != null) {
					in.close();
				}
				// 释放资源
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result.toString();
	}
}
