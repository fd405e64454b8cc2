/*
 * Static helpers that return a server response as a string. One method GETs a URL with
 * HttpURLConnection; the other two POST URL-encoded form pairs or a JSON body with Apache
 * HttpClient. Each sets 2000 ms connect and read timeouts and reports failure with the text
 * "error" instead of throwing. The exception is the form POST, which returns an empty string when
 * an exception is caught, so callers must check for both values.
 */
package common.utils.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class DataRetrieve {

	/**
	 * Any status below 400 counts as success, so 3xx responses are read as a body too. If
	 * getResponseCode throws ConnectException, httpState keeps HTTP_NOT_FOUND (404), and the
	 * method returns "error".
	 */
	public static String getServiceObjectString(String httpPath) {
		URL httpUrl = null;
		HttpURLConnection httpUrlConnection = null;
		int httpState = HttpURLConnection.HTTP_NOT_FOUND;
		InputStream is = null;
		// The 1 MiB buffer is reused for every read; a larger body simply takes several reads.
		byte[] bytes = new byte[1048576];
		try {
			httpUrl = new URL(httpPath);
			httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
			try {
				httpUrlConnection.setConnectTimeout(2000);
				httpUrlConnection.setReadTimeout(2000);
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
					// Chunks are collected and decoded together with the platform default charset.
					bos.write(bytes, 0, count);
				}
				// Trimming strips surrounding whitespace such as a trailing newline.
				return bos.toString().trim();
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
		// Reached only after a malformed URL or an I/O failure was caught.
		return "error";
	}

	/**
	 * Sends the pairs as a UTF-8 form body. A status other than 200 gives "error", but an
	 * exception leaves retString at its initial empty string. A timeout therefore reaches the
	 * caller as "".
	 */
	public static String getServiceObjectString(String httpPath,
			List<NameValuePair> listParasHashMap) {

		String retString = "";
		DefaultHttpClient httpClient = null;

		try {
			HttpPost httpPost = new HttpPost(httpPath);
			httpPost.setEntity(new UrlEncodedFormEntity(listParasHashMap,
					HTTP.UTF_8));
			httpClient = new DefaultHttpClient();
			httpClient.getParams()
					.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
							2000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 2000);


			HttpResponse httpResponse = httpClient.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				retString = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);

			} else {
				retString = "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// A new client is built per request, and shutting down its connection manager
				// releases that client's connections.
				httpClient.getConnectionManager().shutdown();
			}
		}

		return retString;
	}

	/**
	 * Unlike the form variant, an exception here also yields "error". A successful body is also
	 * written to the log at error level under the tag "result".
	 */
	public static String getServiceObjectString(String httpPath, String json) {
		String retString = "";
		DefaultHttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(httpPath);
			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			stringEntity.setContentType("application/json");
			httpPost.setEntity(stringEntity);
			httpClient = new DefaultHttpClient();
			httpClient.getParams()
					.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
							2000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 2000);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				retString = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				Log.e("result", "result:" + retString);
			} else {
				retString = "error";
			}
		} catch (Exception e) {
			retString = "error";
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return retString;
	}
}
