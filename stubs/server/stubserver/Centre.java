package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user centre's odds and ends behind {@link StubServer}: feedback sent and listed, the
 * editors' link lists (common/editLink.htm: 4198 hot links, 4220 city banner), the recommended head
 * photos and the app's version file, from the data file.
 */
final class Centre {

    private final JSONObject data;
    private final JSONArray feedback = new JSONArray();

    Centre(JSONObject data) {
        this.data = data;
    }

    /** common/advise4Json.htm?advise.advice=...: keeps the advice, newest first. */
    String advise(StubServer.Request r) {
        String advice = r.param("advise.advice");
        if (advice == null || advice.trim().isEmpty()) {
            return NewsStore.result("0", null);
        }
        JSONObject entry = new JSONObject(true);
        entry.put("advice", advice);
        entry.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        entry.put("phone", r.param("advise.phone"));
        entry.put("user", r.param("advise.user"));
        feedback.add(0, entry);
        return NewsStore.result("1", null);
    }

    /** common/advList4Json.htm: page p (size ps) of the feedback. */
    String feedback(StubServer.Request r) {
        return NewsStore.items(new JSONArray(NewsStore.page(feedback, r.intParam("p", 1), r.intParam("ps", 10))));
    }

    /** common/editLink.htm?cid=: the editors' link list cid. */
    String links(StubServer.Request r) {
        JSONArray links = data.getJSONObject("links").getJSONArray(r.param("cid"));
        return NewsStore.items(links == null ? new JSONArray() : links);
    }

    /** /photo.json: the recommended head photos. */
    String photos(StubServer.Request r) {
        return data.getJSONArray("photos").toJSONString();
    }

    /** /rsversion.data: name#=#version of the app's latest release. */
    String version(StubServer.Request r) {
        return data.getString("version");
    }
}
