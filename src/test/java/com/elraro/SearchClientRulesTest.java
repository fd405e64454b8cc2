/*
 * Checks four rules of the search client's main flow under Robolectric. A later start keeps
 * book_DB and opens the bookmark whose mainWeb is 1. History keeps at most thirty rows, with each
 * address once. The saved engine number decides the result address, and scanned text is loaded
 * unchanged. Tests seed book_DB directly through DatabaseHelper, drive views through SearchClient
 * and Host, and read results back through the search and history helpers.
 */
package com.elraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import common.utils.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The rules the search client's jobs rest on: its database, history, engines and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchClientRulesTest {

    /**
     * Runs after each test, so the scan text and StubServer state set by one test never reach the
     * next.
     */
    @After
    public void tearDown() {
        System.clearProperty("zxing.scan_text");
        StubServer.reset();
    }

    @Test
    public void aLaterStartKeepsTheDatabaseAndOpensTheMainPageBookmarkInsteadOfTheHome() {
        // The first group() run opens the client once, so the row inserted next is found by a
        // later start, not by a first one.
        MainActivity group = SearchClient.group();
        SQLiteDatabase db = new DatabaseHelper(group, "book_DB").getWritableDatabase();
        db.execSQL("insert into book (uriDescription, uri, mainWeb) values (?, ?, 1)",
                new Object[] {"春季旅游节", "http://hao.searchapp.example/event/spring.htm"});
        db.close();
        List<Activity> started = SearchClient.start();
        // The later start returns two activities; the second is the web screen, which must have
        // loaded the mainWeb bookmark instead of the home page.
        assertEquals(2, started.size());
        WebviewActivity web = (WebviewActivity) started.get(1);
        assertEquals("http://hao.searchapp.example/event/spring.htm", shadowOf(web.getWebView()).getLastLoadedUrl());
        db = new DatabaseHelper(web, "book_DB").getReadableDatabase();
        // The city_list count, read through the web screen, shows that the tables from the first
        // start survived the second.
        assertEquals(18, db.rawQuery("select id from city_list", null).getCount());
        db.close();
    }

    @Test
    public void historyKeepsThirtyRowsDroppingTheOldestTwoAndEachAddressOnce() {
        MainActivity group = SearchClient.group();
        SQLiteDatabase db = new DatabaseHelper(group, "book_DB").getWritableDatabase();
        // Thirty seeded rows fill history exactly, so the next new address pushes it over the
        // limit.
        for (int i = 1; i <= 30; i++) {
            db.execSQL("insert into book_history (uriDescription, uri) values (?, ?)", new Object[] {"page " + i, "http://a.example/" + i});
        }
        db.close();
        SearchClient.click(group.getWindow().getDecorView(), "音乐");
        WebView page = SearchClient.webView(group);
        // Loading the music page twice must still store it only once.
        SearchClient.load(page);
        SearchClient.load(page);
        // This address is already in history; loading it again must neither repeat it nor move it
        // to the end.
        page.loadUrl("http://a.example/30");
        SearchClient.load(page);
        // Worked count: 30 seeded rows plus the music page make 31, so rows 1 and 2 are dropped.
        // That leaves pages 3 to 30 and the music page, 29 in all, with the music page last.
        assertEquals("[http://a.example/3, http://a.example/4]", history(group).subList(0, 2).toString());
        assertEquals(29, history(group).size());
        assertEquals("http://music.elraro.com", history(group).get(28));
    }

    @Test
    public void theSavedEngineChoosesTheResultPageAnUnknownOneSearchesTheWebAndThePromptIsNoSearch() {
        MainActivity group = SearchClient.group();
        Util.saveSearchEngin(group, 7);
        // The expected query is the URL-encoded bytes of the text, appended to the result page for
        // the saved engine number.
        assertEquals("http://img.search.example/proxy/img/search.ro?pageVersion=_cpb&q=" + Util.urlEncode("龙舟".getBytes()), search(group, "龙舟"));
        Util.saveSearchEngin(group, 11);
        assertEquals("http://sz.search.example/proxy/wml/search_cpb.jsp?q=" + Util.urlEncode("龙舟".getBytes()), search(group, "龙舟"));
        assertEquals(11, Util.getSearchEngin(group));
        // Searching with the box's own prompt text, R.string.edit_text, leaves the search screen
        // open, which search() returns as null.
        assertEquals(null, search(group, group.getString(R.string.edit_text)));
    }

    @Test
    public void aScannedAddressOpensAsItIs() {
        MainActivity group = SearchClient.group();
        // The scanned text is taken from this system property; it has no scheme and must reach the
        // web view exactly as scanned.
        System.setProperty("zxing.scan_text", "hao.searchapp.example/event/spring.htm");
        group.findViewById(R.id.search_edit_text).requestFocus();
        // The search screen opens on focus and its QR layout starts the scan; the next two queued
        // starts must run before the group's web view shows the result.
        Host.startNext().findViewById(R.id.qrLayout).performClick();
        Host.startNext();
        Host.startNext();
        assertEquals("hao.searchapp.example/event/spring.htm", shadowOf(SearchClient.webView(group)).getLastLoadedUrl());
    }

    /** Types the text on the search screen and presses search: the page then opened in the group, or null. */
    private static String search(MainActivity group, String text) {
        group.findViewById(R.id.search_edit_text).requestFocus();
        SearchActivity search = (SearchActivity) Host.startNext();
        ((EditText) search.findViewById(R.id.search_edit_text)).setText(text);
        // Host.follow(100) runs 100 ms of queued work, so the screen has set the saved engine's
        // icon before it is checked.
        Host.follow(100);
        assertEquals(Util.getSearchEnginRes(search), shadowOf(((ImageView) search.findViewById(R.id.search_engin_icon1)).getDrawable()).getCreatedFromResId());
        search.findViewById(R.id.search_button_search).performClick();
        Host.settle();
        // A search that goes through finishes the search screen and loads its result in the group;
        // a screen still open means nothing was searched.
        if (!search.isFinishing()) {
            return null;
        }
        return shadowOf(SearchClient.webView(group)).getLastLoadedUrl();
    }

    /** The addresses in book_history, oldest first. */
    private static List<String> history(Activity activity) {
        List<String> uris = new ArrayList<String>();
        SQLiteDatabase db = new DatabaseHelper(activity, "book_DB").getReadableDatabase();
        // Ordering by id returns rows in the order they were written, so index 0 is the oldest
        // address kept.
        Cursor cursor = db.rawQuery("select uri from book_history order by id", null);
        while (cursor.moveToNext()) {
            uris.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return uris;
    }
}
