/*
 * Downloads one file by splitting it into byte ranges, one FileDownloadThread each, all given the
 * same temp file under download_temp. The run loop polls the parts every 100 ms and posts the
 * summed percentage to a handler, which updates the DonloadItem row. At 100 the handler moves the
 * file into download, named after the APK's label when the file parses as one. On failure it
 * deletes the temp file. In both cases the row leaves the shared static list.
 */
package common.utils.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import common.utils.activity.DonloadItem;
import common.utils.resource.FileHelper;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class MutiThreadDownLoadTask extends Thread {
	int downloadedSize;
	String urlStr; // 下载地址
	String threadNo; // 线程号
	File saveFile; // 部分文件的保存路径
	int fileSize;
	private int threadNum;
	private int blockSize;
	private int downloadSizeMore;
	String saveFileName;
	/**
	 * Static and shared by every task. A row is added on construction and removed once its
	 * progress reaches 100 or the download fails.
	 */
	public static ArrayList<DonloadItem> loadingItemList =  new ArrayList<DonloadItem>();
	Context mcontext;
	DonloadItem donloadItem;
	/**
	 * Creates the progress row and registers it in loadingItemList right away, before run starts.
	 */
	public MutiThreadDownLoadTask(final Context context,String urlStr,int threadNum,final String filename){
		this.urlStr = urlStr;
		this.threadNum = threadNum;
        this.saveFileName = filename;
		this.mcontext = context;
		donloadItem = new DonloadItem(context,filename);
		loadingItemList.add(donloadItem);
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs the task, so messages are
	 * handled there; the row updates need that to be the UI thread.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int rate = msg.arg1; 
				if(rate < 100){ 
					donloadItem.refresh(rate);
				}else{ 
					File saveFile = FileHelper.getFile(mcontext,"download_temp",saveFileName);
					// Text after the last dot, lowercased: "app.APK" gives "apk". With no dot,
					// lastIndexOf is -1, so the whole name is used.
					String suffix = saveFileName.substring(saveFileName.lastIndexOf(".")+1, saveFileName.length()).toLowerCase();  //获取扩展名，并将扩展名转换为小写
					String path = saveFile.getAbsolutePath();
					PackageManager pm =mcontext.getPackageManager();
					PackageInfo pakinfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
					String name = saveFileName;
					if(pakinfo!=null){
						ApplicationInfo appinfo = pakinfo.applicationInfo;
						appinfo.publicSourceDir = path;
					   String label = String.valueOf(pm.getApplicationLabel(appinfo));
					   // Characters not allowed in a file name are replaced so the label can serve
					   // as one.
					   label = label.replace('/', '_').replace('\\', '_').replace('\0', '_');
					   name = label +"." +suffix;
					}
					saveFile.renameTo(FileHelper.getFile(mcontext,"download",name));
					
					// After a successful rename nothing is left at this path; if the rename
					// failed, this removes the temp file.
					saveFile.delete();
					donloadItem.finish();
					loadingItemList.remove(donloadItem);
				}
				break;
			case 2:
				// The download failed: its part file goes and its row leaves the list.
				FileHelper.getFile(mcontext,"download_temp",saveFileName).delete();
				loadingItemList.remove(donloadItem);
				break;
			}
		}
	};
	@Override
	public void run() {
		FileDownloadThread[] fds = new FileDownloadThread[threadNum]; // 根据线程数创建下载线程类的对象数组
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			// Opening the stream connects, so a failing request throws here and the catch reports
			// it as a failure.
			conn.getInputStream();
			fileSize = conn.getContentLength();
			Log.e("total size", fileSize + "");
			// Example: 1003 bytes on 4 threads gives blockSize 250 with 3 bytes left over, so the
			// ranges are 0-249, 250-499, 500-749 and 750-1002. A threadNum of 0 throws here and
			// ends as a failure.
			blockSize = fileSize / threadNum; // 计算每个线程要下载的文件大小
			// 剩下交给最后一个线程
			downloadSizeMore = (fileSize % threadNum);
			for (int i = 0; i < threadNum; i++) {
				int startindex = i * blockSize; // 计算每个线程的开始位置
				int endindex = (i + 1) * blockSize - 1; // 计算每个线程的结束位置
				if (i == (threadNum - 1)) {
					if(downloadSizeMore>0){
						endindex=(i + 1) * blockSize - 1+downloadSizeMore;
					}
				} 
				saveFile = FileHelper.getFile(mcontext,"download_temp",saveFileName);
				
				FileDownloadThread fdt = new FileDownloadThread(url, saveFile,
						startindex, endindex);// 创建文件下载进程
				fdt.setName("Thread" + i);
				fdt.start(); // 启动线程
				fds[i] = fdt; //  保存到数组中
			}
			boolean finished = false;
			while (!finished) { // 循环判断所有的线程是否完成
				// 剩余部分已由最后一个线程下载，这里从0开始累计
				downloadedSize = 0; // 用来保存下载的总文件大小
				finished = true;
				for (int i = 0; i < fds.length; i++) {
					downloadedSize += fds[i].getDownloadSize();
					if (!fds[i].isFinished()) { // 下载未完成
						finished = false; // 设置标志位
					}
				}

				
				Message msg = updateHandler.obtainMessage();
				// Floored percent: 500 of 1003 bytes gives 49. A full sum gives exactly 100, which
				// triggers the completion branch.
				int progress = (int) ((float) downloadedSize/ fileSize * 100);
				msg.arg1 = progress;
				msg.what = 1;
				updateHandler.sendMessage(msg);
				sleep(100);
			}
			// A part that failed ends short of the whole file.
			if (downloadedSize != fileSize) {
				updateHandler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
			updateHandler.sendEmptyMessage(2);
		}
	}

}
