package com.elraro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.db.DatabaseHelper;
import com.elraro.util.ActivityUtils;
import com.elraro.util.SearchApplication;
import com.elraro.view.MyListView;
import com.elraro.view.NewsView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the navigation home as its code does (an opened push) and finds its parts. */
final class NavigationHome {

    private NavigationHome() {
    }

    /** Process state a new start has fresh: the windows, the city offer, the open screens. */
    /**
     * The news card's picture pager runs a timer that the app stops only when the card leaves its
     * window; once a test is over it would keep paging a card of a finished test inside the next one.
     */
    static void stopTimers() {
        for (Activity activity : ActivityUtils.activityList) {
            stopTimers(activity.getWindow().getDecorView());
        }
    }

    private static void stopTimers(View view) {
        if (view instanceof NewsView) {
            try {
                Field timer = NewsView.class.getDeclaredField("mtimer");
                timer.setAccessible(true);
                if (timer.get(view) != null) {
                    ((Timer) timer.get(view)).cancel();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopTimers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void reset() {
        SearchApplication.myPopWin = null;
        SearchApplication.mIndex = 0;
        SearchApplication.mBackForward = 0;
        SearchApplication.checkCity = false;
        ActivityUtils.activityList.clear();
    }

    /** The stand-in server's navigation data. */
    static JSONObject data() {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/nav.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a push with that payload and runs the app for 4 s: the screens it started, in order. */
    static List<Activity> push(String extra) {
        Host.push(NavigationHomeTest.ALERT, extra);
        return Host.follow(4000);
    }

    /** The home, started by a push that opens no page; its windows load pages as a device does. */
    static NavigationActivity home() {
        for (Activity activity : push("{\"type\":0}")) {
            pagesLoad();
            if (activity instanceof NavigationActivity) {
                return (NavigationActivity) activity;
            }
        }
        throw new AssertionError("no home");
    }

    /** The windows' web views load pages (and report them loaded) as on a device. */
    static void pagesLoad() {
        for (View window : SearchApplication.myPopWin.getViews()) {
            shadowOf((WebView) window.findViewById(R.id.webview)).performSuccessfulPageLoadClientCallbacks();
        }
    }

    static List<Class<?>> types(List<Activity> activities) {
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Activity activity : activities) {
            types.add(activity.getClass());
        }
        return types;
    }

    /** The home's list: its first (only) page. */
    static MyListView list(NavigationActivity home) {
        return (MyListView) ((ViewPager) home.findViewById(R.id.mvp_viewpager)).getChildAt(0);
    }

    /** The view with that id in the home list's rows (the search module, the tabs). */
    static View row(NavigationActivity home, int id) {
        ListView list = list(home);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(i, null, list).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no view " + id);
    }

    /** The cards under the home's second tab. */
    static ViewGroup cards(NavigationActivity home) {
        return (ViewGroup) row(home, R.id.content_ly_2);
    }

    /** The texts shown under a view, in order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The last dialog shown that holds a view with that id. */
    static Dialog dialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog with view " + id);
    }

    /** The urls window_navigator holds for window wid, newest first. */
    static List<String> history(int wid) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select url from window_navigator where wid = ? order by time desc", new String[] {String.valueOf(wid)});
        List<String> urls = new ArrayList<String>();
        while (cursor.moveToNext()) {
            urls.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return urls;
    }

    static WebView webView(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0).findViewById(R.id.webview);
    }

    static View button(Activity screen, int id) {
        return screen.findViewById(R.id.menu_layout).findViewById(id);
    }

    /**
     * Delivers one of the floating search's broadcasts as a device does to the receivers the
     * manifest declares for it, a new instance each time, and lets the app run: the screens it started.
     */
    static List<Activity> widget(String action) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return Host.follow(500);
    }

    /** Another app, or this one, in front. */
    static void inFront(String packageName) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    static int count(String table) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from " + table, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }
}
