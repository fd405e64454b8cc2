package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news server's channel side, behind {@link StubServer}: news lists of the tabbed home's
 * channels (hot, a category, a city, a tag, videos) cut from the {@link NewsStore}, the tags the
 * news carry (tips, hot tags, subscribable tags), and the channels each device or account
 * subscribed.
 */
final class Channels {

    private final NewsStore store;
    private final Passport passport;
    /** city -> ids of its local news. */
    private final JSONObject local;
    /** device uid, or "user " + account id -> its channels, comma-joined. */
    private final Map<String, String> subscribed = new HashMap<String, String>();

    Channels(NewsStore store, Passport passport, JSONObject data) {
        this.store = store;
        this.passport = passport;
        local = data.getJSONObject("local");
    }

    /** news/hotJson.htm: page p (size ps) of all news, most liked first. */
    String hot(StubServer.Request r) {
        List<JSONObject> all = new ArrayList<JSONObject>(store.news.values());
        Collections.sort(all, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("up") - a.getIntValue("up");
            }
        });
        List<String> ids = new ArrayList<String>();
        for (JSONObject item : all) {
            ids.add(item.getString("id"));
        }
        return page(ids, r);
    }

    /** news/categoryJson.htm: the news of category c, or with no c the local news of city. */
    String category(StubServer.Request r) {
        String c = r.param("c");
        if (c == null || c.isEmpty()) {
            return page(NewsStore.strings(local, r.param("city")), r);
        }
        return page(select("category", c), r);
    }

    /** news/searchNewsJson.htm: the news tagged q or with q in the title. */
    String tagged(StubServer.Request r) {
        String q = r.param("q");
        List<String> ids = new ArrayList<String>();
        for (JSONObject item : store.news.values()) {
            if (q != null && (tags(item).contains(q) || item.getString("title").contains(q))) {
                ids.add(item.getString("id"));
            }
        }
        return page(ids, r);
    }

    /** news/searchVideoCategroyJson.htm: the videos of category (all videos for 视频). */
    String videos(StubServer.Request r) {
        String category = r.param("category");
        List<String> ids = new ArrayList<String>();
        for (JSONObject item : store.news.values()) {
            if (item.containsKey("video") && ("视频".equals(category) || item.getString("category").equals(category))) {
                ids.add(item.getString("id"));
            }
        }
        return page(ids, r);
    }

    /** news/tagAutoJson.htm: up to ps tags containing q. */
    String tagTips(StubServer.Request r) {
        List<String> tips = new ArrayList<String>();
        for (String tag : tagCounts().keySet()) {
            if (r.param("q") != null && tag.contains(r.param("q"))) {
                tips.add(tag);
            }
        }
        return JSON.toJSONString(NewsStore.page(tips, 1, r.intParam("ps", 10)));
    }

    /** news/hotTagsJson.htm: page p (size ps) of the tags, most used first. */
    String hotTags(StubServer.Request r) {
        final Map<String, Integer> counts = tagCounts();
        List<String> tags = new ArrayList<String>(counts.keySet());
        Collections.sort(tags, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(b) - counts.get(a);
            }
        });
        return JSON.toJSONString(NewsStore.page(tags, r.intParam("p", 1), r.intParam("ps", 20)));
    }

    /** news/searchDYTagsJson.htm: {"item": q when news carry that tag, else ""}. */
    String subscribable(StubServer.Request r) {
        JSONObject answer = new JSONObject();
        answer.put("item", tagCounts().containsKey(r.param("q")) ? r.param("q") : "");
        return answer.toJSONString();
    }

    /** news/dingYueJson.htm?dy=&uid=: a device's channels. */
    String subscribeDevice(StubServer.Request r) {
        subscribed.put(r.param("uid"), r.param("dy"));
        return NewsStore.result("1", null);
    }

    /** news/setChannelsJson.htm?c=: the caller's account's channels. */
    String subscribeUser(StubServer.Request r) {
        String id = passport.accountId(r.remote);
        if (id == null) {
            return NewsStore.result("0", null);
        }
        subscribed.put("user " + id, r.param("c"));
        return NewsStore.result("1", null);
    }

    /** news/getChannelsJson.htm: {"items": the account's channels}; a new account has the editors' 4210 list. */
    String userChannels(StubServer.Request r) {
        String channels = subscribed.get("user " + passport.accountId(r.remote));
        JSONArray items = new JSONArray();
        if (channels == null) {
            items.addAll(NewsStore.strings(store.keywords, "4210"));
        } else if (!channels.isEmpty()) {
            Collections.addAll(items, channels.split(","));
        }
        JSONObject answer = new JSONObject();
        answer.put("items", items);
        return answer.toJSONString();
    }

    /** What a device (uid) or account ("user " + id) subscribed last, or null. */
    String subscribed(String who) {
        return subscribed.get(who);
    }

    List<String> select(String key, String value) {
        List<String> ids = new ArrayList<String>();
        for (JSONObject item : store.news.values()) {
            if (value != null && value.equals(item.getString(key))) {
                ids.add(item.getString("id"));
            }
        }
        return ids;
    }

    String page(List<String> ids, StubServer.Request r) {
        return NewsStore.items(store.rows(NewsStore.page(ids, r.intParam("p", 1), r.intParam("ps", 15))));
    }

    private static List<String> tags(JSONObject item) {
        return NewsStore.strings(item, "tags");
    }

    private Map<String, Integer> tagCounts() {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JSONObject item : store.news.values()) {
            for (String tag : tags(item)) {
                counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
            }
        }
        return counts;
    }
}
