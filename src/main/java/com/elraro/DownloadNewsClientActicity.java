/*
 * Offers a news client download before showing the news page. When external storage is mounted,
 * the download button starts a background FileDownloadReturnPathHandler thread for the client
 * package and then opens the news page right away. The skip button opens the same page and records
 * a preference flag. A handler on this thread's looper later receives the saved path and shows an
 * install prompt through the group activity, so the prompt does not rely on this activity, which
 * has already finished.
 */
package com.elraro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import common.utils.activity.ActivityUtils;
import common.utils.net.FileDownloadReturnPathHandler;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.ResourcePool;

import java.io.File;

public class DownloadNewsClientActicity extends BaseActivity {
	
	private Handler updatehandler;
	private ImageView skipBtn,DownLoadBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_client_download);
		ActivityUtils.activityList.add(this);
		
		skipBtn = (ImageView) findViewById(R.id.skip);
		DownLoadBtn = (ImageView) findViewById(R.id.download);
		
		// A null msg.obj means no path and no prompt. Otherwise the string is used as the package
		// file path for the installer intent.
		updatehandler = new Handler(Looper.myLooper()){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final String pathString =(String) msg.obj;
				if (pathString == null) {
					return;
				}
					Dialog alertDialog = new AlertDialog.Builder(ResourcePool.getInstance().getMyGroup()).   
		               setTitle("安装提示").   
		               setMessage("新闻客户端已经下载，需要安装吗？").   
		               setPositiveButton("安装", new DialogInterface.OnClickListener() {   
		                   @Override  
		                   public void onClick(DialogInterface dialog, int which) {   
		                       
		                       Intent intent = new Intent(  
		                               Intent.ACTION_VIEW);  
		                       intent.setDataAndType(Uri.fromFile(new File(pathString)),  
		                               "application/vnd.android.package-archive");  
		                       startActivity(intent);  
		                   }   
		               }).   
		               setNegativeButton("取消", new DialogInterface.OnClickListener() {   
		                   @Override  
		                   public void onClick(DialogInterface dialog, int which) {   
		                       finish();
		                   }   
		               }).   
		               create();  
					alertDialog.show();
			}			
		};
		
		DownLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

	    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//外部存储是否已挂载
	    		// The package is saved under a fixed file name, and the only sign of progress here
	    		// is the toast.
	    		new Thread(new FileDownloadReturnPathHandler("http://hao.searchapp.example/NewsClient.apk",updatehandler,"星海新闻.apk")).start();
	    		System.out.println(getResources().getString(R.string.app_name)+".apk");
	    		Toast.makeText(DownloadNewsClientActicity.this, "正在下载星海新闻……", Toast.LENGTH_SHORT).show();
	    	}else{
	    		Toast.makeText(DownloadNewsClientActicity.this, "SD卡不可用,无法进行更新", Toast.LENGTH_SHORT).show();
	    	}
	    	// Navigation happens whether or not the download thread was started.
	    	skipToNewsWebview();
			}
		});
				
		skipBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				skipToNewsWebview();				
				// The string "true" is stored under isSkipNewClient after navigation has been
				// requested. Only the skip path sets this flag; the download path does not.
				SharedPreferencesUtils.setSharedPref(DownloadNewsClientActicity.this, "isSkipNewClient", "true");
			}
		});
	}

	/**
	 * Opens the news proxy page in WebviewActivity through the group, keyed by the simple class
	 * name, and finishes this activity so it is not returned to.
	 */
	private void skipToNewsWebview() {
		Intent intent = new Intent(DownloadNewsClientActicity.this,WebviewActivity.class);
		intent.putExtra("uri", "http://n.searchapp.example/proxy/news/index_cpb.jsp");
		ResourcePool.getInstance().getMyGroup().startMyActivity(WebviewActivity.class.getSimpleName(), intent);
		finish();	}
	
}
