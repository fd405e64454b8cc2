/*
 * Handles a push notification being opened. The notification's extra JSON is parsed into a
 * PushMessageInfo, the welcome screen is started if the app is not in the foreground, and three
 * seconds later the message type picks the screen to open. The alert text and context are stored
 * in fields so the delayed runnable can read them, and each broadcast overwrites them.
 */
package com.elraro.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.elraro.activity.DialogActivity;
import com.elraro.model.PushMessageInfo;
import com.elraro.view.WebViewActivity;

import com.elraro.util.ResourcePool;

/**
 * 自定义接受消息的receive
 */
public class PushMessageReceive extends BroadcastReceiver {

	Handler mHandler;
	
	String content;
	
	Context _context;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		_context = context;
		// Created on the thread running onReceive, so the delayed runnable runs on that thread's
		// looper.
		mHandler = new Handler();
		if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			 content = bundle.getString(JPushInterface.EXTRA_ALERT);
			 String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			 Log.e("extraString", extraString);
			 final PushMessageInfo info = JSON.parseObject(extraString, PushMessageInfo.class);
			 //判断应用程序是否在后台运行
			 ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			 // Checks whether this app's main process is marked as the foreground process.
			 boolean inForeground = false;
			 List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
			 if (procs != null) {
				 // The app counts as foreground only when a process named after the package has
				 // foreground importance; a null list leaves it false.
				 for (ActivityManager.RunningAppProcessInfo proc : procs) {
					 if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							 && context.getPackageName().equals(proc.processName)) {
						 inForeground = true;
					 }
				 }
			 }
			 if (!inForeground) {
				 ComponentName cn = new ComponentName("com.elraro", "com.elraro.activity.WelcomeActivity");  
				 Intent test = new Intent();  
				 // NEW_TASK is needed because the start comes from a receiver context, not an
				 // activity.
				 test.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				 test.setComponent(cn); 
				 context.startActivity(test);
			 }
			 // The 3000 ms delay applies whether or not the welcome screen was launched.
			 mHandler.postDelayed(new Runnable() {
				 
				@Override
				public void run() {
					processWhenComplete(info);
				}
			}, 3000);
		}
	}
	
	/**
	 * 根据点击后的操作进行分类处理
	 * @param info
	 */
	private void processWhenComplete(PushMessageInfo info) {
		Log.e("process", "info.getType()" + info.getType());
		// Types other than 1, 2 and 3 open nothing.
		switch (info.getType()) {
		//定向投放
		case 1:
		{
			// Builds the intent on the context held by ResourcePool rather than the receiver's,
			// and passes the message URL as uri.
			Intent intent = new Intent(ResourcePool.getInstance().getMyGroup(), WebViewActivity.class);
			intent.putExtra("uri", info.getUrl());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			_context.startActivity(intent);
			break;
		}
		//跳转下载
		case 2:
		{
			Intent intent = new Intent(_context, DialogActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			_context.startActivity(intent);
			break;
		}
		//弹出框
		case 3:
		{
			Intent intent = new Intent(_context, PopupNitificationMessageDialog.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// The title is a readable name for the topic and the body is the notification's alert
			// text.
			intent.putExtra("topic", getTopicValue(info.getTopic()));
			intent.putExtra("content", content);
			_context.startActivity(intent);
			break;
		}
		}
	}
	
	/**
	 * 根据频道ID获取对应的中文名称
	 * @param key
	 * @return
	 */
	private String getTopicValue(String key) {
		// Keys 1 to 4 become fixed labels; any other key, null included, is returned unchanged, so
		// the dialog then shows the raw key.
		if("1".equals(key)) {
			key = "节日祝福";
		}else if("2".equals(key)){
			key = "幽默搞笑";
		}else if("3".equals(key)){
			key = "轻松一刻";
		}else if("4".equals(key)){
			key = "及时播报";
		}
		return key;
	}

}
