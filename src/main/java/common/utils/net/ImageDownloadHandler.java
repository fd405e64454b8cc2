/*
 * Loads one image and posts the result as a Bitmap to a Handler, taking it from a local cache file
 * when present and otherwise downloading it from a URL into that cache. Meant to run on a
 * background thread: run chooses between decoding the cached file and calling downLoadImage, and
 * both paths end in a single sendMsg whose obj is the Bitmap, or null if nothing could be decoded.
 * The cache directory comes from the qr_img_folder_cache property, resolved under the device data
 * directory when the object is constructed.
 */
package common.utils.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class ImageDownloadHandler implements Runnable
{
    private String httpPath;
    
    private String fileName;
    
    private Handler progressHandler;
    
    private File fileDirectory;
    
    public ImageDownloadHandler(String httpPath,Handler progressHandler,String fileName)
    {
        // Resolved once here, so later changes to the property do not affect this instance.
        this.fileDirectory = getImageCacheDirectory();
        this.httpPath = httpPath;
        this.progressHandler = progressHandler;
        this.fileName = fileName;
    }

    public void run()
    {
        File imgFile = new File(fileDirectory,fileName);
        if (imgFile.exists())
        {
            // A cached file is decoded without any network access. BitmapFactory returns null for
            // a file it cannot decode, and that null is posted as is.
            Bitmap bt = BitmapFactory.decodeFile(imgFile.getPath());
            sendMsg(bt);
        }
        else
        {
            downLoadImage(this.httpPath);
        }
    }
    
    private void downLoadImage(String httpPath)
    {
        Bitmap bt = null;
        File imgeFile = null;
        HttpURLConnection httpUrlConnection = null;
        InputStream fis = null;
        FileOutputStream fos = null;
        URL httpUrl = null;
        // Starts at 404 so that, when getResponseCode fails with ConnectException, the status
        // check below skips the download.
        int httpState = 404;
        try 
        {
            httpUrl = new URL(httpPath);
            if (!fileDirectory.exists()) 
            {
                fileDirectory.mkdirs();
            }
            imgeFile = new File(fileDirectory,fileName);
            httpUrlConnection = (HttpURLConnection) httpUrl.openConnection();
            try 
            {
                httpState = httpUrlConnection.getResponseCode();
            } 
            catch (ConnectException e) 
            {
               Log.e("downloadImage", e.getMessage());
            }
            // Only a status below 400 writes the file. Any older copy is deleted first, and the
            // body is copied in 64-byte chunks.
            if (httpState < 400) 
            {
                if (imgeFile.exists()) 
                {
                    imgeFile.delete();
                }
                fos = new FileOutputStream(imgeFile);
                httpUrlConnection.connect();
                fis = httpUrlConnection.getInputStream();
                byte[] b = new byte[64];
                int i = -1;
                while ((i = fis.read(b)) != -1) 
                {
                    fos.write(b, 0, i);
                }
            }
        } 
        catch (MalformedURLException e) 
        {
            Log.e("downloadImage", e.getMessage());
        } 
        catch (FileNotFoundException e) 
        {
            Log.e("downloadImage", e.getMessage());
        } 
        catch (IOException e) 
        {
            Log.e("downloadImage", e.getMessage());
            // A failed read or write removes the partial file, so a later run falls through to a
            // fresh download instead of decoding a truncated file.
            if (imgeFile != null) 
            {
                imgeFile.delete();
            }
        } 
        finally
        {
            // Streams and the connection are released here whether the download succeeded or not,
            // before the file is decoded.
            try 
            {
                if (fis != null) 
                {
                    fis.close();
                }
                if (fos != null) 
                {
                    fos.flush();
                    fos.close();
                }
                if (httpUrlConnection != null) 
                {
                    httpUrlConnection.disconnect();
                }
            }
            catch (IOException e) 
            {
                Log.e("downloadImage", e.getMessage());
            }
        }
        if (imgeFile != null) 
        {
            // Decodes whatever is now on disk. If nothing was written, decodeFile yields null, and
            // a message is still sent so the receiver hears back.
            bt = BitmapFactory.decodeFile(imgeFile.getPath());
        }
        sendMsg(bt);
    }
    
    private void sendMsg(Object obj)
    {
        // The Handler delivers this on its own thread, where the receiver reads obj as a Bitmap or
        // null.
        Message msg = new Message();
        msg.obj = obj;
        progressHandler.sendMessage(msg);
    }
    
    private File getImageCacheDirectory()
    {
        return new File( Environment.getDataDirectory(), PropertiesUtil.getInstance().getValue("qr_img_folder_cache"));
    }
}
