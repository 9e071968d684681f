/* Stand-in backend (test sources only, not shipped in the app): the user commands of the protobuf
 * gateway (CMD_USER*): account, session, profile, home town, factory ("area"), district lists, push and
 * privacy settings, IM and OSS tokens, day sign. Every answer is worked out from the store and the request. */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnoro.llb.protomodle.AccountType;
import com.obnoro.llb.protomodle.Area;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.FacSearchWord;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.PointGetUserSignResp;
import com.obnoro.llb.protomodle.PointUserDaySignReq;
import com.obnoro.llb.protomodle.PostOperate;
import com.obnoro.llb.protomodle.REGSTATUS;
import com.obnoro.llb.protomodle.UserBindReq;
import com.obnoro.llb.protomodle.UserBlackReq;
import com.obnoro.llb.protomodle.UserCheckBlackReq;
import com.obnoro.llb.protomodle.UserCheckBlackResp;
import com.obnoro.llb.protomodle.UserCheckMsgRightReq;
import com.obnoro.llb.protomodle.UserCheckMsgRightResp;
import com.obnoro.llb.protomodle.UserFollowUserReq;
import com.obnoro.llb.protomodle.UserFollowUserResp;
import com.obnoro.llb.protomodle.UserGetBlackListReq;
import com.obnoro.llb.protomodle.UserGetBlackListResp;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.protomodle.UserGetUserListReq;
import com.obnoro.llb.protomodle.UserGetUserListResp;
import com.obnoro.llb.protomodle.UserCheckLoginResp;
import com.obnoro.llb.protomodle.UserCheckNickReq;
import com.obnoro.llb.protomodle.UserFeedbackReq;
import com.obnoro.llb.protomodle.UserGetAreaListReq;
import com.obnoro.llb.protomodle.UserGetAreaListResp;
import com.obnoro.llb.protomodle.UserGetAreaResp;
import com.obnoro.llb.protomodle.UserGetDistrictListReq;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserGetFacWordReq;
import com.obnoro.llb.protomodle.UserGetFacWordResp;
import com.obnoro.llb.protomodle.UserGetIMTokenResp;
import com.obnoro.llb.protomodle.UserGetMobileCodeReq;
import com.obnoro.llb.protomodle.UserGetMobileCodeResp;
import com.obnoro.llb.protomodle.UserGetNicksReq;
import com.obnoro.llb.protomodle.UserGetNicksResp;
import com.obnoro.llb.protomodle.UserGetOssTokenReq;
import com.obnoro.llb.protomodle.UserGetOssTokenResp;
import com.obnoro.llb.protomodle.UserGetPrivacyReq;
import com.obnoro.llb.protomodle.UserGetPrivacyResP;
import com.obnoro.llb.protomodle.UserGetPushResp;
import com.obnoro.llb.protomodle.UserGetRandomNickResp;
import com.obnoro.llb.protomodle.UserGetUserInfoReq;
import com.obnoro.llb.protomodle.UserGetUserInfoResp;
import com.obnoro.llb.protomodle.UserInfo;
import com.obnoro.llb.protomodle.UserLocReq;
import com.obnoro.llb.protomodle.UserLoginReq;
import com.obnoro.llb.protomodle.UserLoginResp;
import com.obnoro.llb.protomodle.UserLogoutResp;
import com.obnoro.llb.protomodle.UserModPasswdReq;
import com.obnoro.llb.protomodle.UserModPasswdResp;
import com.obnoro.llb.protomodle.UserNicks;
import com.obnoro.llb.protomodle.UserPushTokenReq;
import com.obnoro.llb.protomodle.UserQueryAreaReq;
import com.obnoro.llb.protomodle.UserQueryAreaResp;
import com.obnoro.llb.protomodle.UserRegReq;
import com.obnoro.llb.protomodle.UserRegResp;
import com.obnoro.llb.protomodle.UserResetPasswdReq;
import com.obnoro.llb.protomodle.UserSetAreaLimitResp;
import com.obnoro.llb.protomodle.UserSetAreaReq;
import com.obnoro.llb.protomodle.UserSetAreaResp;
import com.obnoro.llb.protomodle.UserSetNickReq;
import com.obnoro.llb.protomodle.UserSetNickResp;
import com.obnoro.llb.protomodle.UserSetPrivacyReq;
import com.obnoro.llb.protomodle.UserSetPushReq;
import com.obnoro.llb.protomodle.UserSetUserInfoReq;
import com.obnoro.llb.protomodle.UserSetUserInfoResp;
import com.obnoro.llb.protomodle.UserVerifyMobileReq;
import com.obnoro.llb.protomodle.UserVerifyMobileResp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class UserArea {

    /** The access key id and secret that the OSS tokens are signed with (the stand-in's own). */
    static final String OSS_KEY_ID = "STUBOSSKEY";
    static final String OSS_KEY_SECRET = "stand-in-oss-secret";
    /** Page size of the list commands. */
    static final int PAGE = 20;

    private UserArea() {
    }

    static void register(Gateway g) {
        g.registerGuest(CmdType.CMD_USERGETMOBILECODE, UserArea::mobileCode);
        g.registerGuest(CmdType.CMD_USERREG, UserArea::reg);
        g.registerGuest(CmdType.CMD_USERLOGIN, UserArea::login);
        g.registerGuest(CmdType.CMD_USERRESETPASSWD, UserArea::resetPasswd);
        g.registerGuest(CmdType.CMD_USERGETDISTRICTLIST, UserArea::districtList);
        g.registerGuest(CmdType.CMD_USERQUERYAREA, UserArea::queryArea);
        g.registerGuest(CmdType.CMD_USERGETAREALIST, UserArea::areaList);
        g.registerGuest(CmdType.CMD_USERGETFACWORD, UserArea::facWord);
        g.registerGuest(CmdType.CMD_USERGETNICKS, UserArea::nicks);
        g.register(CmdType.CMD_USERLOGOUT, UserArea::logout);
        g.register(CmdType.CMD_USERCHECKLOGIN, UserArea::checkLogin);
        g.register(CmdType.CMD_USERGETUSERINFO, UserArea::userInfo);
        g.register(CmdType.CMD_USERSETNICK, UserArea::setNick);
        g.register(CmdType.CMD_USERCHECKNICK, UserArea::checkNick);
        g.register(CmdType.CMD_USERGETRANDOMNICK, UserArea::randomNick);
        g.register(CmdType.CMD_USERSETINFO, UserArea::setInfo);
        g.register(CmdType.CMD_USERMODPASSWD, UserArea::modPasswd);
        g.register(CmdType.CMD_USERBIND, UserArea::bind);
        g.register(CmdType.CMD_USERVERIFYMOBILE, UserArea::verifyMobile);
        g.register(CmdType.CMD_USERGETAREA, UserArea::getArea);
        g.register(CmdType.CMD_USERSETAREA, UserArea::setArea);
        g.register(CmdType.CMD_USERSETAREALIMIT, UserArea::areaLimit);
        g.register(CmdType.CMD_USERLOC, UserArea::loc);
        g.register(CmdType.CMD_USERGETPUSH, UserArea::getPush);
        g.register(CmdType.CMD_USERSETPUSH, UserArea::setPush);
        g.register(CmdType.CMD_USERGETPRIVACY, UserArea::getPrivacy);
        g.register(CmdType.CMD_USERSETPRIVACY, UserArea::setPrivacy);
        g.register(CmdType.CMD_USERGETIMTOKEN, UserArea::imToken);
        g.register(CmdType.CMD_USERGETOSSTOKEN, UserArea::ossToken);
        g.register(CmdType.CMD_USERPUSHTOKEN, UserArea::pushToken);
        g.register(CmdType.CMD_USERFEEDBACK, UserArea::feedback);
        g.registerGuest(CmdType.CMD_USERGETUSERLIST, UserArea::userList);
        g.register(CmdType.CMD_USERFOLLOW, UserArea::follow);
        g.register(CmdType.CMD_USERBLACK, UserArea::black);
        g.register(CmdType.CMD_USERCHECKBLACK, UserArea::checkBlack);
        g.register(CmdType.CMD_USERGETBLACKLIST, UserArea::blackList);
        g.register(CmdType.CMD_USERCHECKMSGRIGHT, UserArea::checkMsgRight);
        g.register(CmdType.CMD_USERGETDAYSIGN, UserArea::getDaySign);
        g.register(CmdType.CMD_USERDAYSIGN, UserArea::daySign);
    }

    static Gateway.Reject reject(ErrMsgUser code, String message) {
        return new Gateway.Reject(code.getValue(), message);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    // ---- messages built from the store ----

    static HomeTown home(Store.User u) {
        if (!u.hasHometown()) {
            return null;
        }
        return new HomeTown.Builder().province(u.province).city(u.city).region(u.region)
                .provincename(u.provinceName).cityname(u.cityName).regionname(u.regionName).build();
    }

    /** The factory as an Area; the user's distance to it when the user's place is known. */
    static Area area(Store store, Store.Factory f, double lon, double lat) {
        Area.Builder b = new Area.Builder().longtitude(f.lon).latitude(f.lat).mapid(f.mapid).areaname(f.name)
                .address(f.address).fid(f.fid).province(f.province).city(f.city).region(f.region).street(f.street)
                .logo(f.logo).fuidnum(store.factoryUsers(f.fid)).fpostnum(0).isaccess(true).sortvalue(0)
                .authtype(f.authtype);
        if (lon != 0 || lat != 0) {
            b.distance(distanceKm(lon, lat, f.lon, f.lat));
        }
        return b.build();
    }

    /** The user's factory, or an empty area (fid 0) for a user who has none. */
    static Area userArea(Store store, Store.User u) {
        Store.Factory f = store.factories.get(u.fid);
        if (f == null) {
            return new Area.Builder().longtitude(0d).latitude(0d).mapid("").areaname("").fid(0).build();
        }
        return area(store, f, u.longitude, u.latitude);
    }

    /** Distances go to the app in km (it formats them as km). */
    static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        return distanceMeters(lon1, lat1, lon2, lat2) / 1000.0;
    }

    static double distanceMeters(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371000;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** The user as the viewer sees them. */
    static UserInfo userInfo(Store store, Store.User u, Store.User viewer) {
        Store.Factory f = store.factories.get(u.fid);
        int fans = 0;
        for (Store.User o : store.users.values()) {
            if (o.follows.contains(u.uid)) {
                fans++;
            }
        }
        // What others gave the user's posts and replies: replies to them and praise of them.
        int gotReplies = 0;
        int gotUps = 0;
        for (Store.Post p : store.posts.values()) {
            if (p.deleted) {
                continue;
            }
            gotUps += p.uid == u.uid ? PostArea.countAfter(p.ups, u.uid, 0) : 0;
            for (Store.Reply r : p.replies) {
                Store.Reply to = r.replypid == 0 ? null : store.replies.get(r.replypid);
                gotReplies += !r.deleted && r.uid != u.uid && (to != null ? to.uid : p.uid) == u.uid ? 1 : 0;
                gotUps += !r.deleted && r.uid == u.uid ? PostArea.countAfter(r.ups, u.uid, 0) : 0;
            }
        }
        // userlevel is left unset: the app takes 1 there for an account that offers no follow button.
        UserInfo.Builder b = new UserInfo.Builder().uid(u.uid).nick(u.nick).gender(GENDER.valueOf(u.gender))
                .faceurl(u.faceurl).fid(u.fid).fname(f == null ? "" : f.name).visitcount(u.visitcount)
                .getreplynum(gotReplies).getupnum(gotUps)
                .level(level(u.point)).home(home(u)).follownum(u.follows.size())
                .fansnum(fans).point(u.point).usersign(u.usersign).birthday(u.birthday).sethomenum(homeChangesLeft(store, u))
                .homenum(u.hasHometown() ? cityUsers(store, u.city) - 1 : 0)
                .empnum(u.fid != 0 ? store.factoryUsers(u.fid) - 1 : 0).favnum(u.point).uuid(u.uid);
        if (viewer != null) {
            b.followstate(followState(viewer, u));
            b.ishometown(viewer != u && viewer.hasHometown() && viewer.city == u.city ? 1 : 0);
            b.isfactory(viewer != u && viewer.fid != 0 && viewer.fid == u.fid ? 1 : 0);
            if (viewer != u && (viewer.longitude != 0 || viewer.latitude != 0) && (u.longitude != 0 || u.latitude != 0)) {
                b.distance(distanceKm(viewer.longitude, viewer.latitude, u.longitude, u.latitude));
            }
        }
        return b.build();
    }

    /** Level from points: 1 at 0, one more for each doubling from 50. */
    static int level(int point) {
        int level = 1;
        for (int need = 50; point >= need && level < 10; need *= 2) {
            level++;
        }
        return level;
    }

    /** True when the text holds one of the sensitive words. */
    static boolean sensitive(Store store, String text) {
        for (JsonElement e : store.list("senswords")) {
            if (text.contains(e.getAsJsonObject().get("sensword").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Sets the home town from place ids, taking the names from the district data. */
    static void setHometown(Store store, Store.User u, int province, int city, int region) {
        Store.Place p = store.places.get(province);
        Store.Place c = store.places.get(city);
        Store.Place r = store.places.get(region);
        u.province = province;
        u.city = city;
        u.region = region;
        u.provinceName = p == null ? "" : p.name;
        u.cityName = c == null ? "" : c.name;
        u.regionName = r == null ? "" : r.name;
        u.sethomenum++;
    }

    /** The home town changes left (家乡还可以修改N次): the area limit less the times it was set. */
    static int homeChangesLeft(Store store, Store.User u) {
        return Math.max(0, areaLimit(store) - u.sethomenum);
    }

    // ---- account ----

    private static com.squareup.wire2.Message mobileCode(Gateway.Call c) throws Gateway.Reject {
        UserGetMobileCodeReq req = c.body(UserGetMobileCodeReq.class);
        if (!isMobile(req.mobileno)) {
            throw reject(ErrMsgUser.EM_USER_MBERR, "bad mobile number");
        }
        c.store.sendCode(req.mobileno);
        return new UserGetMobileCodeResp.Builder().seq(c.store.now()).code("").build();
    }

    private static com.squareup.wire2.Message reg(Gateway.Call c) throws Gateway.Reject {
        UserRegReq req = c.body(UserRegReq.class);
        int type = req.accounttype == null ? AccountType.AT_MOBILE.getValue() : req.accounttype.getValue();
        String mobile = nz(req.mobileno).isEmpty() ? req.account : req.mobileno;
        if (c.store.findAccount(type, req.account) != null) {
            throw reject(ErrMsgUser.EM_USER_DUP, "account already registered");
        }
        if (!c.store.takeCode(mobile, req.verifycode)) {
            throw reject(ErrMsgUser.EM_USER_MBCODE, "wrong verification code");
        }
        Store.User u = c.store.register(type, req.account, req.passwd);
        u.mobile = nz(mobile);
        u.pushToken = nz(req.umengtoken);
        Store.Session s = c.store.login(u);
        return new UserRegResp.Builder().uid(u.uid).sessionid(s.id).nickname(u.nick).state(state(u)).build();
    }

    /** Registration state: 1 (normal) once nick, gender, home town and face are set, else 0 (undone). */
    static int state(Store.User u) {
        return !u.nick.isEmpty() && u.gender > 0 && u.hasHometown() && !u.faceurl.isEmpty() ? REGSTATUS.RS_NORMAL.getValue() : REGSTATUS.RS_UNDONE.getValue();
    }

    private static com.squareup.wire2.Message login(Gateway.Call c) throws Gateway.Reject {
        UserLoginReq req = c.body(UserLoginReq.class);
        int type = req.accounttype == null ? AccountType.AT_MOBILE.getValue() : req.accounttype.getValue();
        Store.User u = c.store.findAccount(type, req.account);
        if (u == null) {
            throw reject(ErrMsgUser.EM_USER_ACCOUNT_NOTREG, "account not registered");
        }
        if (!u.passwd.equals(req.passwd)) {
            throw reject(ErrMsgUser.EM_USER_PSWINVALID, "wrong password");
        }
        Store.Session s = c.store.login(u);
        return new UserLoginResp.Builder().uid(u.uid).sessionid(s.id).nickname(u.nick).mobileno(u.mobile)
                .gender(GENDER.valueOf(u.gender)).imgurl(u.faceurl).state(state(u)).home(home(u))
                .usersign(u.usersign).birthday(u.birthday).build();
    }

    private static com.squareup.wire2.Message resetPasswd(Gateway.Call c) throws Gateway.Reject {
        UserResetPasswdReq req = c.body(UserResetPasswdReq.class);
        Store.User u = c.store.findAccount(req.accounttype == null ? AccountType.AT_MOBILE.getValue() : req.accounttype.getValue(), req.account);
        if (u == null) {
            throw reject(ErrMsgUser.EM_USER_ACCOUNT_NOTREG, "account not registered");
        }
        if (!c.store.takeCode(u.mobile, req.verifycode)) {
            throw reject(ErrMsgUser.EM_USER_MBCODE, "wrong verification code");
        }
        u.passwd = req.newpasswd;
        return null;
    }

    private static com.squareup.wire2.Message logout(Gateway.Call c) {
        c.store.logout(c.head.sessionId);
        return new UserLogoutResp.Builder().build();
    }

    private static com.squareup.wire2.Message checkLogin(Gateway.Call c) throws Gateway.Reject {
        Store.User u = c.me();
        return new UserCheckLoginResp.Builder().nickname(u.nick).mobileno(u.mobile).gender(GENDER.valueOf(u.gender))
                .imgurl(u.faceurl).state(state(u)).area(userArea(c.store, u)).home(home(u)).usersign(u.usersign).build();
    }

    private static com.squareup.wire2.Message modPasswd(Gateway.Call c) throws Gateway.Reject {
        UserModPasswdReq req = c.body(UserModPasswdReq.class);
        Store.User u = c.me();
        if (!u.passwd.equals(req.oldpasswd)) {
            throw reject(ErrMsgUser.EM_USER_INVALID, "wrong old password");
        }
        u.passwd = req.newpasswd;
        return new UserModPasswdResp.Builder().build();
    }

    private static com.squareup.wire2.Message bind(Gateway.Call c) throws Gateway.Reject {
        UserBindReq req = c.body(UserBindReq.class);
        Store.User u = c.me();
        if (!isMobile(req.account)) {
            throw reject(ErrMsgUser.EM_USER_MBERR, "bad mobile number");
        }
        Store.User other = c.store.findAccount(AccountType.AT_MOBILE.getValue(), req.account);
        if (other != null && other != u) {
            throw reject(ErrMsgUser.EM_USER_DUP, "number already bound");
        }
        if (!c.store.takeCode(req.account, req.verifycode)) {
            throw reject(ErrMsgUser.EM_USER_MBCODE, "wrong verification code");
        }
        u.mobile = req.account;
        if (req.passwd != null && !req.passwd.isEmpty()) {
            u.passwd = req.passwd;
        }
        return null;
    }

    private static com.squareup.wire2.Message verifyMobile(Gateway.Call c) throws Gateway.Reject {
        UserVerifyMobileReq req = c.body(UserVerifyMobileReq.class);
        Store.User u = c.me();
        if (!c.store.takeCode(req.mobile, req.code)) {
            throw reject(ErrMsgUser.EM_USER_MBCODE, "wrong verification code");
        }
        u.mobile = req.mobile;
        return new UserVerifyMobileResp.Builder().build();
    }

    // ---- profile ----

    private static com.squareup.wire2.Message userInfo(Gateway.Call c) throws Gateway.Reject {
        UserGetUserInfoReq req = c.body(UserGetUserInfoReq.class);
        Store.User me = c.me();
        Store.User u = req.uid == null || req.uid == 0 ? me : c.store.user(req.uid);
        if (u == null) {
            throw reject(ErrMsgUser.EM_USER_INVALID, "no such user");
        }
        if (u != me) {
            if (!allowed(u, me, PRIVACY_VIEW)) {
                throw reject(ErrMsgUser.EM_USER_NOTALLOWVISIT, "not allowed");
            }
            u.visitcount++;
        }
        return new UserGetUserInfoResp.Builder().info(userInfo(c.store, u, me)).build();
    }

    private static com.squareup.wire2.Message setNick(Gateway.Call c) throws Gateway.Reject {
        UserSetNickReq req = c.body(UserSetNickReq.class);
        checkNickText(c.store, req.nick, c.me());
        c.me().nick = req.nick.trim();
        return new UserSetNickResp.Builder().build();
    }

    static void checkNickText(Store store, String nick, Store.User me) throws Gateway.Reject {
        String n = nick == null ? "" : nick.trim();
        if (n.isEmpty() || n.length() > 16) {
            throw reject(ErrMsgUser.EM_USER_NICK_INVALID, "nick empty or too long");
        }
        if (sensitive(store, n)) {
            throw reject(ErrMsgUser.EM_USER_NICK_SENS, "nick holds a sensitive word");
        }
        for (Store.User o : store.users.values()) {
            if (o != me && o.nick.equals(n)) {
                throw reject(ErrMsgUser.EM_USER_DUP, "nick taken");
            }
        }
    }

    private static com.squareup.wire2.Message checkNick(Gateway.Call c) throws Gateway.Reject {
        checkNickText(c.store, c.body(UserCheckNickReq.class).nick, c.me());
        return null;
    }

    private static com.squareup.wire2.Message randomNick(Gateway.Call c) {
        List<JsonElement> nicks = new ArrayList<>();
        c.store.list("randomNicks").forEach(nicks::add);
        while (true) {
            String n = nicks.get(c.store.randomInt(nicks.size())).getAsString() + (100 + c.store.randomInt(900));
            boolean taken = false;
            for (Store.User o : c.store.users.values()) {
                taken |= o.nick.equals(n);
            }
            if (!taken) {
                return new UserGetRandomNickResp.Builder().nick(n).build();
            }
        }
    }

    private static com.squareup.wire2.Message setInfo(Gateway.Call c) throws Gateway.Reject {
        UserSetUserInfoReq req = c.body(UserSetUserInfoReq.class);
        // The app always sends gender, nick and face; an unknown gender or an empty text leaves that field as it is.
        Store.User u = c.me();
        if (!nz(req.nick).isEmpty()) {
            checkNickText(c.store, req.nick, u);
        }
        if (req.usersign != null && sensitive(c.store, req.usersign)) {
            throw reject(ErrMsgUser.EM_USER_NICK_SENS, "sign holds a sensitive word");
        }
        if (req.home != null && (!c.store.places.containsKey(req.home.province) || !c.store.places.containsKey(req.home.city)
                || !c.store.places.containsKey(req.home.region))) {
            throw reject(ErrMsgUser.EM_USER_DISTNOTEXIST, "no such district");
        }
        if (!nz(req.nick).isEmpty()) {
            u.nick = req.nick.trim();
        }
        if (req.gender != null && req.gender != GENDER.GND_UNKNOW) {
            u.gender = req.gender.getValue();
        }
        if (!nz(req.faceurl).isEmpty()) {
            u.faceurl = Store.imageUrl(req.faceurl);
        }
        if (req.usersign != null) {
            u.usersign = req.usersign;
        }
        if (req.birthday != null) {
            u.birthday = req.birthday;
        }
        if (req.home != null) {
            setHometown(c.store, u, req.home.province, req.home.city, req.home.region);
        }
        return new UserSetUserInfoResp.Builder().faceurl(u.faceurl).sethomenum(homeChangesLeft(c.store, u)).build();
    }

    private static com.squareup.wire2.Message loc(Gateway.Call c) throws Gateway.Reject {
        UserLocReq req = c.body(UserLocReq.class);
        Store.User u = c.me();
        u.longitude = req.longtitude;
        u.latitude = req.latitude;
        u.locTime = c.store.now();
        u.locProvince = nz(req.province);
        u.locCity = nz(req.city);
        u.locRegion = nz(req.region);
        return null;
    }

    private static com.squareup.wire2.Message nicks(Gateway.Call c) throws Gateway.Reject {
        UserGetNicksReq req = c.body(UserGetNicksReq.class);
        List<UserNicks> out = new ArrayList<>();
        for (Integer uid : req.uids) {
            Store.User u = c.store.user(uid);
            if (u != null) {
                out.add(new UserNicks.Builder().uid(u.uid).nick(u.nick).faceurl(u.faceurl).gender(GENDER.valueOf(u.gender)).build());
            }
        }
        return new UserGetNicksResp.Builder().nicks(out).build();
    }

    private static com.squareup.wire2.Message feedback(Gateway.Call c) throws Gateway.Reject {
        UserFeedbackReq req = c.body(UserFeedbackReq.class);
        c.store.logs.add("feedback uid=" + c.me().uid + " contact=" + nz(req.usercontact) + ": " + nz(req.message));
        return null;
    }

    // ---- factory ("area") and districts ----

    private static com.squareup.wire2.Message districtList(Gateway.Call c) throws Gateway.Reject {
        UserGetDistrictListReq req = c.body(UserGetDistrictListReq.class);
        int type = req.type == null ? 0 : req.type;
        int parent = req.parentid == null ? 0 : req.parentid;
        List<District> out = new ArrayList<>();
        if (type == 0) {
            // Home-town groups: the cities that have users (or are marked hot), or the one asked by searchid,
            // paged by the count already received (rid).
            int search = req.searchid == null ? 0 : req.searchid;
            int offset = req.rid == null ? 0 : req.rid;
            List<Store.Place> cities = new ArrayList<>();
            for (Store.Place p : c.store.places.values()) {
                if (search != 0 ? p.id == search : p.type == DistrictType.DT_CITY.getValue() && (p.hoted > 0 || cityUsers(c.store, p.id) > 0)) {
                    cities.add(p);
                }
            }
            cities.sort(Comparator.comparingInt((Store.Place p) -> -cityUsers(c.store, p.id)).thenComparingInt(p -> p.id));
            for (int i = offset; i < cities.size() && i < offset + PAGE; i++) {
                out.add(district(c.store, cities.get(i)));
            }
        } else {
            for (Store.Place p : c.store.places.values()) {
                if (p.type == type && (parent == 0 && type == DistrictType.DT_PROVINCE.getValue() || p.parentid == parent)) {
                    out.add(district(c.store, p));
                }
            }
        }
        return new UserGetDistrictListResp.Builder().dist(out).build();
    }

    static int cityUsers(Store store, int city) {
        int n = 0;
        for (Store.User u : store.users.values()) {
            if (u.city == city) {
                n++;
            }
        }
        return n;
    }

    static District district(Store store, Store.Place p) {
        return new District.Builder().type(p.type).id(p.id).parentid(p.parentid).name(p.name)
                .usernum(p.type == DistrictType.DT_CITY.getValue() ? cityUsers(store, p.id) : 0).postnum(0).hoted(p.hoted).imgurl(p.imgurl).linkurl("").build();
    }

    private static com.squareup.wire2.Message queryArea(Gateway.Call c) throws Gateway.Reject {
        UserQueryAreaReq req = c.body(UserQueryAreaReq.class);
        String mobile = nz(req.mobileno);
        for (JsonElement e : c.store.list("mobilePrefixes")) {
            JsonObject o = e.getAsJsonObject();
            if (mobile.startsWith(o.get("prefix").getAsString())) {
                return new UserQueryAreaResp.Builder().province(o.get("province").getAsString()).city(o.get("city").getAsString()).build();
            }
        }
        return new UserQueryAreaResp.Builder().province("").city("").build();
    }

    private static com.squareup.wire2.Message areaList(Gateway.Call c) throws Gateway.Reject {
        UserGetAreaListReq req = c.body(UserGetAreaListReq.class);
        String text = nz(req.searchTxt).trim();
        double lon = req.longtitude == null ? 0 : req.longtitude;
        double lat = req.latitude == null ? 0 : req.latitude;
        List<Store.Factory> found = new ArrayList<>();
        for (Store.Factory f : c.store.factories.values()) {
            if ((text.isEmpty() || f.name.contains(text) || f.address.contains(text))
                    && (nz(req.province).isEmpty() || f.province.equals(req.province))
                    && (nz(req.city).isEmpty() || f.city.equals(req.city))
                    && (nz(req.region).isEmpty() || f.region.equals(req.region))) {
                found.add(f);
            }
        }
        if (lon != 0 || lat != 0) {
            found.sort(Comparator.comparingDouble(f -> distanceMeters(lon, lat, f.lon, f.lat)));
        }
        int per = req.iPerPageNum == null || req.iPerPageNum <= 0 ? PAGE : req.iPerPageNum;
        int page = req.iPage == null || req.iPage <= 0 ? 1 : req.iPage;
        List<Area> out = new ArrayList<>();
        for (int i = (page - 1) * per; i < found.size() && i < page * per; i++) {
            out.add(area(c.store, found.get(i), lon, lat));
        }
        return new UserGetAreaListResp.Builder().pArea(out).isSearch(!text.isEmpty()).build();
    }

    private static com.squareup.wire2.Message facWord(Gateway.Call c) throws Gateway.Reject {
        UserGetFacWordReq req = c.body(UserGetFacWordReq.class);
        String text = nz(req.searchtxt);
        List<FacSearchWord> out = new ArrayList<>();
        for (JsonElement e : c.store.list("facWords")) {
            String w = e.getAsString();
            int n = 0;
            for (Store.Factory f : c.store.factories.values()) {
                n += f.name.contains(w) ? 1 : 0;
            }
            if (text.isEmpty() || w.contains(text) || text.contains(w)) {
                out.add(new FacSearchWord.Builder().name(w).count(n).build());
            }
        }
        return new UserGetFacWordResp.Builder().searchword(out).build();
    }

    private static com.squareup.wire2.Message getArea(Gateway.Call c) throws Gateway.Reject {
        return new UserGetAreaResp.Builder().area(userArea(c.store, c.me())).build();
    }

    static int areaLimit(Store store) {
        return store.data.get("areaLimit").getAsInt();
    }

    private static com.squareup.wire2.Message setArea(Gateway.Call c) throws Gateway.Reject {
        Area a = c.body(UserSetAreaReq.class).area;
        Store.User u = c.me();
        if (u.areaSetCount >= areaLimit(c.store)) {
            throw reject(ErrMsgUser.EM_USER_SETAREALIMIT, "factory changed too often");
        }
        Store.Factory f = a.fid == null ? null : c.store.factories.get(a.fid);
        if (f == null) {
            for (Store.Factory x : c.store.factories.values()) {
                if (x.mapid.equals(a.mapid)) {
                    f = x;
                }
            }
        }
        if (f == null) {
            // A place picked on the map that no one works at yet becomes a new factory.
            if (nz(a.areaname).trim().isEmpty()) {
                throw reject(ErrMsgUser.EM_USER_INVALID, "area without a name");
            }
            f = new Store.Factory();
            f.fid = 1000 + c.store.factories.size() + 1;
            while (c.store.factories.containsKey(f.fid)) {
                f.fid++;
            }
            f.name = a.areaname.trim();
            f.mapid = nz(a.mapid);
            f.lat = a.latitude;
            f.lon = a.longtitude;
            f.province = nz(a.province);
            f.city = nz(a.city);
            f.region = nz(a.region);
            f.street = nz(a.street);
            f.address = nz(a.address);
            f.logo = nz(a.logo);
            c.store.factories.put(f.fid, f);
        }
        if (u.fid != f.fid) {
            for (int[] h : u.factoryHistory) {
                if (h[2] == 0) {
                    h[2] = c.store.now();
                }
            }
            u.factoryHistory.add(new int[] {f.fid, c.store.now(), 0});
            u.fid = f.fid;
            u.areaSetCount++;
        }
        return new UserSetAreaResp.Builder().area(area(c.store, f, u.longitude, u.latitude)).build();
    }

    private static com.squareup.wire2.Message areaLimit(Gateway.Call c) throws Gateway.Reject {
        Store.User u = c.me();
        int left = Math.max(0, areaLimit(c.store) - u.areaSetCount);
        return new UserSetAreaLimitResp.Builder().islimit(left == 0).leftcount(left).build();
    }

    // ---- settings ----

    private static com.squareup.wire2.Message getPush(Gateway.Call c) throws Gateway.Reject {
        Store.User u = c.me();
        return new UserGetPushResp.Builder().isallowpush(u.isallowpush).isnotdisturb(u.isnotdisturb).build();
    }

    private static com.squareup.wire2.Message setPush(Gateway.Call c) throws Gateway.Reject {
        UserSetPushReq req = c.body(UserSetPushReq.class);
        Store.User u = c.me();
        if (req.isallowpush != null) {
            u.isallowpush = req.isallowpush;
        }
        if (req.isnotdisturb != null) {
            u.isnotdisturb = req.isnotdisturb;
        }
        return new UserGetPushResp.Builder().isallowpush(u.isallowpush).isnotdisturb(u.isnotdisturb).build();
    }

    /** Privacy types: 1 who may chat with the user, 2 who may view the user's page. */
    static final int PRIVACY_CHAT = 1;
    static final int PRIVACY_VIEW = 2;

    /** Everyone when the type's "all" flag is 1, else the groups whose flag is 1: fans, those followed, colleagues, fellows. */
    static boolean allowed(Store.User owner, Store.User viewer, int type) {
        UserGetPrivacyResP p = privacy(owner, type);
        if ((type == PRIVACY_CHAT ? p.isallowchat : p.isallowview) == 1) {
            return true;
        }
        return p.fans == 1 && viewer.follows.contains(owner.uid) || p.follow == 1 && owner.follows.contains(viewer.uid)
                || p.colleague == 1 && owner.fid != 0 && owner.fid == viewer.fid
                || p.home == 1 && owner.hasHometown() && owner.city == viewer.city;
    }

    private static final String[] PRIVACY = {"isallowview", "follow", "fans", "colleague", "near", "activity", "home", "isallowchat"};

    private static UserGetPrivacyResP privacy(Store.User u, int type) {
        Map<String, Integer> p = u.privacy.getOrDefault(type, new HashMap<>());
        UserGetPrivacyResP.Builder b = new UserGetPrivacyResP.Builder().type(type);
        // Everything is open until the user closes it.
        b.isallowview(p.getOrDefault("isallowview", 1)).follow(p.getOrDefault("follow", 1)).fans(p.getOrDefault("fans", 1))
                .colleague(p.getOrDefault("colleague", 1)).near(p.getOrDefault("near", 1))
                .activity(p.getOrDefault("activity", 1)).home(p.getOrDefault("home", 1))
                .isallowchat(p.getOrDefault("isallowchat", 1));
        return b.build();
    }

    private static com.squareup.wire2.Message getPrivacy(Gateway.Call c) throws Gateway.Reject {
        UserGetPrivacyReq req = c.body(UserGetPrivacyReq.class);
        return privacy(c.me(), req.type == null ? 0 : req.type);
    }

    private static com.squareup.wire2.Message setPrivacy(Gateway.Call c) throws Gateway.Reject {
        UserSetPrivacyReq req = c.body(UserSetPrivacyReq.class);
        Store.User u = c.me();
        int type = req.type == null ? 0 : req.type;
        Map<String, Integer> p = u.privacy.computeIfAbsent(type, k -> new HashMap<>());
        Integer[] values = {req.isallowview, req.follow, req.fans, req.colleague, req.near, req.activity, req.home, req.isallowchat};
        for (int i = 0; i < PRIVACY.length; i++) {
            if (values[i] != null) {
                p.put(PRIVACY[i], values[i]);
            }
        }
        return privacy(u, type);
    }

    // ---- tokens ----

    /**
     * The IM user id is the uid in the app's IM cipher when the app's CryptoUtils is there (its key is
     * the same redacted placeholder that UserManager encrypts other users' ids with), else the plain uid.
     */
    static String imUserId(int uid) {
        try {
            return (String) Class.forName("com.velraria.utils.CryptoUtils").getMethod("encrypt", String.class, String.class)
                    .invoke(null, "" + uid, "ENCRYPT_KEY_PLACEHOLDER");
        } catch (ReflectiveOperationException | LinkageError e) {
            return "" + uid;
        }
    }

    private static com.squareup.wire2.Message imToken(Gateway.Call c) throws Gateway.Reject {
        Store.User u = c.me();
        if (u.imToken == null) {
            u.imToken = c.store.randomToken();
        }
        return new UserGetIMTokenResp.Builder().userid(imUserId(u.uid)).token(u.imToken).build();
    }

    /** Signs the string that the OSS SDK hands over: {@code OSS <id>:<base64 HmacSHA1>}, kept for the upload's check. */
    private static com.squareup.wire2.Message ossToken(Gateway.Call c) throws Gateway.Reject {
        UserGetOssTokenReq req = c.body(UserGetOssTokenReq.class);
        c.me();
        String token;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(OSS_KEY_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            token = "OSS " + OSS_KEY_ID + ":" + Base64.getEncoder().encodeToString(mac.doFinal(req.content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new Gateway.Reject(ErrMsgUser.EM_USER_GETTOKENERR.getValue(), e.toString());
        }
        c.store.ossTokens.add(token);
        return new UserGetOssTokenResp.Builder().token(token).build();
    }

    private static com.squareup.wire2.Message pushToken(Gateway.Call c) throws Gateway.Reject {
        c.me().pushToken = nz(c.body(UserPushTokenReq.class).token);
        return null;
    }

    // ---- people ----

    /** As the app reads it: 0 not following, 1 following, 2 following each other (a fan whom I don't follow is 0). */
    static int followState(Store.User me, Store.User other) {
        return !me.follows.contains(other.uid) ? 0 : other.follows.contains(me.uid) ? 2 : 1;
    }

    /** The people a list type holds for the caller (a guest sees near and recommended people). Pages from rid 0; colleagues filtered by nick (searchkey). */
    private static com.squareup.wire2.Message userList(Gateway.Call c) throws Gateway.Reject {
        UserGetUserListReq req = c.body(UserGetUserListReq.class);
        Store.User me = c.user;
        UserGetType type = req.gettype == null ? UserGetType.UGT_NEAR : req.gettype;
        if (me == null && type != UserGetType.UGT_NEAR && type != UserGetType.UGT_LOGOUTRECOMM && type != UserGetType.UGT_SEARCH) {
            throw new Gateway.Reject(ErrMsgUser.EM_USER_NOTLOGIN.getValue(), "not logged in");
        }
        Store.User who = req.uid != null && req.uid != 0 ? c.store.user(req.uid) : me;
        double lon = req.longtitude == null ? me == null ? 0 : me.longitude : req.longtitude;
        double lat = req.latitude == null ? me == null ? 0 : me.latitude : req.latitude;
        int gender = req.gender == null ? 0 : req.gender;
        HomeTown home = req.home != null ? req.home : me == null ? null : home(me);
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : c.store.users.values()) {
            if (u == me || u.nick.isEmpty() || gender != 0 && u.gender != gender || me != null && me.blacks.contains(u.uid)) {
                continue;
            }
            boolean in;
            switch (type) {
                case UGT_FOLLOW: in = who != null && who.follows.contains(u.uid); break;
                case UGT_FANS: in = who != null && u.follows.contains(who.uid); break;
                case UGT_HOMETOWN:
                case UGT_SOMEAREA: in = home != null && u.city == home.city; break;
                case UGT_COLLEAGUE: in = me.fid != 0 && u.fid == me.fid && u.nick.contains(nz(req.searchkey)); break;
                case UGT_SEARCH: in = !nz(req.searchkey).isEmpty() && (u.nick.contains(req.searchkey) || ("" + u.uid).equals(req.searchkey)); break;
                case UGT_NEAR:
                case UGT_NEARFACT:
                    in = (u.longitude != 0 || u.latitude != 0) && (req.distance == null || req.distance <= 0
                            || distanceKm(lon, lat, u.longitude, u.latitude) <= req.distance);
                    break;
                case UGT_RECOMM:
                case UGT_LOGINRECOMM:
                    in = me != null && !me.follows.contains(u.uid) && (u.fid == me.fid && me.fid != 0 || home != null && u.city == home.city);
                    break;
                case UGT_VISIT: in = false; break;
                default: in = true;
            }
            if (in) {
                out.add(u);
            }
        }
        if (type == UserGetType.UGT_NEAR || type == UserGetType.UGT_NEARFACT) {
            out.sort(Comparator.comparingDouble(u -> distanceMeters(lon, lat, u.longitude, u.latitude)));
        } else if (type == UserGetType.UGT_POP || type == UserGetType.UGT_HOT1 || type == UserGetType.UGT_HOT2
                || type == UserGetType.UGT_LOGOUTRECOMM) {
            out.sort(Comparator.comparingInt((Store.User u) -> -userInfo(c.store, u, null).fansnum).thenComparingInt(u -> -u.point));
        }
        int page = req.rid == null ? 0 : req.rid;
        int from = page * PAGE;
        if (type == UserGetType.UGT_SEARCH && page != 0) {
            // A search sends the last shown user's uid there (0 for the first page): the page after that user.
            from = out.indexOf(c.store.user(page)) + 1;
        }
        List<UserInfo> infos = new ArrayList<>();
        for (int i = from; i < out.size() && i < from + PAGE; i++) {
            UserInfo.Builder info = new UserInfo.Builder(userInfo(c.store, out.get(i), me)).rid(i + 1);
            if ((type == UserGetType.UGT_NEAR || type == UserGetType.UGT_NEARFACT) && (lon != 0 || lat != 0)) {
                // Near lists measure from the place the app sends.
                info.distance(distanceKm(lon, lat, out.get(i).longitude, out.get(i).latitude));
            }
            infos.add(info.build());
        }
        if (type == UserGetType.UGT_FANS && who == me) {
            me.seen.put(PostOperate.PO_FOLLOW.getValue(), c.store.now()); // the caller has seen their new fans
        }
        return new UserGetUserListResp.Builder().info(infos).islast(from + PAGE >= out.size()).build();
    }

    /** optype 1 follows, anything else stops following. */
    private static com.squareup.wire2.Message follow(Gateway.Call c) throws Gateway.Reject {
        UserFollowUserReq req = c.body(UserFollowUserReq.class);
        Store.User me = c.me();
        Store.User other = c.store.user(req.followuid);
        if (other == null || other == me) {
            throw reject(ErrMsgUser.EM_USER_INVALID, "no such user");
        }
        if (req.optype == 1) {
            if (other.blacks.contains(me.uid)) {
                throw reject(ErrMsgUser.EM_USER_NOT_PERMISION, "blocked");
            }
            me.follow(other.uid, c.store.now());
        } else {
            me.follows.remove(other.uid);
        }
        return new UserFollowUserResp.Builder().followstate(followState(me, other)).build();
    }

    /** optype 1 blocks the user (and ends following both ways), anything else lifts it. */
    private static com.squareup.wire2.Message black(Gateway.Call c) throws Gateway.Reject {
        UserBlackReq req = c.body(UserBlackReq.class);
        Store.User me = c.me();
        Store.User other = c.store.user(req.blackuid);
        if (other == null || other == me) {
            throw reject(ErrMsgUser.EM_USER_INVALID, "no such user");
        }
        if (req.optype == 1) {
            me.blacks.add(other.uid);
            me.follows.remove(other.uid);
            other.follows.remove(me.uid);
        } else {
            me.blacks.remove(other.uid);
        }
        return null;
    }

    /** optype 1: did I block them; else: did they block me. */
    private static com.squareup.wire2.Message checkBlack(Gateway.Call c) throws Gateway.Reject {
        UserCheckBlackReq req = c.body(UserCheckBlackReq.class);
        Store.User me = c.me();
        Store.User other = c.store.user(req.uid);
        boolean black = other != null && (req.optype == 1 ? me.blacks.contains(other.uid) : other.blacks.contains(me.uid));
        return new UserCheckBlackResp.Builder().isblack(black ? 1 : 0).build();
    }

    /** The blocked users after the uid given as rid. */
    private static com.squareup.wire2.Message blackList(Gateway.Call c) throws Gateway.Reject {
        UserGetBlackListReq req = c.body(UserGetBlackListReq.class);
        Store.User me = c.me();
        List<Integer> ids = new ArrayList<>(me.blacks);
        int from = req.rid == null || req.rid == 0 ? 0 : ids.indexOf(req.rid) + 1;
        List<UserInfo> out = new ArrayList<>();
        for (int i = from; i < ids.size() && i < from + PAGE; i++) {
            Store.User u = c.store.user(ids.get(i));
            out.add(new UserInfo.Builder(userInfo(c.store, u, me)).rid(u.uid).build());
        }
        return new UserGetBlackListResp.Builder().info(out).islast(from + PAGE >= ids.size()).build();
    }

    /** 0 when the caller may message the user (not blocked, and the user allows chat), 1 when not: the app reads non-zero as refused. */
    private static com.squareup.wire2.Message checkMsgRight(Gateway.Call c) throws Gateway.Reject {
        UserCheckMsgRightReq req = c.body(UserCheckMsgRightReq.class);
        Store.User me = c.me();
        Store.User other = req.uid == null ? null : c.store.user(req.uid);
        if (other == null) {
            throw reject(ErrMsgUser.EM_USER_INVALID, "no such user");
        }
        boolean ok = !other.blacks.contains(me.uid) && allowed(other, me, PRIVACY_CHAT);
        return new UserCheckMsgRightResp.Builder().state(ok ? 0 : 1).build();
    }

    // ---- day sign ----

    /** The epoch day of an epoch-second time, by the server's local calendar. */
    static long dayOf(int seconds) {
        return java.time.Instant.ofEpochSecond(seconds).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    static PointGetUserSignResp signResp(Store store, Store.User u) {
        JsonObject sign = store.data.getAsJsonObject("sign");
        // A run of sign days ends when a day is missed.
        int days = u.lastSignTime == 0 || dayOf(store.now()) - dayOf(u.lastSignTime) > 1 ? 0 : u.signDays;
        return new PointGetUserSignResp.Builder().daycount(days).signedtime(u.lastSignTime)
                .constpoint(sign.get("constpoint").getAsInt()).randmin(sign.get("randmin").getAsInt())
                .randmax(sign.get("randmax").getAsInt()).build();
    }

    private static com.squareup.wire2.Message getDaySign(Gateway.Call c) throws Gateway.Reject {
        return signResp(c.store, c.me());
    }

    /** Signs today: the run grows by one (a missed day starts it again), and the points asked are added within the limits. */
    private static com.squareup.wire2.Message daySign(Gateway.Call c) throws Gateway.Reject {
        PointUserDaySignReq req = c.body(PointUserDaySignReq.class);
        Store.User u = c.me();
        int now = c.store.now();
        if (u.lastSignTime != 0 && dayOf(now) == dayOf(u.lastSignTime)) {
            throw reject(ErrMsgUser.EM_USER_DUP, "already signed today");
        }
        int days = signResp(c.store, u).daycount;
        JsonObject sign = c.store.data.getAsJsonObject("sign");
        int asked = req.signpoint == null ? 0 : req.signpoint;
        int points = Math.max(sign.get("constpoint").getAsInt(), Math.min(asked, sign.get("randmax").getAsInt()));
        u.signDays = days % 7 + 1;
        u.lastSignTime = now;
        c.store.award(u, points, "签到成功，获得" + points + "积分");
        PointArea.done(c.store, u, PointArea.TASK_SIGN);
        return signResp(c.store, u);
    }
}
