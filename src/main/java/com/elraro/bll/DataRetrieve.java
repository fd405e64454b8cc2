/*
 * Performs blocking HTTP GET and JSON POST calls and returns the body decoded as UTF-8. Every
 * public method goes through request, which yields null on a status outside 2xx or on any
 * exception. The wrappers turn that null into either "" or the literal "error", and the
 * getServiceObjectString variants also trim the body. encodeUrl percent-encodes spaces and
 * non-ASCII characters before the connection is made.
 */
package com.elraro.bll;

import android.text.TextUtils;
import android.util.Log;

import com.elraro.util.NewsApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求：GET / POST，返回 UTF-8 的响应内容
 */
public class DataRetrieve {

    private static final String TAG = "DataRetrieve";
    private static final String CHARSET = "UTF-8";

    private static DataRetrieve instance;

    public static synchronized DataRetrieve getInstance() {
        if (instance == null) {
            instance = new DataRetrieve();
        }
        return instance;
    }

    /**
     * GET，失败时返回 ""
     */
    public String getDatas(String url) {
        return getHttpData(url);
    }

    /**
     * POST 请求体（JSON），失败时返回 ""
     */
    public String getSerObjByParam(String url, String reqBody) {
        String result = request(url, reqBody);
        return result == null ? "" : result;
    }

    /**
     * GET，失败时返回 ""
     */
    public static String getHttpData(String url) {
        String result = request(url, null);
        return result == null ? "" : result;
    }

    /**
     * GET，返回去掉首尾空白的内容，失败时返回 "error"
     */
    public static String getServiceObjectString(String url) {
        String result = request(url, null);
        // Callers must test for "error" here, not "", to detect failure, because a successful
        // blank body comes back as "".
        return result == null ? "error" : result.trim();
    }

    /**
     * POST JSON，失败时返回 "error"
     */
    public static String getServiceObjectString(String url, String json) {
        String result = request(url, json);
        return result == null ? "error" : result.trim();
    }

    /**
     * body 为 null 时 GET，否则 POST。状态码不是 2xx 或出现异常时返回 null
     */
    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
            conn.setConnectTimeout(NewsApplication.CONNECT_TIME_OUT);
            conn.setReadTimeout(NewsApplication.READ_TIME_OUT);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            if (!TextUtils.isEmpty(NewsApplication.userAgent)) {
                conn.setRequestProperty("User-Agent", NewsApplication.userAgent);
            }
            // A null body means GET; an empty string still sends a POST with a content length of
            // 0.
            if (body != null) {
                byte[] data = body.getBytes(CHARSET);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=" + CHARSET);
                // The length is the byte count of the UTF-8 body, not its character count: "北京" is
                // 2 characters but 6 bytes.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(data);
                } finally {
                    os.close();
                }
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 yields null, the same result a network failure gives.
            if (code < 200 || code >= 300) {
                Log.e(TAG, code + " " + url);
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
                return bos.toString(CHARSET);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.e(TAG, url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 和设备上的 HttpURLConnection 一样，把地址里的空格和非 ASCII 字符（如 city=北京）按 UTF-8 编码
     */
    private static String encodeUrl(String url) throws UnsupportedEncodingException {
        // Matches runs of characters outside 0x21 to 0x7E, such as spaces, control characters and
        // non-ASCII text; existing %XX escapes and reserved characters like ? and & are left as
        // they are.
        Matcher m = Pattern.compile("[^\\x21-\\x7e]+").matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // URLEncoder turns a space into "+", so "a b" becomes "a+b" and then "a%20b". The
            // encoded text contains no $ or \, so appendReplacement inserts it literally.
            m.appendReplacement(sb, URLEncoder.encode(m.group(), CHARSET).replace("+", "%20"));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
