/*
 * Drives the stub backend over real HTTP as the app would. Form-encoded posts go to JSON endpoints
 * and come back as Gson objects; binary Wire Requests go to one gateway and come back as a
 * Response. Server start and stop bracket the whole class, so the tests share one Store and each
 * registers its own phone number. Verification codes are read straight from the Store.
 */
package stubs.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.NetType;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserCheckLoginResp;
import com.obnoro.llb.protomodle.UserGetUserInfoReq;
import com.obnoro.llb.protomodle.UserGetUserInfoResp;
import com.obnoro.llb.protomodle.UserSetNickReq;
import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import okio.ByteString;

/**
 * The stand-in backend through its wire formats, by the host names that the app uses (the JVM hosts file
 * maps them here): register, log in, check login and set a profile field; a wrong password; an expired session.
 */
public class StubServerTest {

    /**
     * Every protobuf command goes to this one URL; the command is named by cmdId in the request
     * head, not by the path.
     */
    private static final String GATEWAY = "http://conn.appsite.example:81/cgibin/httpconn.cgi";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void registerLoginCheckLoginAndSetProfile() throws Exception {
        String phone = "13800001234";
        // Before registration the number is free and the check answers code 0; after it, the same
        // check answers 20202007.
        assertEquals("0", form("https://api.example:8014/checkPhoneMob.do", null, "mobileNo", phone).get("code").getAsString());
        assertEquals("0", form("http://conn.service.example:8014/sendMessage.do", null, "phoneMob", phone, "sendType", "1")
                .get("code").getAsString());
        // The code the server generated for this number, read from the Store since no message is
        // really delivered.
        String code = StubServer.store().sentCode(phone);
        JsonObject reg = form("http://conn.service.example:8014/regist.do", null, "accountType", "1", "account", phone,
                "passwd", "HASHED-PW", "phoneCode", code, "umengtoken", "", "unionid", "");
        assertEquals("0", reg.get("code").getAsString());
        // Kept to show that the later login ends this session.
        String regSession = reg.getAsJsonObject("data").get("sessionId").getAsString();
        int uid = reg.getAsJsonObject("data").getAsJsonObject("userPO").get("uid").getAsInt();
        assertEquals("20202007", form("https://api.example:8014/checkPhoneMob.do", null, "mobileNo", phone).get("code").getAsString());

        JsonObject login = form("http://login.example:8014/login.do", null, "account", phone, "passwd", "HASHED-PW",
                "accountType", "1", "umengtoken", "", "unionid", "");
        assertEquals("0", login.get("code").getAsString());
        String sid = login.getAsJsonObject("data").get("sessionId").getAsString();
        assertEquals(uid, login.getAsJsonObject("data").getAsJsonObject("userPO").get("uid").getAsInt());

        // A null body sends the head alone; the uid and session id in the head identify the
        // caller.
        Response check = call(CmdType.CMD_USERCHECKLOGIN, uid, sid, null);
        assertEquals(0, (int) check.head.ret);
        // The answer must carry a server timestamp, not zero.
        assertNotEquals(0, (int) check.head.svrTimestamp);
        UserCheckLoginResp me = new Wire().parseFrom(check.body.toByteArray(), UserCheckLoginResp.class);
        assertEquals(phone, me.mobileno);
        assertEquals(0, (int) me.area.fid);

        // The nick set through one binary command is read back through another, so the write must
        // be visible to the read.
        assertEquals(0, (int) call(CmdType.CMD_USERSETNICK, uid, sid, new UserSetNickReq.Builder().nick("夜班小王").build()).head.ret);
        Response info = call(CmdType.CMD_USERGETUSERINFO, uid, sid, new UserGetUserInfoReq.Builder().uid(uid).build());
        assertEquals("夜班小王", new Wire().parseFrom(info.body.toByteArray(), UserGetUserInfoResp.class).info.nick);

        // The JSON endpoints take the caller from a header named header: a JSON object with the
        // session id as token and the uid, both as strings.
        String header = "{\"token\":\"" + sid + "\",\"uid\":\"" + uid + "\"}";
        JsonObject update = form("http://api.example:8014/user/updateUserInfo.do", header, "uid", "" + uid, "gender", "2",
                "nickname", "夜班小王", "imgurl", "face/abc.jpg", "province", "440000", "city", "440300", "region", "440309",
                "provinceName", "广东省", "cityName", "深圳市", "regionName", "龙华区", "birthday", "1995-05-01");
        assertEquals("0", update.get("code").getAsString());
        assertEquals("深圳市", update.getAsJsonObject("data").get("cityName").getAsString());
        // The uploaded name face/abc.jpg comes back as a full URL on the image host.
        assertEquals("http://image.example/face/abc.jpg", update.getAsJsonObject("data").get("imgurl").getAsString());

        // The registration's session ended with the later login.
        assertEquals(20010, (int) call(CmdType.CMD_USERCHECKLOGIN, uid, regSession, null).head.ret);
    }

    @Test
    public void wrongPasswordGivesNoSession() throws Exception {
        String phone = "13900005678";
        form("http://conn.service.example:8014/sendMessage.do", null, "phoneMob", phone, "sendType", "1");
        form("http://conn.service.example:8014/regist.do", null, "accountType", "1", "account", phone, "passwd", "RIGHT",
                "phoneCode", StubServer.store().sentCode(phone));
        JsonObject login = form("http://login.example:8014/login.do", null, "account", phone, "passwd", "WRONG", "accountType", "1");
        assertEquals(JsonApi.WRONG_PASSWORD, login.get("code").getAsString());
        // A failed login carries no data object, so no session id.
        assertFalse(login.has("data"));
    }

    @Test
    public void expiredSessionIsRefused() throws Exception {
        String phone = "15000009999";
        form("http://conn.service.example:8014/sendMessage.do", null, "phoneMob", phone, "sendType", "1");
        JsonObject data = form("http://conn.service.example:8014/regist.do", null, "accountType", "1", "account", phone,
                "passwd", "PW", "phoneCode", StubServer.store().sentCode(phone)).getAsJsonObject("data");
        int uid = data.getAsJsonObject("userPO").get("uid").getAsInt();
        String sid = data.get("sessionId").getAsString();
        assertEquals(0, (int) call(CmdType.CMD_USERCHECKLOGIN, uid, sid, null).head.ret);
        // A head with uid 0 and an empty session is refused with 20009, a different code from the
        // 20010 of a session that is no longer valid.
        assertEquals(20009, (int) call(CmdType.CMD_USERCHECKLOGIN, 0, "", null).head.ret);

        // Moves the Store's clock one second past the session lifetime held in its data, so expiry
        // is tested without waiting.
        StubServer.store().advanceClock(StubServer.store().data.get("sessionTtlSeconds").getAsLong() + 1);
        Response expired = call(CmdType.CMD_USERCHECKLOGIN, uid, sid, null);
        assertEquals(20010, (int) expired.head.ret);
        // A refused command answers with an empty body.
        assertEquals(0, expired.body.size());
    }

    /** Sends one command as net/RequestBase builds it: a Request whose body is the serialized *Req. */
    private static Response call(CmdType cmd, int uid, String sid, Message body) throws Exception {
        // requestId is fixed at 7 so its echo in the answer can be checked.
        Request.RequestHead head = new Request.RequestHead.Builder().requestId(7).cmdId(cmd.getValue()).phoneGuid("guid")
                .qua(new Request.QUA.Builder().versionName("1.0").versionCode(1).build())
                .net(new Request.Net.Builder().netType(NetType.WIFI).nacMode(10).build())
                .areacode(0).uid(uid).sessionId(sid).build();
        Request.Builder req = new Request.Builder().head(head);
        // Commands without a request message, such as the login check, leave the body field unset.
        if (body != null) {
            req.body(ByteString.of(body.toByteArray()));
        }
        byte[] answer = post(GATEWAY, null, "application/octet-stream", req.build().toByteArray());
        Response resp = new Wire().parseFrom(answer, Response.class);
        // The gateway echoes the command and request id; a mismatch would mean the answer belongs
        // to another call.
        assertEquals(cmd.getValue(), (int) resp.head.cmdId);
        assertEquals(7, (int) resp.head.requestId);
        return resp;
    }

    /**
     * kv alternates keys and values, and an odd count throws. The TreeMap sorts keys so the body
     * has a fixed order, and a repeated key keeps its last value. Only values are URL-encoded:
     * ("passwd", "a b", "account", "1") gives account=1&passwd=a+b.
     */
    private static JsonObject form(String url, String header, String... kv) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] out = post(url, header, "application/x-www-form-urlencoded", sb.toString().getBytes(StandardCharsets.UTF_8));
        // Every JSON answer must be an object with a code field, or the test fails here.
        JsonObject json = JsonParser.parseString(new String(out, StandardCharsets.UTF_8)).getAsJsonObject();
        assertNotNull(json.get("code"));
        return json;
    }

    /**
     * Posts one body and returns the whole answer; any status but 200 fails before the body is
     * read.
     */
    private static byte[] post(String url, String header, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", type);
        if (header != null) {
            c.setRequestProperty("header", header);
        }
        // The output is closed before the status is asked for, so the full body is written first.
        try (OutputStream os = c.getOutputStream()) {
            os.write(body);
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toByteArray();
        }
    }
}
