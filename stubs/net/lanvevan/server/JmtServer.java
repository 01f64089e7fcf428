package net.lanvevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the ZSJmt app's own HTTP API servers, which cannot be had: one plain JDK HTTP server on
 * 127.0.0.1:18620 serving the four base URLs of res/raw/app_config.xml: /jmt (webservice, the app API of
 * ZSJmt/network/api/ApiService and middlelib/request/api/ApiService), /sso (publicsso: OpenID-style "v2" login,
 * OAuth token refresh, captcha check), /extra (webextra: vehicle travel info) and /log (event logs). The work is
 * done on an in-memory store seeded from seed.json (see Store); JmtApi holds the /jmt, /extra and /log endpoints.
 * sys/getSysInterfaceConfig names the push gateway (stubs/net/lanvevan/pushserver) with a token it issues for the user.
 * <p>
 * Checks done as the real server would: passwords, verification codes (per mobile and purpose, single use),
 * Bearer tokens (unknown or expired: HTTP 401, which ReLoginInterceptor answers with a refresh), and the
 * SignatureInterceptor parameters when a request carries them: client_id must be a known client and signature must
 * be the lower-case hex SHA-1 of the concatenation, in ascending String order, of the client's signature token,
 * timestamp, nonce and the signed values (query values, "a=b" path-segment values, form values, client_id; nulls
 * left out). Tests act as the outside world through the public methods (codes sent by SMS, token expiry, the
 * WiiAuth result, staff replies, published news, queued failures).
 */
public class JmtServer implements HttpHandler {

    public static final int PORT = 18620;

    /** A business error: answered with HTTP 200 and {"code":0,"message":...}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** No live Bearer token for an endpoint that needs a user: answered with HTTP 401. */
    static final class Unauthorized extends RuntimeException {
    }

    /** A file part of a multipart request. */
    static final class Part {
        String fileName;
        byte[] data;
    }

    /** A parsed request; path is the part after the base-URL prefix, e.g. "area/getArea". */
    static final class Req {
        String method;
        String prefix;
        String path;
        String rawPath;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        boolean formBody;
        String authorization;
        String jmtcp;
        String userId;

        String p(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        String need(String name, String message) {
            String v = p(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(message);
            return v.trim();
        }

        int num(String name, int dflt) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (Exception e) {
                return dflt;
            }
        }

        long lnum(String name) {
            try {
                return Long.parseLong(p(name).trim());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    /** A reply. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static JmtServer instance;

    private final Store store;
    private final JmtApi api;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Integer> failures = new HashMap<>();

    private JmtServer() throws IOException {
        store = new Store("http://127.0.0.1:" + PORT);
        api = new JmtApi(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "jmt-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    // ---------------------------------------------------------------- Java API for tests and the runner

    /** Starts the server on 127.0.0.1:18620, or returns the one already running. */
    public static synchronized JmtServer start() {
        if (instance == null) {
            try {
                instance = new JmtServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    /** Drops everything the requests changed and reloads the seed. */
    public void reset() {
        synchronized (store) {
            store.load();
            failures.clear();
        }
    }

    /** The code last sent "by SMS" to the mobile for the purpose (businessCode: ZC, ZHMM, XSJYZM, DL, ...). */
    public String issuedCode(String mobile, String businessCode) {
        synchronized (store) {
            Store.Code c = store.codes.get(mobile + "|" + businessCode);
            return c == null ? null : c.code;
        }
    }

    /** Expires the user's OAuth access tokens; the refresh tokens stay valid. */
    public void expireToken(String mobile) {
        synchronized (store) {
            store.expire(store.accessTokens, user(mobile).id());
        }
    }

    /** Expires all of the user's tokens (access, refresh and SSO), so only a new login helps. */
    public void expireSession(String mobile) {
        synchronized (store) {
            String id = user(mobile).id();
            store.expire(store.accessTokens, id);
            store.expire(store.refreshTokens, id);
            store.expire(store.ssoTokens, id);
        }
    }

    /** The next {@code times} requests whose path ends with {@code path} get HTTP 503. */
    public void failNext(String path, int times) {
        synchronized (store) {
            failures.put(path, times);
        }
    }

    /** The WiiAuth service reports the face check of a cert token issued by wzauthSdkV2/getCertToken. */
    public void completeAdvancedAuth(String certToken, boolean passed, String authImagePath) {
        synchronized (store) {
            api.completeAdvancedAuth(certToken, passed, authImagePath);
        }
    }

    /**
     * For the WiiAuth stand-in (WiiAuthServer), which shares the cert tokens with this server: the identity a cert
     * token was issued for by wzauthSdkV2/getCertToken (fullName, cardNum, idStartDate, idEndDate), or null when the
     * token was never issued or its signature is not the one issued with it.
     */
    JsonObject cert(String certToken, String certTokenSignature) {
        synchronized (store) {
            JsonObject cert = certToken == null ? null : store.certs.get(certToken);
            if (cert == null || !Store.hmac(certToken, store.seed.get("certKey").getAsString()).equals(certTokenSignature)) {
                return null;
            }
            return cert.deepCopy();
        }
    }

    /** Staff answer a feedback (opinion). */
    public void replyFeedback(String opinionId, String replier, String content) {
        synchronized (store) {
            api.replyFeedback(opinionId, replier, content);
        }
    }

    /** The newsroom publishes a news item of a type now (newest first in the type's list); returns its id. */
    public String publishNews(String typeId, String typeName, String title, String source) {
        synchronized (store) {
            JsonObject n = new JsonObject();
            String id = "N" + store.hex(4);
            n.addProperty("id", id);
            n.addProperty("typeId", typeId);
            n.addProperty("typeName", typeName);
            n.addProperty("title", title);
            n.addProperty("subTitle", "");
            n.addProperty("source", source);
            n.addProperty("pubdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            n.addProperty("content", title);
            store.seed.getAsJsonArray("news").add(n);
            return id;
        }
    }

    /** The event logs received on /log, oldest first. */
    public JsonArray eventLogs() {
        synchronized (store) {
            return store.eventLogs.deepCopy();
        }
    }

    private Store.User user(String mobile) {
        Store.User u = store.userByMobile(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        return u;
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = read(ex);
            synchronized (store) {
                res = dispatch(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = json(500, reply(0, "服务器内部错误", null));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res dispatch(Req r) {
        for (Map.Entry<String, Integer> f : failures.entrySet()) {
            if (r.rawPath.endsWith(f.getKey()) && f.getValue() > 0) {
                f.setValue(f.getValue() - 1);
                return json(503, reply(0, "服务暂时不可用", null));
            }
        }
        try {
            if (r.query.containsKey("signature") && !signatureValid(r)) {
                return json(403, reply(0, "签名校验失败", null));
            }
            switch (r.prefix) {
                case "sso":
                    return sso(r);
                case "jmt":
                case "extra":
                    if (r.authorization != null && r.authorization.startsWith("Bearer ")) {
                        r.userId = store.tokenUser(store.accessTokens, r.authorization.substring(7).trim());
                        if (r.userId == null) throw new Unauthorized();
                    }
                    return r.prefix.equals("jmt") ? api.jmt(r) : api.extra(r);
                case "log":
                    return api.log(r);
                default:
                    return notFound();
            }
        } catch (Fail f) {
            return ok(reply(0, f.getMessage(), null));
        } catch (Unauthorized u) {
            return json(401, reply(401, "登录已失效，请重新登录", null));
        }
    }

    /** SignatureInterceptor: values = query values, "a=b" path-segment values, form values and client_id. */
    private boolean signatureValid(Req r) {
        String clientId = r.query.get("client_id");
        JsonElement secret = clientId == null ? null : store.seed.getAsJsonObject("clients").get(clientId);
        if (secret == null) return false;
        List<String> values = new ArrayList<>();
        values.add(secret.getAsString());
        values.add(r.query.get("timestamp"));
        values.add(r.query.get("nonce"));
        for (Map.Entry<String, String> q : r.query.entrySet()) {
            if (!q.getKey().equals("client_id") && !q.getKey().equals("nonce") && !q.getKey().equals("timestamp")
                    && !q.getKey().equals("signature")) {
                values.add(q.getValue());
            }
        }
        for (String segment : r.rawPath.split("/")) {
            for (String piece : decode(segment).split("&")) {
                String[] kv = piece.split("=");
                if (kv.length == 2) values.add(kv[1]);
            }
        }
        if (r.formBody) values.addAll(r.form.values());
        values.add(clientId);
        values.removeAll(Collections.singleton((String) null));
        Collections.sort(values);
        StringBuilder all = new StringBuilder();
        for (String v : values) all.append(v);
        return Store.digest("SHA-1", all.toString()).equals(r.query.get("signature"));
    }

    // ---------------------------------------------------------------- /sso

    private Res sso(Req r) {
        switch (r.path) {
            case "v2":
                return text(v2(r));
            case "oauth/2/token": {
                String refresh = r.p("refresh_token");
                String userId = store.tokenUser(store.refreshTokens, refresh);
                if (!"refresh_token".equals(r.p("grant_type")) || userId == null
                        || !store.seed.getAsJsonObject("clients").has(String.valueOf(r.p("client_id")))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("error", "invalid_grant");
                    e.addProperty("error_description", "refresh_token 无效或已过期");
                    return json(400, e);
                }
                store.refreshTokens.remove(refresh);
                String[] t = store.issueOAuth(userId);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", t[0]);
                o.addProperty("refresh_token", t[1]);
                o.addProperty("token_type", "Bearer");
                o.addProperty("expires_in", Store.ACCESS_LIFE / 1000);
                return ok(o);
            }
            case "servlet/validatecodeneedcheck": {
                Store.User u = store.userByMobile(r.p("username"));
                JsonObject o = new JsonObject();
                o.addProperty("needcode", u != null && u.failedLogins >= 3);
                return ok(o);
            }
            default:
                return notFound();
        }
    }

    /** The OpenID-style login endpoint; replies are "key:value" lines. */
    private String v2(Req r) {
        String mode = r.p("openid.mode");
        if (!store.seed.getAsJsonObject("clients").has(String.valueOf(r.p("openid.ex.client_id")))) {
            return "mode:fail\nerror:未注册的客户端\n";
        }
        if ("login_ticket_setup".equals(mode)) {
            String userId = store.tokenUser(store.ssoTokens, r.p("openid.ex.token"));
            if (userId == null) return "mode:token_invalid\n";
            String ticket = "LT" + store.hex(12);
            store.loginTickets.put(ticket, userId);
            return "mode:ok\nex.login_ticket:" + ticket + "\n";
        }
        if (!"checkid_setup".equals(mode)) return "mode:fail\nerror:不支持的登录方式\n";
        boolean serviceTicket = "y".equals(r.p("openid.ex.get_service_ticket"));
        boolean oauth = "y".equals(r.p("openid.ex.get_oauth_access_token"));
        if ("Thirdparty".equals(r.p("credential_type"))) {
            Store.Binding b = store.binding(String.valueOf(r.p("userSourceGroup")), String.valueOf(r.p("userSourceAccount")));
            if (b == null || b.secret == null || !Store.hmac(b.secret, b.key).equals(r.p("userSpecialSecret"))) {
                return "mode:fail\nerror:第三方账号凭证无效\n";
            }
            return store.login(store.users.get(b.userId), serviceTicket, oauth);
        }
        if (!"password".equals(r.p("credential_type"))) return "mode:fail\nerror:不支持的登录方式\n";
        String account = r.p("username") != null ? r.p("username") : r.p("userid");
        Store.User u = store.userByMobile(account);
        if (u == null) return "mode:fail\nerror:用户名或密码错误\n";
        if (!store.checkPassword(u, r.p("password"))) {
            u.failedLogins++;
            return "mode:fail\nerror:用户名或密码错误\n";
        }
        return store.login(u, serviceTicket, oauth);
    }

    // ---------------------------------------------------------------- request reading and replies

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.rawPath = ex.getRequestURI().getRawPath();
        String path = r.rawPath.startsWith("/") ? r.rawPath.substring(1) : r.rawPath;
        int slash = path.indexOf('/');
        r.prefix = slash < 0 ? path : path.substring(0, slash);
        r.path = slash < 0 ? "" : decode(path.substring(slash + 1)).replaceAll("/$", "");
        parsePairs(ex.getRequestURI().getRawQuery(), r.query);
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        r.jmtcp = ex.getRequestHeaders().getFirst("jmtcp");
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            r.formBody = true;
            parsePairs(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        }
        return r;
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!into.containsKey(k)) into.put(k, eq < 0 ? null : decode(pair.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits a multipart body: parts with a file name go to files, the others to form. */
    private static void readMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2;
            byte[] data = new byte[Math.max(0, dataEnd - headersEnd - 4)];
            System.arraycopy(body, headersEnd + 4, data, 0, data.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (fileName != null) {
                Part p = new Part();
                p.fileName = fileName;
                p.data = data;
                r.files.add(p);
            } else if (name != null) {
                r.form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The reply body of ApiResponse/ApiListResponse: {code, message, data, dataIsNull}. */
    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        o.addProperty("dataIsNull", data == null);
        return o;
    }

    static Res ok(JsonElement body) {
        return json(200, body);
    }

    static Res json(int status, JsonElement body) {
        return new Res(status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Res text(String body) {
        return new Res(200, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static Res notFound() {
        return json(404, reply(0, "接口不存在", null));
    }
}
