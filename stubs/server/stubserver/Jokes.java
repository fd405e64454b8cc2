package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The jokes behind {@link StubServer} (mobileapi1's joke/*.do), from the data file, and their votes. */
final class Jokes {

    private final Map<String, JSONObject> jokes = new LinkedHashMap<String, JSONObject>();

    Jokes(JSONObject data) {
        for (Object o : data.getJSONArray("jokes")) {
            jokes.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
    }

    /** joke/textJokeJson.do: page p (size ps) of the jokes. */
    String list(StubServer.Request r) {
        JSONArray all = new JSONArray();
        all.addAll(jokes.values());
        return NewsStore.items(new JSONArray(NewsStore.page(all, r.intParam("p", 1), r.intParam("ps", 15))));
    }

    /** joke/upDownJson.do?id=&act=: act 1 counts an up, another act a down; value is the new count. */
    String vote(StubServer.Request r) {
        JSONObject joke = jokes.get(r.param("id"));
        if (joke == null) {
            return NewsStore.result("0", null);
        }
        String key = r.intParam("act", 0) == 1 ? "up" : "down";
        joke.put(key, String.valueOf(joke.getIntValue(key) + 1));
        return NewsStore.result("1", joke.getString(key));
    }
}
