/*
 * Reacts to a broadcast carrying a downloaded APK path in its "path" extra. It shows a short
 * toast, then posts a notification whose tap opens the package installer view for that file.
 */
package com.elraro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * 如果要接收发送各自Action，需要在清单文件里面注册Service或者Broadcast
 *
 */

public class UpdateReceiver extends BroadcastReceiver {
	//通知栏消息
	public static final int NOTIFICATION_ID = 10001;
	/**
	 * Holds the Context of the current broadcast, because showNotification receives only the path.
	 */
	private Context context = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		showNotification(intent.getStringExtra("path"));
	}
	
	/**
	 * 通知栏显示已下载完成
	 */
	private void showNotification(String saveFileName) {
		// A missing "path" extra gives null here, and new File(null) throws NullPointerException.
		File apkfile = new File(saveFileName);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		int notifiIcon = R.drawable.icon;
		String tipString = "下载完成,点击通知栏安装！";
		Toast.makeText(context, tipString, Toast.LENGTH_SHORT).show();
		Notification notification = new Notification(notifiIcon, "下载完成，点击安装", System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Request code 0 and flags 0 are used for every download.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		notification.setLatestEventInfo(context, "下载完成", "点击安装应用！", contentIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id means a newer download's notification replaces the previous one instead of
		// stacking; FLAG_AUTO_CANCEL removes it once tapped.
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
 
}
