/*
 * Builds and sends system-level requests: an update check, a sensitive-word fetch, initial and
 * regular log upload, a remote option lookup and a new-content check. Each method gets a signed
 * header from buildHead with its CmdType and serializes its typed body, if any, into the Request
 * body bytes. It then passes the serialized Request to the RequestSender for the context, which
 * reports back through the given DataCallback. Only checkUpdate checks anything before sending,
 * namely the login account. Error text comes from a static code-to-text map that initMessages
 * fills with the system success and base codes plus the shared entries from fillErrorMessages.
 */
package com.obnoro.llb.net;

import android.content.Context;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.http.RequestSender;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.SysGetOptionsReq;
import com.obnoro.llb.protomodle.SysGetSensWordReq;
import com.obnoro.llb.protomodle.SysGetVersionReq;
import com.obnoro.llb.protomodle.SysSendLogReq;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * 
 * @brief:系统级请求api
 * 
 */
public class SysApi extends RequestBase {

    /**
     * Read by getErrorMessage; while false, each lookup first calls initMessages.
     */
    private static boolean messagesLoaded = false;
    private static Map<Integer, String> messages = null;

    /**
     * 根据错误码获取错误描述
     * 
     * @param context
     * @param errCode
     * @return 错误描述
     */
    public static String getErrorMessage(final Context context,
            final int errCode) {
        // Returns "" for a code not in the map; EM_SYS_BASE also maps to "", so it gives the same
        // result.
        String errMsg = "";
        if (!messagesLoaded) {
            initMessages(context);
        }
        if (messages != null && messages.containsKey(errCode)) {
            errMsg = messages.get(errCode);
        }
        return errMsg;
    }

    private static void initMessages(final Context context) {
        // A new map replaces any previous one. The success and base entries go in before the
        // shared system errors, which overwrite any entry with an equal code.
        messages = new HashMap<Integer, String>();
        messages.put(ErrMsgSys.EM_SYS_SUC.getValue(), "成功");
        messages.put(ErrMsgSys.EM_SYS_BASE.getValue(), "");
        fillErrorMessages(messages);
    }

    /**
     * @brief:检测应用升级请求
     * @param context
     * @param callback
     * @param version
     *            应用版本号
     * @param channel
     *            渠道Id
     */
    public static void checkUpdate(final Context context,
            final LoginStateChecker.DataCallback callback, final String version,
            final String channel) {
        // 如果未登陆，不进行发送
        if (AccountManager.getLoginAccount() == null || AccountManager.getLoginAccount().getUin() <= 0) {
            // With no login account, or a uin of zero or less, the method returns without sending,
            // so the callback is not invoked for that call.
            return;
        }
        final RequestSender sender = RequestSender.getInstance(context);
        final SysGetVersionReq.Builder body = new SysGetVersionReq.Builder();
        // Fields are assigned directly on the builder instead of through setter calls, and both
        // strings are sent as passed.
        body.version = version;
        body.channel = channel;

        final Request.Builder requestBuilder = new Request.Builder();
        final Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_SYSUPDATE
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * @brief:敏感词库获取
     * @param context
     * @param callback
     * @param rid
     *            敏感词组标识
     * @param sensPid
     *            词库条目Id
     */
    public static void getSensWords(final Context context,
            final LoginStateChecker.DataCallback callback, final int rid,
            final int sensPid) {
        final RequestSender sender = RequestSender.getInstance(context);
        final SysGetSensWordReq.Builder body = new SysGetSensWordReq.Builder();
        body.rid(rid);
        // sensPid is written into the body's page field.
        body.page(sensPid);

        final Request.Builder requestBuilder = new Request.Builder();
        final Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_SYSGETSENSWORD
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }
    
    /**
     * @brief:发送初始化log
     * @param context
     * @param callback
     */
    public static void sendInitLog(final Context context,
            final LoginStateChecker.DataCallback callback, final String msg) {
        final RequestSender sender = RequestSender.getInstance(context);
        final SysSendLogReq.Builder body = new SysSendLogReq.Builder();
        // sendInitLog and sendLog build the same body; only the command id differs, CMD_SYSINIT
        // here and CMD_SYSSENDLOG in sendLog.
        body.logmsg(msg);

        final Request.Builder requestBuilder = new Request.Builder();
        final Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_SYSINIT
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * @brief:发送log到服务器
     * @param context
     * @param callback
     * @param msg
     */
    public static void sendLog(final Context context,
            final LoginStateChecker.DataCallback callback, final String msg) {
        final RequestSender sender = RequestSender.getInstance(context);
        final SysSendLogReq.Builder body = new SysSendLogReq.Builder();
        body.logmsg(msg);

        final Request.Builder requestBuilder = new Request.Builder();
        final Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_SYSSENDLOG
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }
    
    /**
     * @brief:从服务器获取动态配置
     * @param context
     * @param callback
     * @param key
     */
    public static void getOptions(final Context context,
            final LoginStateChecker.DataCallback callback, final String key) {
        final RequestSender sender = RequestSender.getInstance(context);
        final SysGetOptionsReq.Builder body = new SysGetOptionsReq.Builder();
        // key is the only body field and is sent as passed.
        body.key(key);

        final Request.Builder requestBuilder = new Request.Builder();
        final Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_SYSGETOPTS
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * @brief:检测是否有更新（MSG标识）
     * @param context
     * @param callback
     */
    public static void checkNew(final Context context,
            final LoginStateChecker.DataCallback callback) {
        final RequestSender sender = RequestSender.getInstance(context);
        final Request.Builder requestBuilder = new Request.Builder();
        // Header-only request: the command id alone identifies it, and no body bytes are set.
        final Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_SYSCHECKNEW
                .getValue());
        requestBuilder.head(headBuilder.build());
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }
}
