/*
 * Fetches a URL's body into memory and posts it as a String to a Handler, setting what to the
 * constructor's sign so the receiver can tell requests apart. Every failure, whether a status of
 * 400 or more, a bad URL or any IOException, is posted as the string "error" in place of a body. A
 * body whose text is itself "error" looks the same to the receiver as a failure.
 */
package common.utils.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadStoreHandler implements Runnable {

    private String httpPath = null;
    private Handler progressHandler = null;
    private int sign = 0;

    public DownloadStoreHandler(String httpPath, Handler handler, int sign){
        this.httpPath = httpPath;
        this.progressHandler = handler;
        this.sign = sign;
    }

    @Override
    public void run() {
        downLoadServiceObject(this.httpPath);
    }

    private void downLoadServiceObject(String httpPath) {
        HttpURLConnection httpUrlConnection = null;
        InputStream fis = null;
        try {
            URL httpUrl = new URL(httpPath);
            httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
            // 得到请求后返回的结果代码
            int responseCode = 404;
            try {
                responseCode = httpUrlConnection.getResponseCode();
            } catch (ConnectException ce){
                ce.printStackTrace();
            }
            // 如果成功就继续执行
            if (responseCode < 400) {
                httpUrlConnection.connect();
                // 得到网络返回的输入流
                fis = httpUrlConnection.getInputStream();
                // The body is read in 1 KB chunks into a growing in-memory buffer and decoded by
                // toString with the platform default charset.
                byte[] b = new byte[1024];
                int i = -1;

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((i = fis.read(b)) != -1) {
                    bos.write(b, 0, i);
                }
                sendMsg(bos.toString());
            }else {
                sendMsg("error");
            }
        } catch (MalformedURLException e) {
            sendMsg("error");
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            sendMsg("error");
            e.printStackTrace();
        } catch (IOException e) {
            sendMsg("error");
            e.printStackTrace();
        } finally {
            // By this point the result message has already been posted; close failures are only
            // printed.
            try {
                if (fis != null) {
                    fis.close();
                }
                // 关闭连接
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendMsg(String msgObj){
        Message msg = new Message();
        msg.what = sign;
        msg.obj = msgObj;
        progressHandler.sendMessage(msg);
    }
}
