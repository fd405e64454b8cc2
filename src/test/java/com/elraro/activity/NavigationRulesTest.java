/*
 * Checks, one rule at a time, what the home's jobs rest on: which screen the welcome opens next,
 * how the window history table answers for the current window, which saved cards the home builds,
 * how cached banner and hot word replies are used, and how NavDataUtils groups navigation data.
 * One bare Activity per test instance serves as the Context for the database helper, shared
 * preferences and views built directly. The helpers at the bottom build the rows and items the
 * tests seed.
 */
package com.elraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.dao.WindowNavigationItemDaoImpl;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.CardItem;
import com.elraro.model.NavItem;
import com.elraro.model.UrlItem;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.AdSeaerchView;
import com.elraro.view.BottomAdView;
import com.elraro.view.GameView;
import com.elraro.view.HotView;
import com.elraro.view.TravelView;

import common.utils.tools.NavDataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The rules the navigation home's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest {

    /**
     * Only built, never created: it is needed as a Context, not as a running screen.
     */
    private final Activity context = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        NavigationHome.reset();
    }

    /** After the welcome: the bookmark set as home page, else the uri asked, else the last page kept, else the home. */
    @Test
    public void theWelcomeChoosesTheNextScreen() {
        // With nothing stored and nothing asked for, the welcome goes on to the home.
        assertEquals(NavigationActivity.class, next(new Intent()).getClass());

        // A kept page only counts when last_page is "true".
        insertPage("http://kept.example/");
        SharedPreferencesUtils.setSharedPref(context, "last_page", "true");
        assertEquals("http://kept.example/", loaded(next(new Intent())));
        // An asked uri, given as an extra or as intent data, wins over the kept page.
        assertEquals("http://asked.example/", loaded(next(new Intent().putExtra("uri", "http://asked.example/"))));
        assertEquals("http://data.example/", loaded(next(new Intent().setData(android.net.Uri.parse("http://data.example/")))));

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // A bookmark marked mainWeb = 1 wins even over the uri asked.
        db.execSQL("insert into book (uriDescription, uri, mainWeb) values (?, ?, 1)", new Object[] {"主页", "http://main.example/"});
        db.close();
        assertEquals("http://main.example/", loaded(next(new Intent().putExtra("uri", "http://asked.example/"))));
    }

    /** window_navigator: rows of the current window, newest first; no repeat of the latest; forward links; windows closing. */
    @Test
    public void windowHistoryQueriesFollowTheCurrentWindow() {
        // The window queries go by SearchApplication.myPopWin, so a fresh one is installed; it
        // starts with one window and nothing in its history.
        SearchApplication.myPopWin = new MyPopWin(context);
        WindowNavigationItemDaoImpl dao = new WindowNavigationItemDaoImpl(new DatabaseHelper(context));
        assertEquals(1, dao.getWindowCount());
        assertNull(dao.getBackUrlItem(0));
        // b is saved twice in a row, yet the history shows it once: a url equal to the latest row
        // is not stored again. updatePreviousWindowNavItem runs before each insert and gives the
        // previous row its forward link.
        for (String url : new String[] {"http://a.example/", "http://b.example/", "http://b.example/", "http://c.example/"}) {
            dao.updatePreviousWindowNavItem(url);
            dao.insertWindowNavItem(item(url));
        }
        assertEquals(Arrays.asList("http://c.example/", "http://b.example/", "http://a.example/"), NavigationHome.history(0));
        // Offsets count back from the newest of the three rows c, b, a. 1 gives b, -1 gives c, and
        // 3 runs past a and gives null.
        assertEquals("http://b.example/", dao.getBackUrlItem(1).url);
        assertEquals("http://c.example/", dao.getForwardUrl(1).nextUrl);
        assertEquals("http://c.example/", dao.getBackUrlItem(-1).url);
        assertNull(dao.getBackUrlItem(3));

        // Deleting with b's id removes c, the row newer than b, and keeps b and a.
        dao.deleteInvalidateUrlItem(dao.getBackUrlItem(1).id);
        assertEquals(Arrays.asList("http://b.example/", "http://a.example/"), NavigationHome.history(0));

        // Two more windows, each with one page, make three windows in all.
        SearchApplication.myPopWin.newWindow();
        dao.insertWindowNavItem(item("http://w1.example/"));
        SearchApplication.myPopWin.newWindow();
        dao.insertWindowNavItem(item("http://w2.example/"));
        assertEquals(3, dao.getWindowCount());
        assertEquals("http://w1.example/", dao.getUrlItemByWid(1).url);
        // After window 1 is deleted, window 2's page is read as window 1, and window 0 is
        // unchanged.
        dao.deleteByWid(1);
        assertEquals(2, dao.getWindowCount());
        assertEquals(Arrays.asList("http://w2.example/"), NavigationHome.history(1));
        assertEquals(Arrays.asList("http://b.example/", "http://a.example/"), NavigationHome.history(0));
    }

    /** The saved card list: shown cards in its order, picked by number; hidden and unknown ones left out. */
    @Test
    public void theHomeShowsTheSavedCardsInOrder() throws Exception {
        List<CardItem> saved = new ArrayList<CardItem>();
        saved.add(card(10, true));
        saved.add(card(2, false));
        saved.add(card(99, true));
        saved.add(card(6, true));
        // The saved card list is written as a serialized object to card_item_object1 in the app's
        // files, where the home reads it.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), "card_item_object1")));
        out.writeObject(saved);
        out.close();
        SharedPreferencesUtils.setSharedPref(context, "nav_data", "{\"items\":[]}");
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ViewGroup cards = NavigationHome.cards(home);
        List<Class<?>> shown = new ArrayList<Class<?>>();
        // The last child is left out of the comparison.
        for (int i = 0; i < cards.getChildCount() - 1; i++) {
            shown.add(cards.getChildAt(i).getClass());
        }
        // Cards 10 and 6 become TravelView and GameView in saved order. Card 2 is hidden and 99
        // matches no card, so neither appears. BottomAdView comes after the cards.
        assertEquals(Arrays.asList(TravelView.class, GameView.class, BottomAdView.class), shown);
    }

    /** Cached banner items none of which is an object: the search card's banner keeps its default page. */
    @Test
    public void bannerItemsWithoutObjectsLeaveTheDefaultPage() {
        // The cached item list holds only a string, so no banner page can be built from it.
        SharedPreferencesUtils.setSharedPref(context, "nav_data", "{\"items\":[\"x\"]}");
        AdSeaerchView search = new AdSeaerchView(context);
        // Gives the search card time to read the cache before its pager is counted.
        Host.follow(500);
        // The single page is the default one.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.vpe_viewpager)).getAdapter().getCount());
    }

    /** Hot words cached from a short reply: the card fills the rows it has pairs for. */
    @Test
    public void aShortHotWordListFillsTheRowsItHasPairsFor() {
        // Four titles make two pairs, and each pair fills one row.
        SharedPreferencesUtils.setSharedPref(context, "hot_data", "{\"items\":[{\"title\":\"a\"},{\"title\":\"b\"},{\"title\":\"c\"},{\"title\":\"d\"}]}");
        HotView hot = new HotView(context);
        assertEquals(Arrays.asList("a", "b", "c", "d"), NavigationHome.texts(hot.findViewById(R.id.linear_container)));
    }

    /** Navigation data as an array: the first entry's children, each category's first five, the third entry put second. */
    @Test
    public void navigationDataIsGroupedAsTheHomeReadsIt() {
        // Three entries. The first has a plain link; the second has category 书 with item b, whose
        // five children are b1 to b5; the third has a desc, detailUrl and imgUrl entry.
        String data = "[{\"child\":[{\"name\":\"a\",\"url\":\"http://a/\"}]},"
                + "{\"child\":[{\"name\":\"书\",\"child\":[{\"name\":\"b\",\"child\":[{\"name\":\"b1\"},{\"name\":\"b2\"},{\"name\":\"b3\"},{\"name\":\"b4\"},{\"name\":\"b5\"}]}]}]},"
                + "{\"child\":[{\"desc\":\"c\",\"detailUrl\":\"http://c/\",\"imgUrl\":\"http://c.png\"}]}]";
        LinkedList<LinkedList<NavItem>> groups = NavDataUtils.handleNavData(data);
        assertEquals(3, groups.size());
        // Group 0 is the first entry's children as they stand.
        assertEquals("a", groups.get(0).get(0).name);
        // The third entry becomes group 1, with desc read as the name and detailUrl as the url.
        assertEquals("c", groups.get(1).get(0).name);
        assertEquals("http://c/", groups.get(1).get(0).url);
        List<String> names = new ArrayList<String>();
        for (NavItem item : groups.get(2)) {
            names.add(item.name + "/" + item.categoryName);
        }
        // Group 2 holds the category item b, tagged 书, then its children b1 to b4 with an empty
        // category name: five in all, so b5 is dropped.
        assertEquals(Arrays.asList("b/书", "b1/", "b2/", "b3/", "b4/"), names);
        // An empty string gives null. An object rather than an array gives an empty list. An array
        // whose entry has no children still gives groups.
        assertNull(NavDataUtils.handleNavData(""));
        assertTrue(NavDataUtils.handleNavData("{\"items\":[]}").isEmpty());
        assertFalse(NavDataUtils.handleNavData("[{\"child\":[]}]").isEmpty());
    }

    private Activity next(Intent intent) {
        // setup runs the welcome through its start and resume. The screens it then starts are
        // collected, and the last one is the screen it chose.
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
        List<Activity> started = Host.follow(1500);
        return started.get(started.size() - 1);
    }

    private static String loaded(Activity page) {
        return shadowOf(NavigationHome.webView(page)).getLastLoadedUrl();
    }

    private void insertPage(String url) {
        // Stored in the current window's history, where the welcome looks for the kept page.
        new WindowNavigationItemDaoImpl(new DatabaseHelper(context)).insertWindowNavItem(item(url));
    }

    private static UrlItem item(String url) {
        UrlItem item = new UrlItem();
        item.url = url;
        // Rows inserted one after another get increasing times from System.nanoTime.
        item.time = String.valueOf(System.nanoTime());
        return item;
    }

    private static CardItem card(int no, boolean display) {
        CardItem card = new CardItem();
        card.name = "card" + no;
        card.no = no;
        card.display = display;
        return card;
    }
}
