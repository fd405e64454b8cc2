/*
 * Checks the rules the home's screens rest on. The tests cover merging an older saved card list,
 * grouping the history by day, adding a bookmark from history only once, filtering the city
 * picker, and the floating search overlay keeping its hot words and opening suggestions. Each test
 * seeds files or database rows through a bare Activity's Context and then builds the screen with
 * Robolectric to read what it shows.
 */
package com.elraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.CardItem;
import com.elraro.util.ResourcePool;
import com.elraro.view.BookMarkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules the navigation home's screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class NavigationScreenRulesTest {

    /**
     * Milliseconds in one day, used to date history rows relative to now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private final Activity context = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        NavigationHome.reset();
    }

    /** A saved list older than the card array: every card listed, the saved ones as saved, shown cards first. */
    @Test
    public void anOlderSavedCardListIsMergedIntoTheCardArrayWithShownCardsFirst() throws Exception {
        List<CardItem> saved = new ArrayList<CardItem>();
        // Saved cards carry only a name and display = true, no number, as an older list would.
        for (String name : new String[] {"购物街", "开心一刻"}) {
            CardItem card = new CardItem();
            card.name = name;
            card.display = true;
            saved.add(card);
        }
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), CardActivity.FILE_NAME)));
        out.writeObject(saved);
        out.close();
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        List<String> order = new ArrayList<String>();
        for (CardItem card : cards.getData()) {
            order.add(card.name + (card.display ? "+" : "-"));
        }
        // Both saved cards come first and shown, 开心一刻 ahead of 购物街 although saved the other way
        // round. The other seven cards of the nine follow, hidden.
        assertEquals(Arrays.asList("开心一刻+", "购物街+", "实时热点-", "资讯头条-", "热门游戏-", "生活服务-", "今日热播-", "春节祝福短信-", "出行指南-"), order);
    }

    /** History by day: today, yesterday, two days ago and before; a later day in none. */
    @Test
    public void theHistoryIsGroupedByDay() {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // Rows dated now, one day back, two days back, thirty days back and one day ahead.
        for (Object[] row : new Object[][] {{"http://today/", now}, {"http://yesterday/", now - DAY}, {"http://before/", now - 2 * DAY},
                {"http://long-ago/", now - 30 * DAY}, {"http://tomorrow/", now + DAY}}) {
            db.execSQL("insert into book_history (uriDescription, uri, startTime) values (?, ?, ?)", new Object[] {row[0], row[0], row[1]});
        }
        db.close();
        BookMarkActivity books = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        // The history sits on the second page of the bookmark/history pager.
        ExpandableListView history = (ExpandableListView) ((ViewPager) books.findViewById(R.id.bookMark_history)).getChildAt(1);
        ExpandableListAdapter groups = history.getExpandableListAdapter();
        List<List<String>> days = new ArrayList<List<String>>();
        for (int group = 0; group < groups.getGroupCount(); group++) {
            List<String> urls = new ArrayList<String>();
            for (int child = 0; child < groups.getChildrenCount(group); child++) {
                urls.add(((TextView) groups.getChildView(group, child, false, null, history).findViewById(R.id.bookurl)).getText().toString());
            }
            days.add(urls);
        }
        // Expected groups: today holds today, yesterday holds yesterday, and the third group holds
        // long-ago ahead of before. The row dated tomorrow appears in no group.
        assertEquals(Arrays.asList(Arrays.asList("http://today/"), Arrays.asList("http://yesterday/"),
                Arrays.asList("http://long-ago/", "http://before/")), days);

        // a history entry made a bookmark once: the same address is not added again
        books.findViewById(R.id.histoty_tab).performClick();
        // Lets the tab switch settle so the history rows exist as children before one is
        // long-pressed.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            // The same row is offered as a bookmark twice through its long-press popup. The second
            // time must be refused with a toast and leave one book row.
            history.getChildAt(1).performLongClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.insert_bookmark).performClick();
        }
        assertEquals("该书签已经添加过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, NavigationHome.count("book"));
    }

    /** A name part no city holds: the empty view; empty input again: the common cities. */
    @Test
    public void aNamePartNoCityHoldsShowsTheEmptyViewAndEmptyInputTheCommonCities() {
        Activity cities = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // Lets the city list load before the search field is used.
        Host.follow(100);
        ListView list = (ListView) cities.findViewById(R.id.lv_list);
        EditText search = (EditText) cities.findViewById(R.id.et_city_search);
        search.setText("纽约");
        Host.settle();
        // No city name contains 纽约, so the list gets no adapter and its empty view shows.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        search.setText("");
        Host.settle();
        // Emptying the field again brings back the 44 common cities.
        assertEquals(44, list.getAdapter().getCount());
    }

    /** Hot words asked once and kept; a suggestion with an address opens it, one without searches its word. */
    @Test
    public void theOverlayKeepsItsHotWordsAndOpensSuggestions() {
        // Clears the kept hot words, so the first overlay below has to ask the server for them.
        ResourcePool.getInstance().setHotWordsArray(null);
        NavigationHome.inFront("com.elraro");
        NavigationHome.widget("com.wd.appWidgetUpdate");
        // With StubServer stopped, the second overlay can only show the six words kept from the
        // first one.
        StubServer.stop();
        NavigationHome.widget("com.wd.appWidgetUpdate");
        assertEquals(6, NavigationHome.texts(MyWidgetProvider.overlay.findViewById(R.id.hotLayout)).size());
        StubServer.start();
        String[] opened = new String[2];
        // Each round types 旅游 and clicks one suggestion: position 0 has an address and opens it,
        // position 1 has none and searches its word. widget is called again after each round to
        // bring the overlay back.
        for (int i = 0; i < 2; i++) {
            ViewGroup overlay = MyWidgetProvider.overlay;
            ((EditText) overlay.findViewById(R.id.keyword)).setText("旅游");
            Host.follow(500);
            ListView list = (ListView) overlay.findViewById(R.id.lv_list);
            list.performItemClick(null, i, i);
            opened[i] = shadowOf(NavigationHome.webView(Host.startNext())).getLastLoadedUrl();
            NavigationHome.widget("com.wd.appWidgetUpdate");
        }
        assertEquals(Arrays.asList("http://hao.searchapp.example/banner.htm?id=1", MyWidgetProvider.searchString + "旅游攻略"), Arrays.asList(opened));
    }
}
