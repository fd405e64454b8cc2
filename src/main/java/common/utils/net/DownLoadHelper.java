/*
 * Downloads the body of a URL as a string over HttpURLConnection. It returns "error" for a status
 * of 400 or more, or when an I/O failure is caught.
 */
package common.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadHelper {
	/**
	 * No timeouts are set, so the connection's defaults apply. The body is not trimmed and is
	 * decoded with the platform default charset.
	 */
	public static String downLoadServiceObject(String httpPath) {
		URL httpUrl = null;
		HttpURLConnection httpUrlConnection = null;
		int httpState = HttpURLConnection.HTTP_NOT_FOUND;
		InputStream is = null;
		byte[] bytes = new byte[1048576];
		try {
			httpUrl = new URL(httpPath);
			httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
			try {
				// On ConnectException, httpState stays 404, which leads to "error".
				httpState = httpUrlConnection.getResponseCode();
			} catch (ConnectException ce) {
				ce.printStackTrace();
			}
			if (httpState < 400) {
				httpUrlConnection.connect();
				is = httpUrlConnection.getInputStream();
				int count = -1;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((count = is.read(bytes)) != -1) {
					bos.write(bytes, 0, count);
				}
				return bos.toString();
			} else {
				return "error";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (httpUrlConnection != null) {
					httpUrlConnection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "error";
	}
	
}
