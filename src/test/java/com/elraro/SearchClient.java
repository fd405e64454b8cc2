package com.elraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import common.utils.activity.ActivityUtils;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.ResourcePool;

import java.util.List;

import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Starts the search client as its code does (the floating search while the app is not running) and finds its parts. */
final class SearchClient {

    private SearchClient() {
    }

    /**
     * The floating search's hot-word action with the app not running, the app then run for 3 s:
     * the screens it started, in order (the welcome screen, then the main screen or a web page).
     */
    static List<Activity> start() {
        freshProcess();
        StubServer.start();
        Host.widget("com.wd.hotwords");
        return Host.follow(3000);
    }

    /** The main screen (the group) the start reached. */
    static MainActivity group() {
        for (Activity activity : start()) {
            if (activity instanceof MainActivity) {
                return (MainActivity) activity;
            }
        }
        throw new AssertionError("no main screen");
    }

    /** The client's static state as a new process has it (the host runs every test in one process). */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "preferences", null);
        ReflectionHelpers.setStaticField(ResourcePool.class, "resourcePool", new ResourcePool());
        ReflectionHelpers.setStaticField(MainActivity.class, "isDestory", false);
        MainActivity.mainMenu = null;
        ActivityUtils.activityType = 1;
        ActivityUtils.activityList.clear();
        WebviewActivity.lastUri = null;
        WebviewActivity.curWebviewTitle = null;
        WebviewActivity.curWebviewUrl = null;
        HomeActivity.isSelectedFromDefault = true;
    }

    /** The group's page of that class, or null while the group never showed it. */
    static <T extends Activity> T page(MainActivity group, Class<T> type) {
        return type.cast(group.getLocalActivityManager().getActivity(type.getSimpleName()));
    }

    /** The page the group shows now. */
    static Activity current(MainActivity group) {
        return group.getLocalActivityManager().getCurrentActivity();
    }

    /** The group's web view. */
    static WebView webView(MainActivity group) {
        return page(group, WebviewActivity.class).getWebView();
    }

    /** The web view finishes loading what it was asked last, as a device's engine reports it. */
    static void load(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        shadow.pushEntryToHistory(url);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        shadow.getWebChromeClient().onReceivedTitle(view, view.getTitle());
        shadow.getWebViewClient().onPageFinished(view, url);
        Host.follow(100);
    }

    /** Clicks the shown view with that text (a button of the home page). */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        view.performClick();
        Host.settle();
    }

    /** Clicks the cell of a shown menu popup (MainMenu's grid) with that label, as its grid builds it. */
    static void cell(PopupWindow menu, String text) {
        if (!menu.isShowing()) {
            throw new AssertionError("menu not shown");
        }
        GridView grid = menu.getContentView().findViewById(R.id.menuGridChange);
        for (int i = 0; i < grid.getCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getAdapter().getView(i, null, grid);
            if (text.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
                cell.performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The rows a list shows now, built by its adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
