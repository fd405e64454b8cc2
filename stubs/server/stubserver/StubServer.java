/*
 * Serves canned answers for the app's hosts on loopback: start() loads the store, the centre data
 * and Nav once, builds a TLS context from the PKCS12 keystore and opens HTTP on 80, HTTPS on 443
 * and a plain server on 9209, all sharing one handler. The handler builds a Request and calls
 * route while holding the class lock, so routing never overlaps start, stop, reset or the query
 * methods. It then turns the answer into bytes: null gives 404, a byte array is sent as a PNG or
 * as a byte range of one, and anything else is sent as UTF-8 JSON text. reset() rebuilds the state
 * but leaves the servers running.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's own servers (the newsapi, mobileapi1, appsupport2, n., ugc., api. and
 * updates. hosts the app calls), for the navigation home's servers ({@link Nav}), for the sign-in
 * service (the passport host, a plain {@link Passport}) and for the ad
 * servers it asks (youdao gorgon, the union and e. ad hosts): HTTP on
 * 127.0.0.1:80 and HTTPS on 127.0.0.1:443, answering from a {@link NewsStore} filled from
 * stubs/server/data.json. The app keeps its URLs; the surefire settings (stubs/server/hosts,
 * stubs/server/stub.p12) point its host names here. Not part of the app.
 */
public final class StubServer {

    /** Paths are relative to the project root, the tests' working directory. */
    private static final String DATA = "stubs/server/data.json";
    /** The tabbed home's and user centre's data: channels, accounts, links, products, coins. */
    private static final String CENTRE = "stubs/server/centre.json";
    private static final String NAV_DATA = "stubs/server/nav.json";
    private static final String KEYSTORE = "stubs/server/stub.p12";
    private static final char[] PASSWORD = "stubserver".toCharArray();

    private static HttpServer http;
    private static HttpServer https;
    private static NewsStore store;
    private static Passport passport = new Passport();
    private static Channels channels;
    private static WeMedia weMedia;
    private static Centre centre;
    private static Ugc ugc;
    private static Nav nav;
    private static Search search;
    /** The search client's suggest host listens on 9209. */
    private static HttpServer suggestHttp;

    private StubServer() {
    }

    /** Starts both servers unless they run; the store is loaded from the data file on first start. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            if (store == null) {
                store = new NewsStore(DATA);
                loadCentre();
                nav = new Nav(NAV_DATA);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(factory.getKeyManagers(), null, null);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            https = secure;
            suggestHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 9209), 0);
            for (HttpServer server : new HttpServer[] {http, https, suggestHttp}) {
                server.createContext("/", HANDLER);
                server.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /** Stops both servers: the app then gets connection failures. The store is kept. */
    public static synchronized void stop() {
        for (HttpServer server : new HttpServer[] {http, https, suggestHttp}) {
            if (server != null) {
                server.stop(0);
            }
        }
        http = null;
        https = null;
        suggestHttp = null;
    }

    /** Reloads the store from the data file, forgetting what clients sent, read and posted. */
    public static synchronized void reset() {
        try {
            store = new NewsStore(DATA);
            // The new Passport must exist before loadCentre, because Channels, WeMedia and Ugc are
            // built around the passport field as it stands then.
            passport = new Passport();
            loadCentre();
            nav = new Nav(NAV_DATA);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void loadCentre() throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(CENTRE)), StandardCharsets.UTF_8));
        channels = new Channels(store, passport, data);
        weMedia = new WeMedia(channels, passport, data);
        centre = new Centre(data);
        ugc = new Ugc(passport, data);
        search = new Search(store, data);
    }

    /** The channels a device (its uid) or an account ("user " + id) subscribed last, comma-joined, or null. */
    public static synchronized String subscribed(String who) {
        return channels.subscribed(who);
    }

    /** The bodies posted to a path (e.g. /addSites.rob), oldest first. */
    public static synchronized List<String> posted(String path) {
        return store.posted(path);
    }

    /** The page titles the search client logged (addSite.rob), "title url", oldest first. */
    public static synchronized List<String> titles() {
        return search.titles();
    }

    /** The sign-in code the passport handed out for a phone and that was not used yet, or null. */
    public static synchronized String code(String phone) {
        return passport.code(phone);
    }

    /** Which store call answers which host and path; null answers 404. */
    private static Object route(NewsStore s, Request r) throws IOException {
        switch (r.host + r.path) {
            case "newsapi.newsportal.example/news/homeGroudJson.htm": return s.homeNews(r);
            case "newsapi.newsportal.example/news/detailBodyJson.htm": return s.detail(r);
            case "newsapi.newsportal.example/news/detailPreLoadJson.htm": return s.detail(r);
            case "newsapi.newsportal.example/news/detailRecommendJson.htm": return s.recommend(r);
            case "newsapi.newsportal.example/news/subjectJson.htm": return s.seminarNews(r);
            case "newsapi.newsportal.example/news/subjectDetailJson.htm": return s.seminar(r);
            case "newsapi.newsportal.example/news/noLikeJson.htm": return s.noLike(r);
            case "newsapi.newsportal.example/common/favForJson.htm": return s.favourite(r, passport.userId(r));
            case "newsapi.newsportal.example/news//newsCollectJson.htm": return s.favourites(r, passport.userId(r));
            case "mobileapi1.newsportal.example/joke/textJokeJson.do": return s.jokes(r);
            case "mobileapi1.newsportal.example/joke/upDownJson.do": return s.jokeVote(r, r.remote);
            case "newsapi.newsportal.example/news/upDownJson.htm": return s.vote(r);
            case "newsapi.newsportal.example/common/allcommentJson.do": return s.comments(r);
            case "newsapi.newsportal.example/common/saveComment4Json.htm": return s.addComment(r);
            case "newsapi.newsportal.example/common/editKeyword.htm": return s.keywords(r);
            case "newsapi.newsportal.example/news/suggestJson.htm": return s.suggest(r);
            case "n.provider.example/news/clientIPJson.htm": return s.clientIp(r);
            case "appsupport2.provider.example/addSites.rob": return s.post(r);
            case "appsupport2.news.example/addSites.rob": return s.post(r);
            case "appsupport2.news-service.example/addSites.rob": return s.post(r);
            case "e.news.example/api/ad/slogs.htm": return s.post(r);
            case "passport.newsportal.example/service/getMessageCodeJson.do": return passport.sendCode(r);
            case "passport.newsportal.example/service/msgVerifyJson.do": return passport.verify(r);
            case "passport.newsportal.example/service/userExistsJson.do": return passport.userExists(r);
            case "passport.newsportal.example/reg/userInfoAllJson.htm": return passport.userInfo(r, ugc);
            case "passport.newsportal.example/reg/editPhoneJson.htm": return passport.editPhone(r);
            case "mobileapi1.newsportal.example/photoUpload": return passport.photo(r);
            case "mobileapi1.newsportal.example/photo.json": return centre.photos(r);
            case "mobileapi1.newsportal.example/common/advise4Json.htm": return centre.advise(r);
            case "mobileapi1.newsportal.example/common/advList4Json.htm": return centre.feedback(r);
            case "newsapi.newsportal.example/common/editLink.htm": return centre.links(r);
            case "updates.example/rsversion.data": return centre.version(r);
            case "newsapi.newsportal.example/news/hotJson.htm": return channels.hot(r);
            case "newsapi.newsportal.example/news/categoryJson.htm": return channels.category(r);
            case "newsapi.newsportal.example/news/searchNewsJson.htm": return channels.tagged(r);
            case "newsapi.newsportal.example/news/searchVideoCategroyJson.htm": return channels.videos(r);
            case "newsapi.newsportal.example/news/tagAutoJson.htm": return channels.tagTips(r);
            case "newsapi.newsportal.example/news/hotTagsJson.htm": return channels.hotTags(r);
            case "newsapi.newsportal.example/news/searchDYTagsJson.htm": return channels.subscribable(r);
            case "newsapi.newsportal.example/news/dingYueJson.htm": return channels.subscribeDevice(r);
            case "newsapi.newsportal.example/news/setChannelsJson.htm": return channels.subscribeUser(r);
            case "newsapi.newsportal.example/news/getChannelsJson.htm": return channels.userChannels(r);
            case "newsapi.newsportal.example/news/mediaRecommend.do": return weMedia.recommend(r);
            case "newsapi.newsportal.example/news/getWeMediaJson.do": return weMedia.followed(r);
            case "newsapi.newsportal.example/news/addWeMediaJson.htm": return weMedia.follow(r, true);
            case "newsapi.newsportal.example/news/deleteWeMediaJson.htm": return weMedia.follow(r, false);
            case "newsapi.newsportal.example/news/mediasByIdJson.do": return weMedia.byIds(r);
            case "newsapi.newsportal.example/news/getWeMediaHomeNewsJson.htm": return weMedia.news(r);
            // the navigation home (Nav)
            case "nav.example/getNavData_version.rob": return nav.version();
            case "nav.example/getFocusImg.rob": return nav.focus(r);
            case "mobileapi1.example/common/esLinkJson.htm": return nav.links(r);
            case "mobileapi1.newsportal.example/common/esLinkJson.htm": return nav.links(r);
            case "mobileapi1.portal.example/common/esLinkJson.htm": return nav.links(r);
            case "mobileapi1.searchportal.example/common/esLinkJson.htm": return nav.links(r);
            case "api1.portal.example/common/esLinkJson.htm": return nav.links(r);
            case "api1.portal.example/common/esLinkJson.do": return nav.links(r);
            case "mobileapi1.elraro.com/api/homeChannel.jsp": return nav.channels();
            case "m.portal.example/common/topSearchJson.do": return nav.hotWords(r);
            case "mobileapi1.portal.example/app/youxiJx4Json.htm": return nav.games(r);
            case "mobileapi1.portal.example/common/hotVideo.htm": return nav.videos(r);
            case "api1.portal.example/joke/randomJson.do": return nav.jokes(r);
            case "mobileapi1.searchportal.example/holiday/hSmsSearch.do": return nav.messages(r);
            case "mobileapi1.newsportal.example/api/homepageNews.jsp": return nav.headlines();
            case "m.elraro.com/wml/autoComplete.htm": return nav.suggest(r);
            case "nav.weather-portal.example/getWeatherDataInfo.rob": return nav.weather(r);
            // the search client (Search)
            case "portal.example/focus_img.rob": return search.focus(r);
            case "esapi1.suggest.example/autocompleteb1/_suggest": return search.suggest(r);
            case "hao.searchapp.example/NewsClient.apk": return search.newsClient(r);
            case "hao.searchapp.example/SearchClient.apk": return search.newsClient(r);
            case "updates.example/SampleFinder.apk": return search.newsClient(r);
            case "version-host.example/rsversion.data": return search.version();
            case "hao.search.example/addSite.rob": return search.addSite(r);
            case "mobileapi2.search.example/api/suggest.do": return nav.suggestWithUrl(r);
            case "update.example/app.apk": return nav.update();
            case "newsapi.elraro.com/news/appRecommendJson.htm": return s.allNews(r);
            // the ad servers: no ads, in the shape each parser reads
            case "gorgon.youdao.com/gorgon/request.s": return "[]";
            case "union.newsportal.example/io/json.rob": return "{\"items\":[]}";
            case "e.newsportal.example/api/ad/search.htm": return "{\"items\":[]}";
            default:
                if (r.path.startsWith("/u/") && (r.host.startsWith("ugc.") || r.host.equals("api.example"))) {
                    return ugc.answer(r);
                }
                if (r.host.equals("img.searchapp.example") && r.path.startsWith("/nav/")) {
                    return nav.picture(r);
                }
                if (r.host.equals("portal.example") && r.path.startsWith("/focus/")) {
                    return search.picture(r);
                }
                if (r.host.equals("app.searchapp.example") && r.path.startsWith("/down/")) {
                    return search.download(r);
                }
                return r.host.equals("mobileapi1.newsportal.example") && r.path.startsWith("/pic/") ? s.picture(r) : null;
        }
    }

    private static final HttpHandler HANDLER = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            byte[] bytes;
            try {
                Request request = new Request(exchange);
                Object answer;
                synchronized (StubServer.class) {
                    answer = route(store, request);
                }
                if (answer == null) {
                    status = 404;
                    bytes = new byte[0];
                } else if (answer instanceof byte[]) {
                    bytes = (byte[]) answer;
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    // a part of a file (Range: bytes=start-end), as the search client's download threads ask
                    String range = exchange.getRequestHeaders().getFirst("Range");
                    if (range != null && range.matches("bytes=\\d+-\\d+")) {
                        String[] ends = range.substring(6).split("-");
                        int from = Integer.parseInt(ends[0]);
                        // The end of the range is clamped to the last byte, so bytes=0-99999 on a
                        // 500-byte file gives Content-Range bytes 0-499/500 and 500 bytes. The
                        // start is not clamped.
                        int to = Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
                        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                        bytes = Arrays.copyOfRange(bytes, from, to + 1);
                        status = 206;
                    }
                } else {
                    bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            // no kept-alive connections: after stop() or a restart the app must not reuse one
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    };

    /** One request: host (without port), path, query parameters, body and caller's address. */
    static final class Request {
        final String host;
        final String path;
        final String body;
        final String remote;
        private final Map<String, String> query = new HashMap<String, String>();
        private Map<String, Object> json;

        Request(HttpExchange exchange) throws IOException {
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            path = exchange.getRequestURI().getRawPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            remote = exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        /** A query parameter, else a key of the JSON object posted (ADUiniCom sends the rest there). */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (json == null) {
                json = body.trim().startsWith("{") ? JSON.parseObject(body) : new HashMap<String, Object>();
            }
            Object value = json.get(name);
            return value == null ? null : value.toString();
        }

        int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        private static String decode(String value) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }
    }
}
