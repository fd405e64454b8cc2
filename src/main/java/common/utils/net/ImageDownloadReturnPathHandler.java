/*
 * Downloads one image over HTTP into a cache directory under the device data directory and reports
 * the saved file's path to a Handler. run() first looks for a file with the given name in that
 * directory. If it exists, the path is sent at once and nothing is downloaded or resized.
 * Otherwise downLoadImage streams the response into the file, scales it down if it exceeds the
 * target size, and then sends the same path. The path is sent even when the download failed, so
 * the receiver must check the file itself.
 */
package common.utils.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class ImageDownloadReturnPathHandler implements Runnable{

    /**
     * Resolved once per instance, when the object is built, from the "qr_img_folder_cache"
     * property.
     */
    private File fileDirectory = getImageCacheDirectory();
    private Bitmap bitmap = null;
    private String httpPath;
    private Handler progressHandler;
    private String fileName;// 下载后保存到磁盘中的文件名
    private int toHight;
    private int toWidth;
    
    public ImageDownloadReturnPathHandler(String httpPath, Handler handler,String dwn_img_key, int  toWidth, int  toHight) {
        this.httpPath = httpPath;
        this.progressHandler = handler;
        this.fileName = dwn_img_key;
        this.toHight = toHight;
        this.toWidth = toWidth;
    }
     
    public void run() {
        File imgFile;
        imgFile = new File(fileDirectory, fileName);
        // A cached file is reused whatever its size, so only freshly downloaded images are
        // resized.
        if (imgFile.exists()) {
            sendMsg(imgFile.getPath());
        } else {
            downLoadImage(httpPath);
        } 
    }
    
    /**
     * 下载图片
     * @param imgPath 下载图片地址
     */
    private void downLoadImage(String imgPath) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        File imgFile = new File(fileDirectory, fileName);
        try {
            // 构造URL
            URL url = new URL(imgPath);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            imgFile = new File(fileDirectory, fileName);
            // 打开连接
            conn = (HttpURLConnection) url.openConnection();
            // Starts at 404 so that a ConnectException from getResponseCode leaves the code at 400
            // or above and nothing is written.
            int code = 404;
            try {
                code = conn.getResponseCode();
            } catch (ConnectException e) {
                Log.e("downloadImage", e.getMessage());
            }
            if (code < 400) {
                // Removes any existing file so the new stream starts from an empty file.
                if (imgFile.exists()) {
                    imgFile.delete();
                }
                // 输出的文件流
                fos = new FileOutputStream(imgFile);

                conn.connect();
                // 输入流
                is = conn.getInputStream();
                // 为字节数组申请缓冲区
                byte[] buf = new byte[1024 / 16];
                // 将图片数据存入字节数组
                int numread = 0;
                while ((numread = is.read(buf)) != -1) {

                    fos.write(buf, 0, numread);
                }

            }

        } catch (MalformedURLException e) {
            Log.e("downloadImage", e.getMessage());
            
        } catch (FileNotFoundException e) {
            Log.e("downloadImage", e.getMessage());
           
        } catch (IOException e) {
            Log.e("downloadImage", e.getMessage());
            // Only an I/O failure removes the partly written file; URL or file-open errors leave
            // the file as it was.
            imgFile.delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    // Flushing before close makes sure the last bytes are on disk before the file
                    // is decoded below.
                    fos.flush();
                    fos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ioe) {
                Log.e("downloadImage", ioe.getMessage());
            }
        }

        // 超出目标尺寸时缩放并覆盖保存
        bitmap = BitmapFactory.decodeFile(imgFile.getPath());
        // Resizes when either side exceeds its target: for example 800x600 against 400x400 is
        // resized, while 300x200 is left alone.
        if(bitmap != null && (bitmap.getWidth() > toWidth || bitmap.getHeight() > toHight)){
        	Matrix matrix = new Matrix();
        	float scale = Float.intBitsToFloat(toWidth)/Float.intBitsToFloat(bitmap.getWidth());
        	float scaleH = Float.intBitsToFloat(toHight)/Float.intBitsToFloat(bitmap.getHeight());
        	matrix.preScale(scale,scaleH);
        	Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        	FileOutputStream outFile = null;
        	try {
        		// Overwrites the downloaded file in place with a PNG at quality 100, whatever
        		// format it was downloaded in.
        		outFile = new FileOutputStream(new File( imgFile.getPath()));
				bitmapNew.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			} catch (FileNotFoundException e) {
				Log.e("downloadImage", e.getMessage());
			}finally {
				if(outFile != null){
					try {
						outFile.flush();
						outFile.close();
					} catch (IOException e) {
						Log.e("downloadImage", e.getMessage());
					}
				}
			}
        }
        sendMsg(imgFile.getPath());
    }

    /**
     * 向handler发送一条消息
     * @param path
     */
    private void sendMsg(String path) {
        // Only obj is set, so the receiver gets the path with what left at 0.
        Message msg = new Message();
        msg.obj = path;
        progressHandler.sendMessage(msg);
    }
    
    private File getImageCacheDirectory(){
        return new File(Environment.getDataDirectory(),PropertiesUtil.getInstance().getValue("qr_img_folder_cache"));
    }

}
