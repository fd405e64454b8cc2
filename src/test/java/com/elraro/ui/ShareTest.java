/*
 * Tests ShareDialog as opened from the home menu, an article, a picture group, a video, a joke, a
 * list row, and direct construction, along with ShareUtils.showShareSMS. The open dialog comes
 * from ShadowDialog.getLatestDialog, and its ShareEntity is read through the private shareEntity
 * field. choose scrolls the platform RecyclerView one position at a time so each item is bound
 * before its label is compared. Coin checks rest on signIn leaving a balance of 135. Only the
 * article share adds the 20-coin reward, giving 155, and every other share leaves 135. newProcess
 * runs first, so balances never carry over from another test.
 */
package com.elraro.ui;

import static com.elraro.ui.NewsDetailTest.article;
import static com.elraro.ui.NewsDetailTest.home;
import static com.elraro.ui.NewsDetailTest.open;
import static com.elraro.ui.NewsDetailTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.interfaces.SubHeadLinearInterface;
import com.elraro.util.UserUtils;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.util.share.ShareUtils;
import com.elraro.view.ptr.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share dialog from each place the app opens it, through the share SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        NewsDetailTest.newProcess();
    }

    private void signIn() {
        // Signs in through LoginActivity, which sets the balance of 135 that the coin assertions
        // start from.
        Host.signIn(new Intent(app, LoginActivity.class), "13800138000");
    }

    private static ShareDialog dialog() {
        return (ShareDialog) ShadowDialog.getLatestDialog();
    }

    /** What the open dialog shares. */
    private static ShareEntity shared() {
        // ShareDialog has no public getter for what it will share, so the private field is read.
        return ReflectionHelpers.getField(dialog(), "shareEntity");
    }

    /** Taps the dialog's button with that label. */
    private static void choose(String label) {
        RecyclerView platforms = (RecyclerView) dialog().findViewById(R.id.recycler_view);
        for (int i = 0; i < platforms.getAdapter().getItemCount(); i++) {
            // RecyclerView only has view holders for laid-out positions. Without the scroll and
            // settle, findViewHolderForAdapterPosition would return null for items off screen.
            platforms.scrollToPosition(i);
            Host.settle();
            View item = platforms.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) item.findViewById(R.id.shareName)).getText().toString())) {
                item.performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private void assertShared(String title, String text, String url, String image) {
        ShareEntity entity = shared();
        assertEquals(title, entity.getShareTitle());
        assertEquals(text, entity.getShareText());
        // shareUrl is read as a field, while the other three values come from getters.
        assertEquals(url, entity.shareUrl);
        assertEquals(image, entity.getShareImageUrl());
    }

    private String coins() {
        return UserUtils.getInstance().getUserCoin(app);
    }

    private static WebView systemWebView(View view) {
        // A depth-first search that returns the first WebView found, or null when the tree has
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = systemWebView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    @Test
    public void theHomeMenuSharesTheAppOrTheOpenPage() throws Exception {
        Activity home = home();
        home.findViewById(R.id.menu_share).performClick();
        // With no page open, the menu shares the app itself, with a null image.
        assertShared("Elraro", "推荐Elraro给你用用吧", "http://t.cn/RwlDqoG", null);
        choose("微信好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());

        ((MainActivity) home).onNewIntent(new Intent().putExtra(MainActivity.REQUEST_WEB, "http://m.baidu.com/s?word=kandian"));
        Host.settle();
        WebView page = systemWebView(home.findViewById(R.id.search_container));
        // the host's WebView reports no page title of its own
        ReflectionHelpers.setField(shadowOf(page), "originalUrl", "看点 - 百度");
        home.findViewById(R.id.menu_share).performClick();
        // The share text is only the leading "看点" of the originalUrl value set above, and the URL
        // is the page's own.
        assertShared("Elraro", "看点", page.getUrl(), null);
    }

    @Test
    public void anArticlesShareEarnsASignedInUserTheServersCoinsAndCopiesItsLink() throws Exception {
        signIn();
        // signing in told the app the account's balance, 135
        Activity detail = openRow("1001");
        View page = article(detail).getView();
        page.findViewById(R.id.share_Layout).performClick();
        assertShared("城区十条公交线路下月起延长末班时间", "为方便夜间出行，城区十条公交线路的末班车将推迟到二十三点。",
                "http://news.newsportal.example/detail/1001.html", "");
        choose("朋友圈");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("  奖励20金币", ((TextView) tip.findViewById(R.id.coin_tip_text)).getText().toString());
        // 155 is the 135 from signing in plus the 20 shown in the coin tip.
        assertEquals("155", coins());

        page.findViewById(R.id.share_Layout).performClick();
        // The copy-link option puts the share URL on the clipboard and shows a toast; it does not
        // go through a platform.
        choose("复制链接");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.newsportal.example/detail/1001.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.share_Layout).performClick();
        // Cancelling closes the dialog without sharing.
        dialog().findViewById(R.id.shareCancel).performClick();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aPictureGroupAVideoAndAJokeShareWhatTheirPagesBuild() throws Exception {
        signIn();
        Activity group = openRow("1005");
        group.findViewById(R.id.share_Layout).performClick();
        // The picture group's URL is built from its id and the index nnews, and its image is the
        // group's first picture.
        assertShared("电影节红毯现场组图", "本届电影节开幕，众多演员亮相红毯。", "http://news.example/news/groupDetail.htm?id=1005&index=nnews",
                "http://mobileapi1.newsportal.example/pic/1005-1.png");
        // This dialog hides the seek row.
        assertEquals(View.GONE, dialog().findViewById(R.id.seekLinear).getVisibility());
        choose("qq好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Activity video = openRow("1006");
        video.findViewById(R.id.share_Layout).performClick();
        // A video's title gets the "[视频]" prefix, and its image is the video's cover.
        assertShared("[视频]视频：联赛第十轮最佳进球", "客队前锋禁区外一脚远射直挂死角。", "http://news.newsportal.example/detail/1006.html",
                "http://mobileapi1.newsportal.example/pic/1006-1.png");
        choose("qq空间");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Intent jokeIntent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("jokeInfo", TopNewsProcess.getHotJokeList(1, 1).get(0));
        Activity joke = open(jokeIntent);
        joke.findViewById(R.id.share_Layout).performClick();
        // A joke shares its title, its full text, a detailJoke URL built from its id, and its
        // picture.
        assertShared("体检", "医生：你这病得少熬夜。我：那我白天睡？医生：……", "http://news.example/news/detailJoke.htm?id=j01&app=y",
                "http://mobileapi1.newsportal.example/pic/j01.png");
        choose("新浪微博");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // these pages hand the dialog no coin strategy: the balance signing in gave stays
        assertEquals("135", coins());
    }

    @Test
    public void aShareFromTheNewsListEarnsNoCoins() throws Exception {
        signIn();
        Activity home = home();
        ListView rows = ((PullToRefreshListView) home.findViewById(R.id.mListView)).getRefreshableView();
        // row 4 is the big picture 1004, whose row has a share button
        rows.getAdapter().getView(4, null, rows).findViewById(R.id.more_options).performClick();
        assertShared("航拍：晨雾中的跨江大桥", "美女大图分享", "http://news.newsportal.example/detail/1004.html",
                "http://mobileapi1.newsportal.example/pic/1004-1.png");
        choose("微信好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // A share started from a list row leaves the balance at 135.
        assertEquals("135", coins());
    }

    @Test
    public void theDialogMarksVideosOnceOffersTheHeadlineAndRefusesAShareWithoutData() throws Exception {
        Activity screen = open(new Intent(app, MoreActivity.class));
        ShareEntity video = new ShareEntity();
        video.setShareTitle("进球");
        video.setNewsType("video");
        // The entity's type is video. The check after show expects the prefix exactly once, not
        // doubled.
        new ShareDialog(screen, false, () -> video, 1001).show();
        assertEquals("[视频]进球", shared().getShareTitle());
        assertEquals(View.GONE, dialog().findViewById(R.id.seekLinear).getVisibility());

        final int[] followed = {0};
        // A headline that reports itself as followed. Each call to updateSubHead is counted, so
        // the test can see that choosing "已关注" reaches it exactly once.
        SubHeadLinearInterface headline = new SubHeadLinearInterface() {
            @Override
            public boolean getSubStatus() {
                return true;
            }

            @Override
            public void updateSubHead() {
                followed[0]++;
            }
        };
        new ShareDialog(screen, false, ShareEntity::new, "m01", headline, null).show();
        // For an ordinary id given with a headline interface, the seek row shows. For
        // HEAD_LINES_FLAG_ID it stays hidden.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.seekLinear).getVisibility());
        choose("已关注");
        assertEquals(1, followed[0]);
        new ShareDialog(screen, false, ShareEntity::new, HeadLinesListActivity.HEAD_LINES_FLAG_ID, headline, null).show();
        assertEquals(View.GONE, dialog().findViewById(R.id.seekLinear).getVisibility());
        choose("复制链接");
        // An entity without a URL makes the copy-link option show "分享链接不存在" instead of copying.
        assertEquals("分享链接不存在", ShadowToast.getTextOfLatestToast());

        // When the dialog has no entity supplier at all, any platform shows "分享数据不存在".
        new ShareDialog(screen, false, null).show();
        choose("微信好友");
        assertEquals("分享数据不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anSmsCarriesThePlainTextCutTo100OrTheTitleAndTheLink() throws Exception {
        Activity screen = open(new Intent(app, MoreActivity.class));
        ShareEntity entity = new ShareEntity();
        entity.setShareTitle("标题");
        entity.setShareUrl("http://u");
        // The text is wrapped in <p> and contains &amp; followed by 120 copies of 丙.
        entity.setShareText("<p>甲&amp;乙" + new String(new char[120]).replace('\0', '丙') + "</p>");
        ShareUtils.showShareSMS(screen, entity);
        String body = shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body");
        // Tags are stripped and &amp; is decoded, giving "甲&乙" (3 chars), and the text is cut to
        // 100 chars, so 97 丙 remain. A ":" and the URL are then appended.
        assertEquals("甲&乙" + new String(new char[97]).replace('\0', '丙') + ":http://u", body);
        entity.setShareText(null);
        ShareUtils.showShareSMS(screen, entity);
        // Without text, the SMS falls back to the title, again joined to the URL with ":".
        assertEquals("标题:http://u", shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
    }
}
