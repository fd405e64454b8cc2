/*
 * Downloads a URL into a named file under a "DownloadCache" directory on external storage and
 * posts the file's path to a Handler, or null when the download fails. run() first deletes any
 * earlier file of that name, then the download routine writes the file only for a 200 response. On
 * any other status, a caught exception or a failure while closing, the file is removed and null is
 * posted. The path or null is sent at the end of the routine, with what left unset.
 */
package common.utils.net;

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

public class FileDownloadReturnPathHandler implements Runnable {

    /**
     * Resolved once per object, when it is constructed, from the external storage root at that
     * time.
     */
    private File fileDirectory = getImageCacheDirectory();

    private String httpPath;
    private Handler progressHandler;
    private String fileName;

    public FileDownloadReturnPathHandler(String httpPath, Handler progressHandler, String fileName){
        this.httpPath = httpPath;
        this.progressHandler = progressHandler;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // Removing the old file before the request means a failed download leaves no file of this
        // name, not even an earlier good copy.
        File imgFile = new File(fileDirectory, fileName); // 下载以后的文件
        // 先判断文件是否存在，如果存在则先删除
        if (imgFile.exists()) {
            imgFile.delete();
        }
        updataDownload(this.httpPath);
    }

    private void updataDownload(String httpPath) {
        HttpURLConnection httpUrlConnection = null;
        FileOutputStream fos = null;
        InputStream fis = null;
        File imageFile = null;
        boolean success = false;
        try {
            URL httpUrl = new URL(httpPath);

            // 先判断文件是否存在，如果不存在则创建
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }

            imageFile = new File(fileDirectory, fileName);

            httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
            // 得到请求后返回的结果代码
            int responseCode = 404;
            try {
                responseCode = httpUrlConnection.getResponseCode();
            } catch (ConnectException ce){
                Log.e("updata download", ce.getMessage());
            }
            // 如果成功就继续执行
            if (responseCode == 200) {
                if (imageFile != null && imageFile.exists()) {
                    imageFile.delete();
                }
                fos = new FileOutputStream(imageFile);
                httpUrlConnection.connect();
                // 得到网络返回的输入流
                fis = httpUrlConnection.getInputStream();
                byte[] b = new byte[64];
                int i = -1;
                while ((i = fis.read(b)) != -1) {
                    fos.write(b, 0, i);
                }
                success = true;
            }
        } catch (MalformedURLException e) {
            Log.e("updata download", e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e("updata download", e.getMessage());
        } catch (IOException e) {
            Log.e("updata download", e.getMessage());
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
                // A close or flush failure marks the download as failed, which also triggers the
                // file deletion below.
                success = false;
                Log.e("updata download", e.getMessage());
            }
        }
        // Deleting a partly written file keeps a truncated download from being taken for a
        // complete one.
        if (!success && imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
        // getPath runs only when success is true, and success is set only after imageFile was
        // assigned, so it is non-null there.
        sendMsg(success ? imageFile.getPath() : null);
    }

    private void sendMsg(String path){
        Message msg = new Message();
        msg.obj=path;
        progressHandler.sendMessage(msg);
    }

    private File getImageCacheDirectory() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        return new File(sdcardDir, "DownloadCache");
    }
}
