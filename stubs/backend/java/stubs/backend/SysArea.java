/* Stand-in backend (test sources only, not shipped in the app): the sys commands of the protobuf
 * gateway (CMD_SYS*): version check, sensitive words, options, logs. Reference values come from data.json. */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.SensWord;
import com.obnoro.llb.protomodle.SysCheckIsNewResp;
import com.obnoro.llb.protomodle.SysGetOptionsReq;
import com.obnoro.llb.protomodle.SysGetOptionsResp;
import com.obnoro.llb.protomodle.SysGetSensWordReq;
import com.obnoro.llb.protomodle.SysGetSensWordResp;
import com.obnoro.llb.protomodle.SysGetVersionReq;
import com.obnoro.llb.protomodle.SysGetVersionResp;
import com.obnoro.llb.protomodle.SysOptions;
import com.obnoro.llb.protomodle.SysSendLogReq;
import com.squareup.wire2.Message;

import java.util.ArrayList;
import java.util.List;

final class SysArea {

    /** Sensitive words per page. */
    static final int WORDS_PER_PAGE = 100;

    private SysArea() {
    }

    static void register(Gateway g) {
        g.registerGuest(CmdType.CMD_SYSUPDATE, SysArea::version);
        g.registerGuest(CmdType.CMD_SYSCHECKNEW, SysArea::checkNew);
        g.registerGuest(CmdType.CMD_SYSGETSENSWORD, SysArea::sensWords);
        g.registerGuest(CmdType.CMD_SYSGETOPTS, SysArea::options);
        g.registerGuest(CmdType.CMD_SYSSENDLOG, SysArea::log);
        g.registerGuest(CmdType.CMD_SYSINIT, SysArea::log);
    }

    /** The newest version from data.json; the app itself compares it with its own. */
    private static Message version(Gateway.Call c) throws Gateway.Reject {
        c.body(SysGetVersionReq.class);
        JsonObject v = c.store.data.getAsJsonObject("version");
        return new SysGetVersionResp.Builder().version(Store.str(v, "version")).versionname(Store.str(v, "versionname"))
                .forceupdate(v.get("forceupdate").getAsBoolean()).isnotify(v.get("isnotify").getAsBoolean())
                .url(Store.str(v, "url")).size(v.get("size").getAsInt()).desc(Store.str(v, "desc"))
                .iswelcome(v.get("iswelcome").getAsBoolean()).build();
    }

    /** New when the caller's version code (head.qua) is below the newest one. */
    private static Message checkNew(Gateway.Call c) {
        int newest = Integer.parseInt(Store.str(c.store.data.getAsJsonObject("version"), "version"));
        int mine = c.head.qua == null || c.head.qua.versionCode == null ? 0 : c.head.qua.versionCode;
        return new SysCheckIsNewResp.Builder().isnew(mine < newest).build();
    }

    /** The words after the rid that the caller already has, a page at a time. */
    private static Message sensWords(Gateway.Call c) throws Gateway.Reject {
        SysGetSensWordReq req = c.body(SysGetSensWordReq.class);
        int after = req.rid == null ? 0 : req.rid;
        int page = req.page == null || req.page < 1 ? 1 : req.page;
        List<SensWord> all = new ArrayList<>();
        for (JsonElement e : c.store.list("senswords")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("rid").getAsInt() > after) {
                all.add(new SensWord.Builder().rid(o.get("rid").getAsInt()).sensword(o.get("sensword").getAsString()).build());
            }
        }
        int from = Math.min(all.size(), (page - 1) * WORDS_PER_PAGE);
        return new SysGetSensWordResp.Builder().senswords(all.subList(from, Math.min(all.size(), from + WORDS_PER_PAGE))).build();
    }

    /** The options asked by a comma-separated key list, in that order; unknown keys are left out. */
    private static Message options(Gateway.Call c) throws Gateway.Reject {
        SysGetOptionsReq req = c.body(SysGetOptionsReq.class);
        JsonObject options = c.store.data.getAsJsonObject("options");
        List<SysOptions> out = new ArrayList<>();
        String keys = req.key == null ? "" : req.key;
        for (String key : keys.isEmpty() ? options.keySet().toArray(new String[0]) : keys.split(",")) {
            JsonObject o = options.getAsJsonObject(key.trim());
            if (o != null) {
                out.add(new SysOptions.Builder().key(key.trim()).value(Store.str(o, "value")).exparam(Store.str(o, "exparam")).build());
            }
        }
        return new SysGetOptionsResp.Builder().opt(out).build();
    }

    private static Message log(Gateway.Call c) throws Gateway.Reject {
        SysSendLogReq req = c.body(SysSendLogReq.class);
        c.store.logs.add("cmd " + c.head.cmdId + " uid " + (c.user == null ? 0 : c.user.uid) + ": " + (req.logmsg == null ? "" : req.logmsg));
        return null;
    }
}
