package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the coin service of the ugc hosts, behind {@link StubServer}: each user's coin
 * total and the awards given. The app encrypts the user id it sends, so the user is the one the
 * {@link Passport} knows for the caller.
 */
final class Coins {

    /** Coins an act earns: 2 reading a news, 3 sharing one, 4 commenting on one. */
    private static final Map<String, Integer> AWARDS = new HashMap<String, Integer>();
    /** Awards of one act a user gets in a day. */
    private static final int DAILY = 5;

    static {
        AWARDS.put("2", 10);
        AWARDS.put("3", 20);
        AWARDS.put("4", 10);
    }

    /** user -> coins. */
    private final Map<String, Integer> totals = new HashMap<String, Integer>();
    /** "user act rid" of every award given. */
    private final Set<String> given = new HashSet<String>();
    /** "user act day" -> awards given. */
    private final Map<String, Integer> today = new HashMap<String, Integer>();

    /**
     * u/updateCoinJson.do?rid&title&index&act&userId: the act's coins, once per news. Result 1
     * with the new total as value; 3 when this news earned them already; 2 when today's awards of
     * the act are used up; 0 (with errMsg) for a signed-out user or an act that earns nothing.
     */
    String update(StubServer.Request r, String user) {
        String act = r.param("act");
        Integer award = AWARDS.get(act);
        if (user == null || award == null) {
            return result("0", user == null ? "请先登录" : "没有这项奖励", null);
        }
        String day = user + " " + act + " " + LocalDate.now();
        int count = today.containsKey(day) ? today.get(day) : 0;
        if (given.contains(user + " " + act + " " + r.param("rid"))) {
            return result("3", null, null);
        } else if (count >= DAILY) {
            return result("2", null, null);
        }
        given.add(user + " " + act + " " + r.param("rid"));
        today.put(day, count + 1);
        int total = (totals.containsKey(user) ? totals.get(user) : 0) + award;
        totals.put(user, total);
        return result("1", null, String.valueOf(total));
    }

    private static String result(String result, String errMsg, String value) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", result);
        answer.put("errMsg", errMsg);
        answer.put("value", value);
        return answer.toJSONString();
    }
}
