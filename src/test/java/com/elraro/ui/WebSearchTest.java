/*
 * Drives the launcher's search flow end to end under Robolectric: the search screen built from the
 * intent the home screen starts, its suggestion and history lists, and the web overlay on the home
 * screen that loads the chosen page. Each test launches the home through Host.launch after
 * StubServer.start, and calls Host.settle after every click or text change before it asserts.
 * Helpers carry an intent from the screen that started it to the screen that receives it. Because
 * Robolectric never finishes a page load, finish() reports completion before the bottom menu's
 * back and forward state is checked. The QR scanner and the voice button get their input from an
 * intent extra and a system property.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.zxing.CaptureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The search screen, the web overlay and its bottom menu, QR and voice, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class WebSearchTest {

    /**
     * The search word is URL-encoded as UTF-8 and appended after "word="; for example "公交" becomes
     * %E5%85%AC%E4%BA%A4.
     */
    private static final String BAIDU = "http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=";

    private ActivityController<? extends Activity> controller;
    private Activity home;

    @Before
    public void launch() throws Exception {
        StubServer.start();
        controller = Host.launch();
        home = controller.get();
    }

    @After
    public void noSpeech() {
        // The voice button reads this property, so clearing it keeps a spoken text set in one test
        // out of the next, where an unset property gives the "no speech service" toast.
        System.clearProperty(RecognizerDialog.PROPERTY_SPEECH_TEXT);
    }

    /** The search screen as the home's search box opens it. */
    private Activity openSearch() {
        home.findViewById(R.id.et_app_search).performClick();
        // Tapping the box only starts WebSearchActivity, so the screen is built here from the
        // intent the home started and taken through setup before its views are used.
        return Robolectric.buildActivity(WebSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        Host.settle();
    }

    /** Hands what an activity started to the home screen (MainActivity is the top of its task). */
    private void deliver(Activity from) {
        // A search that is chosen is not loaded in place: the search screen starts MainActivity
        // again, and newIntent passes that intent to the running home so the overlay can load the
        // page.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);
        Host.settle();
    }

    private String search(String word) {
        Activity search = openSearch();
        type(search, word);
        search.findViewById(R.id.btn_search).performClick();
        deliver(search);
        return loaded();
    }

    private android.webkit.WebView page() {
        // The overlay's page sits in the fragment tagged MainActivity.FLAG_WEB; getWebView() wraps
        // the platform WebView, and getView() returns it so its shadow can be read.
        WebFragment web = (WebFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(MainActivity.FLAG_WEB);
        return (android.webkit.WebView) web.getWebView().getView();
    }

    private String loaded() {
        // This is the URL last passed to loadUrl, which can differ from getUrl() after back or
        // forward.
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** Robolectric loads no page: the page at url finishes loading as on a device. */
    private void finish(String url) {
        ShadowWebView shadow = shadowOf(page());
        if (url != null) {
            // Only a new page is pushed to the history; back and forward pass null because they
            // move within entries the history already holds.
            shadow.pushEntryToHistory(url);
        }
        // A progress of 100 is what the home reacts to when it updates the menu's back and forward
        // buttons.
        shadow.getWebChromeClient().onProgressChanged(page(), 100);
        Host.settle();
    }

    private static List<String> rows(Activity search, int list) {
        ListView view = (ListView) search.findViewById(list);
        List<String> rows = new ArrayList<>();
        // A hidden list yields no rows at all, so a list whose adapter still holds old rows but is
        // GONE counts as empty.
        for (int i = 0; view.getVisibility() == View.VISIBLE && i < view.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, and only its search_item_text label
            // is read.
            rows.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.search_item_text)).getText().toString());
        }
        return rows;
    }

    private boolean enabled(int id) {
        return home.findViewById(id).isEnabled();
    }

    @Test
    public void typingListsTheServersSuggestions() {
        Activity search = openSearch();
        type(search, "城市");
        List<String> city = rows(search, R.id.search_result_listview);
        assertEquals(Arrays.asList("城市马拉松报名", "城市更新", "专题：城市更新进行时", "城市更新如何留住烟火气",
                "城市马拉松报名开启，名额一万五千个"), city);
        type(search, "健康");
        List<String> health = rows(search, R.id.search_result_listview);
        assertTrue(health.contains("专题：夏季健康指南"));
        assertNotEquals(city, health);
        // a row's arrow fills the box (and asks again for what it now holds)
        ListView tips = (ListView) search.findViewById(R.id.search_result_listview);
        // Tapping the fill arrow of row 0 copies that row's text into the box and asks for
        // suggestions again without starting a search.
        tips.getAdapter().getView(0, null, tips).findViewById(R.id.search_item_fill).performClick();
        Host.settle();
        assertEquals(health.get(0), ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        search.findViewById(R.id.btn_delete).performClick();
        Host.settle();
        assertEquals(View.GONE, tips.getVisibility());
        // a box cleared before the server answers shows no late suggestions
        ((EditText) search.findViewById(R.id.et_search)).setText("城市");
        type(search, "");
        assertEquals(View.GONE, tips.getVisibility());
    }

    @Test
    public void searchingAWordOpensItsResultsInTheOverlay() {
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        assertEquals(BAIDU + "%E5%85%AC%E4%BA%A4", search("公交"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_container).getVisibility());
        // A fresh search screen lists the word just searched as the only history row.
        assertEquals(Arrays.asList("公交"), rows(openSearch(), R.id.search_history_listview));
    }

    @Test
    public void historyListsPastSearchesAndStaysClearedOnceCleared() {
        search("公交");
        search("天气");
        Activity search = openSearch();
        // History is listed newest first.
        assertEquals(Arrays.asList("天气", "公交"), rows(search, R.id.search_history_listview));
        ListView history = (ListView) search.findViewById(R.id.search_history_listview);
        // Position 1 is "公交"; searching it again moves it to the top, as the next check shows.
        history.performItemClick(null, 1, 1);
        deliver(search);
        assertEquals(BAIDU + "%E5%85%AC%E4%BA%A4", loaded());
        search = openSearch();
        assertEquals(Arrays.asList("公交", "天气"), rows(search, R.id.search_history_listview));
        search.findViewById(R.id.search_clear_history).performClick();
        // Clearing hides the whole list area, and a newly opened search screen keeps it hidden, so
        // the clear is stored and not just shown.
        assertEquals(View.GONE, search.findViewById(R.id.search_listview_ly).getVisibility());
        assertEquals(View.GONE, openSearch().findViewById(R.id.search_listview_ly).getVisibility());
    }

    @Test
    public void historyKeepsTheSixNewestSearchesOnceEach() {
        // Worked case: after a1 to a6, the second a3 moves a3 to the front instead of adding it
        // twice; a7 then makes seven distinct words, and the oldest, a1, is dropped to leave six.
        for (String word : new String[] {"a1", "a2", "a3", "a4", "a5", "a6", "a3", "a7"}) {
            search(word);
        }
        assertEquals(Arrays.asList("a7", "a3", "a6", "a5", "a4", "a2"), rows(openSearch(), R.id.search_history_listview));
    }

    @Test
    public void anAddressIsLoadedAsAnAddressAndOtherTextIsSearched() {
        assertEquals("http://www.example.cn/a?b=1", search("www.example.cn/a?b=1"));
        assertEquals("https://example.net/x", search("https://example.net/x"));
        // A host made of non-ASCII characters is searched rather than loaded, and only the Chinese
        // characters are percent-encoded.
        assertEquals(BAIDU + "%E4%B8%AD%E6%96%87.com", search("中文.com"));
    }

    @Test
    public void theBottomMenuDrivesTheOverlaysPage() throws Exception {
        String first = search("公交");
        // Back stays disabled after the first page finishes because there is nothing earlier in
        // the overlay's history.
        assertFalse(enabled(R.id.menu_back));
        finish(first);
        assertFalse(enabled(R.id.menu_back));
        assertFalse(enabled(R.id.menu_forward));
        page().loadUrl("http://news.example.com/2");
        finish("http://news.example.com/2");
        assertTrue(enabled(R.id.menu_back));
        home.findViewById(R.id.menu_back).performClick();
        // After back, the page's current URL is the first search again and only forward is
        // enabled; forward then reverses this.
        finish(null);
        assertEquals(first, page().getUrl());
        assertFalse(enabled(R.id.menu_back));
        assertTrue(enabled(R.id.menu_forward));
        home.findViewById(R.id.menu_forward).performClick();
        finish(null);
        assertEquals("http://news.example.com/2", page().getUrl());
        assertFalse(enabled(R.id.menu_forward));

        home.findViewById(R.id.menu_share).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog keeps what it shares in a private field, read here by reflection to check
        // that the URL and text come from the current page.
        Field field = ShareDialog.class.getDeclaredField("shareEntity");
        field.setAccessible(true);
        ShareEntity shared = (ShareEntity) field.get(dialog);
        assertEquals("http://news.example.com/2", shared.shareUrl);
        assertEquals(page().getTitle(), shared.getShareText());
        dialog.dismiss();

        // a download link: the file is fetched into the download folder
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(page()).getDownloadListener().onDownloadStart("http://mobileapi1.newsportal.example/pic/1002-1.png", "", "", "image/png", 0);
        Host.settle();
        // The saved file takes the last path segment of the download URL as its name, in the
        // public Downloads folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1002-1.png");
        assertTrue(file.length() > 0);
        assertEquals("下载完成：" + file.getPath(), ShadowToast.getTextOfLatestToast());

        // The home button hides the overlay, shows the news list again, and leaves back disabled.
        home.findViewById(R.id.menu_home).performClick();
        Host.settle();
        assertEquals(View.GONE, home.findViewById(R.id.search_container).getVisibility());
        assertTrue(home.findViewById(R.id.mListView).isShown());
        assertFalse(enabled(R.id.menu_back));
    }

    /** The scanner as the home's scan button starts it, "scanning" text; its result goes back home. */
    private void scan(String text) {
        home.findViewById(R.id.iv_qcode).performClick();
        // The scan button starts the scanner for a result, so the intent is read from the
        // for-result queue.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        Activity capture = Robolectric.buildActivity(CaptureActivity.class,
                started.putExtra(CaptureActivity.EXTRA_SCAN_TEXT, text)).create().get();
        shadowOf(home).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Host.settle();
    }

    @Test
    public void aScannedAddressOpensInTheOverlayAndOtherTextIsSearched() {
        scan("news.example.com/a");
        deliver(home);
        assertEquals("http://news.example.com/a", loaded());
        scan("城市 更新");
        // Scanned text that is not an address opens the search screen with the text already in the
        // box, without searching.
        Intent searching = shadowOf(home).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), searching.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(WebSearchActivity.class, searching).setup().get();
        assertEquals("城市 更新", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void spokenTextIsSearchedAndNoServiceShowsTheError() {
        home.findViewById(R.id.iv_voice).performClick();
        Host.settle();
        // With no spoken text set the voice button shows this toast and starts nothing.
        assertEquals("no speech service", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        System.setProperty(RecognizerDialog.PROPERTY_SPEECH_TEXT, "天气");
        home.findViewById(R.id.iv_voice).performClick();
        Host.settle();
        Activity search = Robolectric.buildActivity(WebSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("天气", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        // the search screen's own voice button searches what is heard at once
        type(search, "");
        search.findViewById(R.id.btn_voice).performClick();
        Host.settle();
        deliver(search);
        assertEquals(BAIDU + "%E5%A4%A9%E6%B0%94", loaded());
    }
}
