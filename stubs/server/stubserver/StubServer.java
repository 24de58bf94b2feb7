package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend: one loopback HTTP server answering the main API (/user/app/...),
 * the mall (/index.php/api/...), the call service (icallApi.php) and IP location (cityjson) from its
 * own {@link State}. Routes are found by path: the longest registered prefix of the request path
 * wins, the remaining segments are the route's {@link Call#rest}. Each area adds its routes in an
 * install method called from the constructor.
 */
public class StubServer {

    /** Computes the answer body for one request. */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** One request as a route sees it. */
    public static class Call {
        public String method, path, rest, body, session, ip;
        public Map<String, String> query = new HashMap<>();
        public JsonObject json = new JsonObject();
        /** Set by a route for answers that are not JSON. */
        public String contentType = "application/json;charset=utf-8";
        /** Set by a route whose answer is binary (an image): sent instead of the answer text. */
        public byte[] bytes;

        /** A field of the JSON body, else a query parameter, else null. */
        public String str(String name) {
            JsonElement e = json.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.getAsString();
            }
            return query.get(name);
        }
    }

    public static final Gson GSON = new Gson();

    public final State state;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger busy = new AtomicInteger(), served = new AtomicInteger();

    public StubServer(State state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        AccountApi.install(this);
        ProfileApi.install(this);
        RedApi.install(this);
        WalletApi.install(this);
        MerchantApi.install(this);
        SettingsApi.install(this);
        OrderApi.install(this);
        WelfareApi.install(this);
        FriendsApi.install(this);
        CallApi.install(this);
        route("/user/static/template", StubServer::template);
    }

    /** The agreement texts the app shows in web views, by file name: title, then paragraphs. */
    private static final Map<String, String[]> TEMPLATES = new HashMap<>();

    static {
        TEMPLATES.put("registrantInfo.html", new String[] {"福巴用户注册协议",
                "一、用户以手机号注册福巴账号，须提供真实信息，并妥善保管登录密码和支付密码。",
                "二、福巴为用户提供附近商家的红包、到店支付、团购订单、余额和话费充值等服务。",
                "三、用户不得利用福巴账号从事违法活动；违反本协议的，福巴有权冻结账号。"});
        TEMPLATES.put("withdrawInfo.html", new String[] {"提现规则",
                "一、余额可提现至本人实名认证的银行卡，单笔不低于10元。",
                "二、提现申请提交后1至3个工作日到账，节假日顺延。",
                "三、提现须输入支付密码；卡号有误导致退回的，金额退回余额。"});
        TEMPLATES.put("bankCardAgreement.html", new String[] {"银行卡绑定协议",
                "一、绑定的银行卡须为用户本人名下的卡，持卡人姓名须与实名认证一致。",
                "二、绑定后该卡可用于余额提现，福巴不保存卡的密码。",
                "三、用户可随时解除绑定；卡挂失或注销的，应及时解除绑定。"});
    }

    /** A static page of the app's servers (/user/static/template/NAME) as plain HTML. */
    static String template(Call c) {
        String[] text = TEMPLATES.get(c.rest);
        if (text == null) {
            throw new IllegalArgumentException("no page " + c.rest);
        }
        return html(c, text);
    }

    /** A plain HTML page: the first text is its title, the others paragraphs (or links: text|href). */
    public static String html(Call c, String... text) {
        c.contentType = "text/html;charset=utf-8";
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>" + text[0] + "</h3>");
        for (int i = 1; i < text.length; i++) {
            String[] link = text[i].split("\\|", 2);
            b.append(link.length == 2 ? "<p><a href=\"" + link[1] + "\">" + link[0] + "</a></p>" : "<p>" + text[i] + "</p>");
        }
        return b.append("</body></html>").toString();
    }

    /** Starts a server on a free loopback port with the state from the seed file. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer(State.fromSeed());
        server.http.start();
        log("listening on " + server.url());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for the app's "fuba.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return busy.get() > 0;
    }

    /** How many requests have been answered so far. */
    public int served() {
        return served.get();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static void log(String line) {
        System.out.println("[stub] " + line);
    }

    /** The envelope the app reads: result 1 and success true, a message and the data. */
    public static String ok(Object data, String message) {
        return envelope(1, message, data);
    }

    /** A refusal: result 0, success false and the reason. */
    public static String fail(String message) {
        return envelope(0, message, null);
    }

    private static String envelope(int result, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("success", result == 1);
        m.put("message", message);
        m.put("data", data);
        return GSON.toJson(m);
    }

    /** A map from alternating keys and values, for building answers. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            Call call = new Call();
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getPath();
            call.ip = ex.getRemoteAddress().getAddress().getHostAddress();
            call.body = read(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            if (call.body.trim().startsWith("{")) {
                call.json = JsonParser.parseString(call.body).getAsJsonObject();
            } else {
                parseQuery(call.body, call.query);
            }
            call.session = sessionOf(ex);

            String prefix = call.path;
            while (!prefix.isEmpty() && !routes.containsKey(prefix)) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            }
            int status = 200;
            String answer;
            Route route = routes.get(prefix);
            if (route == null) {
                status = 404;
                answer = "no route";
            } else {
                call.rest = call.path.substring(prefix.length()).replaceFirst("^/", "");
                try {
                    synchronized (state) {
                        answer = route.answer(call);
                    }
                } catch (Exception e) {
                    status = 500;
                    answer = String.valueOf(e);
                }
            }
            log(call.method + " " + ex.getRequestURI() + (call.body.isEmpty() ? "" : " " + call.body)
                    + " -> " + status + " " + answer);
            byte[] bytes = call.bytes != null ? call.bytes : answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", call.contentType);
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            served.incrementAndGet();
            busy.decrementAndGet();
        }
    }

    /** The request's JSESSIONID if the server made it, else a new session sent back as a cookie. */
    private String sessionOf(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID") && state.sessions.containsKey(kv[1])) {
                    return kv[1];
                }
            }
        }
        String id;
        synchronized (state) {
            id = state.newSession();
        }
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
        return id;
    }

    /** What a stream holds, as UTF-8 text. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseQuery(String q, Map<String, String> into) throws UnsupportedEncodingException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }
}
