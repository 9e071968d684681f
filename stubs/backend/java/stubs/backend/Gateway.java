/* Stand-in backend (test sources only, not shipped in the app): the protobuf gateway
 * POST /cgibin/httpconn.cgi. Decodes protomodle.Request with the app's own message classes, checks the
 * session (uid + sessionId from login.do/regist.do) unless the command is open to guests, dispatches on
 * head.cmdId to the handler that an area registered, and answers a Response whose head echoes requestId,
 * cmdId and areacode and carries ret and the server time; the body is the serialized *Resp.
 * Each area adds its commands in its own class (UserArea, SysArea, PointArea, ...), listed in the constructor. */
package stubs.backend;

import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgPoint;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.Response;
import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

public final class Gateway {

    /** One command's work: reads the call, answers the *Resp message (null for an empty body). */
    public interface Command {
        Message run(Call call) throws Reject;
    }

    /** A refusal: the ret code (and message) that the answer's head carries. */
    public static final class Reject extends Exception {
        public final int ret;

        public Reject(int ret, String message) {
            super(message);
            this.ret = ret;
        }
    }

    /** One decoded request with its caller. */
    public static final class Call {
        public final Request.RequestHead head;
        public final ByteString body;
        public final Store store;
        /** The signed-in caller; null for a guest. */
        public final Store.User user;

        Call(Request.RequestHead head, ByteString body, Store store, Store.User user) {
            this.head = head;
            this.body = body;
            this.store = store;
            this.user = user;
        }

        public boolean hasBody() {
            return body != null && body.size() > 0;
        }

        /** The body as the command's *Req message; a body that does not decode is a parameter error. */
        public <T extends Message> T body(Class<T> type) throws Reject {
            try {
                return WIRE.parseFrom(hasBody() ? body.toByteArray() : new byte[0], type);
            } catch (Exception e) {
                throw new Reject(invalidRet(head.cmdId), "bad body for " + type.getSimpleName() + ": " + e.getMessage());
            }
        }

        /** The signed-in caller, or a not-logged-in refusal. */
        public Store.User me() throws Reject {
            if (user == null) {
                throw new Reject(ErrMsgUser.EM_USER_NOTLOGIN.getValue(), "not logged in");
            }
            return user;
        }
    }

    private static final class Entry {
        final boolean guest;
        final Command command;

        Entry(boolean guest, Command command) {
            this.guest = guest;
            this.command = command;
        }
    }

    static final Wire WIRE = new Wire();

    private final Store store;
    private final Map<Integer, Entry> commands = new HashMap<>();

    Gateway(Store store) {
        this.store = store;
        UserArea.register(this);
        SysArea.register(this);
        PointArea.register(this);
        PostArea.register(this);
        PosterArea.register(this);
        OperationsArea.register(this);
    }

    /** Adds a command that needs a valid session. */
    public void register(CmdType cmd, Command command) {
        commands.put(cmd.getValue(), new Entry(false, command));
    }

    /** Adds a command that guests may send too (the caller is still known when the session is valid). */
    public void registerGuest(CmdType cmd, Command command) {
        commands.put(cmd.getValue(), new Entry(true, command));
    }

    /** The parameter-error code of the command's area (never one of the codes that end a login). */
    static int invalidRet(int cmdId) {
        if (cmdId >= CmdType.CMD_POINTBASE.getValue()) {
            return ErrMsgPoint.EM_POINT_PARAERR.getValue();
        }
        if (cmdId >= CmdType.CMD_SYSBASE.getValue()) {
            return ErrMsgSys.EM_SYS_BASE.getValue();
        }
        if (cmdId >= CmdType.CMD_POSTBASE.getValue()) {
            return ErrMsgPosts.EM_POSTS_INVALID.getValue();
        }
        return ErrMsgUser.EM_USER_INVALID.getValue();
    }

    Http.Response handle(Http.Request http) {
        Request req;
        try {
            req = WIRE.parseFrom(http.body, Request.class);
        } catch (Exception e) {
            return Http.Response.text(400, "not a protomodle.Request: " + e);
        }
        Request.RequestHead head = req.head;
        int cmdId = head.cmdId == null ? 0 : head.cmdId;
        int ret = 0;
        String retmsg = null;
        Message answer = null;
        synchronized (store) {
            try {
                Entry entry = commands.get(cmdId);
                if (entry == null) {
                    throw new Reject(invalidRet(cmdId) - (invalidRet(cmdId) % 1000), "unknown command " + cmdId);
                }
                Store.User user = caller(head, entry.guest);
                answer = entry.command.run(new Call(head, req.body, store, user));
            } catch (Reject r) {
                ret = r.ret;
                retmsg = r.getMessage();
            }
        }
        Response.ResponseHead.Builder rh = new Response.ResponseHead.Builder()
                .requestId(head.requestId == null ? 0 : head.requestId)
                .cmdId(cmdId)
                .areacode(head.areacode == null ? 0 : head.areacode)
                .ret(ret)
                .svrTimestamp(store.now());
        if (retmsg != null) {
            rh.retmsg(retmsg);
        }
        if (head.phoneGuid != null) {
            rh.phoneGuid(head.phoneGuid);
        }
        byte[] body = ret == 0 && answer != null ? answer.toByteArray() : new byte[0];
        Response resp = new Response.Builder().head(rh.build()).body(ByteString.of(body)).build();
        return Http.Response.of(200, "application/octet-stream", resp.toByteArray());
    }

    /** The caller named by head.uid and head.sessionId; refuses a missing or stale session unless guests may call. */
    private Store.User caller(Request.RequestHead head, boolean guest) throws Reject {
        int uid = head.uid == null ? 0 : head.uid;
        String sid = head.sessionId == null ? "" : head.sessionId;
        if (uid == 0 || sid.isEmpty()) {
            if (guest) {
                return null;
            }
            throw new Reject(ErrMsgUser.EM_USER_NOTLOGIN.getValue(), "not logged in");
        }
        Store.Session s = store.session(sid);
        if (s == null || s.uid != uid || store.expired(s) || store.user(uid) == null) {
            if (guest) {
                return null;
            }
            throw new Reject(ErrMsgUser.EM_USER_SESEXPIRE.getValue(), "session expired");
        }
        return store.user(uid);
    }
}
