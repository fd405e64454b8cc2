/*
 * Checks the rules the detail screens rest on, without going through the home list: which page
 * each kind of item opens, how formatHtml rewrites an article body, how TopDownOperate records
 * votes on news, and how FavCacheUtils stores favourites. item(id) fetches a fresh detail from the
 * server through TopNewsProcess.newsDetail for every call. As a result, counts changed by a vote
 * are re-read rather than cached. NewsDetailTest.newProcess runs before each test, and that
 * class's open, home, openRow and article helpers are reused.
 */
package com.elraro.ui;

import static com.elraro.ui.NewsDetailTest.article;
import static com.elraro.ui.NewsDetailTest.home;
import static com.elraro.ui.NewsDetailTest.open;
import static com.elraro.ui.NewsDetailTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.bll.protocol.TopDownOperate;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.FavCacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the detail screens rest on: page types, the article template, votes and favourites. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        NewsDetailTest.newProcess();
    }

    private static ListItemInfo item(String id) {
        // Every call fetches the detail again and builds a new ListItemInfo, so values such as
        // vote counts come from the server's current state.
        return ListItemInfo.generate(TopNewsProcess.newsDetail(id, "nnews", "d", "", RuntimeEnvironment.getApplication(), "", 0, false));
    }

    @Test
    public void eachKindOfItemOpensItsOwnPage() throws Exception {
        Activity home = home();
        String[][] cases = {{"1001", "NewsDetailFagment"}, {"1004", "BigPicDetailFragment"}, {"1006", "IVideoNewsDetailFragment"},
                {"1008", "NewsSeminarFagment"}, {"1005", "NewsDetailSwitchActivity"}};
        // Each case goes through ItemIntentImpl with an empty Intent, then opens whatever it
        // started. Where the started screen is a NewsDetailActivity, the fragment it shows is
        // compared instead of the activity.
        for (String[] c : cases) {
            new ItemIntentImpl(home, new Intent()).itemIntentNext(item(c[0]), null);
            Activity screen = open(shadowOf(home).getNextStartedActivity());
            Object page = screen instanceof NewsDetailActivity ? ((NewsDetailActivity) screen).getCurrentFragment() : screen;
            // The id is the assertion message, so a failure names the item that went to the wrong
            // page. For example, 1005 opens NewsDetailSwitchActivity directly.
            assertEquals(c[0], c[1], page.getClass().getSimpleName());
        }
        // A joke is not routed through ItemIntentImpl. It is opened with a jokeInfo extra and must
        // show a NewsJokeFagment.
        Intent joke = new Intent(app, NewsDetailActivity.class).putExtra("jokeInfo", TopNewsProcess.getHotJokeList(1, 1).get(0));
        assertTrue(((NewsDetailActivity) open(joke)).getCurrentFragment() instanceof NewsJokeFagment);
    }

    @Test
    public void theTemplateTakesTheBodyWithImagePlaceholdersLinksAndFullWidthVideo() throws Exception {
        NewsDetailFagment page = article(openRow("1001"));
        // The input holds one <br><br> pair, one <img>, one abbr with a title, one abbr with
        // imgsrc and size, and one fixed-size video. The image URL list and the "w*h" size list
        // are given in body order.
        String html = page.formatHtml("<p>一</p><br><br><p>二</p><img src=\"a.png\"><abbr link=\"1\" title=\"导览\" href=\"http://h1\"></abbr>"
                + "<abbr link=\"2\" width=\"2000\" height=\"1000\" href=\"http://h2\" imgsrc=\"http://i2\"></abbr>"
                + "<video width=\"9\" height=\"9\" src=\"v.mp4\"></video>", Arrays.asList("http://i1"), Arrays.asList("200*100"));
        Document doc = Jsoup.parse(html);
        Element image = doc.select("div[name=imgPlaceholder]").first();
        assertEquals("http://i1", image.attr("data-src"));
        // "200*100" becomes the placeholder's width:200.0px;height:100.0px, printed as decimals.
        assertTrue(image.attr("style"), image.attr("style").contains("width:200.0px;height:100.0px"));
        // The single <br><br> pair in the input produces exactly one div.lineDiv.
        assertEquals(1, doc.select("div.lineDiv").size());
        // The abbr with a title becomes an a.AbbrTitle whose data-link holds title, link and href
        // in that order.
        assertEquals("{title:'导览',link:'1',href:'http://h1'}", doc.select("a.AbbrTitle").attr("data-link"));
        // The abbr with imgsrc does not become a text link. Its link and href, without the width
        // and height, are stored in imgHerfMap under the image URL, and a tap on that image reads
        // them from there.
        assertEquals("{link:'2',href:'http://h2'}", page.imgHerfMap.get("http://i2"));
        // Any width given on the video is replaced by 100%.
        assertEquals("100%", doc.select("video").attr("width"));
        assertTrue(doc.select("script").html().contains("newsHerfViewInterface.openHerf"));
        assertFalse(html.contains("##body##"));
    }

    @Test
    public void aDeviceVotesOnceOnANewsAndARefusedVoteIsNotKept() {
        TopDownOperate votes = TopDownOperate.getInstance();
        ListItemInfo unknown = item("1002");
        unknown.setId("9999");
        // A vote on an id the server does not know is refused, and nothing is recorded for it in
        // the vote map.
        assertFalse(votes.newsAgreeOrDis(app, 1, unknown, "thumbup"));
        assertFalse(NewsCommonData.getInstance().getIsNewsUp().containsKey("9999"));

        ListItemInfo news = item("1002");
        // A value of -1 is a down vote. It moves 1002's down count to 4 in the returned info.
        assertTrue(votes.newsAgreeOrDis(app, -1, news, "thumbup"));
        assertEquals(4, news.getNewsInfo().getDown());
        // With the flag set, getPraiseStr gives the bare down count "4". Without it, the up count
        // comes back labelled "赞 26", unchanged by the down vote.
        assertEquals("4", votes.getPraiseStr(news.getNewsInfo(), true));
        assertEquals("赞 26", votes.getPraiseStr(news.getNewsInfo()));
        // a new start reads the votes kept in the file
        NewsCommonData.getInstance().setIsNewsUp(null);
        // After the vote map is cleared, a second vote is still refused because the earlier one is
        // read back from storage. A toast says so, and the server's up count stays at 26.
        assertFalse(votes.newsAgreeOrDis(app, 1, item("1002"), "thumbup"));
        Host.settle();
        assertEquals("您已经表过态了", ShadowToast.getTextOfLatestToast());
        assertEquals(26, item("1002").getNewsInfo().getUp());
    }

    @Test
    public void favouritesKeepTheNewestFirstDeleteOneMatchAndLeavingManageModeClearsMarks() throws Exception {
        // The list is kept newest first, so the three inserts give [1001, 1002, 1001]. The delete
        // removes only one 1001, which leaves [1002, 1001].
        FavCacheUtils.insertFavNews(app, item("1001"));
        FavCacheUtils.insertFavNews(app, item("1002"));
        FavCacheUtils.insertFavNews(app, item("1001"));
        FavCacheUtils.deleteFavNews(app, "1001");
        List<String> ids = new ArrayList<>();
        for (ListItemInfo fav : FavCacheUtils.getFavNewsList(app)) {
            ids.add(fav.getId());
        }
        assertEquals(Arrays.asList("1002", "1001"), ids);
        assertTrue(FavCacheUtils.queryFavNews(app, "1002"));

        Activity favourites = open(new Intent(app, MyFavNewsActivity.class));
        // The clicks enter manage mode, select all, leave it, and enter it again. Leaving clears
        // the selection, so the delete removes nothing and both favourites remain.
        favourites.findViewById(R.id.btn_right).performClick();
        favourites.findViewById(R.id.btn_select_all).performClick();
        favourites.findViewById(R.id.btn_right).performClick();
        favourites.findViewById(R.id.btn_right).performClick();
        favourites.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, FavCacheUtils.getFavNewsList(app).size());
    }
}
