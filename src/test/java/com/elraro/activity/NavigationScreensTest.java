/*
 * Walks through the screens the home opens: card order and visibility, the bottom menu, bookmarks
 * and history, settings, the city picker, the update offer, the floating search overlay and file
 * downloads. Each test starts from NavigationHome.home() or a push and opens screens through
 * clicks. It follows started activities with Host, and hands results back by hand with
 * receiveResult, since the screens do not return them on their own here. The private helpers at
 * the bottom read the menu, the card switches and the shown cards so the tests can compare them as
 * lists.
 */
package com.elraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.model.CityItem;
import com.elraro.util.ResourcePool;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.GameView;
import com.elraro.view.HotView;
import com.elraro.view.JokeView;
import com.elraro.view.LifeView;
import com.elraro.view.NewsView;
import com.elraro.view.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The screens the navigation home opens: cards, menu, bookmarks, settings, city picker, update and floating search. */
@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        NavigationHome.reset();
    }

    @After
    public void tearDown() {
        // Stops the home's timers so none fires into the next test.
        NavigationHome.stopTimers();
    }

    @Test
    public void cardsAreReorderedByDragAndDropAndTheHomeKeepsTheNewOrder() {
        NavigationActivity home = NavigationHome.home();
        NavigationHome.cards(home).findViewById(R.id.btn_more_card).performClick();
        Activity card = Host.startNext();
        assertEquals("卡片顺序调整", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // The order list is the first child of the frame container and shows only the four cards
        // on display.
        ListView list = (ListView) ((ViewGroup) card.findViewById(R.id.frame_container)).getChildAt(0);
        assertEquals(Arrays.asList("实时热点", "资讯头条", "开心一刻", "生活服务"), names(list));
        // Dragging 实时热点 from row 0 onto row 2 puts it after 开心一刻, and the rows between move up.
        drag(list, 0, 2);
        assertEquals(Arrays.asList("资讯头条", "开心一刻", "实时热点", "生活服务"), names(list));
        card.findViewById(R.id.ibtn_back).performClick();
        // The card screen's result is handed back to the home by hand. The new order must show in
        // this home and also in a freshly built one, so it has been saved.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        List<Class<?>> order = Arrays.<Class<?>>asList(NewsView.class, JokeView.class, HotView.class, LifeView.class);
        assertEquals(order, shown(home));
        assertEquals(order, shown(Robolectric.buildActivity(NavigationActivity.class).setup().get()));
    }

    @Test
    public void cardsAreShownAndHiddenByTheirSwitchesAndTheHotCardStaysOn() {
        NavigationActivity home = NavigationHome.home();
        NavigationHome.cards(home).findViewById(R.id.btn_adjust_card).performClick();
        Activity card = Host.startNext();
        assertEquals("管理卡片展示", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) card.findViewById(android.R.id.list);
        // All nine cards are listed, shown or not.
        assertEquals(9, list.getAdapter().getCount());
        // The hot card's switch is on and invisible, so it cannot be turned off.
        View hot = list.getChildAt(0).findViewById(R.id.sb_button);
        assertTrue(((CompoundButton) hot).isChecked());
        assertEquals(View.INVISIBLE, hot.getVisibility());
        // Hides 开心一刻 and shows 热门游戏. The home then shows hot, news, life and game in that order,
        // and keeps it across a new home.
        switchOf(list, "开心一刻").performClick();
        switchOf(list, "热门游戏").performClick();
        assertFalse(switchOf(list, "开心一刻").isChecked());
        card.findViewById(R.id.ibtn_back).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        List<Class<?>> order = Arrays.<Class<?>>asList(HotView.class, NewsView.class, LifeView.class, GameView.class);
        assertEquals(order, shown(home));
        assertEquals(order, shown(Robolectric.buildActivity(NavigationActivity.class).setup().get()));
    }

    @Test
    public void theMenuSharesRefreshesSetsBrightnessAndFullScreenAndOpensSettingsAndExit() {
        NavigationActivity home = NavigationHome.home();
        NavigationHome.button(home, R.id.bottom_bar_menu).performClick();
        // Menu cell 3 is share; its dialog offers eight platforms.
        menu(3).performClick();
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.myGrid);
        assertEquals(8, platforms.getAdapter().getCount());
        platforms.performItemClick(null, 5, 5);
        // Platform 5 starts an SMS carrying the recommendation text.
        assertEquals("推荐Elraro给你用用吧:http://t.cn/RwlDqoG", started().getStringExtra("sms_body"));

        WebViewActivity.actionWebView(home, 0, NavigationHomeTest.PAGE);
        Activity page = Host.startNext();
        WebView web = NavigationHome.webView(page);
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(2).performClick();
        // On a page, menu cell 2 reloads the web view once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(3).performClick();
        platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.myGrid);
        platforms.performItemClick(null, 0, 0);
        Host.settle();
        // Platform 0 reports success with a toast once settled.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        menu(3).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.myGrid)).performItemClick(null, 6, 6);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NavigationHomeTest.PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(4).performClick();
        Dialog bright = ShadowDialog.getLatestDialog();
        SeekBar seek = (SeekBar) bright.findViewById(R.id.light_seekBar);
        // The brightness slider stays disabled until the dialog's button enables it.
        assertFalse(seek.isEnabled());
        bright.findViewById(R.id.button).performClick();
        // Progress 51 gives a window brightness of 0.2, that is 51 / 255.
        seek.setProgress(51);
        assertEquals(0.2f, page.getWindow().getAttributes().screenBrightness, 0.001f);

        // Menu cell 5 toggles full screen: on at the first press, off at the second.
        for (boolean full : new boolean[] {true, false}) {
            NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
            menu(5).performClick();
            Host.settle();
            assertEquals(full, (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }

        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(6).performClick();
        Activity settings = Host.startNext();
        assertEquals(SettingsActivity.class, settings.getClass());
        // Settings opens with the same 0.2 brightness the page was set to.
        assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(7).performClick();
        // Menu cell 7 asks to exit with the same dialog the back key shows.
        assertTrue(NavigationHome.dialog(R.id.tiptitle).isShowing());
    }

    @Test
    public void bookmarksAreAddedOpenedAndDeletedAndTheHistoryIsListedAndCleared() {
        NavigationActivity home = NavigationHome.home();
        WebViewActivity.actionWebView(home, 0, "http://b.example/");
        Host.startNext();
        WebViewActivity.actionWebView(home, 0, NavigationHomeTest.PAGE);
        Activity page = Host.startNext();
        // The page is bookmarked twice from menu cell 0; the second time is refused with a toast.
        for (int i = 0; i < 2; i++) {
            NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
            menu(0).performClick();
        }
        assertEquals("该书签已经添加过了", ShadowToast.getTextOfLatestToast());
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(1).performClick();
        Activity books = Host.startNext();
        ViewPager pages = (ViewPager) books.findViewById(R.id.bookMark_history);
        ListView marks = (ListView) pages.getChildAt(0);
        // One bookmark only, since the refused second try added nothing.
        assertEquals(1, marks.getAdapter().getCount());
        View mark = marks.getAdapter().getView(0, null, marks);
        assertEquals(NavigationHomeTest.PAGE, ((TextView) mark.findViewById(R.id.bookurl)).getText().toString());
        // Clicking a bookmark opens its address in a web page.
        mark.performClick();
        assertEquals(NavigationHomeTest.PAGE, shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());

        books.findViewById(R.id.histoty_tab).performClick();
        ExpandableListView history = (ExpandableListView) pages.getChildAt(1);
        // Today's history holds both pages opened, newest first.
        assertEquals(2, history.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(NavigationHomeTest.PAGE, ((TextView) history.getExpandableListAdapter().getChildView(0, 0, false, null, history)
                .findViewById(R.id.bookurl)).getText().toString());
        books.findViewById(R.id.btn_edit).performClick();
        // The edit popup's clear_all empties today's history.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.clear_all).performClick();
        assertEquals(0, ((ExpandableListView) pages.getChildAt(1)).getExpandableListAdapter().getChildrenCount(0));

        books.findViewById(R.id.bookmark_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Long-pressing the bookmark and choosing delete_mark leaves no bookmarks.
        marks.getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_mark).performClick();
        assertEquals(0, marks.getAdapter().getCount());
    }

    @Test
    public void settingsChangeTheCityClearHistoryCookiesAndCacheAndSwitchPush() {
        NavigationActivity home = NavigationHome.home();
        WebViewActivity.actionWebView(home, 0, NavigationHomeTest.PAGE);
        Host.startNext();
        // A cookie for the page, so clearing cookies can be checked.
        CookieManager.getInstance().setCookie(NavigationHomeTest.PAGE, "id=1");
        NavigationHome.button(home, R.id.bottom_bar_menu).performClick();
        menu(6).performClick();
        Activity settings = Host.startNext();
        ListView items = (ListView) settings.findViewById(R.id.lv_list);
        items.performItemClick(null, 0, 0);
        // Settings item 0 opens the city picker.
        assertEquals(CityListActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, NavigationHome.count("book_history"));
        // Items 1 to 3 each ask for confirmation. Once all three are confirmed, the history table
        // is empty, no cookies remain and window 0's web view has had its cache cleared.
        for (int item = 1; item <= 3; item++) {
            items.performItemClick(null, item, item);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        }
        assertEquals(0, NavigationHome.count("book_history"));
        assertFalse(CookieManager.getInstance().hasCookies());
        assertTrue(shadowOf((WebView) SearchApplication.myPopWin.getViews().get(0).findViewById(R.id.webview)).wasClearCacheCalled());

        // Item 4's switch turns push on and off. Its off state must survive into a new settings
        // screen, and turning it on again resumes push.
        CompoundButton push = (CompoundButton) items.getAdapter().getView(4, null, items).findViewById(R.id.splitbutton);
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(settings));
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.lv_list);
        push = (CompoundButton) list.getAdapter().getView(4, null, list).findViewById(R.id.splitbutton);
        assertFalse(push.isChecked());
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void theCityPickerFiltersAsYouTypeAndThePickedCitysWeatherIsShown() {
        NavigationActivity home = NavigationHome.home();
        final List<String> sent = new ArrayList<String>();
        // Records the loc_change broadcasts, so the test can check that the city change is
        // announced once.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("loc_change"));
        View header = NavigationHome.list(home).getHeaderContainer();
        header.findViewById(R.id.tv_city).performClick();
        Activity cities = Host.startNext();
        Host.follow(100);
        ListView list = (ListView) cities.findViewById(R.id.lv_list);
        // Before any typing, the list shows the 44 common cities.
        assertEquals(44, list.getAdapter().getCount());
        ((EditText) cities.findViewById(R.id.et_city_search)).setText("州");
        Host.settle();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((CityItem) list.getAdapter().getItem(i)).countyName);
        }
        // Typing 州 keeps the seven cities whose names contain it, in list order.
        assertEquals(Arrays.asList("广州", "杭州", "郑州", "苏州", "常州", "福州", "兰州"), shown);
        // Picking 杭州 at position 1 closes the picker and saves it as current_city.
        list.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        assertEquals("杭州", SharedPreferencesUtils.getSharedPref(home, "current_city"));
        // Resuming the home is what sends loc_change and shows 杭州 with its weather 小雨.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Host.follow(500);
        assertEquals(Arrays.asList("loc_change"), sent);
        assertEquals("杭州", ((TextView) header.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("小雨", ((TextView) header.findViewById(R.id.tv_today_weather)).getText().toString());
    }

    @Test
    public void theUpdateOfferDownloadsTheUpdateAndOffersToInstallItOrCloses() throws Exception {
        // Reports external storage as mounted so the update can be downloaded to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Activity> screens = NavigationHome.push("{\"type\":2}");
        Activity offer = screens.get(screens.size() - 1);
        // ok closes the offer and starts the download.
        offer.findViewById(R.id.ok).performClick();
        assertTrue(offer.isFinishing());
        Host.follow(500);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        // Once downloaded, a dialog asks to install.
        assertEquals("Elraro已经下载，需要安装吗？", shadowOf(install).getMessage().toString());
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts a view intent with the package-archive type. The file it points to
        // holds "update " plus the version from StubServer.
        Intent view = started();
        assertEquals("application/vnd.android.package-archive", view.getType());
        File apk = new File(view.getData().getPath());
        assertEquals("update " + NavigationHome.data().getString("version"), new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        screens = NavigationHome.push("{\"type\":2}");
        offer = screens.get(screens.size() - 1);
        // cancel just closes the offer.
        offer.findViewById(R.id.cancel).performClick();
        assertTrue(offer.isFinishing());
    }

    @Test
    public void theFloatingSearchShowsHotWordsHistoryAndSuggestionsAndOpensSearchesAndWeather() {
        // The hot card's words are read first, so the widget's hot word broadcasts can be checked
        // against them.
        List<String> card = NavigationHome.texts(NavigationHome.cards(NavigationHome.home()).getChildAt(0).findViewById(R.id.linear_container));
        // Clears the kept hot words so the overlay asks for them again.
        ResourcePool.getInstance().setHotWordsArray(null);
        NavigationHome.inFront("com.elraro");
        NavigationHome.widget("com.wd.appWidgetUpdate");
        ViewGroup overlay = MyWidgetProvider.overlay;
        assertTrue(overlay.isAttachedToWindow());
        List<String> hot = NavigationHome.texts(overlay.findViewById(R.id.hotLayout));
        // The overlay shows the first six hot words of the navigation data.
        assertEquals(NavigationHome.data().getJSONArray("hotWords").toJavaList(String.class).subList(0, 6), hot);
        ((EditText) overlay.findViewById(R.id.keyword)).setText("旅游");
        Host.follow(500);
        // Suggestions for 旅游 list a title, an address and another title first.
        assertEquals(Arrays.asList("春季旅游节", "http://hao.searchapp.example/banner.htm?id=1", "旅游攻略"),
                NavigationHome.texts(overlay.findViewById(R.id.lv_list)).subList(0, 3));
        overlay.findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Searching removes the overlay from the window and opens the search address with the
        // keyword UTF-8 percent-encoded.
        assertFalse(overlay.isAttachedToWindow());
        assertEquals(MyWidgetProvider.searchString + "%E6%97%85%E6%B8%B8", opened());

        NavigationHome.widget("com.wd.appWidgetUpdate");
        overlay = MyWidgetProvider.overlay;
        // A reopened overlay lists 旅游 first.
        assertEquals(Arrays.asList("旅游"), NavigationHome.texts(overlay.findViewById(R.id.lv_list)).subList(0, 1));
        overlay.findViewById(R.id.relative_view).performClick();
        // After the click on relative_view, search_record holds no rows.
        assertEquals(0, NavigationHome.count("search_record"));

        // com.wd.hotwords searches the card's first word and com.wd.hotwords2 its second.
        assertEquals(MyWidgetProvider.searchString + card.get(0), loaded(NavigationHome.widget("com.wd.hotwords")));
        assertEquals(MyWidgetProvider.searchString + card.get(1), loaded(NavigationHome.widget("com.wd.hotwords2")));
        // a task list that tells nothing (empty) still opens the page
        shadowOf((ActivityManager) overlay.getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        assertEquals(MyWidgetProvider.searchString + card.get(0), loaded(NavigationHome.widget("com.wd.hotwords")));
        // With a launcher in front and another process of the app running, the weather broadcast
        // first starts the welcome with restart = true and nothing else.
        NavigationHome.inFront("com.android.launcher");
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.elraro:remote";
        shadowOf((ActivityManager) overlay.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        new MyWidgetProvider().onReceive(overlay.getContext(), new Intent("com.wd.weather"));
        Intent welcome = started();
        assertEquals("com.elraro.WelcomeActivity", welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra("restart", false));
        assertEquals(null, started());
        // Seven seconds later the weather page for the default city opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("http://weather1.sina.cn/?code=suzhou&vt=4", opened());
    }

    @Test
    public void aFileAPageOffersIsDownloadedUnderTheNameTheUserConfirms() throws Exception {
        NavigationActivity home = NavigationHome.home();
        WebViewActivity.actionWebView(home, 0, NavigationHomeTest.PAGE);
        FragmentActivity page = (FragmentActivity) Host.startNext();
        // The page's download listener is offered an apk with no content disposition.
        shadowOf(NavigationHome.webView(page)).getDownloadListener()
                .onDownloadStart("http://update.example/app.apk", "", null, "application/vnd.android.package-archive", 0);
        Host.settle();
        Dialog offer = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("download")).getDialog();
        EditText name = (EditText) offer.findViewById(R.id.et_filename);
        // The file name field starts with the last part of the address, here app.apk.
        assertEquals("app.apk", name.getText().toString());
        name.setText("elraro.apk");
        offer.findViewById(R.id.btn_download).performClick();
        Host.settle();
        // The file is saved in the app's download directory under the name confirmed, with the
        // body StubServer sends.
        File file = new File(SearchApplication.mInstance.getDownLoadFileDirectory("app"), "elraro.apk");
        assertEquals("update " + NavigationHome.data().getString("version"), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static String loaded(List<Activity> screens) {
        // Reads the first of the screens a widget broadcast started.
        return shadowOf(NavigationHome.webView(screens.get(0))).getLastLoadedUrl();
    }

    /** The page the web screen started last opens. */
    private static String opened() {
        // Host.startNext takes the next started screen from the queue, so each call moves on by
        // one.
        return shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl();
    }

    /** The menu cell at that position, in the menu shown last. */
    private static View menu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu must still be showing. Idling lets its pager lay out the first page before the
        // grid is taken.
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((ViewGroup) popup.getContentView().findViewById(R.id.vp_viewpager)).getChildAt(0);
        // Builds a fresh cell from the adapter rather than taking a laid-out child.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static Intent started() {
        // Each call takes the next started intent off the queue, and gives null once the queue is
        // empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static CompoundButton switchOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are rebuilt from the adapter, so the switch's state reflects the adapter's
            // data.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return (CompoundButton) row.findViewById(R.id.sb_button);
            }
        }
        // Fails at once when no row has that name.
        throw new AssertionError("no card " + name);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // Reads laid-out children only, so it shows the order currently on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Long-presses row from's drag handle and lifts the finger over row to. */
    private static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.drag_handle);
        // x is the handle's centre within the list.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, row.getTop() + row.getHeight() / 2f, 0));
        // Holding for one second makes the press a long press, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View target = list.getChildAt(to);
        // The finger lifts at the vertical centre of the target row.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, target.getTop() + target.getHeight() / 2f, 0));
        Host.settle();
    }

    /** The card views the home shows, in order, without the ad and the footer. */
    private static List<Class<?>> shown(NavigationActivity home) {
        ViewGroup cards = NavigationHome.cards(home);
        List<Class<?>> shown = new ArrayList<Class<?>>();
        // The last two children are left out.
        for (int i = 0; i < cards.getChildCount() - 2; i++) {
            shown.add(cards.getChildAt(i).getClass());
        }
        return shown;
    }
}
