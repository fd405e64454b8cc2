package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The user content server (the ugc. and api. hosts' /u/ paths) behind {@link StubServer}: each
 * passport account's coins and their records, the coins an act earns, the daily sign-in, the coin
 * mall's products and exchanges, and the account's addresses. A new account starts with the data
 * file's coin records. The app sends its user id encrypted, so calls are answered for the caller's
 * account ({@link Passport#accountId}).
 */
final class Ugc {

    static final int SIGN_IN_COINS = 10;
    /** The acts u/updateCoinJson.do awards (2 reading a news, 3 sharing one, 4 commenting on one), their coins and records. */
    private static final List<String> ACTS = Arrays.asList("2", "3", "4");
    private static final int[] AWARDS = {10, 20, 10};
    private static final String[] AWARD_TITLES = {"阅读新闻", "分享新闻", "评论新闻"};
    /** Awards of one act an account gets in a day. */
    private static final int DAILY_AWARDS = 5;

    private final JSONObject data;
    private final Passport passport;
    private final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Wallet> wallets = new HashMap<String, Wallet>();
    private int nextAddress = 1;

    /** One account's coins, records (newest first), exchanges and addresses. */
    private final class Wallet {
        int coin;
        String signedIn = "";
        /** "act rid" of every award given. */
        final Set<String> awarded = new HashSet<String>();
        /** "act day" -> awards given. */
        final Map<String, Integer> awardsOfDay = new HashMap<String, Integer>();
        final JSONArray records = new JSONArray();
        final JSONArray exchanges = new JSONArray();
        final List<JSONObject> addresses = new ArrayList<JSONObject>();

        Wallet() {
            for (Object o : data.getJSONArray("coins")) {
                records.add(0, ((JSONObject) o).clone());
                coin += ((JSONObject) o).getIntValue("coin");
            }
        }

        void add(String title, int coins) {
            JSONObject record = new JSONObject(true);
            record.put("title", title);
            record.put("coin", coins);
            record.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            records.add(0, record);
            coin += coins;
        }

        JSONObject address(String id) {
            for (JSONObject address : addresses) {
                if (address.getString("id").equals(id)) {
                    return address;
                }
            }
            return null;
        }

        void setDefault(JSONObject chosen) {
            for (JSONObject address : addresses) {
                address.put("state", address == chosen ? 1 : 0);
            }
        }
    }

    Ugc(Passport passport, JSONObject data) {
        this.passport = passport;
        this.data = data;
        for (Object o : data.getJSONArray("products")) {
            products.put(((JSONObject) o).getString("id"), (JSONObject) o);
        }
    }

    private Wallet wallet(String account) {
        if (!wallets.containsKey(account)) {
            wallets.put(account, new Wallet());
        }
        return wallets.get(account);
    }

    /** The coins of an account. */
    int coin(String account) {
        return wallet(account).coin;
    }

    /** Answers the /u/ paths; null (404) for others. */
    String answer(StubServer.Request r) {
        String account = passport.accountId(r.remote);
        if (account == null) {
            return error("请先登录");
        }
        Wallet w = wallet(account);
        switch (r.path) {
            case "/u/myCoinsJson.do": return coins(w, r);
            case "/u/signInJson.do": return signIn(w);
            case "/u/updateCoinJson.do": return award(w, r);
            case "/u/productJson.do": return NewsStore.items(products(w, r));
            case "/u/exchangeDetailJson.do": return exchangeDetail(w, r);
            case "/u/exchangeJson.do": return exchange(w, r);
            case "/u/myExchangeJson.do": return page(w.exchanges, r);
            case "/u/addrListJson.do": return page(new JSONArray(new ArrayList<Object>(w.addresses)), r);
            case "/u/insertAddrJson.do": return saveAddress(w, null, r);
            case "/u/updateAddrJson.do": return saveAddress(w, w.address(r.param("id")), r);
            case "/u/delAddrJson.do": return deleteAddress(w, w.address(r.param("id")));
            case "/u/setDefAddrJson.do": return setDefault(w, w.address(r.param("id")));
            default: return null;
        }
    }

    /** {"coin": balance, "items": page p (size ps) of the records, of the day date when given}. */
    private String coins(Wallet w, StubServer.Request r) {
        String date = r.param("date");
        JSONArray records = new JSONArray();
        for (Object o : w.records) {
            if (date == null || ((JSONObject) o).getString("date").startsWith(date)) {
                records.add(o);
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("coin", w.coin);
        answer.put("items", NewsStore.page(records, r.intParam("p", 1), r.intParam("ps", 15)));
        return answer.toJSONString();
    }

    /** Once a day: SIGN_IN_COINS coins; value is the new balance. */
    private String signIn(Wallet w) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(w.signedIn)) {
            return error("您今天已经签过到了");
        }
        w.signedIn = today;
        w.add("签到", SIGN_IN_COINS);
        return NewsStore.result("1", String.valueOf(w.coin));
    }

    /**
     * updateCoinJson.do?rid&title&index&act: the act's coins, once per news; value is the new
     * balance. Result 3 when this news earned them already, 2 when today's awards of the act are
     * used up.
     */
    private String award(Wallet w, StubServer.Request r) {
        String act = r.param("act");
        int i = ACTS.indexOf(act);
        if (i < 0) {
            return error("没有这项奖励");
        }
        String day = act + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int count = w.awardsOfDay.containsKey(day) ? w.awardsOfDay.get(day) : 0;
        if (w.awarded.contains(act + " " + r.param("rid"))) {
            return NewsStore.result("3", null);
        } else if (count >= DAILY_AWARDS) {
            return NewsStore.result("2", null);
        }
        w.awarded.add(act + " " + r.param("rid"));
        w.awardsOfDay.put(day, count + 1);
        w.add(AWARD_TITLES[i], AWARDS[i]);
        return NewsStore.result("1", String.valueOf(w.coin));
    }

    /**
     * The products with the goodsType the app routes by: 0 when the balance is short of the
     * price, 3 for a thing to send when no address is known yet, else 1 (a thing) or 2 (a service).
     */
    private JSONArray products(Wallet w, StubServer.Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject product : products.values()) {
            JSONObject item = (JSONObject) product.clone();
            int kind = item.getIntValue("kind");
            item.put("goodsType", w.coin < item.getIntValue("needIntegal") ? 0 : kind == 1 && w.addresses.isEmpty() ? 3 : kind);
            list.add(item);
        }
        return new JSONArray(NewsStore.page(list, r.intParam("p", 1), r.intParam("ps", 15)));
    }

    /** {"goods": the product, "addr": the default address}. */
    private String exchangeDetail(Wallet w, StubServer.Request r) {
        JSONObject answer = new JSONObject(true);
        answer.put("goods", products.get(r.param("goods_id")));
        JSONObject addr = new JSONObject();
        for (JSONObject address : w.addresses) {
            if (address.getIntValue("state") == 1) {
                addr = address;
            }
        }
        answer.put("addr", addr);
        return answer.toJSONString();
    }

    /** Takes the price and records the exchange; a thing needs one of the account's addresses. Value: the new balance. */
    private String exchange(Wallet w, StubServer.Request r) {
        JSONObject product = products.get(r.param("goods_id"));
        if (product == null) {
            return error("商品不存在");
        }
        int price = product.getIntValue("needIntegal");
        if (w.coin < price) {
            return error("金币不足");
        }
        JSONObject address = w.address(String.valueOf(r.param("addressId")));
        if (product.getIntValue("kind") == 1 && address == null) {
            return error("请选择收货地址");
        }
        w.add("兑换" + product.getString("name"), -price);
        JSONObject exchange = new JSONObject(true);
        exchange.put("goodsId", product.getString("id"));
        exchange.put("name", product.getString("name"));
        exchange.put("needIntegal", price);
        exchange.put("addressId", address == null ? "" : address.getString("id"));
        exchange.put("phone", r.param("phone"));
        w.exchanges.add(0, exchange);
        return NewsStore.result("1", String.valueOf(w.coin));
    }

    /** Adds (address null) or changes an address; the first is the default, state=1 makes one the default. */
    private String saveAddress(Wallet w, JSONObject address, StubServer.Request r) {
        String name = r.param("username");
        String tel = r.param("telNum");
        String addr = r.param("userAddr");
        if (name == null || name.isEmpty() || addr == null || addr.isEmpty() || tel == null || !tel.matches("1\\d{10}")) {
            return error("地址信息不完整");
        }
        if (address == null) {
            if (r.path.startsWith("/u/update")) {
                return error("地址不存在");
            }
            address = new JSONObject(true);
            address.put("id", "a" + nextAddress++);
            address.put("state", w.addresses.isEmpty() ? 1 : 0);
            w.addresses.add(address);
        }
        for (String key : new String[] {"username", "telNum", "userAddr", "zipCode", "qq"}) {
            address.put(key, r.param(key) == null ? "" : r.param(key));
        }
        if (r.intParam("state", 0) == 1) {
            w.setDefault(address);
        }
        return NewsStore.result("1", address.getString("id"));
    }

    /** Removes an address; when it was the default, the first one left becomes the default. */
    private String deleteAddress(Wallet w, JSONObject address) {
        if (address == null) {
            return error("地址不存在");
        }
        w.addresses.remove(address);
        if (address.getIntValue("state") == 1 && !w.addresses.isEmpty()) {
            w.setDefault(w.addresses.get(0));
        }
        return NewsStore.result("1", null);
    }

    private String setDefault(Wallet w, JSONObject address) {
        if (address == null) {
            return error("地址不存在");
        }
        w.setDefault(address);
        return NewsStore.result("1", null);
    }

    private static String page(JSONArray list, StubServer.Request r) {
        return NewsStore.items(new JSONArray(NewsStore.page(list, r.intParam("p", 1), r.intParam("ps", 15))));
    }

    private static String error(String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "0");
        answer.put("errMsg", message);
        return answer.toJSONString();
    }
}
