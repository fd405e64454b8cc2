/*
 * Robolectric tests drive the launched home screen against StubServer and check which news ids its
 * list holds after launch, a pull-down refresh, repeated scrolls to the end, row taps and a server
 * outage. Before each test the server is started and reset, and NewsCommonData's loaded-id set is
 * emptied, so every test sees the server's pages from the start. The helpers read ids from the
 * MixAdapter inside the list's header adapter, build expected id runs with range, render a news
 * row through the list adapter and flatten the visible text of a view tree. Each user action is
 * followed by Host.settle before anything is asserted.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.view.CustomProgressDialog;
import com.elraro.view.ptr.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The home list's jobs against the stand-in server (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    @Before
    public void serverUp() {
        // start is called here and again after every test, so it runs while the server is already
        // up for most tests.
        StubServer.start();
        StubServer.reset();
        // a new process starts with no ids loaded
        NewsCommonData.getInstance().getIsLoaded().clear();
    }

    /**
     * Restarts the server after each test, so the test that calls StubServer.stop does not leave
     * it down for the next one.
     */
    @After
    public void serverStaysUp() {
        StubServer.start();
    }

    /**
     * The ListView inside the pull-to-refresh wrapper; its adapter also carries the search header
     * and a footer.
     */
    private static ListView list(Activity home) {
        return ((PullToRefreshListView) home.findViewById(R.id.mListView)).getRefreshableView();
    }

    private static List<String> ids(Activity home) {
        // getAdapter returns the HeaderViewListAdapter; counting the wrapped MixAdapter leaves out
        // header and footer, so the result holds only news ids, in list order.
        MixAdapter adapter = (MixAdapter) ((HeaderViewListAdapter) list(home).getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((ListItemInfo) adapter.getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Inclusive at both ends: range(1001, 1003) gives "1001", "1002", "1003"; a from above to
     * gives an empty list.
     */
    private static List<String> range(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            ids.add(String.valueOf(id));
        }
        return ids;
    }

    /** The row view the list shows for news item n (the search header is position 0). */
    private static View row(Activity home, int n) {
        ListView list = list(home);
        // Position n + 1 steps over the header; a null convertView asks for a freshly built row,
        // not a recycled one.
        return list.getAdapter().getView(n + 1, null, list);
    }

    /**
     * Depth-first walk that appends each visible TextView's text plus '|', so a row with a title
     * and a source yields "title|source|". Only TextView visibility is checked: a visible TextView
     * inside a hidden group is still collected.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void scrollToBottom(Activity home) {
        ListView list = list(home);
        // Jumping to the top first means each call moves the list to its last row again, even if
        // the previous call left it there. The count includes header and footer: with 15 news
        // items it is 17, and position 15 is item 1015.
        list.setSelection(0);
        Host.settle();
        // the last news row (the footer after it is not selectable)
        list.setSelection(list.getCount() - 2);
        Host.settle();
    }

    /** Robolectric loads no web page: the article's page finishes loading as on a device. */
    private static void finishPageLoads(Activity detail) throws Exception {
        // Only a FragmentActivity can hold the article fragment; other screens are left as they
        // are.
        if (!(detail instanceof FragmentActivity)) {
            return;
        }
        for (Fragment fragment : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsDetailFagment) {
                // The WebView is read by reflection under its declared name, so renaming that
                // field makes getDeclaredField throw NoSuchFieldException.
                Field field = NewsDetailFagment.class.getDeclaredField("news_content_wv");
                field.setAccessible(true);
                WebView page = (WebView) field.get(fragment);
                // Calls the WebViewClient the fragment installed, as if the page had loaded, so
                // whatever the fragment does on load runs before the text is read.
                shadowOf(page).getWebViewClient().onPageFinished(page, "");
                Host.settle();
            }
        }
    }

    @Test
    public void showsTheFirstPageOfRecommendedNews() throws Exception {
        Activity home = Host.launch().get();
        // The first page holds 15 ids, 1001 to 1015.
        assertEquals(range(1001, 1015), ids(home));
        String firstRow = texts(row(home, 0));
        assertTrue(firstRow, firstRow.contains("城区十条公交线路下月起延长末班时间"));
        assertTrue(firstRow, firstRow.contains("南岭晚报"));
        // No loading dialog may still be showing once the first page is in.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CustomProgressDialog && dialog.isShowing());
        }
    }

    /** A finger drawn down the list from its top. */
    static void pullDown(PullToRefreshListView pull) {
        // All four events share down time t; the finger goes from y 10 to 400 at x 100 in 50 ms
        // steps, a drag of 390 pixels, then lifts.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void pullingDownPutsTheRefreshOnTop() throws Exception {
        Activity home = Host.launch().get();
        PullToRefreshListView pull = (PullToRefreshListView) home.findViewById(R.id.mListView);
        pullDown(pull);
        Host.settle();
        // The refresh brings the next 15 ids, 1016 to 1030, and they go above the first page, not
        // after it.
        List<String> expected = range(1016, 1030);
        expected.addAll(range(1001, 1015));
        assertEquals(expected, ids(home));
    }

    @Test
    public void theBottomLoadsTheNextPageAndAnEmptyPageAddsNothing() throws Exception {
        Activity home = Host.launch().get();
        scrollToBottom(home);
        // One scroll adds page two, 1016 to 1030.
        assertEquals(range(1001, 1030), ids(home));
        scrollToBottom(home);
        scrollToBottom(home);
        // Two more scrolls add 1031 to 1045 and then a short page, 1046 to 1048.
        assertEquals(range(1001, 1048), ids(home));
        scrollToBottom(home);
        // The next scroll gets an empty page and the list keeps its 48 ids.
        assertEquals(range(1001, 1048), ids(home));
        // After that empty page the footer's first child is GONE.
        assertEquals(View.GONE, ((ViewGroup) list(home).getChildAt(list(home).getChildCount() - 1)).getChildAt(0).getVisibility());
    }

    @Test
    public void tappingARowOpensItsScreenAndMarksItRead() throws Exception {
        // The controller is kept so the home can be paused and resumed at the end.
        ActivityController<? extends Activity> controller = Host.launch();
        Activity home = controller.get();
        ListView list = list(home);
        // text article 1001, big picture 1004, picture group 1005, video 1006
        String[][] cases = {{"0", NewsDetailActivity.class.getName(), "城区十条公交线路下月起延长末班时间"},
                {"3", NewsDetailActivity.class.getName(), "航拍：晨雾中的跨江大桥"},
                {"4", NewsDetailSwitchActivity.class.getName(), "本届电影节开幕，众多演员亮相红毯（1/5）"},
                {"5", NewsDetailActivity.class.getName(), "视频：联赛第十轮最佳进球"}};
        for (String[] c : cases) {
            int n = Integer.parseInt(c[0]);
            // Both the position and the id passed are n + 1 because of the header.
            list.performItemClick(row(home, n), n + 1, n + 1);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            // The detail screen is built from the intent the home recorded, so it receives the
            // extras the tap put there.
            Activity detail = Robolectric.buildActivity(Class.forName(c[1]).asSubclass(Activity.class), next).setup().get();
            Host.settle();
            finishPageLoads(detail);
            String shown = texts(detail.getWindow().getDecorView());
            assertTrue(shown, shown.contains(c[2]));
        }
        // The read colour is checked after a pause and resume of the home, on a freshly built row
        // 0, which is article 1001, opened above.
        controller.pause().resume();
        Host.settle();
        TextView title = (TextView) row(home, 0).findViewById(R.id.xnews_tv_title);
        assertEquals(home.getResources().getColor(R.color.newsite_gary), title.getCurrentTextColor());
    }

    @Test
    public void withTheServerDownTheListStaysEmpty() throws Exception {
        // Stopped before launch, so the first page request fails.
        StubServer.stop();
        Activity home = Host.launch().get();
        // A failed load leaves the list empty and the home still open.
        assertTrue(ids(home).isEmpty());
        assertFalse(home.isFinishing());
    }
}
