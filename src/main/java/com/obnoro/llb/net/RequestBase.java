/*
 * Supplies the pieces the API classes share. fillErrorMessages adds system-wide error texts to a
 * subclass's map, while buildHead and buildGuestHead return a request-head builder that subclasses
 * complete with a body and send. Both head builders fill the same fields: command and request ids,
 * device and qua info, network type, terminal data, and server and client timestamps. Each
 * finishes with a hashed signature over selected fields, but buildHead takes uid and session from
 * the current login account while buildGuestHead uses fixed guest values.
 */
package com.obnoro.llb.net;

import com.squareup.wire2.Message;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.http.TerminalRequestFactory;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.NetType;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.UniqueIdGenerator;
import com.velraria.utils.HashUtil;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief:包含各通信模块公用的网络请求方法, 被各网络通信类所继承
 * 
 */
public abstract class RequestBase {

    /**
     * 为特定的消息返回码设定错误消息
     * 
     * @param errorMessages
     */
    protected static void fillErrorMessages(
            Map<Integer, String> errorMessages) {
        if (errorMessages == null) {
            errorMessages = new HashMap<Integer, String>();
        }
        // Both system codes are put after whatever the caller already added, so a caller entry
        // with an equal code is replaced by this text.
        errorMessages.put(ErrMsgSys.EM_SYS_PARAERR.getValue(), "请求参数错误");
        errorMessages.put(ErrMsgSys.EM_SYS_HEADVALIDERR.getValue(), "请求参数校验错误");
    }

    /**
     * @brief:构建请求参数的head部分
     */
    protected static Request.RequestHead.Builder buildHead(final int cmdId) {
        final int requestId = UniqueIdGenerator.getUniqueId();
        int svrBaseTime = 0;
        // Server time is divided by 1000 into seconds and kept only in the range 1 to
        // Integer.MAX_VALUE. For example, 5000 becomes 5, while a zero or negative result leaves
        // svrBaseTime at 0.
        final long curTime = TimeUtils.getServerTime() / 1000;
        if (curTime <= Integer.MAX_VALUE && curTime > 0) {
            svrBaseTime = (int) curTime;
        }

        final Request.RequestHead.Builder headBuilder = new Request.RequestHead.Builder();
        headBuilder.cmdId(cmdId);
        headBuilder.requestId(requestId);
        // 填充phoneGuid、qua参数
        headBuilder.phoneGuid(AccountManager.getPid());
        headBuilder.qua(AccountManager.getQuaInfo());

        NetType netType = NetType.UN_DETECT;
        final NetworkType networkType = NetworkUtils.getCurrentNetworkType();
        // The network type is converted by its integer value into the protocol's NetType. If the
        // conversion throws, the stack trace is printed and the head keeps UN_DETECT.
        if (networkType != NetworkType.UN_DETECT) {
            try {
                netType = Message.enumFromInt(NetType.class,
                        networkType.getValue());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        final Request.Net.Builder netInfoBuilder = new Request.Net.Builder()
                .netType(netType)
                .nacMode(10); // 设置默认值
        headBuilder.net(netInfoBuilder.build());
        headBuilder.areacode(0); // 设置默认值
        headBuilder.terminal(TerminalRequestFactory.buildTerminalRequest());
        headBuilder
                .terminalExtra(TerminalRequestFactory.buildTerminalExtraRequest());

        headBuilder.svrTimestamp(svrBaseTime);
        headBuilder
                .clientTimestamp((int) (System.currentTimeMillis() / 1000));
        int uid = 0;
        String sessionId = "";
        // Without a login account, the head carries uid 0 and an empty session id. Otherwise
        // getUin is cast to int and getSid is used as returned.
        final LoginAccount account = AccountManager.getLoginAccount();
        if (account != null) {
            uid = (int) account.getUin();
            sessionId = account.getSid();
        }
        headBuilder.uid(uid);
        headBuilder.sessionId(sessionId);

        final StringBuilder sb = new StringBuilder();
        // The signature input is the literal prefix followed by svrBaseTime, cmdId, requestId, uid
        // and sessionId, joined without separators. For example, 0, 5, 7, 42 and "ab" append
        // "05742ab", and the hash of the result goes into validField.
        sb.append("YOUR_SIGN_SALT").append(svrBaseTime).append(cmdId)
                .append(requestId).append(uid).append(sessionId);
        final String signStr = HashUtil.hash(sb
                .toString());
        headBuilder.validField(signStr);
        return headBuilder;
    }

    /**
     * @brief:构建请求参数的head部分(游客版)
     */
    protected static Request.RequestHead.Builder buildGuestHead(final int cmdId) {
        final int requestId = UniqueIdGenerator.getUniqueId();
        int svrBaseTime = 0;
        final long curTime = TimeUtils.getServerTime() / 1000;
        if (curTime <= Integer.MAX_VALUE && curTime > 0) {
            svrBaseTime = (int) curTime;
        }

        final Request.RequestHead.Builder headBuilder = new Request.RequestHead.Builder();
        headBuilder.cmdId(cmdId);
        headBuilder.requestId(requestId);
        // 填充phoneGuid、qua参数
        headBuilder.phoneGuid(AccountManager.getPid());
        headBuilder.qua(AccountManager.getQuaInfo());

        NetType netType = NetType.UN_DETECT;
        final NetworkType networkType = NetworkUtils.getCurrentNetworkType();
        if (networkType != NetworkType.UN_DETECT) {
            try {
                netType = Message.enumFromInt(NetType.class,
                        networkType.getValue());
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        final Request.Net.Builder netInfoBuilder = new Request.Net.Builder()
                .netType(netType)
                .nacMode(10); // 设置默认值
        headBuilder.net(netInfoBuilder.build());
        headBuilder.areacode(0); // 设置默认值
        headBuilder.terminal(TerminalRequestFactory.buildTerminalRequest());
        headBuilder
                .terminalExtra(TerminalRequestFactory.buildTerminalExtraRequest());

        headBuilder.svrTimestamp(svrBaseTime);
        headBuilder
                .clientTimestamp((int) (System.currentTimeMillis() / 1000));

        // Guest heads always send uid 0 and an empty session id, whatever login account exists.
        int uid = 0;
        String sessionId = "";
        headBuilder.uid(uid);
        headBuilder.sessionId(sessionId);

        final StringBuilder sb = new StringBuilder();
        // Same signature layout as buildHead, except that the session id is not appended, so the
        // input ends with the uid.
        sb.append("YOUR_SIGN_SALT").append(svrBaseTime).append(cmdId)
                .append(requestId).append(uid);
        final String signStr = HashUtil.hash(sb
                .toString());
        headBuilder.validField(signStr);
        return headBuilder;
    }
}
