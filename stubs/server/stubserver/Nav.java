package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the navigation home's servers behind {@link StubServer}: the navigation data and
 * its version, the focus image, the home's channels, the link lists by cid (esLinkJson), the hot
 * words, games, videos, jokes, greeting messages, headlines, search suggestions and the weather
 * by city, the floating search's suggestions and the update package, read from stubs/server/nav.json and cut by the page, size, cid, level, word or city
 * asked. Not part of the app.
 */
final class Nav {

    private final JSONObject data;
    /** Where the next "random" joke starts. */
    private int jokeOffset;

    Nav(String file) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Feature.OrderedField);
    }

    /** getNavData_version.rob: {"version"} of the navigation data. */
    String version() {
        JSONObject answer = new JSONObject();
        answer.put("version", data.getString("version"));
        return answer.toJSONString();
    }

    /** getFocusImg.rob?level=l|m|h|x: the focus image info, its picture for that screen level. */
    String focus(StubServer.Request r) {
        JSONObject focus = (JSONObject) data.getJSONObject("focus").clone();
        String level = r.param("level");
        if (level == null || !level.matches("[lmhx]")) {
            return null;
        }
        focus.put("imgUrl", focus.getString("imgUrl").replace("#", level));
        return focus.toJSONString();
    }

    /** common/esLinkJson.htm|.do?cid=&ps=: the first ps links of list cid (all without ps). */
    String links(StubServer.Request r) {
        JSONArray links = list(data.getJSONObject("links").getJSONArray(String.valueOf(r.param("cid"))));
        return items("items", page(links, 1, r.intParam("ps", links.size())));
    }

    /** api/homeChannel.jsp: the home's channels (titles are channel codes). */
    String channels() {
        return items("items", data.getJSONArray("channels"));
    }

    /** common/topSearchJson.do?ps=&p=: page p of the hot words as {"title"}, the pages going round. */
    String hotWords(StubServer.Request r) {
        JSONArray words = new JSONArray();
        for (Object word : data.getJSONArray("hotWords")) {
            JSONObject item = new JSONObject();
            item.put("title", word);
            words.add(item);
        }
        return items("items", round(words, r.intParam("p", 1), r.intParam("ps", 6)));
    }

    /** app/youxiJx4Json.htm?ps=&p=: page p of the games, the pages going round. */
    String games(StubServer.Request r) {
        return items("items", round(data.getJSONArray("games"), r.intParam("p", 1), r.intParam("ps", 4)));
    }

    /** common/hotVideo.htm?ps=&p=: page p of the videos, the pages going round, under "item". */
    String videos(StubServer.Request r) {
        return items("item", round(data.getJSONArray("videos"), r.intParam("p", 1), r.intParam("ps", 2)));
    }

    /** joke/randomJson.do?ps=: ps jokes; each call starts one joke further on. */
    String jokes(StubServer.Request r) {
        JSONArray jokes = data.getJSONArray("jokes");
        int size = Math.max(1, r.intParam("ps", 1));
        JSONArray answer = new JSONArray();
        for (int i = 0; i < size; i++) {
            answer.add(jokes.get((jokeOffset + i) % jokes.size()));
        }
        jokeOffset = (jokeOffset + 1) % jokes.size();
        return items("items", answer);
    }

    /** holiday/hSmsSearch.do?ps=&p=: page p of the greeting messages. */
    String messages(StubServer.Request r) {
        return items("items", page(data.getJSONArray("messages"), r.intParam("p", 1), r.intParam("ps", 1)));
    }

    /** api/homepageNews.jsp: the headlines. */
    String headlines() {
        return items("items", data.getJSONArray("headlines"));
    }

    /** wml/autoComplete.htm?q=: the hot words and link titles that contain q, at most 8. */
    String suggest(StubServer.Request r) {
        String q = r.param("q");
        JSONArray answer = new JSONArray();
        List<Object> words = new ArrayList<Object>(data.getJSONArray("hotWords"));
        for (Object list : data.getJSONObject("links").values()) {
            for (Object link : (JSONArray) list) {
                words.add(((JSONObject) link).getString("title"));
            }
        }
        for (Object word : words) {
            if (q != null && !q.isEmpty() && word.toString().contains(q) && !answer.contains(word) && answer.size() < 8) {
                answer.add(word);
            }
        }
        return items("items", answer);
    }

    /** api/suggest.do?q=&ps=: the link titles (with their url in "value") and hot words that contain q, at most ps. */
    String suggestWithUrl(StubServer.Request r) {
        String q = r.param("q");
        JSONArray answer = new JSONArray();
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Object list : data.getJSONObject("links").values()) {
            for (Object link : (JSONArray) list) {
                JSONObject item = new JSONObject();
                item.put("key", ((JSONObject) link).getString("title"));
                item.put("value", new JSONArray());
                item.getJSONArray("value").add(((JSONObject) link).getString("linkUrl"));
                items.add(item);
            }
        }
        for (Object word : data.getJSONArray("hotWords")) {
            JSONObject item = new JSONObject();
            item.put("key", word);
            items.add(item);
        }
        for (JSONObject item : items) {
            if (q != null && !q.isEmpty() && item.getString("key").contains(q) && answer.size() < r.intParam("ps", 6)) {
                answer.add(item);
            }
        }
        return answer.toJSONString();
    }

    /** app.apk: the update package, a file that names the navigation data's version. */
    byte[] update() {
        return ("update " + data.getString("version")).getBytes(StandardCharsets.UTF_8);
    }

    /** getWeatherDataInfo.rob?city=: today and the next days of that city, none for others. */
    String weather(StubServer.Request r) {
        return items("items", list(data.getJSONObject("weather").getJSONArray(String.valueOf(r.param("city")))));
    }

    /** A picture the navigation data names: a plain PNG, its colour taken from the url; null (404) for others. */
    byte[] picture(StubServer.Request r) throws IOException {
        String url = "http://" + r.host + r.path;
        String json = data.toJSONString();
        String focus = data.getJSONObject("focus").getString("imgUrl");
        boolean named = json.contains("\"" + url + "\"") || url.matches(focus.replace(".", "\\.").replace("#", "[lmhx]"));
        return named ? NewsStore.png(url) : null;
    }

    private static JSONArray list(JSONArray array) {
        return array == null ? new JSONArray() : array;
    }

    /** Page p (from 1) of size ps; empty past the end. */
    private static JSONArray page(JSONArray all, int p, int ps) {
        JSONArray answer = new JSONArray();
        for (int i = Math.max(0, (p - 1) * ps); i < all.size() && i < p * ps; i++) {
            answer.add(all.get(i));
        }
        return answer;
    }

    /** Page p (from 1) of size ps, counted round the list: every page is full. */
    private static JSONArray round(JSONArray all, int p, int ps) {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < ps && !all.isEmpty(); i++) {
            answer.add(all.get((Math.max(0, p - 1) * ps + i) % all.size()));
        }
        return answer;
    }

    private static String items(String key, JSONArray items) {
        JSONObject answer = new JSONObject();
        answer.put(key, items);
        return answer.toJSONString();
    }
}
