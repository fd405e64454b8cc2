/*
 * Robolectric tests that drive the search client from its welcome screen through the home, search,
 * web page and channel screens. Most tests take the main group screen from SearchClient.group()
 * and act on views by id or, through SearchClient.click, by their visible text. Host.startNext,
 * follow and settle then let started screens and timed work run. Each test checks the group's
 * current page, the web view's last loaded url, the book_DB tables or the latest alert dialog. The
 * speech and scan texts come from system properties that tearDown clears, together with the stub
 * server, after every test.
 */
package com.elraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import common.utils.activity.ActivityUtils;
import common.utils.database.DatabaseHelper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The search client's jobs, from the floating search's start (the app not running) through its screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchClientTest {

    @After
    public void tearDown() {
        // Clearing these keeps the text one test sets for the speech or scan step from reaching
        // the next test's voice or QR click.
        System.clearProperty("zxing.scan_text");
        System.clearProperty("iflytek.speech_text");
        StubServer.reset();
    }

    @Test
    public void welcomeBuildsTheDatabaseShowsTheFocusImageAndOpensTheHomePage() {
        // The list holds the started screens in order: index 0 is the welcome screen and index 1
        // the main group that hosts the pages.
        List<Activity> started = SearchClient.start();
        Activity welcome = started.get(0);
        assertTrue(welcome instanceof WelcomeActivity);
        assertNotNull(((ImageView) welcome.findViewById(R.id.hotEvent_image)).getDrawable());
        // The welcome screen finishes itself once it has handed over to the main group.
        assertTrue(welcome.isFinishing());
        MainActivity group = (MainActivity) started.get(1);
        assertTrue(SearchClient.current(group) instanceof HomeActivity);
        assertEquals(1, ActivityUtils.activityType);
        SQLiteDatabase db = new DatabaseHelper(group, "book_DB").getReadableDatabase();
        Cursor cities = db.rawQuery("select cityName from city_list order by cityPinYin", null);
        // The city table is built with 18 rows, and ordering by cityPinYin puts 北京 first.
        assertEquals(18, cities.getCount());
        cities.moveToFirst();
        assertEquals("北京", cities.getString(0));
        cities.close();
        db.close();

        // a main screen closed before any page was opened, then opened again in the same process
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // A main screen that was destroyed before any page opened must not leave state behind, so
        // a second one in the same process still shows the home page.
        assertTrue(SearchClient.current(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof HomeActivity);
    }

    @Test
    public void searchSuggestsAsYouTypeUsesTheChosenEngineAndOpensTheResultInTheGroup() {
        MainActivity group = SearchClient.group();
        group.findViewById(R.id.search_edit_text).requestFocus();
        // Focusing the group's search box starts the search screen, and Host.startNext builds that
        // next started activity.
        SearchActivity search = (SearchActivity) Host.startNext();
        search.findViewById(R.id.search_engin_area1).performClick();
        // The engine popup is a field inside popWin, so it is read by reflection to check that it
        // is showing.
        PopupWindow engines = ReflectionHelpers.getField(search.popWin, "popupWindow");
        assertTrue(engines.isShowing());
        SearchClient.click(engines.getContentView(), "新闻");
        assertFalse(engines.isShowing());
        // Choosing 新闻 sets search engine 2 for this screen.
        assertEquals(2, Util.getSearchEngin(search));

        ((EditText) search.findViewById(R.id.search_edit_text)).setText("马拉松");
        // Running the app for 200 ms lets the suggestion request for the typed text finish and
        // fill the list.
        Host.follow(200);
        ListView suggestions = search.findViewById(R.id.historyList);
        // The row is built straight from the adapter, so the test does not depend on what a layout
        // pass would put on screen.
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("城市马拉松报名", ((TextView) row.findViewById(R.id.text_history)).getText().toString());
        suggestions.performItemClick(row, 0, 0);
        Host.settle();

        assertTrue(search.isFinishing());
        assertTrue(SearchClient.current(group) instanceof WebviewActivity);
        // The expected query is encoded with the app's own Util.urlEncode, so the url matches
        // however the app encodes the chosen suggestion.
        assertEquals("http://n.search.example/proxy/news/search_cpb.jsp?q=" + Util.urlEncode("城市马拉松报名".getBytes()),
                shadowOf(SearchClient.webView(group)).getLastLoadedUrl());
    }

    @Test
    public void voiceAndQrFeedTheSearch() {
        MainActivity group = SearchClient.group();
        System.setProperty("iflytek.speech_text", "暑期托管");
        group.findViewById(R.id.input_voice).performClick();
        SearchActivity search = (SearchActivity) Host.startNext();
        Host.follow(200);
        assertEquals("暑期托管", ((EditText) search.findViewById(R.id.search_edit_text)).getText().toString());
        // Spoken text is handled like typed text and brings up suggestions.
        assertTrue(((ListView) search.findViewById(R.id.historyList)).getCount() > 0);

        System.setProperty("zxing.scan_text", "端午 龙舟");
        search.findViewById(R.id.qrLayout).performClick();
        assertTrue(Host.startNext() instanceof com.elraro.zxing.CaptureActivity);
        // The scan screen is the only screen started; the scanned text opens as a page in the
        // group and starts no other screen.
        assertEquals(null, Host.startNext());
        // The space in the scanned text is encoded as %20 in the query.
        assertEquals("http://sz.elraro.com/proxy/wml/search_xcb.jsp?q=%E7%AB%AF%E5%8D%88%20%E9%BE%99%E8%88%9F", shadowOf(SearchClient.webView(group)).getLastLoadedUrl());

        // the web page's own voice dialog fills the group's search box
        System.setProperty("iflytek.speech_text", "龙舟赛");
        // The voice dialog started from the web page writes its result into the group's search
        // box, not into the page.
        SearchClient.page(group, WebviewActivity.class).showIatDialog();
        Host.follow(200);
        assertEquals("龙舟赛", ((EditText) group.findViewById(R.id.search_edit_text)).getText().toString());
    }

    @Test
    public void webPageLoadsKeepsHistoryGoesBackAndForwardRefreshesAndGoesFullScreen() {
        MainActivity group = SearchClient.group();
        SearchClient.click(group.getWindow().getDecorView(), "小说");
        WebView page = SearchClient.webView(group);
        assertEquals("http://book.elraro.com", shadowOf(page).getLastLoadedUrl());
        // SearchClient.load completes the page load, which is the point at which titles and
        // history rows are recorded.
        SearchClient.load(page);
        page.loadUrl("http://book.elraro.com/top.htm");
        SearchClient.load(page);
        // Each load records a url and title pair; on these pages the title equals the url.
        assertEquals("[http://book.elraro.com http://book.elraro.com, http://book.elraro.com/top.htm http://book.elraro.com/top.htm]",
                StubServer.titles().toString());
        SQLiteDatabase db = new DatabaseHelper(group, "book_DB").getReadableDatabase();
        // The two loads give two book_history rows.
        assertEquals(2, db.rawQuery("select id from book_history", null).getCount());
        db.close();

        View back = group.findViewById(R.id.menu_back_button);
        View forward = group.findViewById(R.id.menu_go_button);
        // After two loads there is a page to go back to but none to go forward to.
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());
        back.performClick();
        assertEquals("http://book.elraro.com", page.getUrl());
        forward.performClick();
        assertEquals("http://book.elraro.com/top.htm", page.getUrl());
        group.findViewById(R.id.menu_refresh_button).performClick();
        // Refresh reloads the current page once and does not load a new url.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        // The up button goes full screen by hiding both the menu and the search bar; the page's
        // own myButton brings the menu back.
        group.findViewById(R.id.menu_up_button).performClick();
        assertEquals(View.GONE, group.findViewById(R.id.menu_layout).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.search).getVisibility());
        SearchClient.page(group, WebviewActivity.class).findViewById(R.id.myButton).performClick();
        assertEquals(View.VISIBLE, group.findViewById(R.id.menu_layout).getVisibility());

        // a main screen closed and opened again in the same process loads the page it opened last
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("http://book.elraro.com", shadowOf(SearchClient.webView(again)).getLastLoadedUrl());
    }

    @Test
    public void homePageChannelsOpenInTheGroupAndTheNewsClientOfferDownloadsOrIsSkipped() {
        // Mounted external storage lets the news client download write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity group = SearchClient.group();
        View home = group.getWindow().getDecorView();
        SearchClient.click(home, "更多频道");
        ChannelListActivity channels = (ChannelListActivity) Host.startNext();
        channels.findViewById(R.id.channel_list_music).performClick();
        // Picking a channel closes the list and loads that channel's page in the group.
        assertTrue(channels.isFinishing());
        assertEquals("http://music.searchapp.example", shadowOf(SearchClient.webView(group)).getLastLoadedUrl());

        // The home button brings back the home page, so the next click by text finds the 新闻 entry.
        group.findViewById(R.id.menu_home_button).performClick();
        SearchClient.click(home, "新闻");
        // While the news client is neither downloaded nor skipped, 新闻 starts the download offer
        // first.
        DownloadNewsClientActicity offer = (DownloadNewsClientActicity) Host.startNext();
        offer.findViewById(R.id.download).performClick();
        Host.follow(200);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DownloadCache/星海新闻.apk").length() > 0);
        assertEquals("新闻客户端已经下载，需要安装吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the download the news page still loads in the group, while the dialog asks whether
        // to install.
        assertEquals("http://n.searchapp.example/proxy/news/index_cpb.jsp", shadowOf(SearchClient.webView(group)).getLastLoadedUrl());

        group.findViewById(R.id.menu_home_button).performClick();
        SearchClient.click(home, "新闻");
        ((DownloadNewsClientActicity) Host.startNext()).findViewById(R.id.skip).performClick();
        group.findViewById(R.id.menu_home_button).performClick();
        SearchClient.click(home, "新闻");
        // Once skipped, 新闻 starts no offer and loads a different news address straight away.
        assertEquals(null, Host.startNext());
        assertEquals("http://n.elraro.com", shadowOf(SearchClient.webView(group)).getLastLoadedUrl());
    }

    @Test
    public void backClosesThePopupThenGoesBackInThePageThenAsksToExit() {
        MainActivity group = SearchClient.group();
        group.findViewById(R.id.search_engin_area1).performClick();
        assertTrue(group.popWin.isShowing());
        // The first back only closes the engine popup and leaves the home page in place.
        back(group);
        assertFalse(group.popWin.isShowing());
        assertTrue(SearchClient.current(group) instanceof HomeActivity);

        SearchClient.click(group.getWindow().getDecorView(), "笑话");
        WebView page = SearchClient.webView(group);
        SearchClient.load(page);
        page.loadUrl("http://joke.elraro.com/2.htm");
        SearchClient.load(page);
        // With two pages loaded, back moves back in the page's history.
        back(group);
        assertEquals("http://joke.elraro.com", page.getUrl());
        back(group);
        // Back from the first page returns to the home page and shows no dialog.
        assertTrue(SearchClient.current(group) instanceof HomeActivity);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        back(group);
        // Only back on the home page asks whether to leave the app.
        assertEquals("是否退出软件?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void back(Activity activity) {
        // Only the ACTION_DOWN event is dispatched, and settle lets its handling finish before the
        // test checks the result.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.settle();
    }
}
