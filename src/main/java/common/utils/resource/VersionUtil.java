/*
 * Checks at most once per calendar day whether the server offers a newer version, and if so offers
 * to download the APK and posts an install notification. versionCheck runs checkVersionLogic only
 * when needCheck reports a new day. checkVersionLogic fetches the version file on a background
 * thread and passes the parsed name to a Handler, which calls showDialog on that Handler's thread.
 * The download runs on a second background thread, and its result comes back through another
 * Handler that shows either the notification or a failure toast. The Handlers are built without a
 * Looper argument, so the thread that creates them must have a Looper.
 */
package common.utils.resource;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.util.CheckUpdateUitls;

import common.utils.net.DataRetrieve;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("SimpleDateFormat")
public class VersionUtil {
	
	private Context context;
	/**
	 * Dates are formatted to day precision, so two checks compare equal exactly when they fall on
	 * the same calendar day.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	public VersionUtil(Context context) {
		this.context = context;
	}

	public static VersionUtil getInstance(Context context) {
		return new VersionUtil(context);
	}
	
	private boolean needCheck(){
		//get the sharedpreference data
        SharedPreferences shPreferences = context.getSharedPreferences( context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key reads as the "empty" sentinel, which marks the first check ever.
        String date = shPreferences.getString("version_check", "empty");
        // Today's date is saved before the check itself runs, so a later call on the same day is
        // skipped whatever the check's outcome.
        SharedPreferences.Editor editor = shPreferences.edit();
        if("empty".equals(date)){
        	editor.putString("version_check", sdf.format(new Date()));
        	editor.commit();
        	return true;
        }else{
        	String now = sdf.format(new Date());
        	if(now.equals(date)){
        		return false;
        	}else{
        		editor.putString("version_check", sdf.format(new Date()));
            	editor.commit();
            	return true;
        	}
        }
    }
	
	public void versionCheck(){
		if(needCheck()){
			checkVersionLogic();
		}
	}
	

	//check local version compared to rsversion.data on server
	private void checkVersionLogic(){
		
		PackageInfo info = null;
	    try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// localVersionName is final because the Handler callback below captures it.
		final String localVersionName = info.versionName;
		final Handler versionHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String serverVersionName = (String)msg.obj;
				showDialog(localVersionName, serverVersionName);
				super.handleMessage(msg);
			}
		};
		
		//get server version name from rsversion.data file
		ExecutorService executorServiceForColumn = Executors.newCachedThreadPool();
    	executorServiceForColumn.execute(new Runnable(){
			@Override
			public void run() {
				String serverVersionName;
				serverVersionName = DataRetrieve.getServiceObjectString("http://updates.example/rsversion.data");
				//the server version name is the second "#=#"-separated field
				Message message = new Message();
				// For a response of three fields separated by "#=#", the middle one becomes the
				// server version. A null response or one without a separator yields null, which
				// showDialog treats as no update.
				String[] fields = serverVersionName == null ? null : serverVersionName.split("#=#");
				message.obj = (fields != null && fields.length > 1) ? fields[1] : null;
				// The parsed name reaches showDialog after a 3000 ms delay.
				versionHandler.sendMessageDelayed(message, 3000);
			}
    	});
	}
	
	
	private void showDialog(final String localVersionName,String serverVersionName){
		//serverVersionName is valid and greater than local 
		if(null != serverVersionName
				&&CheckUpdateUitls.compareVersions(localVersionName, serverVersionName)<0){
			//pop up a dialog 
			AlertDialog.Builder builder = new  AlertDialog.Builder(context);
			builder.setTitle("检测到新版本");
			builder.setMessage("是否下载更新?");
			builder.setPositiveButton("下载", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
					final Handler downloadHandler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// arg1 carries the download result from the worker below: 0 for
							// success, 1 for failure.
							if(msg.arg1==0){
								// getFile resolves the same directory and name that downLoadFile
								// wrote to, so the notification points at the downloaded APK.
								showNotification(FileHelper.getFile(context, "download", "SampleFinder.apk"));
							}else{
								Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
							}
						}
					};
					
					ExecutorService executorServiceForColumn = Executors.newCachedThreadPool();
			    	executorServiceForColumn.execute(new Runnable(){
						@Override
						public void run() {
							// The download blocks on network and disk I/O, so it runs off the
							// dialog's thread. Only the boolean result is sent back.
							boolean downloadSuccess = FileHelper.downLoadFile(context, "http://updates.example/SampleFinder.apk", "download", "SampleFinder.apk");
							Message message = new Message();
							if(downloadSuccess) 
								message.arg1=0;
							else message.arg1=1;
							downloadHandler.sendMessage(message);
						}
			    	});
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}
	

	private void showNotification(File apkfile) {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the view intent open the file for installation.
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		
		//notification parameters
		int notifiIcon = R.drawable.icon;//app icon
		CharSequence tickerString = "下载完成,点击通知栏安装！";
		Toast.makeText(context, tickerString, Toast.LENGTH_SHORT).show();
		Notification notification = new Notification(notifiIcon, "下载完成，点击安装", System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		
		//notification contents and click config
		CharSequence contentTitle = "示例客户端";
		CharSequence contentText = "点击安装示例客户端！";
        //setLatestEventInfo()方法：设置事件信息
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		//show notification
		((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).notify(10001, notification);
	}
}
