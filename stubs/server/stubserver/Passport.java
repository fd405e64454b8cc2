package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain stand-in of the sign-in service (the passport host), behind {@link StubServer}: it hands
 * out a code for a phone number (no message is sent; {@link StubServer#code} tells it), accepts
 * that code, and keeps an account for each number whose code was accepted. The app encrypts the
 * account and user id it sends with a public key whose private half this stand-in does not have,
 * so those calls are answered for the number the caller (by its address) verified last.
 */
final class Passport {

    private final SecureRandom random = new SecureRandom();
    /** phone -> the code handed out for it. */
    private final Map<String, String> codes = new HashMap<String, String>();
    /** phone -> account (id and the fields the app stores). */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    /** caller's address -> the phone it verified last. */
    private final Map<String, String> verified = new HashMap<String, String>();

    /** service/getMessageCodeJson.do?acc=phone: a new six-digit code for that number. */
    String sendCode(StubServer.Request r) {
        String phone = r.param("acc");
        if (phone == null || !phone.matches("\\d{11}")) {
            return result("0");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return result("1");
    }

    /** service/msgVerifyJson.do?acc=phone&code=: accepts the code handed out; a new number gets its account. */
    String verify(StubServer.Request r) {
        String phone = r.param("acc");
        String code = codes.get(phone);
        if (code == null || !code.equals(r.param("code"))) {
            return result("0");
        }
        codes.remove(phone);
        verified.put(r.remote, phone);
        if (!accounts.containsKey(phone)) {
            JSONObject account = new JSONObject(true);
            account.put("id", String.valueOf(10001 + accounts.size()));
            account.put("account", phone);
            account.put("nickName", "用户" + phone.substring(7));
            account.put("telNum", phone);
            account.put("photo", "");
            account.put("sex", "");
            accounts.put(phone, account);
        }
        return result("1");
    }

    /** service/userExistsJson.do: {"result":"1","userId":id} for the caller's verified number, else result 0. */
    String userExists(StubServer.Request r) {
        JSONObject account = accounts.get(verified.get(r.remote));
        JSONObject answer = new JSONObject(true);
        answer.put("result", account == null ? "0" : "1");
        if (account != null) {
            answer.put("userId", account.getString("id"));
        }
        return answer.toJSONString();
    }

    /**
     * reg/userInfoAllJson.htm: {"userMore": the caller's account, its integral the coins ugc holds
     * for it}, empty when it verified none.
     */
    String userInfo(StubServer.Request r, Ugc ugc) {
        JSONObject account = accounts.get(verified.get(r.remote));
        if (account != null) {
            account.put("integral", String.valueOf(ugc.coin(account.getString("id"))));
        }
        JSONObject answer = new JSONObject();
        answer.put("userMore", account);
        return answer.toJSONString();
    }

    /**
     * reg/editPhoneJson.htm?p=&c=: moves the caller's account to number p when c is the code handed
     * out for p and no account has p yet.
     */
    String editPhone(StubServer.Request r) {
        String old = verified.get(r.remote);
        String phone = r.param("p");
        String code = codes.get(phone);
        if (old == null || code == null || !code.equals(r.param("c")) || accounts.containsKey(phone)) {
            return result("0");
        }
        codes.remove(phone);
        JSONObject account = accounts.remove(old);
        account.put("telNum", phone);
        accounts.put(phone, account);
        verified.put(r.remote, phone);
        return result("1");
    }

    /** /photoUpload (multipart): the caller's account gets a new photo address, the value answered. */
    String photo(StubServer.Request r) {
        JSONObject account = accounts.get(verified.get(r.remote));
        if (account == null || !r.body.contains("name=\"img\"")) {
            return result("0");
        }
        String url = "http://mobileapi1.newsportal.example/photo/" + account.getString("id") + "-" + r.body.length() + ".png";
        account.put("photo", url);
        JSONObject answer = new JSONObject(true);
        answer.put("result", "1");
        answer.put("value", url);
        return answer.toJSONString();
    }

    /** The id of the account the caller verified last, or null. */
    String accountId(String remote) {
        JSONObject account = accounts.get(verified.get(remote));
        return account == null ? null : account.getString("id");
    }

    /**
     * The id of the account whose user the request names: the caller's last verified account, when
     * it sends a (encrypted) userId at all; null for a signed-out caller.
     */
    String userId(StubServer.Request r) {
        String sent = r.param("userId");
        return sent == null || sent.isEmpty() || "null".equals(sent) ? null : accountId(r.remote);
    }

    /** The code handed out for a phone and not used yet, or null. */
    String code(String phone) {
        return codes.get(phone);
    }

    private static String result(String result) {
        JSONObject answer = new JSONObject();
        answer.put("result", result);
        return answer.toJSONString();
    }
}
