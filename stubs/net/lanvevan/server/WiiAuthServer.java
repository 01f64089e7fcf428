package net.lanvevan.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the WiiAuth identity service (https://rz.weijing.gov.cn/v2/api/), which cannot be had: a plain JDK
 * HTTP server on 127.0.0.1:18622 (setting waHost in res/raw/app_config.xml) answering the SDK's POST JSON endpoints
 * idauthappl, idcpdldata, idauthdata and getlicense with {retCode (0 = ok), retMessage, ...}.
 * <p>
 * Checks done as the service would: the SDK's app verification (sdkVerifInfo: platform android, appId registered
 * with the service and appSignature the MD5 of the signing certificate registered for it, a deviceId), the cert token
 * and its signature (issued by the app's server, JmtServer, whose store this process shares), the auth mode (22, 66,
 * 79), the business opened by idauthappl for that token (same device, one result), the identity sent against the
 * one the token was issued for, and the auth code, sent encrypted with the business's nonce (AuthUtils.encrypt:
 * AES/CBC/PKCS5Padding, key the first 16 bytes of SHA-256 of the nonce, Base64 of IV + cipher text).
 * The result of idauthdata goes to the app's server (JmtServer.completeAdvancedAuth) and ends the business.
 * What the service compares against is not here: the citizens' network ID copies (CTID platform) and the ID photos
 * a portrait is compared with. So idcpdldata answers that there is no network ID for the identity, and in idauthdata
 * only the name check can pass: no portrait, auth code or card matches. getlicense is the licence server of the
 * liveness engine: it always refuses (no licence is issued).
 */
public class WiiAuthServer implements HttpHandler {

    public static final int PORT = 18622;

    static final int APP_REFUSED = 1001;
    static final int TOKEN_INVALID = 1002;
    static final int MODE_UNSUPPORTED = 1003;
    static final int NO_BUSINESS = 1004;
    static final int DATA_INVALID = 1005;
    static final int NO_CTID = 2001;
    static final int AUTH_FAILED = 3001;
    static final int NO_LICENSE = 4001;

    private static WiiAuthServer instance;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wiiauth-server");
            t.setDaemon(true);
            return t;
        }
    });
    /** appId -> MD5 (lower-case hex) of the signing certificate registered for it. */
    private final Map<String, String> apps = new HashMap<>();
    /** cert token -> the business idauthappl opened for it. */
    private final Map<String, JsonObject> businesses = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextBusinId = 1;

    private WiiAuthServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/v2/api/", this);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1:18622, or returns the one already running. */
    public static synchronized WiiAuthServer start() {
        if (instance == null) {
            try {
                instance = new WiiAuthServer();
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
            }
        }
        return instance;
    }

    /** Forgets the registered apps and the open businesses. */
    public synchronized void reset() {
        apps.clear();
        businesses.clear();
    }

    /** The app's developer registers it with the service: its package name and its signing certificate. */
    public synchronized void registerApp(String appId, byte[] signingCertificate) {
        apps.put(appId, hex(digest("MD5", signingCertificate)));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try (InputStream in = ex.getRequestBody()) {
            String endpoint = ex.getRequestURI().getPath().substring("/v2/api/".length());
            JsonObject req = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                reply = "POST".equals(ex.getRequestMethod()) ? dispatch(endpoint, req) : null;
            }
        } catch (RuntimeException e) {
            reply = reply(DATA_INVALID, "请求数据格式错误");
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject dispatch(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "idauthappl":
                return apply(req);
            case "idcpdldata":
                return cpdlData(req);
            case "idauthdata":
                return authData(req);
            case "getlicense":
                return reply(NO_LICENSE, "未授权：无可用的活体检测许可证");
            default:
                return null;
        }
    }

    private JsonObject apply(JsonObject req) {
        JsonObject sdk = obj(req, "sdkVerifInfo");
        String refused = checkApp(sdk);
        if (refused != null) return reply(APP_REFUSED, refused);
        JsonObject authorizInfo = obj(req, "authorizInfo");
        JsonObject cert = JmtServer.start().cert(str(authorizInfo, "certToken"), str(authorizInfo, "certTokenSignature"));
        if (cert == null) return reply(TOKEN_INVALID, "认证令牌无效");
        int mode = obj(req, "authData").get("authMode").getAsInt();
        if (mode != 22 && mode != 66 && mode != 79) return reply(MODE_UNSUPPORTED, "不支持的认证模式");

        JsonObject idInfo = new JsonObject();
        idInfo.add("fullName", cert.get("fullName"));
        idInfo.add("idNum", cert.get("cardNum"));
        idInfo.add("idStartDate", cert.get("idStartDate"));
        idInfo.add("idEndDate", cert.get("idEndDate"));
        JsonObject authData = new JsonObject();
        authData.addProperty("mode", mode);
        authData.addProperty("authMode", mode);
        authData.addProperty("cpdlMode", mode);
        authData.addProperty("authBusinId", nextBusinId++);
        authData.addProperty("authNonce", nonce());
        authData.addProperty("cpdlBusinId", nextBusinId++);
        authData.addProperty("cpdlNonce", nonce());

        JsonObject business = authData.deepCopy();
        business.add("idInfo", idInfo);
        business.add("deviceId", sdk.get("deviceId"));
        businesses.put(str(authorizInfo, "certToken"), business);

        JsonObject reply = reply(0, "成功");
        reply.add("apiVersion", req.get("apiVersion"));
        reply.add("authorizInfo", authorizInfo);
        reply.add("authData", authData);
        reply.add("idInfo", idInfo);
        return reply;
    }

    private JsonObject cpdlData(JsonObject req) {
        JsonObject business = business(obj(req, "authorizInfo"));
        if (business == null) return reply(NO_BUSINESS, "认证业务不存在或已结束");
        JsonObject data = obj(req, "cpdlData");
        if (!business.get("idInfo").equals(data.get("idInfo"))) return reply(DATA_INVALID, "身份信息与认证申请不一致");
        if (data.has("authCode")) {
            if (!validCode(str(data, "authCode"), str(business, "cpdlNonce"))) return reply(DATA_INVALID, "认证码无效");
        } else if (!data.has("idAuthData") || decode(str(data, "idAuthData")).length != 44) {
            return reply(DATA_INVALID, "读卡数据无效");
        }
        // the citizens' network ID copies (CTID platform) are not here
        return reply(NO_CTID, "未查询到该身份的网证信息");
    }

    private JsonObject authData(JsonObject req) {
        JsonObject sdk = obj(req, "sdkVerifInfo");
        String refused = checkApp(sdk);
        if (refused != null) return reply(APP_REFUSED, refused);
        JsonObject authorizInfo = obj(req, "authorizInfo");
        JsonObject business = business(authorizInfo);
        if (business == null) return reply(NO_BUSINESS, "认证业务不存在或已结束");
        if (!business.get("deviceId").equals(sdk.get("deviceId"))) return reply(DATA_INVALID, "设备与认证申请不一致");
        JsonObject data = obj(req, "authData");
        int mode = business.get("mode").getAsInt();
        if (data.get("authMode").getAsInt() != mode || !data.has("portrait")) return reply(DATA_INVALID, "认证数据不完整");
        if (mode != 66 && !validCode(str(data, "authCode"), str(business, mode == 22 ? "cpdlNonce" : "authNonce"))) {
            return reply(DATA_INVALID, "认证码无效");
        }
        // first digit: the name (modes 22, 66) or the card (79, checked against its network ID); then the auth code
        // (22, 79) and the portrait. The network IDs and the ID photos to compare with are not here: only the name
        // can pass.
        char first = mode != 79 && business.get("idInfo").equals(data.get("idInfo")) ? '0' : '1';
        String resStr = first + (mode == 66 ? "1" : "11");
        boolean passed = resStr.matches("0+");
        String certToken = str(authorizInfo, "certToken");
        businesses.remove(certToken);
        JmtServer.start().completeAdvancedAuth(certToken, passed, null);

        JsonObject reply = passed ? reply(0, "认证通过") : reply(AUTH_FAILED, "认证未通过");
        reply.add("apiVersion", req.get("apiVersion"));
        reply.addProperty("resStr", resStr);
        return reply;
    }

    /** Why the app verification fails, or null when the app is registered with this signature. */
    private String checkApp(JsonObject sdk) {
        if (sdk == null || !"android".equals(str(sdk, "platform"))) return "SDK校验信息无效";
        String signature = apps.get(str(sdk, "appId"));
        if (signature == null) return "应用未在认证服务登记";
        if (!signature.equals(str(sdk, "appSignature"))) return "应用签名校验失败";
        if (str(sdk, "deviceId") == null || str(sdk, "deviceId").isEmpty()) return "缺少设备标识";
        return null;
    }

    /** The open business of a cert token whose signature is right, or null. */
    private JsonObject business(JsonObject authorizInfo) {
        String certToken = str(authorizInfo, "certToken");
        if (JmtServer.start().cert(certToken, str(authorizInfo, "certTokenSignature")) == null) return null;
        return businesses.get(certToken);
    }

    /** An auth code is 8 digits, sent encrypted with the nonce (see AuthUtils.encrypt). */
    private boolean validCode(String encrypted, String nonce) {
        if (encrypted == null) return false;
        try {
            byte[] sealed = decode(encrypted);
            byte[] key = Arrays.copyOf(digest("SHA-256", decode(nonce)), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
            return new String(cipher.doFinal(sealed, 16, sealed.length - 16), StandardCharsets.UTF_8).matches("\\d{8}");
        } catch (Exception e) {
            return false;
        }
    }

    private String nonce() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static JsonObject reply(int retCode, String retMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", retCode);
        o.addProperty("retMessage", retMessage);
        return o;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
