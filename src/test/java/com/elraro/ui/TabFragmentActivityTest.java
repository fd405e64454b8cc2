/*
 * Drives the tabbed home activity under Robolectric against StubServer, starting each screen the
 * way Android launches a declared activity and calling Host.settle after every action so pending
 * loads finish before anything is asserted. Before each test the server is started and reset, and
 * the static state the app keeps across activities is cleared: tab position, video player view,
 * user singleton, tag-sync flag and joke vote flag. Static helpers find fragments, read the
 * channel strip, collect list ids and gather visible texts, and UserCentreTest reuses several of
 * them together with serverUp and PHONE. Tests assert on fragment visibility, started intents,
 * toasts and data read back from the server.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.db.NewsTagManager;
import com.elraro.entity.JokeData;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.RecommendSubEntity;
import com.elraro.entity.TagEntity;
import com.elraro.util.NewsApplication;
import com.elraro.util.UserUtils;
import com.elraro.view.ptr.PullToRefreshListView;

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

/** The tabbed home (ui.TabFragmentActivity): its tabs, channels, channel editor, tag search, videos, headline accounts and jokes. */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentActivityTest {

    static final String PHONE = "13800138000";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        // The server is started and then reset, so each test sees the server's starting data
        // rather than what an earlier test stored.
        StubServer.start();
        StubServer.reset();
        // These fields are static and so outlive any one activity in the test JVM; each is put
        // back here so no test inherits a tab position, player, user or vote state from the one
        // before.
        TabFragmentActivity.currentPos = 0;
        NewsApplication.aliVideoPlayView = null;
        UserUtils.mInstance = null;
        NewsTagManager.isSyncComplete = false;
        JokeData.getInstance().setIsUp(null);
    }

    /** The tabbed home, built as Android starts a declared screen, with its first loads done. */
    static FragmentActivity open() {
        // setup() carries the activity through create, start and resume to a visible state, and
        // Host.settle then lets its first network loads and UI posts run.
        FragmentActivity tabs = Robolectric.buildActivity(TabFragmentActivity.class).setup().get();
        Host.settle();
        return tabs;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.settle();
    }

    /** The screen the activity started last, built and settled. */
    static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call sees the activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        Host.settle();
        return next;
    }

    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started intent's component class is resolved and checked to be an Activity; a
            // missing class becomes an AssertionError so the test fails instead of erroring.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the view tree depth first and joins the text of every shown TextView with a trailing
     * '|', so buttons and edit fields count too; isShown checks ancestors, so text inside a hidden
     * group is skipped even though the group is still visited.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Searches the activity's fragments and one level of their child fragments, parent before
     * children; fragments nested deeper are not found.
     */
    static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    found.add(type.cast(child));
                }
            }
        }
        return found;
    }

    /** The list page of a channel (or video category) by name. */
    static NewsFragment channel(FragmentActivity tabs, String name) {
        for (NewsFragment f : fragments(tabs, NewsFragment.class)) {
            // name is the receiver so a page whose name is null is simply skipped; the page name
            // can differ from its tab label, as "北京" selects the page "本地".
            if (name.equals(f.name)) {
                return f;
            }
        }
        throw new AssertionError("no page " + name);
    }

    static ListView list(NewsFragment page) {
        // Each channel page's root view is a PullToRefreshListView, and the rows live in the
        // ListView it wraps.
        return ((PullToRefreshListView) page.getView()).getRefreshableView();
    }

    static List<String> ids(NewsFragment page) {
        List<String> ids = new ArrayList<>();
        for (ListItemInfo item : page.newsData) {
            ids.add(item.getId());
        }
        return ids;
    }

    static List<String> channelTabs(Activity tabs) {
        return channelTabs(tabs.getWindow().getDecorView());
    }

    /**
     * Clicks the strip child at the label's index; an unknown label gives index -1 and getChildAt
     * returns null, so the click throws.
     */
    static void selectChannel(Activity tabs, String name) {
        ((ViewGroup) tabs.findViewById(R.id.mRadioGroup_content)).getChildAt(channelTabs(tabs).indexOf(name)).performClick();
        Host.settle();
    }

    static void scrollToBottom(ListView list) {
        // Moving the selection to two rows before the end brings the last rows into view, which
        // makes the page fetch its next page; the recommend channel grows from 15 to 30 ids this
        // way.
        list.setSelection(list.getCount() - 2);
        Host.settle();
    }

    @Test
    public void theFourTabsSwitchAndKeepTheirFragments() {
        // Each tab in turn must show its own fragment, hide the home fragment and mark its tab
        // selected; returning home and back to video must give the very same fragment instances,
        // so switching hides and shows rather than replacing.
        FragmentActivity tabs = open();
        Fragment home = fragments(tabs, HomePageFragment.class).get(0);
        int[] ids = {R.id.tv_tab_video, R.id.tv_tab_head, R.id.tv_me};
        Class<?>[] types = {VideoFragment.class, HeadLineFragment.class, PersonCenterFragment.class};
        List<Fragment> shown = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            click(tabs, ids[i]);
            Fragment f = fragments(tabs, types[i].asSubclass(Fragment.class)).get(0);
            assertFalse(f.isHidden());
            assertTrue(home.isHidden());
            assertTrue(tabs.findViewById(ids[i]).isSelected());
            shown.add(f);
        }
        click(tabs, R.id.tv_homepage);
        assertSame(home, fragments(tabs, HomePageFragment.class).get(0));
        assertFalse(home.isHidden());
        for (Fragment f : shown) {
            assertTrue(f.isHidden());
        }
        click(tabs, R.id.tv_tab_video);
        assertSame(shown.get(0), fragments(tabs, VideoFragment.class).get(0));
    }

    @Test
    public void tappingHomeAgainReloadsItsFirstPage() {
        // The first page holds 15 ids and one load-more makes 30; tapping the home tab while it is
        // already shown must bring back exactly the first 15, in the same order.
        FragmentActivity tabs = open();
        NewsFragment recommend = channel(tabs, "推荐");
        List<String> first = ids(recommend);
        assertEquals(15, first.size());
        scrollToBottom(list(recommend));
        assertEquals(30, ids(recommend).size());
        click(tabs, R.id.tv_homepage);
        assertEquals(first, ids(recommend));
    }

    @Test
    public void backStopsAPlayingVideoThenFinishesOnASecondPressInTime() {
        // Three back presses with no clock advance between them: the first only hides the playing
        // video's surface, the second shows the exit toast, and only the third finishes the
        // activity.
        FragmentActivity tabs = open();
        click(tabs, R.id.tv_tab_video);
        ListView videos = list(channel(tabs, "视频"));
        View row = videos.getChildAt(0);
        row.findViewById(R.id.video_play_btn).performClick();
        Host.settle();
        View surface = videos.getChildAt(0).findViewById(R.id.video_surface);
        assertEquals(View.VISIBLE, surface.getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, surface.getVisibility());
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出 程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void videoCategoriesAndTheirVideosComeFromTheServer() {
        // The video tab's strip and lists come from the server; clicking strip child 2 selects
        // "科技", whose page must then hold only id 1013.
        FragmentActivity tabs = open();
        click(tabs, R.id.tv_tab_video);
        View video = fragments(tabs, VideoFragment.class).get(0).getView();
        assertEquals(Arrays.asList("视频", "体育", "科技", "美食"), channelTabs(video));
        assertEquals(Arrays.asList("1006", "1013", "1020", "1026", "1034", "1042"), ids(channel(tabs, "视频")));
        ((ViewGroup) video.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        Host.settle();
        assertEquals(Arrays.asList("1013"), ids(channel(tabs, "科技")));
    }

    static List<String> channelTabs(View root) {
        ViewGroup strip = (ViewGroup) root.findViewById(R.id.mRadioGroup_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void eachChannelListsItsNewsAndOpensARowAsTheHomeListDoes() {
        FragmentActivity tabs = open();
        // Signed out, the strip shows these eight channels; the "北京" tab is backed by a page named
        // "本地".
        assertEquals(Arrays.asList("推荐", "北京", "国内", "娱乐", "社会", "体育", "财经", "房产"), channelTabs(tabs));
        selectChannel(tabs, "北京");
        assertEquals(Arrays.asList("1001", "1004", "1007", "2001", "2002", "2003"), ids(channel(tabs, "本地")));
        selectChannel(tabs, "体育");
        NewsFragment sport = channel(tabs, "体育");
        assertEquals(5, ids(sport).size());
        for (ListItemInfo item : sport.newsData) {
            assertEquals("体育", item.getCategory());
        }
        ListView list = list(sport);
        // The row is built straight from the adapter because no layout pass has run; clicking the
        // row holding id 1015 must start NewsDetailActivity.
        int text = ids(sport).indexOf("1015");
        list.performItemClick(list.getAdapter().getView(text, null, list), text, text);
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * Items are matched by TagEntity name; a long press calls the grid's long-click listener
     * directly, and an unknown name throws.
     */
    static void tap(GridView grid, String name, boolean longPress) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((TagEntity) grid.getItemAtPosition(i)).getName().equals(name)) {
                View item = grid.getAdapter().getView(i, null, grid);
                if (longPress) {
                    grid.getOnItemLongClickListener().onItemLongClick(grid, item, i, i);
                } else {
                    grid.performItemClick(item, i, i);
                }
                return;
            }
        }
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void theChannelEditorRemovesOrdersAndAddsChannelsAndTheTabsAndTheServerFollow() {
        // Signed in, the strip holds the user's eleven subscribed channels, which differ from the
        // signed-out list.
        Host.signIn(new Intent(app, LoginActivity.class), PHONE);
        FragmentActivity tabs = open();
        assertEquals(Arrays.asList("推荐", "北京", "要闻", "科技", "体育", "财经", "娱乐", "汽车", "健康", "旅游", "美食"), channelTabs(tabs));
        selectChannel(tabs, "体育");
        click(tabs, R.id.button_more_columns);
        Intent open = shadowOf(tabs).getNextStartedActivityForResult().intent;
        // "体育" is tab 4, so the editor is started for a result with position 4.
        assertEquals(4, open.getIntExtra("position", -1));
        Activity editor = Robolectric.buildActivity(MoreSubscription.class, open).setup().get();
        Host.settle();
        GridView mine = (GridView) editor.findViewById(R.id.my_grid);
        GridView more = (GridView) editor.findViewById(R.id.more_grid);
        // Short taps on "推荐" and "要闻" in the user's grid, long presses on "美食" and "本地", then a
        // short tap on "段子" in the other grid; afterwards "要闻" must head the other grid.
        tap(mine, "推荐", false);
        tap(mine, "要闻", false);
        tap(mine, "美食", true);
        tap(mine, "本地", true);
        tap(more, "段子", false);
        assertTrue(((TagEntity) more.getItemAtPosition(0)).getName().equals("要闻"));
        // Leaving the editor returns selectPos 4; the strip shows "美食" where "要闻" was and "段子" at
        // the end, and the server's subscription string for user 10001 lists the same channels
        // from "美食" on.
        editor.onBackPressed();
        Host.settle();
        assertEquals(4, shadowOf(editor).getResultIntent().getIntExtra("selectPos", -1));
        assertEquals(Arrays.asList("推荐", "北京", "美食", "科技", "体育", "财经", "娱乐", "汽车", "健康", "旅游", "段子"), channelTabs(tabs));
        assertEquals("美食,科技,体育,财经,娱乐,汽车,健康,旅游,段子", StubServer.subscribed("user 10001"));
    }

    @Test
    public void tagSearchListsTheServersNewsAndSubscribingAddsAChannel() {
        FragmentActivity tabs = open();
        click(tabs, R.id.search_btn);
        // Typing "足球" first offers it as a suggestion at row 0; searching then lists one server
        // result, id 1006.
        Activity search = next(tabs);
        ((EditText) search.findViewById(R.id.et_search)).setText("足球");
        Host.settle();
        ListView list = (ListView) search.findViewById(R.id.search_list);
        assertEquals("足球", list.getAdapter().getItem(0));
        click(search, R.id.btn_search);
        ListAdapter results = list.getAdapter();
        assertEquals(1, results.getCount());
        assertEquals("1006", ((ListItemInfo) results.getItem(0)).getId());
        TextView subscribe = (TextView) search.findViewById(R.id.btn_subscribe);
        assertEquals("订阅 足球", subscribe.getText().toString());
        // Subscribing hides the button, adds "足球" as the last tab, and stores it at index 8 of the
        // current tag list.
        click(search, R.id.btn_subscribe);
        assertEquals(View.GONE, subscribe.getVisibility());
        assertEquals("足球", channelTabs(tabs).get(channelTabs(tabs).size() - 1));
        assertEquals(SearchListActivity.indexOf(NewsTagManager.getCurrentNewsTag(app), "足球"), 8);
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((RecommendSubEntity) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    static void follow(ListView list, int row) {
        // The row is built from the adapter and its follow button clicked; the same button
        // unfollows when the account is already followed.
        list.getAdapter().getView(row, null, list).findViewById(R.id.item_recommend_sub_btn).performClick();
        Host.settle();
    }

    @Test
    public void followingAndUnfollowingAnAccountChangesTheFollowedList() {
        // Ten recommended accounts and none followed at the start; following rows 2 and then 0
        // fills the followed list with their titles in that order.
        Host.signIn(new Intent(app, LoginActivity.class), PHONE);
        FragmentActivity tabs = open();
        click(tabs, R.id.tv_tab_head);
        ListView followed = (ListView) tabs.findViewById(R.id.followed_list);
        ListView recommended = (ListView) tabs.findViewById(R.id.recommend_list);
        assertEquals(10, recommended.getAdapter().getCount());
        assertTrue(titles(followed).isEmpty());
        follow(recommended, 2);
        follow(recommended, 0);
        assertEquals(Arrays.asList("南岭晚报", "星河科技"), titles(followed));
        assertTrue(((RecommendSubEntity) recommended.getAdapter().getItem(0)).getIsSub());
        assertEquals("已关注", ((TextView) recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.item_recommend_sub_btn)).getText());
        // Unfollowing followed row 1 leaves one account and clears the followed flag on
        // recommended row 2, and the server's followed list for user 10001 then holds m01 alone.
        follow(followed, 1);
        assertEquals(Arrays.asList("南岭晚报"), titles(followed));
        assertFalse(((RecommendSubEntity) recommended.getAdapter().getItem(2)).getIsSub());
        assertEquals("m01", TopNewsProcess.getCollectedHeadLine(1, 50, "10001").get(0).getId());
        assertEquals(1, TopNewsProcess.getCollectedHeadLine(1, 50, "10001").size());
    }

    /** The joke channel of a freshly opened tabbed home. */
    static NewsFragment jokes() {
        // A local tag file holding three tags, "段子" among them, is written before opening so the
        // strip has a joke tab to select.
        NewsTagManager.writeFile(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(new TagEntity(1, "推荐"), new TagEntity(1, "本地"), new TagEntity(3, "段子"))));
        FragmentActivity tabs = open();
        selectChannel(tabs, "段子");
        return fragments(tabs, JokeFragment.class).get(0);
    }

    @Test
    public void theJokeChannelListsJokesAndEachTakesOneVote() {
        // The first joke row's child 2 is the up-vote; one click raises 12 to 13, a second click
        // shows the already-voted toast and leaves 13, and the server's hot list agrees.
        NewsFragment jokes = jokes();
        assertEquals(10, ids(jokes).size());
        ListView list = list(jokes);
        ViewGroup first = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertTrue(texts(first), texts(first).contains("医生：你这病得少熬夜。"));
        TextView up = (TextView) first.getChildAt(2);
        assertEquals("赞 12", up.getText().toString());
        up.performClick();
        Host.settle();
        assertEquals("赞 13", up.getText().toString());
        up.performClick();
        Host.settle();
        assertEquals("您已经表过态了", ShadowToast.getTextOfLatestToast());
        assertEquals("赞 13", up.getText().toString());
        assertEquals("13", TopNewsProcess.getHotJokeList(1, 15).get(0).getUp());
    }

    /** The joke list's adapter shows a news item with a video as a row with its title. */
    @Test
    public void theJokeListAdapterShowsAVideoItem() {
        // A news item carrying a video is appended to the page data, and the last row is built
        // straight from the adapter to read its title.
        NewsFragment jokes = jokes();
        NewsInfo video = new NewsInfo();
        video.setId("1006");
        video.setTitle("视频：联赛第十轮最佳进球");
        video.setVideo("http://mobileapi1.newsportal.example/video/1006.mp4");
        jokes.newsData.add(ListItemInfo.generate(video));
        View row = jokes.adapter.getView(jokes.newsData.size() - 1, null, list(jokes));
        assertEquals("视频：联赛第十轮最佳进球", ((TextView) row.findViewById(R.id.xnews_tv_title)).getText().toString());
    }
}
