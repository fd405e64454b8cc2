/*
 * Downloads a URL into a named file in a directory under the device data directory and reports
 * progress to a Handler while copying. run() calls the download routine, which posts Integer
 * values in obj: 0–100 for percent done, -1 once the copy ends, and -2 when the status is 400 or
 * more or a caught exception occurs. The receiver tells these cases apart only by value, since
 * what is never set.
 */
package common.utils.net;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import common.utils.properties.PropertiesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadHandler implements Runnable {

    private String httpPath;
    private String fileName;
    private Handler progressHandler;

    public DownloadHandler(String httpPath, Handler progressHandler, String fileName){
        this.httpPath = httpPath;
        this.progressHandler = progressHandler;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        downLoadServiceXML(this.httpPath);
    }

    private void downLoadServiceXML(String httpPath) {
        HttpURLConnection httpUrlConnection = null;
        FileOutputStream fos = null;
        InputStream fis = null;
        try {
            URL httpUrl = new URL(httpPath);

            // The subdirectory name is read from the properties key "qr_xml_file_cache" and is
            // created, with any parents, if missing.
            File fileDirectory = getImageCacheDirectory();
            // 先判断文件是否存在，如果不存在则创建
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }

            File xmlFile = new File(fileDirectory, fileName);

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
                // Any earlier file of this name is removed before the new stream writes it.
                if (xmlFile != null && xmlFile.exists()) {
                    xmlFile.delete();
                }
                fos = new FileOutputStream(xmlFile);
                httpUrlConnection.connect();
                // 得到网络返回的输入流
                Float wholeContent = new Float(httpUrlConnection.getContentLength()); // 网络返回的内容长度
                fis = httpUrlConnection.getInputStream();
                byte[] b = new byte[64];
                int i = -1;
                Float bytesum = (float) 0;
                while ((i = fis.read(b)) != -1) {
                    fos.write(b, 0, i);
                    bytesum += i;
                    if (wholeContent > 0) {
                        // Example: with 6400 bytes in total, after 3200 bytes read this posts
                        // round(3200*100/6400) = 50. A message goes out after every read of up to
                        // 64 bytes, so one percent value can repeat many times.
                        sendMsg(Math.round(bytesum * 100 / wholeContent));
                    }
                }
                sendMsg(-1);
            }else {
                sendMsg(-2);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            sendMsg(-2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sendMsg(-2);
        } catch (IOException e) {
            e.printStackTrace();
            sendMsg(-2);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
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

    /**
     * Each call builds a new Message with the int boxed into obj and what left at 0.
     */
    private void sendMsg(int progress){
        Message msg = new Message();
        msg.obj=progress;
        progressHandler.sendMessage(msg);
    }

    private File getImageCacheDirectory() {
        File sdcardDir = Environment.getDataDirectory();
        return new File(sdcardDir, PropertiesUtil.getInstance().getValue("qr_xml_file_cache"));
    }

}
