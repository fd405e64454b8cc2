/*
 * Asks whether to update the app. On OK with external storage mounted, it starts
 * FileDownloadReturnPathHandler on a new thread and gives it updatehandler. The activity finishes
 * right after either button, while the download thread keeps running. When the handler receives
 * the downloaded file path, it shows an install prompt built on the context from ResourcePool, and
 * its install button sends a VIEW intent for the package archive.
 */
package com.elraro.activity;

import android.app.AlertDialog;
import android.content.Context;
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

import com.elraro.R;
import com.elraro.jpush.FileDownloadReturnPathHandler;
import com.elraro.util.ActivityUtils;

import com.elraro.util.ResourcePool;

import java.io.File;

/**
 * 软件升级的对话框
 */
public class DialogActivity extends BaseActivity{
	private Button ok,cancel;
	private Handler updatehandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);
		
		// Adds this activity to the shared static list in ActivityUtils.
		ActivityUtils.activityList.add(this);
		
		ok = (Button) findViewById(R.id.ok);//版本更新界面中的ok按钮
		cancel = (Button) findViewById(R.id.cancel);//版本更新界面中的cancel按钮
		
		// onCreate runs on the main thread, so handleMessage also runs there, even though the
		// download thread posts the message; the dialog must be built on that thread.
		updatehandler = new Handler(Looper.myLooper()) //主线程中的Looper
		{
		   public void handleMessage(Message msg)
		   {
		    super.handleMessage(msg);
		    // msg.obj must be a String path; if the file does not exist, no prompt appears.
		    final String pathString= (String)msg.obj;
		    if (!new File(pathString).exists()) {
		     return;
		    }
		    // The dialog uses ResourcePool's context because this activity has already finished
		    // once the download was started.
		    Context context = ResourcePool.getInstance().getMyGroup();
		    AlertDialog alertDialog = new AlertDialog.Builder(context)
		      .setTitle("安装提示")
		      .setMessage(context.getString(R.string.app_name)+ "已经下载，需要安装吗？")
		      .setPositiveButton("安装", new DialogInterface.OnClickListener() {

		       @Override
		       public void onClick(DialogInterface dialog, int which) {
		        Intent intent = new Intent("android.intent.action.VIEW");
		        intent.setDataAndType(Uri.fromFile(new File(pathString)),"application/vnd.android.package-archive");
		        startActivity(intent);
		       }
		      })
		       
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		       @Override
		       public void onClick(DialogInterface dialog, int which) {
		        finish();
		       }
		      }).create();
		    alertDialog.show();
		   }
		  };
		
		
		ok.setOnClickListener(new View.OnClickListener(){
			
			//ok按钮的监听事件
			@Override
			public void onClick(View v) {
				//检测SD卡是否可用，不可用时提示无法进行软件更新
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					// The file name is the app name plus ".apk"; where the file is saved is
					// decided by FileDownloadReturnPathHandler.
					new Thread( new FileDownloadReturnPathHandler("http://update.example/app.apk",updatehandler,getResources().getString(R.string.app_name)+	".apk")).start();
					System.out.println(getResources().getString(R.string.app_name)+ ".apk");
					Toast.makeText(DialogActivity.this, "正在下载……", Toast.LENGTH_SHORT).show();
				}
				else
				{
					 Toast.makeText(DialogActivity.this, "SD卡不可用,无法进行更新", Toast.LENGTH_SHORT).show();
				}	
				// Runs on both branches, so the dialog closes whether or not the download started.
				finish();	
			}
			
		});
		
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 finish();
			}
			
		});
	}

}
