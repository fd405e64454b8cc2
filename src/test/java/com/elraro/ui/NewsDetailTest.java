/*
 * Drives the detail screens that the home news list opens, using StubServer's data: article pages,
 * full-screen video, picture groups, video items, jokes and their votes, topics, and links inside
 * an article. Before each test, newProcess restarts and resets StubServer and clears the static
 * vote maps and user and coin singletons, so no test sees what another left behind. openRow
 * launches home, clicks the row whose ListItemInfo carries the id, and passes the started intent
 * to open, which builds that activity and calls Host.settle. article fires onPageFinished on the
 * current page's WebView, and texts and assertShows flatten the visible text so tests can check
 * for substrings. NewsRulesTest and ShareTest reuse these static helpers.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.commom.CoinInfo;
import com.elraro.commom.UserInfo;
import com.elraro.entity.JokeData;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.util.NewsApplication;
import com.elraro.util.UserUtils;
import com.elraro.view.ptr.PullToRefreshListView;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The detail screens the home list opens, on the stand-in server's data (stubs/server/data.json). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void serverUp() {
        // Runs before every test, because tests assert starting values such as "赞 12" that a vote
        // made by an earlier test would otherwise change.
        newProcess();
    }

    /** Starts the stand-in afresh and forgets what an earlier run left in memory, as a new process does. */
    static void newProcess() {
        // reset follows start so the server's data goes back to its initial state even when the
        // server is already running from an earlier test.
        StubServer.start();
        StubServer.reset();
        // These three maps record which items this device has already voted on. Setting them to
        // null is also how NewsRulesTest simulates a restart when it checks that votes are read
        // back from storage.
        NewsCommonData.getInstance().setIsNewsUp(null);
        JokeData.getInstance().setIsUp(null);
        JokeData.getInstance().setIsDown(null);
        // The user and coin singletons are cleared so that coin balances, such as ShareTest's 135
        // after signing in, begin from that sign-in alone. The private static instance fields are
        // reached through ReflectionHelpers.
        UserUtils.mInstance = null;
        ReflectionHelpers.setStaticField(UserInfo.class, "instance", null);
        ReflectionHelpers.setStaticField(CoinInfo.class, "instance", null);
    }

    /** Starts the app as a new process does: no news loaded yet. */
    static Activity home() throws Exception {
        // Clears the loaded-news collection before launching, so the list built for this launch
        // does not depend on an earlier test's launch.
        NewsCommonData.getInstance().getIsLoaded().clear();
        return Host.launch().get();
    }

    /** Taps news id's row on a freshly started home list and builds the screen it starts. */
    static Activity openRow(String id) throws Exception {
        Activity home = home();
        // Rows are looked up on the refreshable inner ListView, not on the PullToRefreshListView
        // wrapper.
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.mListView)).getRefreshableView();
        // Position 0 is never checked. The loop does not stop at a match, but
        // getNextStartedActivity then returns the first intent that was started.
        for (int n = 1; n < list.getAdapter().getCount(); n++) {
            Object item = list.getAdapter().getItem(n);
            if (item instanceof ListItemInfo && id.equals(((ListItemInfo) item).getId())) {
                // Goes through performItemClick, so the list's item-click listener decides which
                // screen to start. The position and the id are both n.
                list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
            }
        }
        // If no row matched, no activity was started, getNextStartedActivity gives null, and open
        // fails on intent.getComponent().
        return open(shadowOf(home).getNextStartedActivity());
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // Builds whatever class the intent names, which lets this one helper open activities
        // chosen by the app's own routing. setup() takes the activity through create, start and
        // resume before Host.settle is called.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Host.settle();
        return screen;
    }

    /** The article page NewsDetailActivity shows, once its web page finished loading as on a device. */
    static NewsDetailFagment article(Activity detail) {
        // Throws ClassCastException unless the screen is a NewsDetailActivity whose current
        // fragment is a NewsDetailFagment. Video, topic and joke pages fail here.
        NewsDetailFagment page = (NewsDetailFagment) ((NewsDetailActivity) detail).getCurrentFragment();
        // The page's WebViewClient gets the finish callback directly with an empty URL, because no
        // real page load happens under Robolectric.
        shadowOf(page.news_content_wv).getWebViewClient().onPageFinished(page.news_content_wv, "");
        Host.settle();
        return page;
    }

    /** Visible texts, list rows included. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Each visible TextView adds its text followed by '|'. The separator keeps adjacent texts
        // from running together into a false match.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        // The ListView branch comes before the ViewGroup branch, so a list's laid-out children are
        // not walked. Instead every adapter position is inflated, which includes rows that are not
        // on screen.
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(texts(adapter.getView(i, null, (ListView) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void assertShows(Activity screen, String... texts) {
        String shown = texts(screen.getWindow().getDecorView());
        for (String text : texts) {
            // The check is a substring match against the whole flattened text, so a fragment such
            // as "/5" matches any counter that ends in /5.
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    /** Clicks the row of the related or section news with that id in a detail list. */
    static void clickNews(ListView list, String id) {
        ListAdapter adapter = list.getAdapter();
        // Only the first row carrying the id is clicked. If none carries it, an AssertionError
        // names the missing id.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ListItemInfo && id.equals(((ListItemInfo) item).getId())) {
                // The row comes fresh from getView with no convertView, and performClick on it
                // reaches only listeners set on the row view itself, not the ListView's item-click
                // listener.
                adapter.getView(i, null, list).performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no news " + id);
    }

    @Test
    public void anArticleShowsItsBodyTagsRelatedNewsAndHotCommentsAndTheNextNewsOnRequest() throws Exception {
        Activity detail = openRow("1001");
        NewsDetailFagment page = article(detail);
        String html = shadowOf(page.news_content_wv).getLastLoadDataWithBaseURL().data;
        // Checks both that the body text was put into the template and that the ##body##
        // placeholder is gone.
        assertTrue(html.contains("末班车将推迟到二十三点") && !html.contains("##body##"));
        assertShows(detail, "公交", "出行", "相关资讯", "老旧小区改造后，楼道亮了", "热门评论", "终于不用打车回家了");

        // The related news 2001 opens inside the same pager, so the page count moves from 0 to 1
        // instead of a new activity starting.
        clickNews(page.mListView, "2001");
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.myViewPager)).getCurrentItem());
        // article is called again because the newly shown fragment's WebView has not yet received
        // onPageFinished.
        NewsDetailFagment next = article(detail);
        assertEquals("老旧小区改造后，楼道亮了", ((TextView) next.getView().findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void backLeavesFullScreenVideoFirstThenTheScreen() throws Exception {
        Activity detail = openRow("1001");
        NewsDetailFagment page = article(detail);
        // The callback does nothing, since only the full-screen flag and the back handling are
        // under test.
        WebChromeClient.CustomViewCallback callback = new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
            }
        };
        shadowOf(page.news_content_wv).getWebChromeClient().onShowCustomView(new View(detail), callback);
        assertTrue(NewsDetailActivity.isFullScreen(detail));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same ACTION_DOWN event is sent twice. The first leaves full screen and must not
        // finish the activity; only the second finishes it.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(NewsDetailActivity.isFullScreen(detail));
        assertFalse(detail.isFinishing());
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPictureGroupPagesThroughItsImagesWithCaptionsThenRelatedGroups() throws Exception {
        Activity group = openRow("1005");
        ViewPager pager = (ViewPager) group.findViewById(R.id.viewpager);
        // Six pages: the five captioned images, counted 1/5 to 5/5, plus a final page of related
        // groups that index 5 reaches.
        assertEquals(6, pager.getAdapter().getCount());
        assertShows(group, "本届电影节开幕，众多演员亮相红毯（1/5）", "/5");
        // The comment count is read from the group screen's own header view.
        assertEquals("1", ((TextView) group.findViewById(R.id.comment_number)).getText().toString());
        pager.setCurrentItem(1);
        Host.settle();
        assertShows(group, "本届电影节开幕，众多演员亮相红毯（2/5）");
        pager.setCurrentItem(5);
        Host.settle();
        assertShows(group, "组图推荐", "话剧《旧巷》巡演首站开票", "暑期档三部新片定档");
    }

    @Test
    public void aVideoPlaysTheItemsVideoAndViewOriginalOpensItsPage() throws Exception {
        Activity detail = openRow("1006");
        // The player view is a static held on NewsApplication, so the test also checks that it has
        // been attached to this screen's videoContainer.
        VideoView video = (VideoView) NewsApplication.aliVideoPlayView.findViewById(R.id.video_surface);
        assertEquals("http://mobileapi1.newsportal.example/video/1006.mp4", shadowOf(video).getVideoPath());
        assertEquals(detail.findViewById(R.id.videoContainer), NewsApplication.aliVideoPlayView.getParent());

        TextView relief = (TextView) detail.findViewById(R.id.video_relief);
        Spanned text = (Spanned) relief.getText();
        assertTrue(text.toString().endsWith("查看原文"));
        // Only the first ClickableSpan is invoked. The text is expected to end with the "查看原文"
        // link.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(relief);
        Intent original = shadowOf(detail).getNextStartedActivity();
        assertEquals(HotScrollowDetailActivity.class.getName(), original.getComponent().getClassName());
        assertEquals("http://news.newsportal.example/video/1006.html", original.getStringExtra("adlink"));
    }

    @Test
    public void aJokeShowsAndItsVotesGoToTheServerOncePerSide() throws Exception {
        // Jokes are reached through the tab screen, so this test uses TabFragmentActivityTest's
        // setup and helpers instead of openRow.
        new TabFragmentActivityTest().serverUp();
        NewsFragment channel = TabFragmentActivityTest.jokes();
        ListView jokes = TabFragmentActivityTest.list(channel);
        jokes.performItemClick(jokes.getAdapter().getView(0, null, jokes), 0, 0);
        Activity page = open(shadowOf(channel.getActivity()).getNextStartedActivity());
        assertShows(page, "夜猫子", "体检", "医生：你这病得少熬夜。", "赞 12");
        // Agreeing moves the count from 12 to 13 on the page.
        page.findViewById(R.id.agree_Layout).performClick();
        Host.settle();
        assertShows(page, "赞 13");

        // the server counted it
        JokeInfo joke = TopNewsProcess.getHotJokeList(1, 10).get(0);
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), JokeDetailsActivity.class).putExtra("jokeInfo", joke));
        assertShows(screen, "夜猫子", "体检", "医生：你这病得少熬夜。", "顶 13", "倒");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.joke_img).getVisibility());
        // The up vote given on the first screen also counts here, so a second up vote is refused
        // with a toast.
        screen.findViewById(R.id.joke_up).performClick();
        Host.settle();
        assertEquals("已经顶过了", ShadowToast.getTextOfLatestToast());
        View down = screen.findViewById(R.id.joke_down);
        // The first down vote is accepted and shows 3; the second is refused, so each side accepts
        // one vote per joke.
        down.performClick();
        Host.settle();
        assertShows(screen, "倒 3");
        down.performClick();
        Host.settle();
        assertEquals("已经倒过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicShowsItsSectionsWithTheirNews() throws Exception {
        Activity detail = openRow("1008");
        assertShows(detail, "专题：城市更新进行时", "旧改新颜", "老旧小区改造后，楼道亮了", "居民议事会：改造方案大家定",
                "街巷烟火", "街巷微更新：老墙上的新画", "城市更新如何留住烟火气");
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.ptr_list)).getRefreshableView();
        // Clicking 2003 in the topic list opens an article page inside the same detail activity,
        // which article then finishes loading.
        clickNews(list, "2003");
        NewsDetailFagment next = article(detail);
        assertEquals("街巷微更新：老墙上的新画", ((TextView) next.getView().findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void linksInAnArticleOpenItsPicturesItsPagesAndItsAuthorsHeadlines() throws Exception {
        Activity detail = openRow("1003");
        NewsDetailFagment page = article(detail);
        WebView web = page.news_content_wv;
        // Tapping the second of three images opens a picture viewer that is positioned at 2/3.
        tapImage(web, "http://mobileapi1.newsportal.example/pic/1003-2.png");
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertShows(open(pictures), "2/3");

        // This image carries a link, so tapping it starts a page with that link as the adlink
        // extra instead of opening the picture viewer.
        tapImage(web, "http://mobileapi1.newsportal.example/pic/1003-map.png");
        assertEquals("http://news.newsportal.example/park/map.html", shadowOf(detail).getNextStartedActivity().getStringExtra("adlink"));

        // the page's script hands a text link's data-link to newsHerfViewInterface
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The data-link attribute, a braced title/link/href string, is passed straight to
        // openHerf, the same call the page's script makes on a device.
        page.newsHerfViewInterface.openHerf(Jsoup.parse(html).select("a.AbbrTitle").attr("data-link"));
        Host.settle();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(HotScrollowDetailActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://news.newsportal.example/park/guide.html", link.getStringExtra("adlink"));

        // The source label opens that author's headlines list with the id m01.
        detail.findViewById(R.id.news_site).performClick();
        Intent author = shadowOf(detail).getNextStartedActivity();
        assertEquals(HeadLinesListActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("m01", author.getStringExtra("id"));
    }

    /** A tap whose hit test finds that image, as WebView reports it on a device. */
    private static void tapImage(WebView web, String url) {
        // The HitTestResult constructor and its setters are not public, so ReflectionHelpers
        // builds and fills the object.
        WebView.HitTestResult hit = ReflectionHelpers.callConstructor(WebView.HitTestResult.class);
        ReflectionHelpers.callInstanceMethod(hit, "setType", ReflectionHelpers.ClassParameter.from(int.class, WebView.HitTestResult.IMAGE_TYPE));
        ReflectionHelpers.callInstanceMethod(hit, "setExtra", ReflectionHelpers.ClassParameter.from(String.class, url));
        shadowOf(web).setHitTestResult(hit);
        // Only an ACTION_UP at (10, 10) is sent, with no ACTION_DOWN before it. The shadow reports
        // the hit-test result that was set above.
        web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
