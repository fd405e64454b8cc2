/*
 * Runs the navigation home from start to finish under Robolectric. Each test starts and resets
 * StubServer and NavigationHome, opens screens through a push, the welcome or the home, and then
 * checks what the views, the database, shared preferences and the web views hold. Several
 * assertions compare against the navigation data StubServer replies with. State kept in statics
 * and system properties is reset before and after each test, so the tests do not depend on the
 * order they run in.
 */
package com.elraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.commom.GeoInfo;
import com.elraro.Util;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.jpush.PopupNitificationMessageDialog;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.HotView;
import com.elraro.view.JokeView;
import com.elraro.view.LifeView;
import com.elraro.view.NewsView;
import com.elraro.view.WebViewActivity;
import com.zxing.CaptureActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The navigation home's jobs, from an opened push through the welcome and home screens. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHomeTest {

    /**
     * Alert text for a push. The type-three popup's content must equal it even though the payload
     * pushed there carries no text, and the no-task test passes it to Host.opened.
     */
    static final String ALERT = "春季旅游节开幕，快来看看";
    /**
     * Package-visible so NavigationScreensTest opens, bookmarks and shares the same address that a
     * type-one push carries here.
     */
    static final String PAGE = "http://hao.searchapp.example/event/spring.htm";

    @Before
    public void setUp() {
        // The server is started and then reset, so every test gets its default replies even after
        // an earlier test edited them through reflection.
        StubServer.start();
        StubServer.reset();
        NavigationHome.reset();
    }

    @After
    public void tearDown() {
        // Timers the home started are stopped here so none of them fires while the next test runs.
        NavigationHome.stopTimers();
        StubServer.reset();
        // Clears the location properties that the located-city test sets, so later tests see no
        // located city.
        for (String key : new String[] {"city", "lat", "lng"}) {
            System.clearProperty("baidu.location." + key);
        }
        // the located city stays in the process; the next test class starts with none
        GeoInfo.getInstance().setCity(null);
    }

    @Test
    public void pushOfTypeOneOpensItsPageAfterTheWelcomeAndTheHome() {
        // The payload's url must end up in a third screen: welcome, then home, then a web screen
        // loading it. The welcome must be finishing, and the navigation data must have been cached
        // under nav_data.
        List<Activity> screens = NavigationHome.push("{\"type\":1,\"url\":\"" + PAGE + "\"}");
        assertEquals(Arrays.asList(WelcomeActivity.class, NavigationActivity.class, WebViewActivity.class), NavigationHome.types(screens));
        assertTrue(screens.get(0).isFinishing());
        assertTrue(SharedPreferencesUtils.getSharedPref(RuntimeEnvironment.getApplication(), "nav_data").contains("春季旅游节"));
        assertEquals(PAGE, shadowOf(NavigationHome.webView(screens.get(2))).getLastLoadedUrl());
    }

    /** From API 21 the task list holds only the app's own tasks: with none, the welcome still comes first. */
    @Test
    public void aPushOpenedWhileTheAppHasNoTaskStartsTheWelcomeFirst() {
        Host.opened(ALERT, "{\"type\":2}");
        // Host.follow returns the screens started in turn. Only the first is checked: even for a
        // type-two push it must be the welcome.
        assertEquals(WelcomeActivity.class, Host.follow(4000).get(0).getClass());
    }

    @Test
    public void pushOfTypeTwoOffersTheUpdateAndTypeThreeShowsTheMessage() {
        // Only the top screen is checked; for type two it is the update offer.
        List<Activity> update = NavigationHome.push("{\"type\":2}");
        assertEquals(DialogActivity.class, update.get(update.size() - 1).getClass());
        // Topic "2" must give the popup title 幽默搞笑. The content is ALERT, though this payload
        // holds only type and topic.
        List<Activity> message = NavigationHome.push("{\"type\":3,\"topic\":\"2\"}");
        Activity popup = message.get(message.size() - 1);
        assertEquals(PopupNitificationMessageDialog.class, popup.getClass());
        assertEquals("幽默搞笑", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        assertEquals(ALERT, ((TextView) popup.findViewById(R.id.popup_content)).getText().toString());
    }

    @Test
    public void homeShowsTheWeatherTheSearchBoxAndTheCardsFromTheServer() {
        // Reaches through reflection into StubServer's static nav reply and takes its data object,
        // so the hot words can be trimmed before the home asks for them.
        JSONObject nav = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(StubServer.class, "nav"), "data");
        // With ten words and six per page, page one takes words 1 to 6 and page two has only 7 to
        // 10 left. Even so, the loop below demands six words on each page, all from these ten.
        nav.put("hotWords", new JSONArray(nav.getJSONArray("hotWords").subList(0, 10))); // pages of six: the second is short
        NavigationActivity home = NavigationHome.home();
        // The weather and city sit in the list's header, not in its rows.
        View header = NavigationHome.list(home).getHeaderContainer();
        // With no located or chosen city, the header shows 苏州 and the weather StubServer gives for
        // it.
        assertEquals("苏州", text(header, R.id.tv_city));
        assertEquals("晴", text(header, R.id.tv_today_weather));
        assertEquals("18°C ~ 26°C", text(header, R.id.tv_today_temp));
        assertEquals("搜索或输入网址", ((TextView) NavigationHome.row(home, R.id.et_app_search)).getHint().toString());
        ViewGroup cards = NavigationHome.cards(home);
        List<Class<?>> shown = new ArrayList<Class<?>>();
        // Only the first four children are cards; later children are not checked here.
        for (int i = 0; i < 4; i++) {
            shown.add(cards.getChildAt(i).getClass());
        }
        assertEquals(Arrays.asList(HotView.class, NewsView.class, JokeView.class, LifeView.class), shown);
        // The same first ten words, read back through NavigationHome.data(), as the card may show.
        List<String> words = NavigationHome.data().getJSONArray("hotWords").toJavaList(String.class).subList(0, 10);
        for (int page = 1; page <= 5; page++) { // the card goes round five pages, the next at each refresh
            List<String> hot = NavigationHome.texts(cards.getChildAt(0).findViewById(R.id.linear_container));
            assertEquals(6, hot.size());
            assertTrue(words.containsAll(hot));
            if (page < 5) {
                cards.getChildAt(0).findViewById(R.id.tv_refresh).performClick();
                // Lets the refresh complete before the next page is read.
                Host.follow(100);
            }
        }
        // The news card lists the four titles from the server's reply, in reply order.
        assertEquals(Arrays.asList("全市公交今起延长运营时间", "新学期招生政策发布", "本周末气温回升", "图书馆推出夜间阅读"),
                NavigationHome.texts(cards.getChildAt(1).findViewById(R.id.linear_container)));
        assertTrue(text(cards.getChildAt(2), R.id.tv_text).length() > 0);
        // In a life tile, child 1 is its label. Clicking the tile must open a web page at that
        // tile's link.
        View tile = cards.getChildAt(3).findViewById(R.id.linear_life_1);
        assertEquals("快递查询", ((TextView) ((ViewGroup) tile).getChildAt(1)).getText().toString());
        tile.performClick();
        assertEquals("http://bendi.searchapp.example/life.htm?id=1", shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());
    }

    @Test
    public void searchIsStoredAndOpensTheResultPageAndTheScannerOpensWhatItReads() {
        NavigationActivity home = NavigationHome.home();
        // The search row opens a separate search screen rather than taking input in place.
        NavigationHome.row(home, R.id.et_app_search).performClick();
        Activity search = Host.startNext();
        ((EditText) search.findViewById(R.id.et_search)).setText("旅游");
        // Lets the suggestions for the typed keyword arrive before the list is read.
        Host.settle();
        ListView tips = (ListView) search.findViewById(R.id.lv_list);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < tips.getAdapter().getCount(); i++) {
            shown.add(text(tips.getAdapter().getView(i, null, tips), R.id.tv_title));
        }
        assertEquals(Arrays.asList("旅游攻略", "春季旅游节"), shown);
        search.findViewById(R.id.btn_search).performClick();
        // The expected address is SEARCH_URL with the keyword's bytes url-encoded and appended.
        String url = SearchActivity.SEARCH_URL + Util.urlEncode("旅游".getBytes());
        assertEquals(url, shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());
        // The search must also be stored: one search_record row with the keyword, type "2" and the
        // same address.
        SQLiteDatabase db = new DatabaseHelper(home).getReadableDatabase();
        Cursor stored = db.rawQuery("select searchKey, searchType, searchUrl from search_record", null);
        assertTrue(stored.moveToFirst());
        assertEquals(Arrays.asList("旅游", "2", url), Arrays.asList(stored.getString(0), stored.getString(1), stored.getString(2)));
        stored.close();
        db.close();

        // The scan row opens a screen that starts the scanner for a result. Robolectric does not
        // run that exchange, so the test builds CaptureActivity with the scanned text as an extra
        // and hands its result back to the screen by hand. The read address must then open in a
        // web page.
        NavigationHome.row(home, R.id.iv_scancode).performClick();
        Activity qr = Host.startNext();
        ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
        Intent scanner = scan.intent.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "http://m.portal.example/qr.htm");
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).create().get();
        shadowOf(qr).receiveResult(scanner, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("http://m.portal.example/qr.htm", shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());
    }

    @Test
    public void windowsAndTheBackAndForwardButtonsFollowEachWindowsHistory() {
        NavigationActivity home = NavigationHome.home();
        // Window 0 opens a.example; b and c are then loaded in the same web view, each followed
        // for its page callbacks.
        WebViewActivity.actionWebView(home, 0, "http://a.example/");
        Activity page = Host.startNext();
        WebView web = NavigationHome.webView(page);
        for (String url : new String[] {"http://b.example/", "http://c.example/"}) {
            web.loadUrl(url);
            Host.follow(100);
        }
        // History of window 0, newest first.
        assertEquals(Arrays.asList("http://c.example/", "http://b.example/", "http://a.example/"), NavigationHome.history(0));
        // Back must load b and forward then c. The history still has three rows afterwards, so
        // moving through it adds none.
        NavigationHome.button(home, R.id.bottom_bar_back).performClick();
        assertEquals("http://b.example/", shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());
        NavigationHome.button(home, R.id.bottom_bar_forward).performClick();
        assertEquals("http://c.example/", shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());
        assertEquals(3, NavigationHome.history(0).size());

        // Opening a new window from the page's window popup must give two windows with index 1
        // current. The window button must switch to the two-window drawable, and a home must be
        // started for the new window.
        NavigationHome.button(page, R.id.bottom_bar_new_window).performClick();
        SearchApplication.myPopWin.getPopupWindow().getContentView().findViewById(R.id.new_win).performClick();
        Host.settle();
        assertEquals(2, SearchApplication.myPopWin.getViews().size());
        assertEquals(1, SearchApplication.mIndex);
        assertEquals(R.drawable.window_2_selector, shadowOf(((ImageButton) NavigationHome.button(home, R.id.bottom_bar_new_window)).getDrawable()).getCreatedFromResId());
        assertEquals(NavigationActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        NavigationHome.pagesLoad();
        // A page opened in window 1 lands only in window 1's history.
        WebViewActivity.actionWebView(home, 1, "http://d.example/");
        Host.startNext();
        assertEquals(Arrays.asList("http://d.example/"), NavigationHome.history(1));

        NavigationHome.button(home, R.id.bottom_bar_new_window).performClick();
        View windows = SearchApplication.myPopWin.getPopupWindow().getContentView();
        ((ViewGroup) windows).getChildAt(0).findViewById(R.id.tv_title).performClick();
        assertEquals(0, SearchApplication.mIndex);
        assertEquals("http://c.example/", shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl());
        NavigationHome.button(home, R.id.bottom_bar_new_window).performClick();
        ((ViewGroup) SearchApplication.myPopWin.getPopupWindow().getContentView()).getChildAt(0).findViewById(R.id.close).performClick();
        // Closing window 0 leaves one window. Window 1's history is then read as window 0, the
        // database counts one window, and the button shows the one-window drawable again.
        Host.follow(100);
        assertEquals(1, SearchApplication.myPopWin.getViews().size());
        assertEquals(Arrays.asList("http://d.example/"), NavigationHome.history(0));
        assertEquals(1, new WindowNavigationItemDaoImpl(new DatabaseHelper(home)).getWindowCount());
        assertEquals(R.drawable.window_1_selector, shadowOf(((ImageButton) NavigationHome.button(home, R.id.bottom_bar_new_window)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLocatedCityIsOfferedOnceAndTheWeatherShownIsThatOfTheChosenCity() {
        // The location the home reads is set through these system properties; tearDown clears them
        // again.
        System.setProperty("baidu.location.city", "杭州市");
        System.setProperty("baidu.location.lat", "30.27");
        System.setProperty("baidu.location.lng", "120.15");
        NavigationActivity home = NavigationHome.home();
        Dialog offer = NavigationHome.dialog(R.id.tv_tip);
        // The city is located as 杭州市 but offered as 杭州.
        assertEquals("当前定位城市为杭州  是否切换", text(offer.findViewById(android.R.id.content), R.id.tv_tip));
        offer.findViewById(R.id.btn_ok).performClick();
        Host.follow(500);
        // Accepting the offer makes 杭州 the current city, and the header shows its weather, 小雨.
        assertEquals("杭州", SearchApplication.mCurrentCity);
        View header = NavigationHome.list(home).getHeaderContainer();
        assertEquals("杭州", text(header, R.id.tv_city));
        assertEquals("小雨", text(header, R.id.tv_today_weather));
        // A second home must not make a new offer: the latest tv_tip dialog is still the same
        // object, so the offer is made once.
        Robolectric.buildActivity(NavigationActivity.class).setup();
        assertTrue(NavigationHome.dialog(R.id.tv_tip) == offer);
    }

    @Test
    public void backOnTheHomeAsksToExitAndExitsAfterConfirming() {
        NavigationActivity home = NavigationHome.home();
        WebViewActivity.actionWebView(home, 0, "http://a.example/");
        Host.startNext();
        // One history row exists before the exit, so the check at the end shows that exiting
        // clears it.
        assertEquals(1, NavigationHome.history(0).size());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = NavigationHome.dialog(R.id.tiptitle);
        assertTrue(ask.isShowing());
        assertEquals("确定要退出吗？", text(ask.findViewById(android.R.id.content), R.id.tiptitle));
        // A SecurityManager turns System.exit into a SecurityException, so the test process
        // survives and the exit status can be read. checkPermission is left empty so every other
        // check, including restoring the old manager, passes.
        SecurityManager manager = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ask.findViewById(R.id.btn_ok).performClick();
            // Reached only if the click returned without calling System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            // The app must exit with status 10.
            assertEquals("exit 10", e.getMessage());
        } finally {
            // Restored in finally, so a failed assertion does not leave System.exit blocked for
            // the tests that follow.
            System.setSecurityManager(manager);
        }
        // Exiting must finish the home and clear window 0's history.
        assertTrue(home.isFinishing());
        assertEquals(0, NavigationHome.history(0).size());
    }

    private static String text(View parent, int id) {
        // Fails with a ClassCastException if the view with that id is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
