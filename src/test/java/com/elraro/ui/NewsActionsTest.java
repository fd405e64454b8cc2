/*
 * Robolectric tests of the actions on the detail screens and home rows: paged comments, the
 * comment box's checks, likes and dislikes, "not interested", favourites and coins for reading.
 * They reuse NewsDetailTest's helpers to open rows, articles and screens, and call TopNewsProcess
 * directly to confirm what reached StubServer, not just what the screen shows. Several tests sign
 * in first with PHONE through Host.signIn; the signed-out coin test does not. Main looper time is
 * advanced with idleFor where the screens act after a delay.
 */
package com.elraro.ui;

import static com.elraro.ui.NewsDetailTest.article;
import static com.elraro.ui.NewsDetailTest.home;
import static com.elraro.ui.NewsDetailTest.assertShows;
import static com.elraro.ui.NewsDetailTest.open;
import static com.elraro.ui.NewsDetailTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.entity.NewsInfo;
import com.elraro.util.FavCacheUtils;
import com.elraro.util.NewsApplication;
import com.elraro.util.UserUtils;
import com.elraro.view.ptr.PullToRefreshListView;

import common.utils.tools.RSAUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the detail screens offer: comments, votes, "not interested", favourites and coins for reading. */
@RunWith(RobolectricTestRunner.class)
public class NewsActionsTest {

    private static final String PHONE = "13800138000";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        // Sets up the server and app state as NewsDetailTest does for a fresh process.
        NewsDetailTest.newProcess();
    }

    private void signIn() {
        Host.signIn(new Intent(app, LoginActivity.class), PHONE);
    }

    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private static NewsInfo detail(String id) {
        // Fetches article details straight from TopNewsProcess, so vote counts are checked as the
        // server reports them.
        return TopNewsProcess.newsDetail(id, "nnews", "d", "", RuntimeEnvironment.getApplication(), "", 0, false);
    }

    /** Types a comment into the box and sends it, past the box's repeat interval. */
    private static void send(Activity box, String text) {
        // Because the clock moves 3 seconds before every send, two sends in one test are never
        // closer together than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) box.findViewById(R.id.et_publish_comment)).setText(text);
        box.findViewById(R.id.send_comments).performClick();
        Host.settle();
    }

    private static int commentCount(String id) {
        // Page 1 with a page size of 200, large enough to count every comment these tests add.
        return TopNewsProcess.getNewsComment(id, "nnews", "news", 1, 200).size();
    }

    @Test
    public void commentsArePagedRefreshedAndANewOneIsListedFirst() throws Exception {
        signIn();
        // 76 comments are added to 1002; since the list ends up with 81, the server already held
        // 5.
        for (int i = 0; i < 76; i++) {
            TopNewsProcess.toNewsComment("1002", "nnews", "news", "第" + i + "条", "", "读者", 0, "");
        }
        Activity detail = openRow("1002");
        article(detail).getView().findViewById(R.id.comment_Layout).performClick();
        Activity comments = open(shadowOf(detail).getNextStartedActivity());
        ListView rows = list(comments, R.id.mListView);
        // One adapter position is not a comment, so 80 comments show on the first page.
        assertEquals(80, rows.getAdapter().getCount() - 1);
        // Reaching row 79 loads the one remaining comment.
        rows.setSelection(79);
        Host.settle();
        assertEquals(81, rows.getAdapter().getCount() - 1);

        PullToRefreshListView pull = (PullToRefreshListView) comments.findViewById(R.id.mListView);
        rows.setSelection(0);
        Host.settle();
        HomeNewsTest.pullDown(pull);
        Host.settle();
        // The pull-down refresh goes back to the first page of 80.
        assertEquals(80, rows.getAdapter().getCount() - 1);

        comments.findViewById(R.id.btn_right).performClick();
        Intent write = shadowOf(comments).getNextStartedActivity();
        Activity box = open(write);
        send(box, "末班车延长是好事");
        assertTrue(box.isFinishing());
        // Hands the comments screen the result the box returns, result code 1000 with no data.
        shadowOf(comments).receiveResult(write, 1000, null);
        // The screen reloads after a delay, so the clock moves 2 seconds before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Host.settle();
        assertShows(comments, "末班车延长是好事");
        // A page of size 1 shows the newest comment comes first on the server too.
        assertEquals("末班车延长是好事", TopNewsProcess.getNewsComment("1002", "nnews", "news", 1, 1).get(0).getContent());
    }

    @Test
    public void theCommentBoxRefusesAnEmptyATooLongAndARepeatedComment() throws Exception {
        signIn();
        Intent intent = new Intent(app, AffirmComments.class).putExtra("rid", "1001").putExtra("index", "nnews");
        Activity box = open(intent);
        send(box, "  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // 101 characters is one over the 100 limit, so the toast reports one extra.
        send(box, new String(new char[101]).replace('\0', '长'));
        assertEquals("最多100个字符，已超出1个，请编辑后提交", ShadowToast.getTextOfLatestToast());
        // Neither refused comment reached the server; 1001 keeps its 3.
        assertEquals(3, commentCount("1001"));

        send(box, "好");
        assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());
        // A second box with the same text stays open and the count stays at 4, so the repeat is
        // refused.
        Activity again = open(intent);
        ((EditText) again.findViewById(R.id.et_publish_comment)).setText("好");
        again.findViewById(R.id.send_comments).performClick();
        Host.settle();
        assertFalse(again.isFinishing());
        assertEquals(4, commentCount("1001"));
    }

    @Test
    public void likesDislikesAndNotInterestedReachTheServer() throws Exception {
        Activity detail = openRow("1001");
        View agree = article(detail).getView().findViewById(R.id.agree_Layout);
        agree.performClick();
        Host.settle();
        // One like takes the count from 13 to 14; the second tap only shows the already-voted
        // toast.
        assertShows(detail, "赞 14");
        agree.performClick();
        Host.settle();
        assertEquals("您已经表过态了", ShadowToast.getTextOfLatestToast());
        assertEquals(14, detail("1001").getUp());

        Activity home = home();
        ListView rows = list(home, R.id.mListView);
        // row 4 is the big picture 1004, whose row has the vote buttons
        View picture = rows.getAdapter().getView(4, null, rows);
        picture.findViewById(R.id.disagree).performClick();
        Host.settle();
        assertEquals("3", ((TextView) picture.findViewById(R.id.disagree)).getText().toString());
        // the row shown again (scrolled back) keeps the count
        assertEquals("3", ((TextView) rows.getAdapter().getView(4, picture, rows).findViewById(R.id.disagree)).getText().toString());
        assertEquals(3, detail("1004").getDown());

        // Position 1 is the first news row, 1001, after the header.
        View first = rows.getAdapter().getView(1, null, rows);
        first.findViewById(R.id.xnews_b_image_news_delete).performClick();
        PopupWindow reasons = shadowOf(app).getLatestPopupWindow();
        reasons.getContentView().findViewById(R.id.un_interest_ok).performClick();
        Host.settle();
        assertEquals("将减少推荐类似新闻", ShadowToast.getTextOfLatestToast());
        // After "not interested" 1001 leaves the list, so position 1 becomes 1002.
        assertEquals("1002", ((ListItemInfo) rows.getAdapter().getItem(1)).getId());
        // The loaded-id set is emptied so the direct request below starts with no ids loaded.
        NewsCommonData.getInstance().getIsLoaded().clear();
        for (NewsInfo item : TopNewsProcess.appRecommendNews(NewsApplication.deviceId, 1, 15, false, "推荐", app, false, "")) {
            assertFalse(item.getId().equals("1001"));
        }
    }

    @Test
    public void theStarKeepsTheNewsLocallyAndOnTheServerAndTheFavouritesListManagesIt() throws Exception {
        signIn();
        Activity detail = openRow("1001");
        article(detail).getView().findViewById(R.id.collect_Layout).performClick();
        Host.settle();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(FavCacheUtils.queryFavNews(app, "1001"));
        // The server's favourites list is queried with the RSA-encrypted user id.
        String userId = RSAUtils.encrypt(UserUtils.getUserId(app));
        assertEquals("1001", TopNewsProcess.myFavNews(app, 1, 15, userId).get(0).getId());
        // Reopening the article shows the star already selected.
        assertTrue(article(openRow("1001")).getView().findViewById(R.id.collect_text).isSelected());

        Activity more = open(new Intent(app, MoreActivity.class));
        more.findViewById(R.id.tv_fav).performClick();
        Activity favourites = open(shadowOf(more).getNextStartedActivity());
        assertShows(favourites, "城区十条公交线路下月起延长末班时间");
        ListView rows = (ListView) favourites.findViewById(R.id.mListView);
        // Position 0 is the first favourite; this list is a plain ListView.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(NewsDetailActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        // Edit mode, select all, delete: the empty view shows and the local favourites are gone.
        favourites.findViewById(R.id.btn_right).performClick();
        favourites.findViewById(R.id.btn_select_all).performClick();
        favourites.findViewById(R.id.btn_delete).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_content).getVisibility());
        assertTrue(FavCacheUtils.getFavNewsList(app).isEmpty());
    }

    @Test
    public void readingAnArticleEarnsASignedInUserTheServersCoins() throws Exception {
        signIn();
        // signing in told the app the account's balance, 135
        article(openRow("1001"));
        // The clock moves 11 seconds so the reading award fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.settle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("阅读完成  奖励10金币", ((TextView) tip.findViewById(R.id.coin_tip_text)).getText().toString());
        // 135 plus the 10-coin award gives 145, stored under my_coin.
        assertEquals("145", PreferenceManager.getDefaultSharedPreferences(app).getString("my_coin", ""));
    }

    @Test
    public void aSignedOutReaderEarnsNoCoins() throws Exception {
        article(openRow("1001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Host.settle();
        // No shown dialog holds the coin tip.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.coin_tip_text));
        }
        // my_coin reads back as the default, so nothing was stored for the signed-out reader.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("my_coin", ""));
    }
}
