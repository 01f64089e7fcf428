package net.lanvevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * In-memory data of the stand-in for the ZSJmt API server (see JmtServer): seeded from seed.json, then changed by
 * the requests. Records are JSON objects keyed like the app's beans, so replies are built from them directly.
 */
final class Store {

    static final long ACCESS_LIFE = 2 * 3600 * 1000L;
    static final long REFRESH_LIFE = 30 * 24 * 3600 * 1000L;
    static final long SSO_LIFE = 7 * 24 * 3600 * 1000L;
    static final long CODE_LIFE = 10 * 60 * 1000L;

    /** A user: the UserInfoBean fields the app reads, plus what only the server keeps. */
    static final class User {
        JsonObject info;
        String salt;
        String hash;
        int failedLogins;
        int score;
        Map<String, String> scoreDays = new HashMap<>();
        List<String> hotApps;
        List<JsonObject> papers = new ArrayList<>();
        List<JsonObject> signs = new ArrayList<>();
        List<JsonObject> virusSigns = new ArrayList<>();
        List<JsonObject> affairs = new ArrayList<>();
        List<Long> urineTests = new ArrayList<>();
        JsonObject primaryAuth;
        JsonObject advancedAuth;
        String authImg;

        String id() {
            return info.get("userId").getAsString();
        }
    }

    static final class Token {
        final String userId;
        long expires;

        Token(String userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    /** A verification code: issued, then validated (sms/validateAuthCode), then used by the action it was for. */
    static final class Code {
        String code;
        long issued;
        boolean validated;
    }

    /** A third-party account bound to a user, with the special secret the SSO credential login checks. */
    static final class Binding {
        String userId;
        String group;
        String account;
        String secret;
        String key;
    }

    private final SecureRandom random = new SecureRandom();
    final String base;
    JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, Token> ssoTokens = new HashMap<>();
    final Map<String, String> loginTickets = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, Binding> bindings = new LinkedHashMap<>();
    final Map<String, JsonObject> certs = new LinkedHashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final JsonArray eventLogs = new JsonArray();
    private int seq;

    Store(String base) {
        this.base = base;
        load();
    }

    /** (Re)reads seed.json from the classpath or from stubs/ under the working directory. */
    void load() {
        users.clear();
        accessTokens.clear();
        refreshTokens.clear();
        ssoTokens.clear();
        loginTickets.clear();
        codes.clear();
        files.clear();
        bindings.clear();
        certs.clear();
        feedbacks.clear();
        while (eventLogs.size() > 0) eventLogs.remove(0);
        seq = 1000;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                text = new String(Files.readAllBytes(new File("stubs/net/lanvevan/server/seed.json").toPath()),
                        StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
        seed = JsonParser.parseString(text.replace("{base}", base)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.info = o.getAsJsonObject("info").deepCopy();
            setPassword(u, o.get("password").getAsString());
            u.score = o.get("score").getAsInt();
            for (JsonElement a : o.getAsJsonArray("affairs")) {
                JsonObject affair = a.getAsJsonObject().deepCopy();
                affair.addProperty("id", nextId("A"));
                stamp(affair, "createdDate", "createdDateMs", parseTime(affair.get("createdDate").getAsString()));
                u.affairs.add(affair);
            }
            for (JsonElement a : o.getAsJsonArray("virusSigns")) {
                // a past sign: monthsAgo months back, on the given day of that month
                JsonObject rec = a.getAsJsonObject().deepCopy();
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MONTH, -rec.remove("monthsAgo").getAsInt());
                c.set(Calendar.DAY_OF_MONTH, rec.remove("day").getAsInt());
                rec.addProperty("id", nextId("S"));
                rec.addProperty("signTime", c.getTimeInMillis());
                u.virusSigns.add(rec);
            }
            users.put(u.id(), u);
        }
    }

    // ---------------------------------------------------------------- users

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(str(u.info, "mobile"))) return u;
        }
        return null;
    }

    User createUser(String mobile, String password) {
        User u = new User();
        u.info = new JsonObject();
        u.info.addProperty("userId", nextId("U"));
        u.info.addProperty("name", mobile);
        u.info.addProperty("mobile", mobile);
        u.info.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
        u.info.addProperty("rank", 1);
        u.info.addProperty("rankName", rankName(1));
        u.info.addProperty("realnameAuth", "0");
        u.info.addProperty("userType", "");
        setPassword(u, password);
        users.put(u.id(), u);
        return u;
    }

    void setPassword(User u, String password) {
        u.salt = hex(8);
        u.hash = sha(u.salt + password);
        u.failedLogins = 0;
    }

    boolean checkPassword(User u, String password) {
        return password != null && u.hash.equals(sha(u.salt + password));
    }

    String rankName(int rank) {
        return seed.getAsJsonObject("rankNames").get(String.valueOf(rank)).getAsString();
    }

    void setRank(User u, int rank) {
        u.info.addProperty("rank", rank);
        u.info.addProperty("rankName", rankName(rank));
    }

    void addAffair(User u, String title, String brief, int status) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextId("A"));
        a.addProperty("title", title);
        a.addProperty("brief", brief);
        a.addProperty("status", status);
        a.addProperty("isRead", 0);
        a.addProperty("actionParam", base + "/jmt/view/affair");
        stamp(a, "createdDate", "createdDateMs", System.currentTimeMillis());
        u.affairs.add(0, a);
    }

    // ---------------------------------------------------------------- tokens

    /** Issues SSO, service-ticket and OAuth tokens for a login, as the lines of the SSO key-value reply. */
    String login(User u, boolean serviceTicket, boolean oauth) {
        long now = System.currentTimeMillis();
        String sso = hex(16);
        ssoTokens.put(sso, new Token(u.id(), now + SSO_LIFE));
        StringBuilder b = new StringBuilder("mode:ok\nidentity:").append(u.id())
                .append("\nex.token:").append(sso).append("\nex.token_expires:").append(now + SSO_LIFE).append('\n');
        if (serviceTicket) {
            String st = "ST" + hex(12);
            loginTickets.put(st, u.id());
            b.append("ex.service_ticket:").append(st).append('\n');
        }
        if (oauth) {
            String[] t = issueOAuth(u.id());
            b.append("ex.oauth_access_token:").append(t[0]).append("\nex.oauth_access_token_expires:")
                    .append(now + ACCESS_LIFE).append("\nex.oauth_refresh_token:").append(t[1]).append('\n');
        }
        u.failedLogins = 0;
        return b.toString();
    }

    String[] issueOAuth(String userId) {
        long now = System.currentTimeMillis();
        String access = hex(16);
        String refresh = hex(16);
        accessTokens.put(access, new Token(userId, now + ACCESS_LIFE));
        refreshTokens.put(refresh, new Token(userId, now + REFRESH_LIFE));
        return new String[]{access, refresh};
    }

    /** The user of a live token of the map, or null when the token is unknown or expired. */
    String tokenUser(Map<String, Token> map, String token) {
        Token t = token == null ? null : map.get(token);
        return t != null && t.expires > System.currentTimeMillis() ? t.userId : null;
    }

    void expire(Map<String, Token> map, String userId) {
        for (Token t : map.values()) {
            if (t.userId.equals(userId)) t.expires = 0;
        }
    }

    // ---------------------------------------------------------------- verification codes

    String issueCode(String mobile, String purpose) {
        Code old = codes.get(mobile + "|" + purpose);
        if (old != null && System.currentTimeMillis() - old.issued < 60 * 1000L) {
            throw new JmtServer.Fail("验证码发送过于频繁，请稍后再试");
        }
        Code c = new Code();
        c.code = String.valueOf(100000 + random.nextInt(900000));
        c.issued = System.currentTimeMillis();
        codes.put(mobile + "|" + purpose, c);
        return c.code;
    }

    /**
     * Checks a code issued for the mobile and purpose. A check alone (sms/validateAuthCode) marks it validated and
     * cannot be repeated; the action it was for (use = true) consumes it, validated or not.
     */
    void checkCode(String mobile, String purpose, String code, boolean use) {
        String k = mobile + "|" + (purpose == null ? "" : purpose);
        Code c = codes.get(k);
        if (c == null || code == null || !c.code.equals(code.trim()) || (c.validated && !use)) {
            throw new JmtServer.Fail("验证码错误");
        }
        if (System.currentTimeMillis() - c.issued > CODE_LIFE) {
            codes.remove(k);
            throw new JmtServer.Fail("验证码已过期，请重新获取");
        }
        if (use) {
            codes.remove(k);
        } else {
            c.validated = true;
        }
    }

    // ---------------------------------------------------------------- third-party accounts

    /** Gives the binding a new special secret and returns it as a ThirdLoginBean. */
    JsonObject renewSecret(Binding b) {
        b.secret = hex(16);
        b.key = hex(8);
        JsonObject o = new JsonObject();
        o.addProperty("userSourceGroup", b.group);
        o.addProperty("userSourceAccount", b.account);
        o.addProperty("userSpecialSecret", b.secret);
        o.addProperty("userSpecialSecretKey", b.key);
        return o;
    }

    Binding binding(String group, String account) {
        return bindings.get(group + "|" + account);
    }

    Binding bindingOf(String userId, String group) {
        for (Binding b : bindings.values()) {
            if (b.userId.equals(userId) && b.group.equals(group)) return b;
        }
        return null;
    }

    // ---------------------------------------------------------------- seed look-ups

    JsonArray seedArray(String name) {
        return seed.getAsJsonArray(name);
    }

    JsonObject app(String idOrCode) {
        for (JsonElement e : seedArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            if (idOrCode.equals(str(a, "appId")) || idOrCode.equals(str(a, "appCode"))) return a;
        }
        return null;
    }

    JsonObject card(String cardCode) {
        for (JsonElement e : seedArray("cards")) {
            if (e.getAsJsonObject().get("cardCode").getAsString().equals(cardCode)) return e.getAsJsonObject();
        }
        return null;
    }

    String rule(String code) {
        for (JsonElement e : seedArray("regex")) {
            if (code.equals(str(e.getAsJsonObject(), "code"))) return str(e.getAsJsonObject(), "value");
        }
        return null;
    }

    // ---------------------------------------------------------------- small helpers

    String nextId(String prefix) {
        return prefix + (++seq);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sha(String text) {
        return digest("SHA-256", text);
    }

    static String digest(String algorithm, String text) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex HMAC-SHA256 of the message under the key. */
    static String hmac(String message, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return toHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad time in seed: " + text);
        }
    }

    /** Puts a time into a record as milliseconds, both in text (the business list parses createdDate) and as a number. */
    static void stamp(JsonObject o, String textKey, String msKey, long ms) {
        o.addProperty(textKey, String.valueOf(ms));
        o.addProperty(msKey, ms);
    }
}
