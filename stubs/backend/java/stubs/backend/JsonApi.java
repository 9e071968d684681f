/* Stand-in backend (test sources only, not shipped in the app): the JSON/form endpoints (*.do, *.cgi,
 * getEvent) on every host and port that the app names; paths are matched after doubled slashes are folded.
 * Answers follow the app's convention {code: "0" on success, message, data[, isLast]}. This class holds
 * login and registration, the profile form, ads and statistics; other areas add their paths in the constructor. */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnoro.llb.protomodle.AccountType;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps request paths to endpoint functions and, in handle, runs the matching one while holding the
 * store's lock, so that a thrown Refusal becomes a JSON answer with its code and message and a
 * path with no endpoint gives null. Endpoints read their inputs through param and intParam, which
 * trim the value and read a number that does not parse as 0. They find the signed-in user through
 * caller, which prefers the token and uid of the JSON "header" request header over the parameters.
 */
public final class JsonApi {

    /** One endpoint: the request and its parameters (query, form or JSON body) to the JSON answer. */
    public interface Endpoint {
        JsonObject run(Http.Request req, JsonObject params) throws Refusal;
    }

    /** A refusal: the answer's code and message. */
    public static final class Refusal extends Exception {
        final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    // Codes of the account endpoints. "20202007" (already registered) is the one the app tests for.
    static final String NOT_REGISTERED = "20202001";
    static final String WRONG_PASSWORD = "20202002";
    static final String WRONG_CODE = "20202003";
    static final String BAD_MOBILE = "20202004";
    static final String NOT_LOGGED_IN = "20202005";
    static final String BAD_PARAM = "20202006";
    static final String REGISTERED = "20202007";

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    JsonApi(Store store) {
        this.store = store;
        register("/checkPhoneMob.do", this::checkPhoneMob);
        register("/sendMessage.do", this::sendMessage);
        register("/regist.do", this::regist);
        register("/login.do", this::login);
        register("/logout.do", this::logout);
        register("/user/updateUserInfo.do", this::updateUserInfo);
        register("/ad/list.do", this::adList);
        register("/getEvent", this::event);
        register("/error/add.cgi", this::errorLog);
        HomeJson.register(this, store);
        PostJson.register(this, store);
        MarketJson.register(this, store);
        JobJson.register(this, store);
        TrainJson.register(this, store);
        EventJson.register(this, store);
    }

    public void register(String path, Endpoint e) {
        endpoints.put(path, e);
    }

    /** The answer for a path that an endpoint has; null for other paths. */
    Http.Response handle(Http.Request req) {
        Endpoint e = endpoints.get(req.path);
        if (e == null) {
            return null;
        }
        JsonObject out;
        synchronized (store) {
            try {
                out = e.run(req, req.params());
            } catch (Refusal r) {
                out = new JsonObject();
                out.addProperty("code", r.code);
                out.addProperty("message", r.getMessage());
            }
        }
        return Http.Response.json(out);
    }

    public static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static String param(JsonObject params, String key) {
        return Store.str(params, key).trim();
    }

    static int intParam(JsonObject params, String key) {
        try {
            return Integer.parseInt(param(params, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The signed-in caller: the token (session id) and uid of the request's "header" JSON, which the app's
     * HTTP client adds to every request, or the token and uid parameters (as logout.do sends them).
     */
    public Store.User caller(Http.Request req, JsonObject params) throws Refusal {
        String token = param(params, "token");
        int uid = intParam(params, "uid");
        String header = req.header("header");
        if (header != null && header.trim().startsWith("{")) {
            try {
                JsonObject h = JsonParser.parseString(header).getAsJsonObject();
                if (!Store.str(h, "token").isEmpty()) {
                    token = Store.str(h, "token");
                    uid = Integer.parseInt(Store.str(h, "uid"));
                }
            } catch (RuntimeException ignored) {
                // a header that is not JSON names no one
            }
        }
        Store.Session s = store.session(token);
        if (s == null || s.uid != uid || store.expired(s) || store.user(uid) == null) {
            throw new Refusal(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return store.user(uid);
    }

    /** The user as login.do and regist.do hand it out (model.UserInfo's fields). */
    static JsonObject userPO(Store store, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.account);
        o.addProperty("nickname", u.nick);
        o.addProperty("mobileNo", u.mobile);
        o.addProperty("gender", "" + u.gender);
        o.addProperty("imgurl", u.faceurl);
        o.addProperty("birthday", u.birthday);
        o.addProperty("usersign", u.usersign);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("region", u.region);
        o.addProperty("provinceName", u.provinceName);
        o.addProperty("cityName", u.cityName);
        o.addProperty("regionName", u.regionName);
        o.addProperty("fid", u.fid);
        o.addProperty("point", u.point);
        o.addProperty("favNum", u.point);
        o.addProperty("sethomenum", UserArea.homeChangesLeft(store, u));
        o.addProperty("visitcount", u.visitcount);
        o.addProperty("userlevel", "" + UserArea.level(u.point));
        o.addProperty("regtimeLong", (long) u.regTime * 1000);
        return o;
    }

    private JsonObject session(Store.User u) {
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", store.login(u).id);
        data.add("userPO", userPO(store, u));
        return data;
    }

    // ---- account ----

    private JsonObject checkPhoneMob(Http.Request req, JsonObject p) throws Refusal {
        String mobile = param(p, "mobileNo").replace(" ", "");
        if (!UserArea.isMobile(mobile)) {
            throw new Refusal(BAD_MOBILE, "手机号码格式不正确");
        }
        if (store.findAccount(AccountType.AT_MOBILE.getValue(), mobile) != null) {
            throw new Refusal(REGISTERED, "该手机号已注册，请直接登录");
        }
        return ok("该手机号可以注册", null);
    }

    /** Sends (keeps) a code for the number; sendType 1 is for registration, so a registered number is refused. */
    private JsonObject sendMessage(Http.Request req, JsonObject p) throws Refusal {
        String mobile = param(p, "phoneMob").replace(" ", "");
        if (!UserArea.isMobile(mobile)) {
            throw new Refusal(BAD_MOBILE, "手机号码格式不正确");
        }
        if ("1".equals(param(p, "sendType")) && store.findAccount(AccountType.AT_MOBILE.getValue(), mobile) != null) {
            throw new Refusal(REGISTERED, "该手机号已注册，请直接登录");
        }
        store.sendCode(mobile);
        return ok("验证码已发送", null);
    }

    private JsonObject regist(Http.Request req, JsonObject p) throws Refusal {
        int type = intParam(p, "accountType");
        String account = param(p, "account").replace(" ", "");
        String passwd = param(p, "passwd");
        if (type != AccountType.AT_MOBILE.getValue() || !UserArea.isMobile(account)) {
            throw new Refusal(BAD_MOBILE, "手机号码格式不正确");
        }
        if (passwd.isEmpty()) {
            throw new Refusal(BAD_PARAM, "请输入密码");
        }
        if (store.findAccount(AccountType.AT_MOBILE.getValue(), account) != null) {
            throw new Refusal(REGISTERED, "该手机号已注册，请直接登录");
        }
        if (!store.takeCode(account, param(p, "phoneCode"))) {
            throw new Refusal(WRONG_CODE, "验证码错误");
        }
        Store.User u = store.register(AccountType.AT_MOBILE.getValue(), account, passwd);
        u.pushToken = param(p, "umengtoken");
        return ok("注册成功", session(u));
    }

    /** accountType 1: mobile and password. 2 (QQ) and 3 (WeChat): the open id signs in, and its first sign-in registers it. */
    private JsonObject login(Http.Request req, JsonObject p) throws Refusal {
        int type = intParam(p, "accountType");
        String account = param(p, "account").replace(" ", "");
        String passwd = param(p, "passwd");
        if (account.isEmpty() || type < AccountType.AT_MOBILE.getValue() || type > AccountType.AT_WEIXIN.getValue()) {
            throw new Refusal(BAD_PARAM, "请输入帐号");
        }
        Store.User u = store.findAccount(type, account);
        if (type == AccountType.AT_MOBILE.getValue()) {
            if (u == null) {
                throw new Refusal(NOT_REGISTERED, "该手机号未注册");
            }
            if (!u.passwd.equals(passwd)) {
                throw new Refusal(WRONG_PASSWORD, "密码错误");
            }
        } else if (u == null) {
            u = store.register(type, account, passwd);
        } else {
            u.passwd = passwd;
        }
        u.pushToken = param(p, "umengtoken");
        return ok("登录成功", session(u));
    }

    private JsonObject logout(Http.Request req, JsonObject p) throws Refusal {
        caller(req, p);
        String token = param(p, "token");
        if (token.isEmpty()) {
            token = Store.str(JsonParser.parseString(req.header("header")).getAsJsonObject(), "token");
        }
        store.logout(token);
        return ok("退出成功", null);
    }

    /** The profile form after registration: gender, nickname, face (an OSS object name), home town, birthday. */
    private JsonObject updateUserInfo(Http.Request req, JsonObject p) throws Refusal {
        Store.User u = caller(req, p);
        if (p.has("uid") && intParam(p, "uid") != u.uid) {
            throw new Refusal(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        String nick = param(p, "nickname");
        if (p.has("nickname")) {
            try {
                UserArea.checkNickText(store, nick, u);
            } catch (Gateway.Reject r) {
                throw new Refusal(BAD_PARAM, "昵称不可用：" + r.getMessage());
            }
        }
        int province = intParam(p, "province");
        int city = intParam(p, "city");
        int region = intParam(p, "region");
        if (p.has("province") && (!store.places.containsKey(province) || !store.places.containsKey(city)
                || !store.places.containsKey(region))) {
            throw new Refusal(BAD_PARAM, "家乡不存在");
        }
        if (p.has("nickname")) {
            u.nick = nick;
        }
        if (p.has("gender")) {
            u.gender = intParam(p, "gender");
        }
        if (p.has("imgurl")) {
            u.faceurl = Store.imageUrl(param(p, "imgurl"));
        }
        if (p.has("birthday")) {
            u.birthday = param(p, "birthday");
        }
        if (p.has("province") && (province != u.province || city != u.city || region != u.region)) {
            UserArea.setHometown(store, u, province, city, region);
        }
        return ok("保存成功", userPO(store, u));
    }

    // ---- ads and statistics ----

    private JsonObject adList(Http.Request req, JsonObject p) {
        int source = intParam(p, "source");
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("ads")) {
            if (e.getAsJsonObject().get("source").getAsInt() == source) {
                out.add(e);
            }
        }
        JsonObject o = ok("", out);
        o.addProperty("state", out.size() > 0 ? "1" : "0");
        return o;
    }

    private JsonObject event(Http.Request req, JsonObject p) {
        store.events.add(req.bodyText().isEmpty() ? req.query : req.bodyText());
        return ok("", null);
    }

    private JsonObject errorLog(Http.Request req, JsonObject p) {
        store.logs.add("error/add.cgi: " + param(p, "data"));
        return ok("", null);
    }
}
