package common.utils.resource;

import android.content.Context;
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

public class FileHelper {
	/**
	 * function: download file
	 *	@param context
	 *	@param urlString:file url to Internet
	 *	@param fileDirectory:file directory relative to the app's storage directory
	 *	@param FileName :the file name to be stored
	 *	@return true if the file was downloaded, false otherwise
	 */
	public static boolean downLoadFile(Context context,String urlString,String fileDirectory,String FileName) {
		URL url;
		File file;
		FileOutputStream out=null; 
		InputStream instream=null;
		HttpURLConnection conn=null;			
		File sdPath = getFileDirectory(context, fileDirectory);
		try {
			int code=404;
			url = new URL(urlString);				
			 // 创建文件放在SD中		        	        
	        file = new File(sdPath, FileName);
	        conn=(HttpURLConnection)url.openConnection();	       	
	        try {
	        	code=conn.getResponseCode();
			} catch (ConnectException e) {
				Log.e("updata download", e.getMessage());
			}
	  
		    if (code >= 400)
	        {
		    	return false;
	        }
	        //创建文件输出流，指向file对象
	        if (file.exists()) //如果文件已经存在先删除
	            file.delete();
		    out = new FileOutputStream(file);
	        //连接到网络文件
	        conn.connect();
	        // 获取网络文件输入流
	         instream = conn.getInputStream();
	        int bytes = 64;
	        //开始下载
	        byte[] buf = new byte[bytes];
	        int b;
	        while ((b = instream.read(buf)) != -1)
	        {
	            out.write(buf, 0, b);
	        }
		}catch(MalformedURLException e){
			Log.e("updata download", e.toString());			
			return false;
		}catch(FileNotFoundException e){
			Log.e("updata download", e.toString());	
			return false;
		}catch(IOException e){
			Log.e("updata download", e.toString());	
			return false;
		}finally{
			try {
				 //关闭连接,流
		        if (instream != null)
		        {
		            instream.close();
		        }
		        if (out != null)
		        {
		            out.flush();
		            out.close();
		        }
		        if (conn != null)
		            conn.disconnect();
			} catch (IOException e) {
				Log.e("updata download", e.getMessage());
			}       
		}
		return true;		
	}
	
	
	//this method is a helper for download a image from internet
	public static void downLoadImage(final Context context, final String urlString, 
			final String fileDirectory, final String FileName, final Handler handler){
		
		URL url;
		File file;
		FileOutputStream out=null; 
		InputStream instream=null;
		HttpURLConnection conn=null;			
		File sdPath = getFileDirectory(context, fileDirectory);
		Message msg = new Message();
		boolean created = false;
		try {
			int code=404;
			url = new URL(urlString);				
			 // 创建文件放在SD中		        	        
	        file = new File(sdPath, FileName);
	        created = file.createNewFile();
	        conn=(HttpURLConnection)url.openConnection();	       	
	        try {
	        	code=conn.getResponseCode();
			} catch (ConnectException e) {
				Log.e("updata download", e.getMessage());
				msg.what = 0;	
			}
		    if (code >= 400)
	        {
		    	msg.what = 0;	
	        }
		    else
		    {
		        //创建文件输出流，指向file对象
			    out = new FileOutputStream(file);
		        //连接到网络文件
		        conn.connect();
		        // 获取网络文件输入流
		        instream = conn.getInputStream();
		        int bytes = 64;
		        //开始下载
		        byte[] buf = new byte[bytes];
		        int b;
		        while ((b = instream.read(buf)) != -1)
		        {
		            out.write(buf, 0, b);
		        }
		        msg.what = 1;
		    }
		}
		catch (Exception e) {
			msg.what = 0;
		} finally{
			try {
				 //关闭连接,流
		        if (instream != null)
		        {
		            instream.close();
		        }
		        if (out != null)
		        {
		            out.flush();
		            out.close();
		        }
		        if (conn != null)
		            conn.disconnect();
			} catch (IOException e) {
				Log.e("updata download", e.getMessage());
			}       
		}
		if (msg.what != 1 && (created || out != null)) {
			getFile(context, fileDirectory, FileName).delete();
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	
	//directory on the sdcard if mounted, otherwise under the app's files directory
	public static File getFileDirectory(Context context, String fileDirectory) {
		File sdPath;
		if( ExistSDCard()){
			sdPath = new File(Environment
					.getExternalStorageDirectory(),"SampleFinder" + "/" + fileDirectory);
		}
		else{
			String FILESDIR = context.getFilesDir().getAbsolutePath() + File.separator;
			sdPath = new File(FILESDIR+ fileDirectory);
		}
		if (!sdPath.exists())
	        {
	            sdPath.mkdirs(); // 如果不存在则创建该文件夹
	        }
		return sdPath;
	}

	
	/**
	 * function: whether the file is exist
	 * @param context
	 * @param fileDirectory : File directory relative to the app's storage directory
	 * @param FileName : the file name to be stored 
	 * @return boolean
	 */
	public static boolean isFileExist(Context context, String fileDirectory, String FileName){
		File sdPath = getFileDirectory(context, fileDirectory);
		File file = new File(sdPath, FileName);
		return file.exists(); 
	}
	
	
	/**
	 * function: get the file
	 * @param context
	 * @param fileDirectory : File directory relative to the app's storage directory
	 * @param FileName : the file name to be stored 
	 * @return file
	 */
	public static File getFile(Context context, String fileDirectory, String FileName){
		File sdPath = getFileDirectory(context, fileDirectory);
		File file = new File(sdPath, FileName);
		return file;
	}
	
	
	//sdcard exist
	private static boolean ExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
}
