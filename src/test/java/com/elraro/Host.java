package com.elraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.elraro.ui.LoginActivity;

import com.elraro.util.ResourcePool;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Starts the app's launcher as the host does, and lets its background work finish. */
public final class Host {
    private Host() {
    }

    /** Resolves the launcher from the manifest and builds it through create/start/resume. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // the host has no Wi-Fi scan; a device reports an empty one
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).create().start().resume().visible();
        settle();
        return controller;
    }

    /**
     * Signs in on the sign-in screen the way a user does: the number, its code from the stand-in
     * passport, then the button. The screen is returned (finishing once signed in).
     */
    public static Activity signIn(Intent intent, String phone) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_validate_code).performClick();
        settle();
        ((EditText) login.findViewById(R.id.et_validate_code)).setText(StubServer.code(phone));
        login.findViewById(R.id.submit_btn).performClick();
        settle();
        return login;
    }

    /**
     * Delivers an opened push notification as the push SDK does on a device, with another app (the
     * launcher) in front: the broadcast {@link JPushInterface#ACTION_NOTIFICATION_OPENED} with the
     * notification's text and its JSON payload.
     */
    public static void push(String alert, String extra) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        opened(alert, extra);
    }

    /**
     * The same broadcast with the task list as it stands; this app's process runs in the
     * background (only the push SDK's service), as a device reports it with another app in front.
     */
    public static void opened(String alert, String extra) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(context.getPackageName(),
                android.os.Process.myPid(), new String[] {context.getPackageName()});
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
        settle();
    }

    /**
     * Sends a broadcast of the floating search (activity.MyWidgetProvider's com.wd.* actions) as a
     * device does while the app is not running: another app (the launcher) in front and no process
     * of this app.
     */
    public static void widget(String action) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(manager).setTasks(Collections.singletonList(launcher));
        shadowOf(manager).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.android.launcher", 1000, new String[0])));
        context.sendBroadcast(new Intent(action));
        settle();
    }

    /**
     * Lets the app run for the given time on its clock, as the host does: its timers fire, its
     * background threads finish, and each activity it starts is built (create to resume). Returns
     * those activities, oldest first.
     */
    public static List<Activity> follow(long millis) {
        List<Activity> started = new ArrayList<Activity>();
        long until = SystemClock.uptimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            waitForThreads();
            Activity next = startNext();
            if (next != null) {
                started.add(next);
            }
        } while (SystemClock.uptimeMillis() < until);
        return started;
    }

    /**
     * Builds the activity the app started last and not yet built, or returns null. A singleTask
     * activity that this built and that still runs comes back to the front instead, as on a device
     * (paused, onNewIntent, resumed), and null is returned.
     */
    public static Activity startNext() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> running = BUILT.get(type);
            if (running != null && running.get().getApplication() == RuntimeEnvironment.getApplication()
                    && !running.get().isFinishing() && RuntimeEnvironment.getApplication().getPackageManager()
                            .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                running.pause().newIntent(intent).resume();
                settle();
                return null;
            }
            running = Robolectric.buildActivity(type, intent).setup();
            BUILT.put(type, running);
            settle();
            return running.get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activities startNext built last, by class. */
    private static final Map<Class<?>, ActivityController<? extends Activity>> BUILT = new HashMap<Class<?>, ActivityController<? extends Activity>>();

    /** Waits (up to 10 s) while any of the app's worker threads is running. */
    private static void waitForThreads() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                busy |= thread.getName().matches("pool-\\d+-thread-\\d+|Thread-\\d+|AsyncTask #\\d+")
                        && thread.getState() == Thread.State.RUNNABLE;
            }
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Lets the app's background work (AsyncTask, ResourcePool) and the main looper finish. */

    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ResourcePool.getInstance().getExecutorService();
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            // a frame's time passes, so layout and scroll callbacks run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
                    || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
