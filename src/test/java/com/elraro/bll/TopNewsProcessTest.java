/*
 * Checks how TopNewsProcess turns the stub server's recommendation feed into NewsInfo objects, and
 * how NewsADMixImpl maps each item's index field to a list row type. Each test starts the
 * StubServer, resets it and empties the loaded-news collection in NewsCommonData, so items marked
 * as seen by one test are not filtered out of the next. The second test needs two calls in order:
 * the first marks the feed as loaded, and the second shows which kinds are still listed.
 */
package com.elraro.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommonData;
import com.elraro.entity.NewsInfo;
import com.elraro.interfaces.impl.NewsADMixImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The parsing rules the home list rests on. */
@RunWith(RobolectricTestRunner.class)
public class TopNewsProcessTest {

    /**
     * Robolectric's application context, passed to the code under test wherever it asks for a
     * Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        StubServer.start();
        // Reset comes after start, so each test sees the server's initial feed rather than what an
        // earlier test left behind.
        StubServer.reset();
        // Otherwise ids listed by an earlier test would count as already loaded and be dropped
        // from the first page.
        NewsCommonData.getInstance().getIsLoaded().clear();
    }

    /**
     * Linear search by id that returns null when absent, so a missing id fails the caller with a
     * NullPointerException, not an assertion message.
     */
    private static NewsInfo byId(List<NewsInfo> news, String id) {
        for (NewsInfo info : news) {
            if (id.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void eachItemOfTheItemsArrayIsWrappedAndReadAsOneNewsInfo() {
        List<NewsInfo> news = TopNewsProcess.appRecommendNews("u1", 1, 15, false, "推荐", context, true, "");
        assertEquals(15, news.size());
        // The result keeps the feed's order, so index 0 is the feed's first item.
        assertEquals("1001", news.get(0).getId());
        assertEquals("南岭晚报", news.get(0).getSite());
        assertTrue(byId(news, "1005").isImgGroup());
        assertEquals("simage", byId(news, "1004").getIndex());
        assertFalse(byId(news, "1006").getVideo().isEmpty());
        assertEquals(10, byId(news, "1008").getState());
    }

    @Test
    public void newsThatCanBePreviewedIsListedOnceOtherKindsEveryTime() {
        // This call only marks the page as loaded; its result is thrown away.
        TopNewsProcess.appRecommendNews("u1", 1, 15, false, "推荐", context, true, "");
        List<String> again = new ArrayList<>();
        for (NewsInfo info : TopNewsProcess.appRecommendNews("u2", 1, 15, false, "推荐", context, true, "")) {
            again.add(info.getId());
        }
        // only the big pictures (simage) and videos come back
        assertEquals(Arrays.asList("1004", "1006", "1012", "1013"), again);
    }

    @Test
    public void indexesMapToListItemTypes() {
        List<NewsInfo> news = JSON.parseArray("[{\"id\":\"1\",\"index\":\"nnews\"},{\"id\":\"2\",\"index\":\"zhuanti\",\"state\":10},"
                + "{\"id\":\"3\"},{\"id\":\"4\",\"index\":\"weather\"},{\"id\":\"5\",\"index\":\"neteaseads\"},"
                + "{\"id\":\"6\",\"index\":\"simage\",\"imgSizes\":[\"640*480\"]},{\"id\":\"7\",\"index\":\"simage\",\"imgSizes\":[\"x\"]}]", NewsInfo.class);
        List<ListItemInfo> items = new NewsADMixImpl(context, null).insertADIntoNews(news);
        // no index and unknown indexes are dropped; a NetEase slot with no ad falls back to the union ad
        assertEquals(5, items.size());
        // Seven inputs minus id 3 and id 4 leave ids 1, 2, 5, 6 and 7 in that order, and the
        // zhuanti item with state 10 still maps to NEWS.
        assertEquals(ListItemInfo.NewsType.NEWS, items.get(0).getNewsType());
        assertEquals(ListItemInfo.NewsType.NEWS, items.get(1).getNewsType());
        assertEquals(ListItemInfo.NewsType.ELRARO, items.get(2).getNewsType());
        assertEquals("bigimage", items.get(3).getImgType());
        // The height is the part after the asterisk in "640*480"; item 7's size "x" cannot be
        // read, so it gets no image type.
        assertEquals(480, items.get(3).getHeight());
        assertNull(items.get(4).getImgType());
    }
}
