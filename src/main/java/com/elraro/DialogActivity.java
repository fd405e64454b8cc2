/*
 * Asks whether to fetch a new application package. On confirm, if external storage is mounted, a
 * background FileDownloadReturnPathHandler thread downloads the package under the app name plus
 * ".apk", reporting back through a handler bound to this thread's looper, and the activity
 * finishes at once. When that handler receives a non-null path string, it shows an install prompt.
 * The prompt's confirm button hands the file to the system package installer through an
 * ACTION_VIEW intent.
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
import android.widget.Button;
import android.widget.Toast;

import common.utils.activity.ActivityUtils;
import common.utils.net.FileDownloadReturnPathHandler;
import common.utils.resource.ResourcePool;

import java.io.File;

/**
 * Dialog提示
 */
public class DialogActivity extends BaseActivity{

	private Button ok,cancel;
	private Handler updatehandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);
		ActivityUtils.activityList.add(this);
		ok = (Button)findViewById(R.id.ok);
		cancel = (Button)findViewById(R.id.cancel);
		// The handler is created on the thread running onCreate, so handleMessage runs there even
		// though the message comes from the download thread. msg.obj is read as the saved file
		// path.
		updatehandler = new Handler(Looper.myLooper()){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final String pathString =(String) msg.obj;
				if (pathString == null) {
					return;
				}
					// The dialog uses the group activity from ResourcePool as its context. This
					// activity is finished right after the download begins, so it cannot host the
					// prompt.
					Dialog alertDialog = new AlertDialog.Builder(ResourcePool.getInstance().getMyGroup()).   
		               setTitle("安装提示").   
		               setMessage("星海搜索已经下载，需要安装吗？").   
		               setPositiveButton("安装", new DialogInterface.OnClickListener() {   
		                   @Override  
		                   public void onClick(DialogInterface dialog, int which) {   
		                       
		                       Intent intent = new Intent(  
		                               Intent.ACTION_VIEW);  
		                       // The package-archive MIME type makes the system installer handle
		                       // this file URI.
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
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

	    	// Without mounted external storage, no thread starts and only a toast is shown; in
	    	// either case the activity finishes.
	    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//外部存储是否已挂载
	    		new Thread(new FileDownloadReturnPathHandler("http://hao.searchapp.example/SearchClient.apk",updatehandler,getResources().getString(R.string.app_name)+".apk")).start();
	    		System.out.println(getResources().getString(R.string.app_name)+".apk");
	    		Toast.makeText(DialogActivity.this, "正在下载……", Toast.LENGTH_SHORT).show();
	    	}else{
	    		Toast.makeText(DialogActivity.this, "SD卡不可用,无法进行更新", Toast.LENGTH_SHORT).show();
	    	}
	    	finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
