/*
 * Moves between the app's activities with a slide animation, keeping a shared back stack and
 * forward stack of activity classes in static fields. The recording leftIN_rightOUT_Transition
 * forms push the current screen onto the back stack before starting the target.
 * back_leftOUT_rightIN_Transition pops that stack and pushes the current screen onto the forward
 * stack, and forward_leftOUT_rightIN_Transition does the reverse. When the back stack is empty,
 * going back asks whether to exit; exitClient finishes the listed activities, stops push, clears
 * both stacks and ends the process. The rest are window helpers for the title bar, full screen,
 * orientation, brightness, screen size and the version label.
 */
package common.utils.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elraro.MainActivity;
import com.elraro.R;
import com.elraro.Util;
import com.elraro.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 用于控制界面之间进行碰撞跳转
 * 
 * 
 */
public class ActivityUtils {
	/**
	 * The single shared instance returned by getInstance. The stacks and lists below are static,
	 * so every caller works on the same navigation history.
	 */
	private static ActivityUtils activityTransitionUtils = new ActivityUtils();
	/**
	 * 界面回退堆栈
	 */
	public static Stack<Class<?>> activityStackBack = new Stack<Class<?>>();
	/**
	 * 界面前进堆栈
	 */
	public static Stack<Class<?>> activityStackForward = new Stack<Class<?>>();

	/**
	 * 用于存储Activity
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	/**
	 * 界面类型
	 */
	public static int activityType = 1;

	/**
	 * 用于存储Activity 背景图
	 */
	public static int[] backgroundImageRes = { R.drawable.background_img_lt_01,
			R.drawable.background_img_lt_02, R.drawable.background_img_lt_03,
			R.drawable.background_img_lt_04, R.drawable.background_img_lt_05,
			R.drawable.background_img_lt_06, R.drawable.background_img_lt_07,
			R.drawable.background_img_lt_08, R.drawable.background_img_lt_09 };

	public static ActivityUtils getInstance() {
		return activityTransitionUtils;
	}

	/**
	 * 左右换屏跳转(回退记录)
	 * 
	 * @param activity
	 * @param context
	 * @param cls
	 */
	public void leftIN_rightOUT_Transition(Activity activity, Context context,
			Class<?> cls) {

		Intent intent = new Intent(context, cls);
		// REORDER_TO_FRONT brings an already running instance of cls to the top of the task
		// instead of starting another one, so moving back and forth does not pile up copies.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// The welcome screen is never recorded, so back navigation cannot return to it. Any screen
		// whose class name contains "Tab" is recorded as MainActivity; for example, leaving
		// HomeTabActivity pushes MainActivity.class.
		if (!activity.getClass().getName()
				.equals(WelcomeActivity.class.getName())) {

			if (activity.getClass().getName().indexOf("Tab") >= 0) {
				activityStackBack.push(MainActivity.class);
			} else
				activityStackBack.push(activity.getClass());
		}
		activity.startActivity(intent);
		// This must follow startActivity so that the platform slide-in-left / slide-out-right pair
		// replaces the default animation.
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 上下换屏跳转
	 * 
	 * @param activity
	 * @param context
	 * @param cls
	 */
	public void bottomIN_upOUT_Transition(Activity activity, Context context,
			Class<?> cls) {

		Intent intent = new Intent(context, cls);
		// Nothing is pushed onto the back stack here, and the same left/right slide pair as the
		// other forms is used.
		activity.startActivity(intent);

		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 左右换屏跳转(回退记录)带参数包
	 * 
	 * @param activity
	 * @param context
	 * @param cls
	 * @param key
	 * @param informationId
	 */
	public void leftIN_rightOUT_Transition(Activity activity, Context context,
			Class<?> cls, String key, String informationId) {

		Intent intent = new Intent(context, cls);
		// The extra is stored as a String under key and may be null, as netSpeedSlowly passes.
		// Unlike the three-argument form, this intent gets no reorder flag.
		intent.putExtra(key, informationId);
		if (!activity.getClass().getName()
				.equals(WelcomeActivity.class.getName())) {

			if (activity.getClass().getName().indexOf("Tab") >= 0) {
				activityStackBack.push(MainActivity.class);
			} else
				activityStackBack.push(activity.getClass());
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 左右换屏跳转(回退记录)
	 * 
	 * @param activity
	 * @param intent
	 */
	public void leftIN_rightOUT_Transition(Activity activity, Intent intent) {
		// The caller builds the intent, so any flags and extras come from it; this method adds
		// only back-stack recording and the animation.
		if (!activity.getClass().getName()
				.equals(WelcomeActivity.class.getName())) {

			if (activity.getClass().getName().indexOf("Tab") >= 0) {
				activityStackBack.push(MainActivity.class);
			} else
				activityStackBack.push(activity.getClass());

		}
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 左右换屏跳转(不记录，关闭当前界面)
	 * 
	 * @param activity
	 * @param context
	 * @param cls
	 */
	public void leftIN_rightOUT_close_Transition(Activity activity,
			Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		// Finishing after the start removes the current screen. Because nothing was pushed, back
		// navigation cannot return to it.
		activity.finish();
	}

	/**
	 * 左右换屏跳转(不记录，不关闭当前界面)
	 * 
	 * @param activity
	 * @param context
	 * @param cls
	 */
	public void leftIN_rightOUT_noclose_Transition(Activity activity,
			Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// The current screen stays in the task but is not on the back stack, so
		// back_leftOUT_rightIN_Transition will not return to it.
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 左右换屏跳转(不记录，关闭当前界面)带参数包
	 * 
	 * @param activity
	 * @param context
	 * @param cls
	 * @param key
	 * @param informationId
	 */
	public void leftIN_rightOUT_close_Transition(Activity activity,
			Context context, Class<?> cls, String key, String informationId) {
		Intent intent = new Intent(context, cls);
		intent.putExtra(key, informationId);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		activity.finish();
	}

	/**
	 * 跳回上一个界面，没有可回退的界面时提示退出
	 * 
	 * @param activity
	 * @param context
	 */
	public void back_leftOUT_rightIN_Transition(Activity activity,
			Context context) {
		// Example: after A→B→C through recording calls, the back stack is [A, B]. Going back from
		// C pushes C onto forward and opens B, leaving back [A] and forward [C].
		if (activityStackBack.size() > 0) {
			activityStackForward.push(activity.getClass());
			Intent intent = new Intent(context, activityStackBack.pop());
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			// An empty back stack means the user is at the start of the recorded path, so a
			// confirmation dialog is shown instead of navigating.
			ConfirmExit(activity, context);
		}
	}

	public void to_home_Transition(Activity activity, Context context,
			Class<?> cls) {
		// Starts cls with no flags and leaves both stacks unchanged.
		Intent intent = new Intent(context, cls);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * 跳转到下一个界面
	 * 
	 * @param activity
	 * @param context
	 */
	public void forward_leftOUT_rightIN_Transition(Activity activity,
			Context context) {
		// Does nothing when the forward stack is empty. Otherwise it mirrors going back: the
		// current screen goes onto the back stack and the top forward entry is reopened.
		if (activityStackForward.size() > 0) {
			activityStackBack.push(activity.getClass());

			Intent intent = new Intent(context, activityStackForward.pop());
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			activity.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	/**
	 * 退出客户端
	 * 
	 * @param pContext
	 */
	public void exitClient(Context pContext) {
		// 退出
		for (Activity ac : activityList) {
			// Finishes every activity registered in activityList.
			ac.finish();
		}

		// 停止推送服务
		JPushInterface.stopPush(pContext);

		// Both stacks are static, so they are emptied here together with the activities.
		activityStackForward.clear();
		activityStackBack.clear();
		((ActivityManager) pContext.getSystemService("activity"))
				.killBackgroundProcesses("com.elraro");
		// Kills the app's own process and then calls System.exit(0). The preceding call asks
		// ActivityManager (the "activity" system service) to kill background processes of the
		// package.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 确认退出提示框
	 */
	public void ConfirmExit(Activity activity, final Context context) {
		// The dialog is built on the activity rather than the context because an AlertDialog needs
		// an activity window to attach to.
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("退   出");
		ad.setMessage("是否退出软件?");
		ad.setPositiveButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {

				// The positive button first saves a setting through Util with the value 1 and then
				// exits. The negative button only dismisses the dialog.
				Util.saveSearchEngin(context, 1);

				// 退出软件
				exitClient(context);
			}
		});
		ad.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				return;
			}
		});
		ad.show();

	}

	/**
	 * 数据初始化失败的提示框，取消后进入主界面
	 */
	public void netSpeedSlowly(final Activity activity, final Context context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("提  示");
		ad.setMessage("数据初始化失败!");
		ad.setNegativeButton("取  消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Cancel opens MainActivity with a null "dataStr" extra through the recording
				// transition, so the current screen is pushed onto the back stack unless it is
				// WelcomeActivity.
				ActivityUtils
						.getInstance()
						.leftIN_rightOUT_Transition(activity, context,
								MainActivity.class, "dataStr", null);
			}
		});
		ad.show();
	}

	/**
	 * 网络连接异常的提示框，确定后退出软件
	 */
	public void noNetWork(final Activity activity, final Context context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle("提  示");
		ad.setMessage("网络连接异常!");
		ad.setNegativeButton("确  定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				// The dialog's only button exits the whole client.
				exitClient(context);
			}
		});
		ad.show();
	}

	/**
	 * 设置无标题栏
	 */
	public void setScreenOrientation(Activity activity) {
		// This only requests FEATURE_NO_TITLE and leaves orientation unchanged. requestFeature
		// must run before setContentView, or the platform throws.
		activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 设置竖屏
	 * 
	 * @param activity
	 */
	public void setPortpaitScreenOrientation(Activity activity) {
		activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Locks this activity to portrait.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 设置无标题栏并固定竖屏
	 */
	public void setFullScreenOrientation(Activity activity) {
		// Has the same effect as setPortpaitScreenOrientation.
		Window window = activity.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 设置无标题栏
	 */
	public void setFullScreen(Activity activity) {
		activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 设置软件成全屏状态，可设置标题
	 */
	public void setFullScreenHasTitle(Activity activity, String mainTitle) {
		Window window = activity.getWindow();
		// A null title keeps the current title. FLAG_FULLSCREEN hides the status bar for this
		// window only.
		if (mainTitle != null) {
			activity.setTitle(mainTitle);
		}
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 显示欢迎界面程序的版本
	 * 
	 * @param context
	 * @param welcome_version
	 */
	public void initVersion(Context context, TextView welcome_version) {
		// If the package "com.elraro" is not found, the label keeps whatever text it already had.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo("com.elraro",
							PackageManager.GET_CONFIGURATIONS);
			// Shows the versionName from the installed package's manifest as the label text.
			welcome_version.setText(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refilled by each getWidthHeight call, so it holds the display metrics of the last activity
	 * queried.
	 */
	private DisplayMetrics metrics = null;

	private void getMetrics(Activity ac) {
		metrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public int[] getWidthHeight(Activity ac) {

		getMetrics(ac);
		// Returns {width, height} in pixels of the default display, for example {720, 1280} on a
		// 720 by 1280 portrait screen.
		return new int[] { metrics.widthPixels, metrics.heightPixels };

	}

	public void setActiviyBrightness(Activity activity) {
	}

	/**
	 * 设置照明效果
	 * 
	 * @param activity
	 * @param isnormal
	 *            true正常亮度 ， false 夜晚模式
	 */
	public void setBrightness(Activity activity, boolean isnormal) {

		android.view.WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();// 取得当前窗口属性
		// screenBrightness ranges from 0 to 1 and applies to this window only: 1.0 is full
		// brightness and 0.045 is a dim night level. The change takes effect only once the
		// attributes are written back below.
		if (isnormal)
			lp.screenBrightness = 1.0f;// 0 ~ 1
		else
			lp.screenBrightness = 0.045f;// 0 ~ 1
		activity.getWindow().setAttributes(lp);// 窗口属性设为当前窗口属性

	}

}
