package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The headline accounts (we-media) behind {@link StubServer}: the accounts from the data file
 * (each is a site of the news), which ones each account of the passport follows, and each
 * account's news (the news of its site).
 */
final class WeMedia {

    private final Channels channels;
    private final Passport passport;
    private final Map<String, JSONObject> media = new LinkedHashMap<String, JSONObject>();
    /** passport account id -> ids of the accounts it follows, latest first. */
    private final Map<String, List<String>> follows = new HashMap<String, List<String>>();

    WeMedia(Channels channels, Passport passport, JSONObject data) {
        this.channels = channels;
        this.passport = passport;
        for (Object o : data.getJSONArray("media")) {
            media.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
    }

    /** news/mediaRecommend.do: page p (size ps) of the accounts. */
    String recommend(StubServer.Request r) {
        return NewsStore.items(entities(NewsStore.page(new ArrayList<String>(media.keySet()), r.intParam("p", 1), r.intParam("ps", 20)), false));
    }

    /** news/getWeMediaJson.do: page p (size ps) of the accounts the caller's account follows. */
    String followed(StubServer.Request r) {
        return NewsStore.items(entities(NewsStore.page(follows(r), r.intParam("p", 1), r.intParam("ps", 20)), true));
    }

    /** news/addWeMediaJson.htm?mid=: follows; news/deleteWeMediaJson.htm?mid=: stops following. */
    String follow(StubServer.Request r, boolean follow) {
        String mid = r.param("mid");
        if (passport.accountId(r.remote) == null || !media.containsKey(mid)) {
            return NewsStore.result("0", null);
        }
        follows(r).remove(mid);
        if (follow) {
            follows(r).add(0, mid);
        }
        return NewsStore.result("1", null);
    }

    /** news/mediasByIdJson.do?ids=: the accounts asked, as a bare array. */
    String byIds(StubServer.Request r) {
        List<String> ids = new ArrayList<String>();
        for (String id : String.valueOf(r.param("ids")).split(",")) {
            if (media.containsKey(id)) {
                ids.add(id);
            }
        }
        return entities(ids, false).toJSONString();
    }

    /** news/getWeMediaHomeNewsJson.htm?id=: page p (size ps) of the account's news. */
    String news(StubServer.Request r) {
        JSONObject account = media.get(r.param("id"));
        return channels.page(channels.select("site", account == null ? null : account.getString("title")), r);
    }

    private List<String> follows(StubServer.Request r) {
        String account = passport.accountId(r.remote);
        if (!follows.containsKey(account)) {
            follows.put(account, new ArrayList<String>());
        }
        return follows.get(account);
    }

    private JSONArray entities(List<String> ids, boolean sub) {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            JSONObject entity = new JSONObject(true);
            entity.putAll(media.get(id));
            entity.put("isSub", sub);
            list.add(entity);
        }
        return list;
    }
}
