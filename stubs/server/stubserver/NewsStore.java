package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stands in for the news server's database behind {@link StubServer}: the news (list fields,
 * article body, pictures, video, a topic's sections), each channel's order, comments, jokes and the
 * editors' keywords, read from the data file; and what clients did since (news sent to each uid or
 * not wanted by it, votes, comments, favourites, posted logs). Answers are JSON in the shapes the
 * app's parsers read (com.elraro.entity bean names).
 */
final class NewsStore {

    /** Keys only a detail carries; list rows leave them out. */
    private static final String[] DETAIL_ONLY = {"summary", "imgIds", "imgSummarys", "tags", "sections"};
    /** Recommendations under a detail. */
    private static final int RECOMMEND_SIZE = 6;

    final Map<String, JSONObject> news = new LinkedHashMap<String, JSONObject>();
    private final JSONObject channels;
    private final JSONObject comments;
    final JSONObject keywords;
    private final List<Object> jokes;
    /** Urls of the pictures the news use. */
    private final Set<String> pictures = new HashSet<String>();
    /** uid -> ids of the news sent to it. */
    private final Map<String, Set<String>> sent = new HashMap<String, Set<String>>();
    /** uid -> ids of the news it does not want. */
    private final Map<String, Set<String>> noLikes = new HashMap<String, Set<String>>();
    /** user -> ids of its favourites, newest first. */
    private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    /** "uid id" of every vote taken ("joke up|down voter id" for jokes). */
    private final Set<String> votes = new HashSet<String>();
    /** path -> bodies posted to it. */
    private final Map<String, List<String>> posted = new HashMap<String, List<String>>();

    NewsStore(String file) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8),
                Feature.OrderedField);
        for (Object o : data.getJSONArray("news")) {
            JSONObject item = (JSONObject) o;
            news.put(item.getString("id"), item);
            for (String key : new String[] {"imgSids", "imgIds"}) {
                if (item.containsKey(key)) {
                    pictures.addAll(item.getJSONArray(key).toJavaList(String.class));
                }
            }
        }
        channels = data.getJSONObject("channels");
        comments = data.getJSONObject("comments");
        keywords = data.getJSONObject("keywords");
        jokes = data.getJSONArray("jokes");
        for (Object joke : jokes) {
            pictures.add(((JSONObject) joke).getString("pic"));
        }
    }

    /**
     * news/homeGroudJson.htm: page p (size ps) of the channel named by category; with flush=true
     * the first ps of the channel's news this uid has not been sent yet. News it does not want are
     * left out.
     */
    String homeNews(StubServer.Request r) {
        List<String> ids = strings(channels, r.param("category"));
        int size = r.intParam("ps", 15);
        String uid = String.valueOf(r.param("uid"));
        ids.removeAll(noLikes.containsKey(uid) ? noLikes.get(uid) : new HashSet<String>());
        Set<String> had = sent.get(uid);
        if (had == null) {
            had = new HashSet<String>();
            sent.put(uid, had);
        }
        List<String> answer = new ArrayList<String>();
        if ("true".equals(r.param("flush"))) {
            for (String id : ids) {
                if (answer.size() < size && !had.contains(id)) {
                    answer.add(id);
                }
            }
        } else {
            answer = page(ids, r.intParam("p", 1), size);
        }
        had.addAll(answer);
        return items(rows(answer));
    }

    /** news/appRecommendJson.htm: page p (size ps) of all the news, in the data file's order. */
    String allNews(StubServer.Request r) {
        return items(rows(page(new ArrayList<String>(news.keySet()), r.intParam("p", 1), r.intParam("ps", 15))));
    }

    /** news/detailBodyJson.htm, detailPreLoadJson.htm: the whole news asked by id; null (404) when unknown. */
    String detail(StubServer.Request r) {
        JSONObject item = news.get(r.param("id"));
        if (item == null) {
            return null;
        }
        JSONObject detail = new JSONObject(true);
        detail.putAll(item);
        detail.remove("sections");
        // NewsInfo.tags is the JSON text of the tag array
        detail.put("tags", JSON.toJSONString(item.containsKey("tags") ? item.get("tags") : new JSONArray()));
        detail.put("cmtNum", String.valueOf(commentsOf(item.getString("id")).size()));
        return detail.toJSONString();
    }

    /** news/detailRecommendJson.htm: {"newsRecommend": other news of the same category}. */
    String recommend(StubServer.Request r) {
        JSONObject item = news.get(r.param("id"));
        if (item == null) {
            return null;
        }
        List<String> ids = new ArrayList<String>();
        for (JSONObject other : news.values()) {
            if (ids.size() < RECOMMEND_SIZE && other != item
                    && other.getString("category").equals(item.getString("category"))) {
                ids.add(other.getString("id"));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("id", item.getString("id"));
        answer.put("newsRecommend", rows(ids));
        return answer.toJSONString();
    }

    /** news/subjectDetailJson.htm?id: {"sections": the titles of the topic's sections}; null (404) for no topic. */
    String seminar(StubServer.Request r) {
        JSONObject answer = new JSONObject();
        answer.put("sections", new JSONArray());
        for (Object section : sections(r.param("id"))) {
            answer.getJSONArray("sections").add(((JSONObject) section).getString("title"));
        }
        return news.containsKey(r.param("id")) ? answer.toJSONString() : null;
    }

    /** news/subjectJson.htm?id&index=section title: page p (size ps, 15 when not sent) of that section's news. */
    String seminarNews(StubServer.Request r) {
        List<String> ids = new ArrayList<String>();
        for (Object section : sections(r.param("id"))) {
            if (((JSONObject) section).getString("title").equals(r.param("index"))) {
                ids = strings((JSONObject) section, "members");
            }
        }
        return items(rows(page(ids, r.intParam("p", 1), r.intParam("ps", 15))));
    }

    /** news/noLikeJson.htm?id&uid: that uid is sent the news no more. */
    String noLike(StubServer.Request r) {
        if (!news.containsKey(r.param("id"))) {
            return result("0", null);
        }
        noLikes.computeIfAbsent(String.valueOf(r.param("uid")), k -> new HashSet<String>()).add(r.param("id"));
        return result("1", null);
    }

    /** common/favForJson.htm?id=rid=index: adds the news to the user's favourites, or takes it out when there. */
    String favourite(StubServer.Request r, String user) {
        String id = resourceId(r.param("id"));
        if (user == null || !news.containsKey(id)) {
            return result("0", null);
        }
        List<String> ids = favourites.computeIfAbsent(user, k -> new ArrayList<String>());
        if (!ids.remove(id)) {
            ids.add(0, id);
        }
        return result("1", null);
    }

    /** news//newsCollectJson.htm: page p (size ps) of the user's favourites, newest first. */
    String favourites(StubServer.Request r, String user) {
        List<String> ids = favourites.containsKey(user) ? favourites.get(user) : new ArrayList<String>();
        return items(rows(page(ids, r.intParam("p", 1), r.intParam("ps", 15))));
    }

    /** joke/textJokeJson.do: page p (size ps) of the jokes. */
    String jokes(StubServer.Request r) {
        return items(new JSONArray(page(jokes, r.intParam("p", 1), r.intParam("ps", 10))));
    }

    /** joke/upDownJson.do?id&act: act 1 counts an up, -1 a down, once per voter, joke and side; value is the new count. */
    String jokeVote(StubServer.Request r, String voter) {
        int act = r.intParam("act", 0);
        for (Object o : jokes) {
            JSONObject joke = (JSONObject) o;
            String key = act > 0 ? "up" : "down";
            if (act != 0 && joke.getString("id").equals(r.param("id")) && votes.add("joke " + key + " " + voter + " " + r.param("id"))) {
                joke.put(key, String.valueOf(joke.getIntValue(key) + 1));
                return result("1", joke.getString(key));
            }
        }
        return result("0", null);
    }

    /** common/allcommentJson.do?id=rid=index: page p (size ps) of its comments, newest first, and their total. */
    String comments(StubServer.Request r) {
        List<Object> all = commentsOf(resourceId(r.param("id")));
        JSONObject answer = new JSONObject(true);
        answer.put("items", page(all, r.intParam("p", 1), r.intParam("ps", 10)));
        answer.put("total", all.size());
        return answer.toJSONString();
    }

    /** common/saveComment4Json.htm?rid=id=index: adds the comment on top of the news' comments. */
    String addComment(StubServer.Request r) {
        String id = resourceId(r.param("rid"));
        if (!news.containsKey(id) || r.param("content") == null) {
            return result("0", null);
        }
        JSONObject comment = new JSONObject(true);
        comment.put("nickName", r.param("nickName") == null ? "" : r.param("nickName"));
        comment.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comment.put("content", r.param("content"));
        JSONArray list = comments.getJSONArray(id);
        if (list == null) {
            list = new JSONArray();
            comments.put(id, list);
        }
        list.add(0, comment);
        return result("1", String.valueOf(list.size()));
    }

    /** news/upDownJson.htm: act 1 counts a like (up), -1 a dislike (down), once per uid and news. */
    String vote(StubServer.Request r) {
        JSONObject item = news.get(r.param("id"));
        int act = r.intParam("act", 0);
        if (item == null || act == 0 || !votes.add(r.param("uid") + " " + r.param("id"))) {
            return result("0", null);
        }
        String key = act > 0 ? "up" : "down";
        item.put(key, item.getIntValue(key) + 1);
        return result("1", item.getString(key));
    }

    /** common/editKeyword.htm: the first ps keywords of editors' list cid (4202 hot words, 4209/4210 channels). */
    String keywords(StubServer.Request r) {
        List<String> words = strings(keywords, r.param("cid"));
        JSONArray answer = new JSONArray();
        for (String word : page(words, 1, r.intParam("ps", words.size()))) {
            JSONObject keyword = new JSONObject();
            keyword.put("title", word);
            answer.add(keyword);
        }
        return items(answer);
    }

    /**
     * news/suggestJson.htm?q=: up to ten of the editors' hot words, the news' tags and titles
     * that contain what was typed (case ignored), in that order, each once.
     */
    String suggest(StubServer.Request r) {
        return new JSONArray(new ArrayList<Object>(words(String.valueOf(r.param("q")), 10))).toJSONString();
    }

    /** Up to max of the editors' hot words, the news' tags and titles that contain q (case ignored). */
    List<String> words(String text, int max) {
        String q = text.trim().toLowerCase();
        Set<String> words = new LinkedHashSet<String>(strings(keywords, "4202"));
        for (JSONObject item : news.values()) {
            words.addAll(strings(item, "tags"));
        }
        for (JSONObject item : news.values()) {
            words.add(item.getString("title"));
        }
        List<String> answer = new ArrayList<String>();
        for (String word : words) {
            if (answer.size() < max && !q.isEmpty() && word.toLowerCase().contains(q)) {
                answer.add(word);
            }
        }
        return answer;
    }

    /** news/clientIPJson.htm: {"item": the caller's address}. */
    String clientIp(StubServer.Request r) {
        JSONObject answer = new JSONObject();
        answer.put("item", r.remote);
        return answer.toJSONString();
    }

    /** The log posts (UA records, ad logs): kept by path. */
    String post(StubServer.Request r) {
        List<String> bodies = posted.get(r.path);
        if (bodies == null) {
            bodies = new ArrayList<String>();
            posted.put(r.path, bodies);
        }
        bodies.add(r.body);
        return result("1", String.valueOf(bodies.size()));
    }

    List<String> posted(String path) {
        List<String> bodies = posted.get(path);
        return bodies == null ? Collections.<String>emptyList() : new ArrayList<String>(bodies);
    }

    /** A picture a news uses: a plain PNG, its colour taken from the url; null (404) for others. */
    byte[] picture(StubServer.Request r) throws IOException {
        String url = "http://" + r.host + r.path;
        return pictures.contains(url) ? png(url) : null;
    }

    /** A plain PNG, its colour taken from the url. */
    static byte[] png(String url) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int colour = 0x404040 | (url.hashCode() & 0xbfbfbf);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A news as a list row: without the detail's keys, with its comment count. */
    JSONArray rows(List<String> ids) {
        JSONArray rows = new JSONArray();
        for (String id : ids) {
            JSONObject item = news.get(id);
            if (item != null) {
                JSONObject row = new JSONObject(true);
                row.putAll(item);
                for (String key : DETAIL_ONLY) {
                    row.remove(key);
                }
                row.put("cmtNum", String.valueOf(commentsOf(id).size()));
                rows.add(row);
            }
        }
        return rows;
    }

    private JSONArray sections(String id) {
        JSONObject item = news.get(id);
        return item == null || !item.containsKey("sections") ? new JSONArray() : item.getJSONArray("sections");
    }

    private List<Object> commentsOf(String id) {
        JSONArray list = comments.getJSONArray(id);
        return list == null ? new JSONArray() : list;
    }

    /** "1001=nnews" (resource id = index) to "1001". */
    private static String resourceId(String rid) {
        return rid == null ? "" : rid.split("=")[0];
    }

    static List<String> strings(JSONObject object, String key) {
        JSONArray array = key == null ? null : object.getJSONArray(key);
        return array == null ? new ArrayList<String>() : array.toJavaList(String.class);
    }

    /** Page p (from 1) of size ps; empty past the end. */
    static <T> List<T> page(List<T> all, int p, int ps) {
        int from = Math.max(0, (p - 1) * ps);
        return from >= all.size() || ps <= 0 ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + ps)));
    }

    static String items(JSONArray items) {
        JSONObject answer = new JSONObject();
        answer.put("items", items);
        return answer.toJSONString();
    }

    static String result(String result, String value) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", result);
        answer.put("value", value);
        return answer.toJSONString();
    }
}
