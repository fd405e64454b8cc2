/*
 * Handles taps on JPush notifications. onReceive reads the alert text and the JSON extra, and it
 * starts WelcomeActivity when the app's process is not in the foreground. It then polls once a
 * second until the group activity in ResourcePool reports loading complete. processWhenComplete
 * acts on the message type: 1 opens the URL in WebviewActivity inside the group, 2 starts
 * DialogActivity, and 3 shows the alert in a PopupNitificationMessageDialog.
 */
package com.elraro;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

import common.utils.entity.PushMessageInfo;
import common.utils.resource.ResourcePool;

public class PushMessageReceive extends BroadcastReceiver {
	/**
	 * The receiving context and the alert text are kept on the receiver so the delayed callback
	 * can still reach them after onReceive returns.
	 */
	Context _context;
	String content;

	public PushMessageReceive() {

	}
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		_context = context;
		// Every other JPush action is ignored.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extraString = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.e("extraString", String.valueOf(extraString));
			final PushMessageInfo info = JSON.parseObject(extraString, PushMessageInfo.class);
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Checks whether this app's main process is marked as the foreground process. If it
			// is not, WelcomeActivity is started.
			boolean inForeground = false;
			List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
			// A null process list leaves inForeground false, so WelcomeActivity is started.
			if (procs != null) {
				for (ActivityManager.RunningAppProcessInfo proc : procs) {
					if (proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& context.getPackageName().equals(proc.processName)) {
						inForeground = true;
					}
				}
			}
			if (!inForeground) {
				ComponentName cn = new ComponentName("com.elraro", "com.elraro.WelcomeActivity");
				Intent test = new Intent();
				// NEW_TASK is needed because a receiver's context is not an activity;
				// EXCLUDE_FROM_RECENTS keeps this launch out of the recent-tasks list.
				test.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
				test.setComponent(cn);
				context.startActivity(test);
			}
			// Only an extra that parses to a non-null object leads to the type-specific action.
			if (info != null) {
				checkLoadComplete(info);
			}
		}
	}
	
	/**
	 * 检查当前加载页是否完成其加载流程，是的话才能进行页面的跳转，否则一秒后再开始检查
	 */
	private void checkLoadComplete(final PushMessageInfo info) {
		// The handler is created on the thread running onReceive, the main thread, so each check
		// runs there. There is no retry limit: the runnable reposts itself every 1000 ms until the
		// group exists and is loaded.
		final Handler mHandler = new Handler();
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
	    		//	判断当前页面是否完成加载流程
	
	    		if(null != ResourcePool.getInstance().getMyGroup() 
	    				&& ResourcePool.getInstance().getMyGroup().isLoadComplete()){
	    			mHandler.removeCallbacks(this);
	    			processWhenComplete(info);
	    		} else {
	    			mHandler.postDelayed(this, 1000);
	    		}	
			}
		};
		mHandler.post(runnable);
	}
	
	private void processWhenComplete(PushMessageInfo info) {
		switch (info.getType()) {
		case 1:
			Intent newsIntent = new Intent(ResourcePool.getInstance().getMyGroup(), WebviewActivity.class);
			newsIntent.putExtra("uri",info.getUrl());
			// The intent goes through the group's startMyActivity rather than being started
			// directly.
			ResourcePool.getInstance().getMyGroup().startMyActivity(WebviewActivity.class.getSimpleName(), newsIntent);
			break;
		case 2:
			Intent downloadIntent = new Intent(_context, DialogActivity.class);
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(downloadIntent);
			break;
		case 3:
			PopupNitificationMessageDialog dialog = new PopupNitificationMessageDialog(
					ResourcePool.getInstance().getMyGroup(), info.getTopic(), content);
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			// The window is sized to 400 by 300 pixels on its attributes before show; any type
			// other than 1, 2 or 3 falls to default and does nothing.
			lp.width = 400;
			lp.height = 300;
			/* 显示自定义提示框 */
			dialog.show();
			break;
		default:
			break;
		}
	}
}
