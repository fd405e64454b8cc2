/*
 * Process-wide navigation and window helper, reached through one eagerly created instance plus
 * static methods. Launches go through skipActivity or skipActivityForResult, and both apply the
 * platform slide-in-left and slide-out-right animation. Two static class stacks give browser-style
 * history: the class-based forward launches push the caller onto the back stack, back pops it and
 * pushes the current class onto the forward stack, and forward does the reverse. exitClient tears
 * the app down by finishing registered activities, clearing the stacks and shared flags, and
 * killing the process.
 */
package com.elraro.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.elraro.R;
import com.elraro.ui.MainActivity;
import com.elraro.activity.NavigationActivity;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.view.WebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@TargetApi(11)
public class ActivityUtils {

    /**
     * Created when the class loads, so getInstance never returns null; the metrics and
     * isAccessWebviewActivity fields live on this one object.
     */
    private static ActivityUtils activityTransitionUtils = new ActivityUtils();
    /**
     * Classes to return to, newest on top; the stack is public, so other code can also push to it
     * or read it.
     */
    public static Stack<Class<?>> activityStackBack = new Stack<Class<?>>();
    /**
     * Classes left through back navigation, replayed by forward navigation; only exitClient clears
     * this stack.
     */
    private static Stack<Class<?>> activityStackForward = new Stack<Class<?>>();
    /**
     * Activities that exitClient finishes; nothing in this class adds to the list, so activities
     * must register themselves.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Refilled by getMetrics on every getWidthHeight call instead of being cached.
     */
    private DisplayMetrics metrics = null;

    public static ActivityUtils getInstance() {
        return activityTransitionUtils;
    }

    /**
     * Returns {width, height} of the default display in pixels, for example {1080, 1920}.
     */
    public int[] getWidthHeight(Activity activirt) {
        getMetrics(activirt);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 切换Activity
     *
     * @param activity  前Activity
     * @param mActivity 后Activity
     */
    public void leftIN_rightOUT_Transition(Activity activity, Class<?> mActivity) {
        Intent intent = new Intent(activity, mActivity);
        // A caller whose class name contains Tab is recorded as MainActivity, so back from the
        // target lands on MainActivity instead of the tab activity.
        if (activity.getClass().getName().indexOf("Tab") >= 0) {
            activityStackBack.push(MainActivity.class);
        } else {
            activityStackBack.push(activity.getClass());
        }

        skipActivity(activity, intent);
    }

    public void leftIN_rightOUT_Transition(Activity activity, Class<?> mActivity, String key, String value) {
        Intent intent = new Intent(activity, mActivity);
        intent.putExtra(key, value);
        if (activity.getClass().getName().indexOf("Tab") >= 0) {
            activityStackBack.push(MainActivity.class);
        } else {
            activityStackBack.push(activity.getClass());
        }

        skipActivity(activity, intent);
    }

    /**
     * Takes a ready-made intent and records nothing on the back stack.
     */
    public static void leftIN_rightOUT_Transition(Activity activity, Intent intent) {
        skipActivity(activity, intent);
    }

    public static void leftIN_rightOUT_Transition_forResult(Activity activity, Intent intent, int requestCode) {
        skipActivityForResult(activity, intent, requestCode);
    }

    /**
     * Finishes the caller after launching and records nothing on the back stack, so back will not
     * reopen the closed screen.
     */
    public void leftIN_rightOUT_close_Transition(Activity activity, Context context,
                                                 Class<?> mActivity) {
        Intent intent = new Intent(context, mActivity);
        skipActivity(activity, intent);
        activity.finish();
    }

    public void leftIN_rightOUT_close_Transition(Activity activity, Context context,
                                                 Class<?> mActivity, String key, String value) {
        Intent intent = new Intent(context, mActivity);
        intent.putExtra(key, value);
        skipActivity(activity, intent);
        activity.finish();
    }

    /**
     * 后退Activity跳转函数
     */
    public void back_leftOUT_rightIN_Transition(Activity activity, Context context) {
        // The current class moves to the forward stack before the pop, so forward can return here;
        // with an empty back stack, the exit confirmation dialog is shown instead.
        if (activityStackBack.size() > 0) {
            activityStackForward.push(activity.getClass());
            Intent intent = new Intent(context, activityStackBack.pop());
            skipActivity(activity, intent);
        } else {

            ConfirmExit(activity, context);
        }
    }

    /**
     * Launches without touching either stack, so going home keeps the back history.
     */
    public void to_home_Transition(Activity activity, Context context,
                                   Class<?> mActivity) {
        Intent intent = new Intent(context, mActivity);
        skipActivity(activity, intent);
    }

    public void forward_leftOUT_rightIN_Transition(Activity activity, Context context) {
        if (activityStackForward.size() > 0) {
            activityStackBack.push(activity.getClass());
            Intent intent = new Intent(context, activityStackForward.pop());
            skipActivity(activity, intent);
        }
    }

    public void exitClient(Context context) {
        // Any last_page value other than "true" in any case, including null, clears the saved
        // window records; otherwise mIndex is stored under exit_selected_window_index.
        if (!Boolean.parseBoolean(SharedPreferencesUtils.getSharedPref(context, "last_page"))) {
            WindowNavigationItemDaoImpl windowNavigationItemDaoImpl = new WindowNavigationItemDaoImpl(new DatabaseHelper(context));
            windowNavigationItemDaoImpl.clearRecord();
        } else {
            SharedPreferencesUtils.setSharedPref(context, "exit_selected_window_index", "" + SearchApplication.mIndex);
        }

        // Each registered activity is finished before the shared state is reset; the list itself
        // is not emptied.
        for (Activity ac : activityList) {
            ac.finish();
        }
        clearCache();

        activityStackForward.clear();
        activityStackBack.clear();
        SearchApplication.checkCity=false;
        NavigationActivity.isFromTopNews=false;
        WebViewActivity.isFromTopNews=false;
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            SearchApplication.mCurrentActivity = null;
        }
        if (SearchApplication.mInstance.mBMapManager != null) {
            SearchApplication.mInstance.mBMapManager.stop();
        }
        if (SearchApplication.getInstance() != null) {
            if (SearchApplication.getInstance().mBMapManager != null) {
                SearchApplication.getInstance().mBMapManager.destroy();
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Shows a cancelable exit dialog from layout_exit_dialog; OK dismisses it and calls
     * exitClient, while Cancel or a touch outside only dismisses it.
     */
    public void ConfirmExit(Activity activity, Context context) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_exit_dialog, null);
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        // The width is the screen width minus 40 dp: at 1080 px and density 3, that is 1080 - 120
        // = 960 px. The height wraps the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels
                - 40 * context.getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view, params);
        dialog.show();
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exitClient(context);
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * requestFeature must run before the activity sets its content view, so this has to be called
     * early in onCreate.
     */
    public void setPortpaitScreenOrientation(Activity activity) {
        activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Only removes the title bar; orientation is left as it was. Like the method above, it must
     * run before content is set.
     */
    public void setFullScreenOrientation(Activity activity) {
        activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    private void getMetrics(Activity ac) {
        metrics = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(
                metrics);
    }

    /**
     * Applies the saved bright_change preference unless it is empty or equals zekezang; the value
     * must parse as an integer, or Integer.valueOf throws NumberFormatException.
     */
    public static void setActiviyBrightness(Activity activity) {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(activity, "bright_change"))
                && !SharedPreferencesUtils.getSharedPref(activity, "bright_change").equals("zekezang")) {
            setBrightness(activity, Integer.valueOf(SharedPreferencesUtils.getSharedPref(activity, "bright_change")));
        }
    }


    /**
     * 设置当前activity亮度
     *
     * @param activity
     * @param brightness 总分为255
     */
    public static void setBrightness(Activity activity, int brightness) {
        if (brightness < 1) {
            // 防止亮度为0
            brightness = 1;
        } else if (brightness > 255) {
            brightness = 255;
        }
        // 使用window.setAttributes方法
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        // Example: 128 gives 128/255 ≈ 0.502, and an input of 300 is clamped to 255 and gives 1.0.
        // Only this activity's window changes, not the system setting.
        lp.screenBrightness = brightness / (float) 255;
        activity.getWindow().setAttributes(lp);
    }

    // 过场动画
    public static void skipActivity(Activity activity, Intent mIntent) {
        // overridePendingTransition has to come right after startActivity to replace the default
        // animation for this launch.
        activity.startActivity(mIntent);
        activity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    private static void skipActivityForResult(Activity activity, Intent mIntent,
                                              int mRequsetCode) {
        activity.startActivityForResult(mIntent, mRequsetCode);
        activity.overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }

    /**
     * Plain flag on the singleton that other code sets and reads; nothing in this class checks it.
     */
    private boolean isAccessWebviewActivity;

    public boolean isAccessWebviewActivity() {
        return isAccessWebviewActivity;
    }

    public void setAccessWebviewActivity(boolean isAccessWebviewActivity) {
        this.isAccessWebviewActivity = isAccessWebviewActivity;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, truncated to 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Calls WebView.clearCache(true), which also removes disk files, on every myPopWin view that
     * has a webview child; null views and views without that child are skipped.
     */
    private void clearCache() {
        if (SearchApplication.myPopWin != null) {
            if (SearchApplication.myPopWin.getViews() != null && SearchApplication.myPopWin.getViews().size() > 0) {
                for (View viewParent : SearchApplication.myPopWin.getViews()) {
                    if (viewParent != null) {
                        WebView webView = (WebView) viewParent.findViewById(R.id.webview);
                        if (webView != null)
                            webView.clearCache(true);
                    }
                }

            }
        }
    }

    private void clearCache(File file) {
        if (file != null) {
            if (file.isDirectory()) {//判断是否是文件夹
                for (File f : file.listFiles()) {
                    if (f.isDirectory())
                        clearCache(f);//若是文件夹就遍历文件内的文件
                }
            }
        }
    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the display size is
     * stored in SearchApplication's static width and height fields.
     */
    public static void getDix(Context mContext) {
        mContext.getResources().getDisplayMetrics();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        SearchApplication.widthPixels = dm.widthPixels;
        SearchApplication.heightPixels = dm.heightPixels;
    }
}
