package com.elraro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start harness (README: mvn test -Dtest=StartApp): resolves the launcher from the manifest,
 * builds it through create/start/resume, lets its work finish and prints what the screen shows.
 * Its second mode (mvn test -Dtest=StartApp -Dstart=push) starts the app from an opened push
 * notification and prints every screen that leads to; its third (-Dstart=widget) starts the search
 * client from the floating search's hot-word action while the app is not running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        if ("push".equals(System.getProperty("start"))) {
            push();
            return;
        }
        if ("widget".equals(System.getProperty("start"))) {
            widget();
            return;
        }
        Activity activity = Host.launch().get();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "", true);
    }

    /**
     * A push of type -Dpush.type (1: a page, the default; 2: an update; 3: a message) opened while
     * another app is in front: the host runs the app for 5 s, building each screen it starts.
     */
    private static void push() {
        String type = System.getProperty("push.type", "1");
        Host.push("春季旅游节开幕，快来看看", "{\"type\":" + type
                + ",\"url\":\"http://hao.searchapp.example/event/spring.htm\",\"topic\":\"4\"}");
        for (Activity activity : Host.follow(5000)) {
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "", true);
        }
    }

    /**
     * The floating search's hot-word action (com.wd.hotwords) while the app is not running: its
     * receiver starts the search client's welcome screen and acts 7 s later; the host runs the app
     * for 9 s, building each screen it starts.
     */
    private static void widget() {
        Host.widget("com.wd.hotwords");
        for (Activity activity : Host.follow(9000)) {
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView(), "", true);
        }
    }

    /** Rows of a list are printed whole, whether scrolled into view or not. */
    private static void print(View view, String indent, boolean onScreen) {
        if (onScreen ? !view.isShown() || view.getHeight() == 0 : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            System.out.println(indent + "list: " + list.getCount() + " rows");
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(indent + "  row " + i + ":");
                print(list.getAdapter().getView(i, null, list), indent + "    ", false);
            }
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null) {
            System.out.println(indent + "[" + ((TextView) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "(" + view.getContentDescription() + (view.isEnabled() ? "" : ", disabled") + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent, onScreen);
            }
        }
    }
}
