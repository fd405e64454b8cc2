package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the old search client's servers behind {@link StubServer}: the welcome screen's
 * focus image (focus_img.rob) and its pictures, the search suggestions (the suggest host's
 * completion query, a JSON POST on port 9209) answered from the news store's words, the news
 * client's and this app's packages, the page-title log (addSite.rob), kept in order, the version
 * file of version-host and the files pages link to for download. Not part of the app.
 */
final class Search {

    private final NewsStore store;
    /** {"imgurl" with # for the screen level, "state", "detail"} from centre.json's searchFocus. */
    private final JSONObject focus;
    private final List<String> titles = new ArrayList<String>();
    /** name#=#version of the app's latest release (centre.json's version). */
    private final String release;

    Search(NewsStore store, JSONObject data) {
        this.store = store;
        focus = data.getJSONObject("searchFocus");
        release = data.getString("version");
    }

    /** focus_img.rob?dpi=l|m|h: the focus image info, its picture for that screen level. */
    String focus(StubServer.Request r) {
        String dpi = r.param("dpi");
        if (dpi == null || !dpi.matches("[lmh]")) {
            return null;
        }
        JSONObject answer = (JSONObject) focus.clone();
        answer.put("imgurl", focus.getString("imgurl").replace("#", dpi));
        return answer.toJSONString();
    }

    /** A focus picture: a plain PNG for each level; null (404) for others. */
    byte[] picture(StubServer.Request r) throws IOException {
        String url = "http://" + r.host + r.path;
        return url.matches(focus.getString("imgurl").replace(".", "\\.").replace("#", "[lmh]")) ? NewsStore.png(url) : null;
    }

    /**
     * autocompleteb1/_suggest, the completion query {"autocomplete":{"text","completion":{"size"}}}
     * with the text URL-encoded as the app sends it: the store's words that contain the text, at
     * most size, as {"autocomplete":[{"text","offset","length","options":[{"text","score"}]}]}.
     */
    String suggest(StubServer.Request r) throws UnsupportedEncodingException {
        JSONObject query = JSON.parseObject(r.body).getJSONObject("autocomplete");
        String text = query.getString("text");
        JSONArray options = new JSONArray();
        for (String word : store.words(URLDecoder.decode(text, "UTF-8"), query.getJSONObject("completion").getIntValue("size"))) {
            JSONObject option = new JSONObject();
            option.put("text", word);
            option.put("score", 1.0);
            options.add(option);
        }
        JSONObject entry = new JSONObject();
        entry.put("text", text);
        entry.put("offset", 0);
        entry.put("length", text.length());
        entry.put("options", options);
        JSONArray entries = new JSONArray();
        entries.add(entry);
        JSONObject answer = new JSONObject();
        answer.put("autocomplete", entries);
        return answer.toJSONString();
    }

    /**
     * NewsClient.apk, SearchClient.apk, SampleFinder.apk: the news client's or this app's package,
     * an archive naming the file asked for.
     */
    byte[] newsClient(StubServer.Request r) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String app = r.path.startsWith("/News") ? "com.elraro.news" : "com.elraro";
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + app + "\"/><!-- " + r.host + r.path + " -->").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** version-host's rsversion.data: the release the version file names, as a "Version#=#" line. */
    String version() {
        return "## 搜索客户端\nVersion#=#" + release.split("#=#")[1];
    }

    /** A file a page links to for download (/down/name.png): a picture; StubServer serves parts of it. */
    byte[] download(StubServer.Request r) throws IOException {
        return r.path.endsWith(".png") ? NewsStore.png("http://" + r.host + r.path) : null;
    }

    /** addSite.rob?url=&title=: keeps "title url", the title decoded. */
    String addSite(StubServer.Request r) {
        titles.add(r.param("title") + " " + r.param("url"));
        return "1";
    }

    List<String> titles() {
        return new ArrayList<String>(titles);
    }
}
