package net.lanvevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.lanvevan.pushserver.PushServer;
import net.lanvevan.server.JmtServer.Fail;
import net.lanvevan.server.JmtServer.Req;
import net.lanvevan.server.JmtServer.Res;
import net.lanvevan.server.JmtServer.Unauthorized;
import net.lanvevan.server.Store.User;

/**
 * The endpoints of the stand-in ZSJmt server (see JmtServer) under /jmt (webservice), /extra (webextra) and /log.
 * Replies follow middlelib/model/ApiResponse; the endpoints the app reads as Call&lt;String&gt; answer plain JSON.
 */
final class JmtApi {

    private static final String[] DEPARTMENT_TYPES = {"POLICE", "LOCK", "PAWN", "JUNK", "SEAL"};

    private final Store store;

    JmtApi(Store store) {
        this.store = store;
    }

    Res jmt(Req r) {
        switch (r.path) {
            // ------------------------------------------------ account
            case "register/register": {
                String mobile = mobile(r.p("mobile"));
                if (store.userByMobile(mobile) != null) throw new Fail("该手机号已注册");
                String password = password(r.p("password"));
                store.checkCode(mobile, "ZC", r.p("authcode"), true);
                store.createUser(mobile, password);
                return done("注册成功");
            }
            case "sms/getValidateCode": {
                String mobile = mobile(r.p("mobile"));
                String purpose = r.p("businessCode") == null ? "" : r.p("businessCode");
                User owner = store.userByMobile(mobile);
                if (purpose.equals("ZC") && owner != null) throw new Fail("该手机号已注册");
                if (purpose.equals("ZHMM") && owner == null) throw new Fail("该手机号未注册");
                if (purpose.equals("XSJYZM") && owner != null) throw new Fail("该手机号已被其他账号绑定");
                store.issueCode(mobile, purpose);
                return done("验证码已发送");
            }
            case "sms/validateAuthCode":
                store.checkCode(r.need("mobile", "请输入手机号"), r.p("businessCode"), r.p("authCode"), false);
                return done("验证成功");
            case "password/modifyPasswordByAuthCode": {
                User u = store.userByMobile(r.p("mobile"));
                if (u == null) throw new Fail("该手机号未注册");
                String password = password(r.p("password"));
                store.checkCode(r.p("mobile"), "ZHMM", r.p("authcode"), true);
                store.setPassword(u, password);
                return done("密码重置成功");
            }
            case "user/user":
                return data(user(r).info);
            case "userinfoSet/setNickname": {
                String name = r.need("nickname", "昵称不能为空");
                if (name.length() > 20) throw new Fail("昵称不能超过20个字");
                user(r).info.addProperty("nickname", name);
                return done("修改成功");
            }
            case "userinfoSet/setHeadPicture": {
                String path = r.need("picture", "请先上传头像");
                if (!store.files.containsKey(path)) throw new Fail("头像文件不存在");
                user(r).info.addProperty("picture", path);
                return done("头像已更新");
            }
            case "userinfoSet/bindMobile": {
                User u = user(r);
                String mobile = mobile(r.p("mobile"));
                if (store.userByMobile(mobile) != null) throw new Fail("该手机号已被其他账号绑定");
                store.checkCode(mobile, "XSJYZM", r.p("authcode"), true);
                u.info.addProperty("mobile", mobile);
                u.info.addProperty("name", mobile);
                return done("绑定新手机成功");
            }
            case "userInfo/saveUserInfo":
                return saveUserInfo(r, user(r));
            // ------------------------------------------------ real-name authentication
            case "userinfoSet/primaryRealNameAuth":
                return primaryAuth(r, user(r));
            case "userinfoSet/getprimaryRealNameAuthInfo": {
                User u = user(r);
                return u.primaryAuth == null ? reply(0, "尚未进行实名认证", null) : data(u.primaryAuth);
            }
            case "wzauth/getAuthInfo": {
                User u = user(r);
                return u.advancedAuth == null ? reply(0, "尚未完成高级实名认证", null) : data(u.advancedAuth);
            }
            case "wzauthSdkV2/getCertToken":
                return certToken(r, user(r));
            case "wzauthSdkV2/getAuthResult": {
                User u = user(r);
                if (!u.id().equals(r.p("user_id"))) throw new Fail("用户不一致");
                JsonObject cert = null;
                for (JsonObject c : store.certs.values()) {
                    if (c.get("userId").getAsString().equals(u.id())) cert = c;
                }
                if (cert == null || !cert.has("passed")) return plain(1, "认证结果尚未返回", new JsonPrimitive(2));
                boolean passed = cert.get("passed").getAsBoolean();
                return plain(1, passed ? "高级实名认证成功" : "高级实名认证未通过", new JsonPrimitive(passed ? 0 : 1));
            }
            case "wzauthSdkV2/getAuthImg": {
                User u = user(r);
                if (u.authImg == null) return plain(0, "尚未完成高级实名认证", null);
                return plain(1, "", new JsonPrimitive(u.authImg));
            }
            // ------------------------------------------------ areas, topics, news, search, system
            case "area/getArea": {
                JsonArray list = new JsonArray();
                for (JsonElement e : store.seedArray("areas")) {
                    JsonObject a = e.getAsJsonObject();
                    if (String.valueOf(r.p("parentCode")).equals(Store.str(a, "parentCode"))
                            && String.valueOf(r.p("level")).equals(Store.str(a, "level"))) list.add(a);
                }
                return data(list);
            }
            case "topic/getTopicInfo": {
                String area = Store.str(jmtcp(r), "areaId");
                JsonObject chosen = null;
                for (JsonElement e : store.seedArray("topics")) {
                    JsonObject t = e.getAsJsonObject();
                    String topicArea = Store.str(t, "areaId");
                    if (topicArea != null && topicArea.equals(area)) chosen = t;
                    if (topicArea == null && chosen == null) chosen = t;
                }
                if (chosen == null) return reply(1, "暂无专题", null);
                JsonObject bean = new JsonObject();
                bean.add("topic", chosen.get("topic"));
                bean.add("template", chosen.get("template"));
                return data(bean);
            }
            case "news/getMainNews": {
                Map<String, JsonObject> latest = new LinkedHashMap<>();
                for (JsonObject n : news()) {
                    if (!latest.containsKey(Store.str(n, "typeId"))) latest.put(Store.str(n, "typeId"), n);
                }
                return data(array(new ArrayList<>(latest.values())));
            }
            case "news/getNewsList": {
                long lastTime = r.lnum("lastTime");
                long lastNum = r.lnum("lastNum");
                int size = r.num("pageSize", 20);
                JsonArray page = new JsonArray();
                for (JsonObject n : news()) {
                    long ms = n.get("pubdateMs").getAsLong();
                    long order = n.get("orderNum").getAsLong();
                    boolean after = lastTime <= 0 || ms < lastTime || (ms == lastTime && order < lastNum);
                    if (after && n.get("typeId").getAsString().equals(r.p("typeId")) && page.size() < size) page.add(n);
                }
                return data(page);
            }
            case "news/getNewsDetails": {
                for (JsonObject n : news()) {
                    if (n.get("id").getAsString().equals(r.p("id"))) return data(n);
                }
                return reply(0, "新闻不存在", null);
            }
            case "sys/getAllByKey":
                return search(r.need("key", "请输入搜索内容"));
            case "sys/getSysConfig": {
                Set<String> codes = split(r.p("codes"));
                JsonArray list = new JsonArray();
                for (JsonElement e : store.seedArray("regex")) {
                    if (codes.isEmpty() || codes.contains(Store.str(e.getAsJsonObject(), "code"))) list.add(e);
                }
                return data(list);
            }
            case "sys/getSysInterfaceConfig": {
                // the push gateway's address and a connection token the gateway issues for the user (ServerConfig's keys)
                String[] token = PushServer.start().issueToken(user(r).id());
                JsonObject config = new JsonObject();
                config.addProperty("innerIp", "127.0.0.1");
                config.addProperty("innerPort", JmtServer.PORT);
                config.addProperty("ip", PushServer.HOST);
                config.addProperty("port", PushServer.PORT);
                config.addProperty("accessToken", token[0]);
                config.addProperty("cid", token[1]);
                return data(config);
            }
            case "sys/getAppUpdateInfo": {
                JsonObject update = store.seed.getAsJsonObject("update");
                if (r.num("versionNum", 0) >= update.get("versionNum").getAsInt()) return reply(1, "当前已是最新版本", null);
                return data(update);
            }
            case "dict/getDictItems": {
                JsonArray list = new JsonArray();
                for (String code : split(r.p("dictCodes"))) {
                    JsonArray items = store.seed.getAsJsonObject("dicts").getAsJsonArray(code);
                    if (items == null) continue;
                    for (JsonElement e : items) {
                        JsonObject item = e.getAsJsonObject().deepCopy();
                        item.addProperty("dictCode", code);
                        item.addProperty("id", code + "_" + Store.str(item, "code"));
                        list.add(item);
                    }
                }
                return data(list);
            }
            case "msgCenter/getServiceList":
                return data(store.seed.get("messageTypes"));
            case "share/getShareUrl":
                return data(new JsonPrimitive(store.base + "/jmt/view/share?type=" + r.num("type", 1)
                        + (r.userId == null ? "" : "&inviter=" + r.userId)));
            case "score/addScore":
                return addScore(user(r), r.need("ruleKey", "缺少积分规则"));
            // ------------------------------------------------ apps
            case "app/getAllAppsForMix": {
                String id = String.valueOf(r.p("categoryId"));
                JsonArray roots = store.seed.getAsJsonObject("appTree").getAsJsonArray(id);
                if (roots == null) {
                    // a category inside the tree: the list holds that category with its items
                    JsonObject node = null;
                    for (Map.Entry<String, JsonElement> e : store.seed.getAsJsonObject("appTree").entrySet()) {
                        if (node == null) node = findCategory(e.getValue().getAsJsonArray(), id);
                    }
                    if (node == null) return reply(0, "没有该服务分类", null);
                    roots = new JsonArray();
                    roots.add(node);
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : roots) list.add(category(e.getAsJsonObject(), r.num("level", 1)));
                return data(list);
            }
            case "app/getHotApp": {
                List<String> ids = new ArrayList<>();
                User u = r.userId == null ? null : store.users.get(r.userId);
                if (u != null && u.hotApps != null) {
                    ids = u.hotApps;
                } else {
                    for (JsonElement e : store.seedArray("hotApps")) ids.add(e.getAsString());
                }
                JsonArray list = new JsonArray();
                for (String id : ids) list.add(store.app(id));
                return data(list);
            }
            case "app/editHotApp": {
                User u = user(r);
                JsonArray items = JsonParser.parseString(r.need("hotAppList", "缺少应用列表")).getAsJsonArray();
                List<JsonObject> sorted = new ArrayList<>();
                for (JsonElement e : items) {
                    if (store.app(Store.str(e.getAsJsonObject(), "appId")) == null) throw new Fail("应用不存在");
                    sorted.add(e.getAsJsonObject());
                }
                Collections.sort(sorted, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(a.get("orderNum").getAsInt(), b.get("orderNum").getAsInt());
                    }
                });
                u.hotApps = new ArrayList<>();
                for (JsonObject o : sorted) u.hotApps.add(Store.str(o, "appId"));
                return done("保存成功");
            }
            case "app/getAppsVersion": {
                JsonArray list = new JsonArray();
                for (String code : split(r.p("appCodes"))) {
                    if (store.app(code) != null) list.add(store.app(code));
                }
                return data(list);
            }
            case "app/getAppForCode": {
                JsonObject app = store.app(String.valueOf(r.p("appcode")));
                return app == null ? reply(0, "应用不存在", null) : data(app);
            }
            case "app/getRealNameApp": {
                JsonArray list = new JsonArray();
                for (JsonElement e : store.seedArray("apps")) {
                    if (e.getAsJsonObject().get("isLimitRank").getAsInt() == 1) list.add(e);
                }
                return plain(1, "", list);
            }
            case "app/checkAppForProperty": {
                JsonObject app = store.app(String.valueOf(r.p("appId")));
                if (app == null) return plain(0, "应用不存在", null);
                int need = app.get("isLimitRank").getAsInt() == 1 ? app.get("lastRankNum").getAsInt() : 0;
                User u = r.userId == null ? null : store.users.get(r.userId);
                int rank = u == null ? 0 : u.info.get("rank").getAsInt();
                if (rank >= need) return plain(1, "", new JsonPrimitive(true));
                return plain(0, need >= 4 ? "该功能需要您先完成高级实名认证" : need >= 3 ? "该功能需要您先完成实名认证" : "请先登录", null);
            }
            // ------------------------------------------------ map, housekeeper
            case "map/getDepartmentInfo":
                return departments(r);
            case "sd/sdrydmj": {
                User u = user(r);
                for (JsonElement e : store.seedArray("policemen")) {
                    JsonObject p = e.getAsJsonObject();
                    for (JsonElement m : p.getAsJsonArray("users")) {
                        if (m.getAsString().equals(Store.str(u.info, "mobile"))) {
                            JsonObject info = p.deepCopy();
                            info.remove("users");
                            info.addProperty("userId", u.id());
                            return data(info);
                        }
                    }
                }
                return reply(1, "暂无对应民警", null);
            }
            case "sd/smnj": {
                User u = user(r);
                if (!String.valueOf(Store.str(u.info, "userType")).contains("DRUG-RELATED")) {
                    return plain(0, "您无需进行扫码尿检", null);
                }
                u.urineTests.add(System.currentTimeMillis());
                return plain(1, "尿检签到成功，累计" + u.urineTests.size() + "次", null);
            }
            // ------------------------------------------------ paperwork
            case "card/getCardDataList": {
                User u = user(r);
                JsonArray list = new JsonArray();
                for (JsonElement e : store.seedArray("cards")) list.add(cardBean(u, e.getAsJsonObject(), true));
                return data(list);
            }
            case "card/getCardListByCardCode":
            case "card/getCardDataListByCardCode": {
                User u = user(r);
                JsonObject card = store.card(String.valueOf(r.p("cardCode")));
                if (card == null) return reply(0, "证件类型不存在", null);
                return data(cardBean(u, card, r.path.equals("card/getCardDataListByCardCode")));
            }
            case "card/bind":
                return bindCard(user(r), r.need("bindMapJson", "请填写证件信息"));
            case "card/unbund": {
                User u = user(r);
                String group = r.need("propertyGroup", "缺少证件");
                boolean removed = false;
                for (int i = u.papers.size() - 1; i >= 0; i--) {
                    if (group.equals(Store.str(u.papers.get(i), "propertyGroup"))) {
                        u.papers.remove(i);
                        removed = true;
                    }
                }
                if (!removed) throw new Fail("证件不存在");
                return done("解绑成功");
            }
            // ------------------------------------------------ feedback, business
            case "opinion/saveOpinion": {
                User u = user(r);
                JsonObject o = new JsonObject();
                o.addProperty("opinionId", store.nextId("O"));
                o.addProperty("userId", u.id());
                o.addProperty("title", r.need("title", "反馈主题不能为空"));
                o.addProperty("content", r.need("content", "反馈内容不能为空"));
                for (String key : new String[]{"typeId", "appCode", "phone", "faultDate", "isOpen", "imgs"}) {
                    o.addProperty(key, r.p(key));
                }
                o.addProperty("publicDate", System.currentTimeMillis());
                store.feedbacks.add(0, o);
                store.addAffair(u, "意见反馈：" + Store.str(o, "title"), "您的意见已提交，正在处理", 0);
                return done("提交成功");
            }
            case "opinion/getOpinionList": {
                User u = user(r);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject o : store.feedbacks) {
                    if (o.get("userId").getAsString().equals(u.id())) mine.add(o);
                }
                return data(page(mine, "publicDate", r.lnum("lastTime"), r.num("pageSize", 10)));
            }
            case "opinion/getOpinionDetails": {
                User u = user(r);
                for (JsonObject o : store.feedbacks) {
                    if (o.get("opinionId").getAsString().equals(r.p("opinionId")) && o.get("userId").getAsString().equals(u.id())) {
                        return data(o);
                    }
                }
                return reply(0, "反馈不存在", null);
            }
            case "affair/getMyAffairForStatus": {
                User u = user(r);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : u.affairs) {
                    if (a.get("status").getAsInt() == r.num("status", 0)) list.add(a);
                }
                return data(page(list, "createdDateMs", r.lnum("lastTime"), r.num("pageSize", 15)));
            }
            case "affair/getMyAffairStatusNum": {
                User u = user(r);
                JsonArray list = new JsonArray();
                for (int status = 0; status <= 1; status++) {
                    int unread = 0;
                    for (JsonObject a : u.affairs) {
                        if (a.get("status").getAsInt() == status && a.get("isRead").getAsInt() == 0) unread++;
                    }
                    JsonObject n = new JsonObject();
                    n.addProperty("status", status);
                    n.addProperty("num", unread);
                    list.add(n);
                }
                return data(list);
            }
            case "affair/read": {
                for (JsonObject a : user(r).affairs) {
                    if (a.get("id").getAsString().equals(r.p("affairId"))) {
                        a.addProperty("isRead", 1);
                        return done("已读");
                    }
                }
                throw new Fail("事项不存在");
            }
            // ------------------------------------------------ sign-in
            case "sign/signIn":
                return sign(r, user(r), false);
            case "signViruss/signIn":
                return sign(r, user(r), true);
            case "sign/getSignInfo":
                return signHistory(r, user(r), false);
            case "signViruss/getSignInfo":
                return signHistory(r, user(r), true);
            case "signViruss/getSignRegion":
                return data(store.seed.get("signPeriods"));
            // ------------------------------------------------ third-party accounts
            case "thirdparty/list":
                return thirdPartyList(r, user(r));
            case "thirdparty/bind": {
                User u = user(r);
                String group = r.need("userSourceGroup", "缺少第三方类型");
                String account = thirdPartyAccount(r.p("data"));
                Store.Binding b = store.binding(group, account);
                if (b != null && !b.userId.equals(u.id())) throw new Fail("该账号已被其他用户绑定");
                if (store.bindingOf(u.id(), group) != null && b == null) throw new Fail("您已绑定其他" + groupName(group) + "账号");
                bind(u, group, account);
                return done("绑定成功");
            }
            case "thirdparty/unbund": {
                Store.Binding b = store.bindingOf(user(r).id(), String.valueOf(r.p("userSourceGroup")));
                if (b == null) throw new Fail("尚未绑定该账号");
                store.bindings.remove(b.group + "|" + b.account);
                return done("解绑成功");
            }
            case "thirdparty/getSign": {
                String group = r.need("userSourceGroup", "缺少第三方类型");
                JsonObject conf = store.seed.getAsJsonObject("thirdPartySign").getAsJsonObject(group);
                if (conf == null) throw new Fail("不支持的第三方类型");
                String info = conf.get("info").getAsString() + "&target_id=" + store.hex(8);
                JsonObject bean = new JsonObject();
                bean.addProperty("info", info);
                bean.addProperty("sign", "sign=" + Store.hmac(info, conf.get("key").getAsString()));
                return data(bean);
            }
            case "thirdparty/login": {
                String group = r.need("userSourceGroup", "缺少第三方类型");
                String account = thirdPartyAccount(r.p("data"));
                Store.Binding b = store.binding(group, account);
                if (b != null) return plain(1, "登录成功", store.renewSecret(b));
                JsonObject who = new JsonObject();
                who.addProperty("userSourceCode", group);
                who.addProperty("userSourceAccount", account);
                return plain(2, "该" + groupName(group) + "账号尚未绑定手机号", who);
            }
            case "thirdparty/login/sms": {
                String group = r.need("userSourceGroup", "缺少第三方类型");
                JsonObject d = firstData(r.p("data"));
                String mobile = mobile(Store.str(d, "mobile"));
                String account = thirdPartyAccount(r.p("data"));
                store.checkCode(mobile, "DL", Store.str(d, "authCode"), true);
                User u = store.userByMobile(mobile);
                if (u == null) u = store.createUser(mobile, store.hex(12));
                Store.Binding old = store.binding(group, account);
                if (old != null && !old.userId.equals(u.id())) throw new Fail("该账号已被其他用户绑定");
                return data(store.renewSecret(bind(u, group, account)));
            }
            case "thirdparty/refreshSpecialSecret": {
                Store.Binding b = store.binding(String.valueOf(r.p("userSourceGroup")), String.valueOf(r.p("userSourceAccount")));
                return b == null ? reply(0, "该账号尚未绑定", null) : data(store.renewSecret(b));
            }
            // ------------------------------------------------ files and pages
            case "component/upload.do":
                return "download".equals(r.p("action")) ? download(r.p("filepath")) : upload(r);
            case "qr": {
                JsonObject code = store.seed.getAsJsonObject("qrCodes").getAsJsonObject(String.valueOf(r.p("id")));
                return code == null ? JmtServer.notFound() : JmtServer.ok(code);
            }
            default:
                if (r.path.startsWith("view/")) return view(r);
                return JmtServer.notFound();
        }
    }

    Res extra(Req r) {
        if (!r.path.equals("card/getTravelInfo")) return JmtServer.notFound();
        User u = user(r);
        JsonArray list = new JsonArray();
        for (JsonObject row : u.papers) {
            if (!"XSZ".equals(Store.str(row, "cardFrom")) || !"HPHM".equals(Store.str(row, "propertyCode"))) continue;
            String plate = Store.str(row, "propertyValue");
            JsonArray records = store.seed.getAsJsonObject("violations").getAsJsonArray(plate);
            JsonObject info = new JsonObject();
            info.addProperty("plateNum", plate);
            info.addProperty("userId", u.id());
            if (records == null || records.size() == 0) {
                info.addProperty("status", 0);
                info.addProperty("record", "暂无违章记录");
            } else {
                info.addProperty("status", 1);
                info.addProperty("record", "违章" + records.size() + "条：" + records.get(0).getAsString());
            }
            info.addProperty("url", store.base + "/jmt/view/violation?plate=" + URLEncoder.encode(plate, StandardCharsets.UTF_8));
            list.add(info);
        }
        return data(list);
    }

    Res log(Req r) {
        if (!r.path.equals("log/saveAllEventLog")) return JmtServer.notFound();
        JsonArray logs;
        try {
            logs = JsonParser.parseString(r.need("eventLog", "日志为空")).getAsJsonArray();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new Fail("日志格式错误");
        }
        for (JsonElement e : logs) {
            JsonObject log = e.getAsJsonObject();
            if (Store.str(log, "eventCode") == null || Store.str(log, "recordTimeMS") == null) throw new Fail("日志格式错误");
        }
        for (JsonElement e : logs) store.eventLogs.add(e);
        return done("日志已保存" + logs.size() + "条");
    }

    // ---------------------------------------------------------------- outside-world events

    void completeAdvancedAuth(String certToken, boolean passed, String authImagePath) {
        JsonObject cert = store.certs.get(certToken);
        if (cert == null) throw new IllegalArgumentException("unknown cert token " + certToken);
        cert.addProperty("passed", passed);
        if (!passed) return;
        User u = store.users.get(cert.get("userId").getAsString());
        u.advancedAuth = new JsonObject();
        for (String key : new String[]{"fullName", "cardNum", "idStartDate", "idEndDate"}) {
            u.advancedAuth.add(key, cert.get(key));
        }
        u.info.add("fullName", cert.get("fullName"));
        u.info.add("cardNum", cert.get("cardNum"));
        u.info.addProperty("realnameAuth", "1");
        u.info.addProperty("realnameAuthType", "2");
        u.info.addProperty("realnameAuthSource", "WiiAuth");
        u.authImg = authImagePath;
        store.setRank(u, 4);
        store.addAffair(u, "高级实名认证", "您已通过高级实名认证", 1);
    }

    void replyFeedback(String opinionId, String replier, String content) {
        for (JsonObject o : store.feedbacks) {
            if (o.get("opinionId").getAsString().equals(opinionId)) {
                o.addProperty("replyUserName", replier);
                o.addProperty("replyContent", content);
                o.addProperty("replyDate", System.currentTimeMillis());
                User u = store.users.get(o.get("userId").getAsString());
                for (JsonObject a : u.affairs) {
                    if (a.get("title").getAsString().equals("意见反馈：" + Store.str(o, "title"))) a.addProperty("status", 1);
                }
                return;
            }
        }
        throw new IllegalArgumentException("unknown opinion " + opinionId);
    }

    // ---------------------------------------------------------------- endpoint bodies

    private Res saveUserInfo(Req r, User u) {
        if (r.p("userId") != null && !u.id().equals(r.p("userId"))) throw new Fail("用户不一致");
        int rank = u.info.get("rank").getAsInt();
        String card = r.p("cardNum");
        if (rank >= 3 && ((card != null && !card.equals(Store.str(u.info, "cardNum")))
                || (r.p("fullName") != null && !r.p("fullName").equals(Store.str(u.info, "fullName"))))) {
            throw new Fail("已实名认证的姓名和身份证号不可修改");
        }
        if (card != null && !card.isEmpty() && !validIdCard(card)) throw new Fail("身份证号码不正确");
        String[][] dicts = {{"sex", "SEX"}, {"nation", "NATION"}, {"marriage", "MARRY"}};
        for (String[] d : dicts) {
            String v = r.p(d[0]);
            if (v != null && !v.isEmpty() && !dictHas(d[1], v)) throw new Fail("字典项不存在：" + v);
        }
        String[] keys = {"fullName", "chineseSurname", "chineseName", "spellSurname", "spellName", "cardNum",
                "socialNum", "sex", "nation", "marriage", "regaddress", "curaddress", "birthPlace", "birthday"};
        for (String key : keys) {
            if (r.p(key) != null) u.info.addProperty(key, r.p(key));
        }
        return done("保存成功");
    }

    private Res primaryAuth(Req r, User u) {
        String name = r.need("fullName", "请输入姓名");
        String card = r.need("cardNum", "请输入身份证号").toUpperCase();
        if (!validIdCard(card)) throw new Fail("身份证号码不正确");
        if (u.info.get("rank").getAsInt() >= 3) throw new Fail("您已完成实名认证");
        for (User other : store.users.values()) {
            if (other != u && card.equals(Store.str(other.info, "cardNum")) && other.info.get("rank").getAsInt() >= 3) {
                throw new Fail("该身份证号已被其他账号认证");
            }
        }
        u.primaryAuth = new JsonObject();
        u.primaryAuth.addProperty("fullName", name);
        u.primaryAuth.addProperty("cardNum", card);
        u.primaryAuth.addProperty("idStartDate", r.p("idStartDate"));
        u.primaryAuth.addProperty("idEndDate", r.p("idEndDate"));
        u.info.addProperty("fullName", name);
        u.info.addProperty("cardNum", card);
        u.info.addProperty("sex", (card.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        u.info.addProperty("birthday", card.substring(6, 10) + "-" + card.substring(10, 12) + "-" + card.substring(12, 14));
        u.info.addProperty("realnameAuth", "1");
        u.info.addProperty("realnameAuthType", "1");
        store.setRank(u, 3);
        store.addAffair(u, "初级实名认证", "您已通过初级实名认证", 1);
        return done("实名认证成功");
    }

    private Res certToken(Req r, User u) {
        String name = r.need("full_name", "请输入姓名");
        String card = r.need("card_num", "请输入身份证号").toUpperCase();
        if (!validIdCard(card)) throw new Fail("身份证号码不正确");
        if (u.primaryAuth != null && !card.equals(Store.str(u.primaryAuth, "cardNum"))) {
            throw new Fail("身份信息与实名认证信息不一致");
        }
        String token = store.hex(16);
        JsonObject cert = new JsonObject();
        cert.addProperty("userId", u.id());
        cert.addProperty("fullName", name);
        cert.addProperty("cardNum", card);
        cert.addProperty("idStartDate", r.need("id_start_date", "请选择有效期起始日期"));
        cert.addProperty("idEndDate", r.need("Id_end_date", "请选择有效期截止日期"));
        store.certs.put(token, cert);
        JsonObject bean = new JsonObject();
        bean.addProperty("certToken", token);
        bean.addProperty("certTokenSignature", Store.hmac(token, store.seed.get("certKey").getAsString()));
        return data(bean);
    }

    private Res search(String key) {
        String k = key.toLowerCase();
        JsonArray apps = new JsonArray();
        for (JsonElement e : store.seedArray("apps")) {
            JsonObject a = e.getAsJsonObject();
            if (contains(a, k, "appName", "simpleName", "appCode")) apps.add(a);
        }
        JsonArray found = new JsonArray();
        for (JsonObject n : news()) {
            if (contains(n, k, "title", "subTitle")) found.add(n);
        }
        JsonArray groups = new JsonArray();
        String[][] kinds = {{"应用", "app"}, {"新闻", "news"}};
        JsonArray[] lists = {apps, found};
        for (int i = 0; i < kinds.length; i++) {
            JsonObject g = new JsonObject();
            g.addProperty("title", kinds[i][0]);
            g.addProperty("type", kinds[i][1]);
            g.add("data", lists[i]);
            groups.add(g);
        }
        return plain(1, "", groups);
    }

    private Res addScore(User u, String ruleKey) {
        JsonElement points = store.seed.getAsJsonObject("scoreRules").get(ruleKey);
        if (points == null) return plain(0, "积分规则不存在", null);
        String today = Store.day(System.currentTimeMillis());
        if (today.equals(u.scoreDays.get(ruleKey))) return plain(0, "今日已获得该项积分", null);
        u.scoreDays.put(ruleKey, today);
        u.score += points.getAsInt();
        return plain(1, "获得积分" + points.getAsInt() + "，当前积分" + u.score, null);
    }

    private static JsonObject findCategory(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            if (id.equals(Store.str(node, "categoryId"))) return node;
            JsonObject found = node.has("children") ? findCategory(node.getAsJsonArray("children"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** A category node with its items down to {@code level} levels, under both keys AppBean readers use. */
    private JsonObject category(JsonObject node, int level) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : node.entrySet()) {
            if (!e.getKey().equals("apps") && !e.getKey().equals("children")) c.add(e.getKey(), e.getValue());
        }
        c.addProperty("categoryAppType", "0");
        if (level > 0) {
            JsonArray items = new JsonArray();
            if (node.has("children")) {
                for (JsonElement e : node.getAsJsonArray("children")) items.add(category(e.getAsJsonObject(), level - 1));
            }
            if (node.has("apps")) {
                for (JsonElement e : node.getAsJsonArray("apps")) items.add(store.app(e.getAsString()));
            }
            c.add("itemList", items);
            c.add("itemListNotFromDB", items);
        }
        return c;
    }

    private Res departments(Req r) {
        String type = String.valueOf(r.p("type"));
        String index = type;
        for (int i = 0; i < DEPARTMENT_TYPES.length; i++) {
            if (DEPARTMENT_TYPES[i].equalsIgnoreCase(type)) index = String.valueOf(i + 1);
        }
        double lng = parse(r.p("longitude"));
        double lat = parse(r.p("latitude"));
        int range = r.num("range", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seedArray("departments")) {
            JsonObject d = e.getAsJsonObject();
            if (!index.equals(Store.str(d, "type"))) continue;
            if (lng != 0 && lat != 0 && range > 0
                    && km(lat, lng, parse(Store.str(d, "latitude")), parse(Store.str(d, "longitude"))) > range) continue;
            JsonObject copy = d.deepCopy();
            copy.addProperty("type", type);
            list.add(copy);
        }
        return data(list);
    }

    /** A PaperWorkTypeBean: the card type, the user's bind state, and either the bound rows or the empty form. */
    private JsonObject cardBean(User u, JsonObject card, boolean boundRows) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"cardCode", "cardName", "cardIcon", "isUnique", "orderNum"}) bean.add(key, card.get(key));
        String code = card.get("cardCode").getAsString();
        JsonArray rows = new JsonArray();
        Set<String> groups = new HashSet<>();
        for (JsonObject row : u.papers) {
            if (code.equals(Store.str(row, "cardFrom"))) {
                groups.add(Store.str(row, "propertyGroup"));
                if (boundRows) rows.add(row);
            }
        }
        if (!boundRows) {
            for (JsonElement e : card.getAsJsonArray("properties")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("cardFrom", code);
                rows.add(p);
            }
        }
        bean.addProperty("isBind", groups.isEmpty() ? 0 : 1);
        bean.addProperty("bindCount", groups.size());
        bean.add("itemsList", rows);
        bean.add("itemsListNotFromDB", rows);
        return bean;
    }

    /** card/bind: a JSON array of PaperWorkBean objects (plus cardCode), one propertyGroup per bound paper. */
    private Res bindCard(User u, String json) {
        JsonArray items;
        try {
            items = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("证件信息格式错误");
        }
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String group = Store.str(o, "propertyGroup");
            if (group == null || group.isEmpty()) throw new Fail("缺少证件分组");
            if (!groups.containsKey(group)) groups.put(group, new ArrayList<JsonObject>());
            groups.get(group).add(o);
        }
        if (groups.isEmpty()) throw new Fail("请填写证件信息");
        List<JsonObject> bound = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject first = g.getValue().get(0);
            String code = Store.str(first, "cardCode") != null ? Store.str(first, "cardCode") : Store.str(first, "cardFrom");
            JsonObject card = code == null ? null : store.card(code);
            if (card == null) throw new Fail("证件类型不存在");
            Map<String, String> values = new LinkedHashMap<>();
            for (JsonObject o : g.getValue()) values.put(Store.str(o, "propertyId"), Store.str(o, "propertyValue"));
            for (JsonElement e : card.getAsJsonArray("properties")) {
                JsonObject def = e.getAsJsonObject();
                String value = values.get(Store.str(def, "propertyId"));
                if ((value == null || value.isEmpty())) {
                    if (def.get("isNotnull").getAsInt() == 1) throw new Fail("请填写" + Store.str(def, "propertyLabelName"));
                    continue;
                }
                if (!matchesPaperRule(value, Store.str(def, "regex"), def.get("inputType").getAsInt())) {
                    throw new Fail(Store.str(def, "hint"));
                }
                JsonObject row = def.deepCopy();
                row.addProperty("cardFrom", code);
                row.addProperty("propertyValue", value);
                row.addProperty("propertyGroup", g.getKey());
                row.addProperty("userId", u.id());
                bound.add(row);
            }
            if (card.get("isUnique").getAsInt() == 1) {
                removePapers(u, code, null);
            } else {
                removePapers(u, code, g.getKey());
            }
        }
        u.papers.addAll(bound);
        store.addAffair(u, "证件绑定", "您的证件信息已保存", 1);
        return done("绑定成功");
    }

    private Res sign(Req r, User u, boolean virus) {
        String addr = r.need("addr", "请先获取当前位置");
        long now = System.currentTimeMillis();
        String today = Store.day(now);
        int type = period(now);
        List<JsonObject> records = virus ? u.virusSigns : u.signs;
        if (!virus && type == 0) throw new Fail("当前不在签到时间段内");
        for (JsonObject rec : records) {
            if (today.equals(Store.day(rec.get("signTime").getAsLong())) && (virus || rec.get("type").getAsInt() == type)) {
                throw new Fail(virus ? "今日已签到" : "本时段已签到");
            }
        }
        String personal = r.p("personalImage");
        String photos = r.p("photoImages");
        for (String path : split((personal == null ? "" : personal) + "," + (photos == null ? "" : photos))) {
            if (!store.files.containsKey(path)) throw new Fail("图片未上传：" + path);
        }
        JsonObject jmtcp = jmtcp(r);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", store.nextId("S"));
        rec.addProperty("signTime", now);
        rec.addProperty("addr", addr);
        rec.addProperty("des", r.p("desc"));
        rec.addProperty("personalImage", personal == null || personal.isEmpty() ? null : personal);
        rec.addProperty("photoImage", photos == null || photos.isEmpty() ? null : photos);
        rec.addProperty("longitude", Store.str(jmtcp, "longitude"));
        rec.addProperty("latitude", Store.str(jmtcp, "latitude"));
        rec.addProperty("type", type);
        records.add(rec);
        int points = store.seed.getAsJsonObject("scoreRules").get("QD").getAsInt();
        u.score += points;
        JsonObject result = new JsonObject();
        result.addProperty("timeScore", points);
        result.addProperty("totalScore", u.score);
        result.addProperty("continuousSignNum", continuousDays(records));
        return data(result, "签到成功");
    }

    private Res signHistory(Req r, User u, boolean virus) {
        String month = r.need("time", "缺少月份");
        List<JsonObject> records = virus ? u.virusSigns : u.signs;
        JsonArray inMonth = new JsonArray();
        long last = 0;
        for (JsonObject rec : records) {
            long t = rec.get("signTime").getAsLong();
            if (Store.day(t).startsWith(month)) inMonth.add(rec);
            last = Math.max(last, t);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("yearMonth", month);
        bean.add("signRecord", inMonth);
        bean.addProperty("lastSignTime", last == 0 ? null : Store.day(last));
        bean.addProperty("continuousSign", continuousDays(records));
        bean.add("isolationStartDate", u.info.get("isolationStartDate"));
        bean.add("isolationEndDate", u.info.get("isolationEndDate"));
        return data(bean);
    }

    private Res thirdPartyList(Req r, User u) {
        Set<String> wanted = split(r.p("userSourceGroups"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seedArray("thirdPartyGroups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            String group = Store.str(g, "userSourceGroup");
            if (!wanted.isEmpty() && !wanted.contains(group)) continue;
            for (JsonElement c : g.getAsJsonArray("data")) {
                c.getAsJsonObject().addProperty("isBind", store.bindingOf(u.id(), group) == null ? 0 : 1);
            }
            list.add(g);
        }
        return data(list);
    }

    private Store.Binding bind(User u, String group, String account) {
        Store.Binding b = store.binding(group, account);
        if (b == null) {
            b = new Store.Binding();
            b.userId = u.id();
            b.group = group;
            b.account = account;
            store.bindings.put(group + "|" + account, b);
        }
        return b;
    }

    /** The third-party account id in a login/bind "data" array (an object, or a JSON string of one). */
    private String thirdPartyAccount(String data) {
        JsonObject d = firstData(data);
        for (String key : new String[]{"userSourceAccount", "user_id", "openid", "unionid", "auth_code", "code"}) {
            if (Store.str(d, key) != null && !Store.str(d, key).isEmpty()) return Store.str(d, key);
        }
        throw new Fail("第三方授权信息无效");
    }

    private JsonObject firstData(String data) {
        try {
            JsonElement d = JsonParser.parseString(data).getAsJsonArray().get(0).getAsJsonObject().get("data");
            return d.isJsonPrimitive() ? JsonParser.parseString(d.getAsString()).getAsJsonObject() : d.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("第三方授权信息无效");
        }
    }

    private String groupName(String group) {
        for (JsonElement e : store.seedArray("thirdPartyGroups")) {
            if (group.equals(Store.str(e.getAsJsonObject(), "userSourceGroup"))) {
                return Store.str(e.getAsJsonObject(), "userSourceGroupName");
            }
        }
        return group;
    }

    private Res upload(Req r) {
        if (!r.method.equals("POST") || r.files.isEmpty()) return JmtServer.json(200, uploadReply(null));
        JmtServer.Part part = r.files.get(0);
        String name = part.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + store.hex(8) + ext;
        store.files.put(path, part.data);
        return JmtServer.ok(uploadReply(path));
    }

    private JsonObject uploadReply(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("success", path == null ? "false" : "true");
        o.addProperty("filePath", path);
        o.addProperty("url", path == null ? null : store.base + "/jmt/component/upload.do?action=download&filepath=" + path);
        o.addProperty("message", path == null ? "没有上传文件" : "上传成功");
        return o;
    }

    private Res download(String path) {
        byte[] data = path == null ? null : store.files.get(path);
        if (data == null) return JmtServer.notFound();
        String lower = path.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        return new Res(200, type, data);
    }

    /** The web pages the app opens in its browser: news (detailUrl), apps (appUrl) and the seed's pages. */
    private Res view(Req r) {
        String title;
        String body;
        if (r.path.startsWith("view/news/")) {
            JsonObject n = null;
            for (JsonObject x : news()) {
                if (r.path.equals("view/news/" + x.get("id").getAsString())) n = x;
            }
            if (n == null) return JmtServer.notFound();
            title = Store.str(n, "title");
            body = Store.str(n, "source") + " " + Store.str(n, "pubdate") + "\n" + Store.str(n, "content");
        } else if (r.path.startsWith("view/app/")) {
            JsonObject app = store.app(r.path.substring("view/app/".length()));
            if (app == null) return JmtServer.notFound();
            title = Store.str(app, "appName");
            body = Store.str(app, "description");
        } else {
            JsonObject page = store.seed.getAsJsonObject("pages").getAsJsonObject(r.path.substring("view/".length()));
            if (page == null) return JmtServer.notFound();
            title = Store.str(page, "title");
            body = Store.str(page, "content");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(String.valueOf(body)).replace("\n", "</p><p>") + "</p></body></html>";
        return new Res(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private User user(Req r) {
        User u = r.userId == null ? null : store.users.get(r.userId);
        if (u == null) throw new Unauthorized();
        return u;
    }

    /** The news, newest first, with the keys of HotNewsBean, NewsBean and NewsDetailBean. */
    private List<JsonObject> news() {
        List<JsonObject> list = new ArrayList<>();
        int order = 0;
        for (JsonElement e : store.seedArray("news")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("pubdateMs", Store.parseTime(n.get("pubdate").getAsString()));
            n.addProperty("orderNum", ++order);
            n.addProperty("newsType", Store.str(n, "typeId"));
            n.addProperty("detailUrl", store.base + "/jmt/view/news/" + n.get("id").getAsString());
            list.add(n);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(b.get("pubdateMs").getAsLong(), a.get("pubdateMs").getAsLong());
                return c != 0 ? c : Long.compare(b.get("orderNum").getAsLong(), a.get("orderNum").getAsLong());
            }
        });
        return list;
    }

    /** Newest-first paging by a time key: items older than lastTime (0 = from the newest). */
    private static JsonArray page(List<JsonObject> items, final String timeKey, long lastTime, int size) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get(timeKey).getAsLong(), a.get(timeKey).getAsLong());
            }
        });
        JsonArray page = new JsonArray();
        for (JsonObject o : sorted) {
            if ((lastTime <= 0 || o.get(timeKey).getAsLong() < lastTime) && page.size() < size) page.add(o);
        }
        return page;
    }

    private void removePapers(User u, String cardCode, String group) {
        for (int i = u.papers.size() - 1; i >= 0; i--) {
            JsonObject row = u.papers.get(i);
            if (cardCode.equals(Store.str(row, "cardFrom")) && (group == null || group.equals(Store.str(row, "propertyGroup")))) {
                u.papers.remove(i);
            }
        }
    }

    /** BindMorePaperWorkActivity's rule format: alternatives joined by JMTOR inside parts joined by JMTAND. */
    private static boolean matchesPaperRule(String value, String regex, int inputType) {
        if (regex == null || regex.isEmpty() || (inputType != 1 && inputType != 3 && inputType != 6)) return true;
        for (String and : regex.split("JMTAND")) {
            boolean any = false;
            for (String or : and.split("JMTOR")) {
                if (Pattern.matches(or, value)) any = true;
            }
            if (!any) return false;
        }
        return true;
    }

    /** The sign period (1 morning, 2 noon, 3 afternoon) the time falls in, or 0. */
    private int period(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        for (JsonElement e : store.seedArray("signPeriods")) {
            JsonObject p = e.getAsJsonObject();
            if (hm.compareTo(Store.str(p, "signStartDate")) >= 0 && hm.compareTo(Store.str(p, "signEndDate")) <= 0) {
                return p.get("type").getAsInt();
            }
        }
        return 0;
    }

    /** Days in a row, ending today (or yesterday when today has no sign yet), with at least one sign. */
    private static int continuousDays(List<JsonObject> records) {
        Set<String> days = new HashSet<>();
        for (JsonObject rec : records) days.add(Store.day(rec.get("signTime").getAsLong()));
        Calendar c = Calendar.getInstance();
        if (!days.contains(Store.day(c.getTimeInMillis()))) c.add(Calendar.DATE, -1);
        int n = 0;
        while (days.contains(Store.day(c.getTimeInMillis()))) {
            n++;
            c.add(Calendar.DATE, -1);
        }
        return n;
    }

    private String mobile(String mobile) {
        if (mobile == null || !Pattern.matches(store.rule("CHECK_MOBILE_RULE"), mobile.trim())) throw new Fail("手机号码格式不正确");
        return mobile.trim();
    }

    private String password(String password) {
        if (password == null || !Pattern.matches(store.rule("CHECK_PASSWORD_RULE"), password)) {
            throw new Fail("密码需为6-20位字母和数字的组合");
        }
        return password;
    }

    /** GB 11643 citizen ID number: 17 digits and a check character. */
    static boolean validIdCard(String card) {
        if (card == null || !card.matches("\\d{17}[0-9Xx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(card.charAt(17));
    }

    private boolean dictHas(String dict, String code) {
        for (JsonElement e : store.seed.getAsJsonObject("dicts").getAsJsonArray(dict)) {
            if (code.equals(Store.str(e.getAsJsonObject(), "code"))) return true;
        }
        return false;
    }

    private JsonObject jmtcp(Req r) {
        try {
            return JsonParser.parseString(r.jmtcp).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static boolean contains(JsonObject o, String key, String... fields) {
        for (String f : fields) {
            String v = Store.str(o, f);
            if (v != null && v.toLowerCase().contains(key)) return true;
        }
        return false;
    }

    private static Set<String> split(String list) {
        Set<String> set = new LinkedHashSet<>();
        if (list != null) {
            for (String x : list.split(",")) {
                if (!x.trim().isEmpty()) set.add(x.trim());
            }
        }
        return set;
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    private static Res data(JsonElement data) {
        return data(data, "成功");
    }

    private static Res data(JsonElement data, String message) {
        return JmtServer.ok(JmtServer.reply(1, message, data));
    }

    private static Res done(String message) {
        return JmtServer.ok(JmtServer.reply(1, message, null));
    }

    private static Res reply(int code, String message, JsonElement data) {
        return JmtServer.ok(JmtServer.reply(code, message, data));
    }

    /** The replies of the endpoints read as Call&lt;String&gt;: {code, message, data}. */
    private static Res plain(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return JmtServer.ok(o);
    }
}
