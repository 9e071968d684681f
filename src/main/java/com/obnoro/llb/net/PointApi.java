/*
 * Builds and sends the point-module requests and checks their responses. Each request method gets
 * a signed header from the inherited buildHead with its CmdType value. Where the request has a
 * body, it serializes a typed body message into the Request's body bytes. It then hands the
 * serialized Request to the RequestSender obtained for the context, and results reach the caller's
 * DataCallback. checkResult validates a Response in three stages (login state, presence of a head,
 * then the return code), and error text comes from a static code-to-text map that initMessages
 * fills with the point codes and then the shared system codes from fillErrorMessages.
 */
package com.obnoro.llb.net;

import android.content.Context;

import com.obnoro.llb.R;
import com.obnoro.llb.http.RequestSender;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgPoint;
import com.obnoro.llb.protomodle.PointGetActEntryReq;
import com.obnoro.llb.protomodle.PointGetAwardFlowNewReq;
import com.obnoro.llb.protomodle.PointGetShareReq;
import com.obnoro.llb.protomodle.PointGetTaskListReq;
import com.obnoro.llb.protomodle.PointSharePostReq;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.ShareChannel;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

/**
 * 闯关赚钱
 */
public class PointApi extends RequestBase {

    /**
     * Read by getErrorMessage; while it is false, each lookup first calls initMessages.
     */
    private static boolean messagesLoaded = false;
    /**
     * Shared map from numeric return code to user-visible text. It is null until initMessages
     * first runs and is replaced by a new HashMap on each initMessages call.
     */
    private static Map<Integer, String> messages = null;

    /**
     * 根据错误码获取错误描述
     *
     * @param context
     * @param errCode
     * @return 错误描述
     */
    public static String getErrorMessage(final Context context, final int errCode) {
        // Defaults to the empty string, so an unmapped code or a null map yields "" rather than
        // null, and checkResult then toasts that empty text.
        String errMsg = "";
        if (!messagesLoaded) {
            initMessages(context);
        }
        // containsKey is checked before get so that unknown codes keep the default. For example,
        // ret equal to EM_POINT_PARAERR returns the text mapped for it, while an unmapped code
        // returns "".
        if (messages != null && messages.containsKey(errCode)) {
            errMsg = messages.get(errCode);
        }
        return errMsg;
    }

    private static void initMessages(final Context context) {
        // A fresh map is created on every call, so entries from an earlier call are discarded
        // rather than merged.
        messages = new HashMap<Integer, String>();
        // EM_POINT_BASE maps to the empty string, so it gives the same result as an unmapped code.
        messages.put(ErrMsgPoint.EM_POINT_BASE.getValue(), "");
        messages.put(ErrMsgPoint.EM_POINT_SUC.getValue(), "成功");
        messages.put(ErrMsgPoint.EM_POINT_CODEERR.getValue(), "获取邀请码失败");
        messages.put(ErrMsgPoint.EM_POINT_PARAERR.getValue(), "参数错误");
        // The shared system codes are added after the point codes. If a system code had the same
        // value as a point code, put would overwrite it and the system text would win.
        fillErrorMessages(messages);
    }

    /**
     * Returns true only when the response passes all three checks in order. Each failing stage
     * shows one toast and returns false, so callers can stop on false without reporting the error
     * themselves.
     */
    public static boolean checkResult(Context context, Response response) {
        Response.ResponseHead head = response.head;
        // The login check runs before head is examined. On failure, the toast text comes from
        // UserRequests.getErrorMessage using the head, or from a string resource when there is no
        // head.
        if (!LoginStateChecker.isLoginStateValid(context, response)) {
            if (head != null) {
                ToastUtils.showShortToast(UserRequests.getErrorMessage(context, head));
            } else {
                ToastUtils.showShortToast(context
                        .getResources().getString(
                                R.string.posts_connect_result_fail));
            }
            return false;
        }

        // Reached only after the login check passed; a missing head is reported with the
        // system-busy resource.
        if (head == null) {
            ToastUtils.showShortToast(R.string.common_msg_system_busy);
            return false;
        }
        // Logs the raw return code under the tag "test" with a "ma" suffix; for example, ret 3
        // logs "3ma".
        LogUtils.i("test", head.ret + "ma");
        // Any code other than EM_POINT_SUC fails, including the shared system codes. The toast
        // uses this class's map, so an unmapped code shows an empty toast.
        if (head.ret.intValue() != ErrMsgPoint.EM_POINT_SUC.getValue()) {
            ToastUtils.showShortToast(getErrorMessage(context,head.ret));
            return false;
        }
        return true;
    }

    /**
     * 获取消息页面
     *
     * @param context
     * @param callback
     */
    public static void requestMessage(final Context context, final LoginStateChecker.DataCallback callback) {
        final RequestSender sender = RequestSender.getInstance(context);
        final Request.Builder requestBuilder = new Request.Builder();
        // Header-only request: the command id alone distinguishes it, so the server receives just
        // the signed head.
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETENTRY
                .getValue());
        requestBuilder.head(headBuilder.build());
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 请求待领取金额
     *
     * @param context
     * @param callback
     */
    public static void requestFeeView(final Context context, final LoginStateChecker.DataCallback callback) {
        final RequestSender sender = RequestSender.getInstance(context);
        final Request.Builder requestBuilder = new Request.Builder();
        // Header-only, like requestMessage; only the command id differs.
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETFEEVIEW
                .getValue());
        requestBuilder.head(headBuilder.build());
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /***
     * 请求累计获奖
     *
     * @param context
     * @param callback
     */
    public static void requestAwardList(final Context context, final LoginStateChecker.DataCallback callback) {
        final RequestSender sender = RequestSender.getInstance(context);
        final Request.Builder requestBuilder = new Request.Builder();
        // Header-only as well; the award list takes no paging parameters, unlike requestAwardFlow.
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETAWARDLIST
                .getValue());
        requestBuilder.head(headBuilder.build());
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 请求获奖明细
     *
     * @param context
     * @param callback
     * @param type
     * @param page
     */
    public static void requestAwardFlow(final Context context,
                                        final LoginStateChecker.DataCallback callback, final int type, final int page) {
        final RequestSender sender = RequestSender.getInstance(context);
        // type and page are copied into the body unchanged with no range check, so a page of 0 or
        // a negative page is sent as given.
        final PointGetAwardFlowNewReq.Builder body = new PointGetAwardFlowNewReq.Builder();
        body.type(type);
        body.page(page);

        final Request.Builder requestBuilder = new Request.Builder();
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETAWARDFLOW
                .getValue());
        requestBuilder.head(headBuilder.build());
        // The body message is serialized on its own and carried as raw bytes in the outer Request,
        // next to the head whose cmdId identifies it.
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 请求分享文案
     *
     * @param context
     * @param callback
     * @param type
     * @param channel
     * @param pid
     */
    public static void requestShare(final Context context, final LoginStateChecker.DataCallback callback,
                                    final int type, final ShareChannel channel, final int pid) {
        final RequestSender sender = RequestSender.getInstance(context);
        // channel is passed as a ShareChannel enum value, whereas sendSharePost takes its channel
        // as a plain int channelType.
        final PointGetShareReq.Builder body = new PointGetShareReq.Builder();
        body.type(type);
        body.channel(channel);
        body.pid(pid);

        final Request.Builder requestBuilder = new Request.Builder();
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETSHARE
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 请求任务明细
     *
     * @param context
     * @param callback
     */
    public static void requestTask(final Context context, final LoginStateChecker.DataCallback callback) {
        final RequestSender sender = RequestSender.getInstance(context);
        final Request.Builder requestBuilder = new Request.Builder();
        // Header-only; requestTaskList is the paged variant with a body under a different command.
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETTASK
                .getValue());
        requestBuilder.head(headBuilder.build());
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 请求积分消息
     *
     * @param context
     * @param callback
     */
    public static void requestPointMessage(final Context context, final LoginStateChecker.DataCallback callback) {
        final RequestSender sender = RequestSender.getInstance(context);
        final Request.Builder requestBuilder = new Request.Builder();
        // Header-only request; no per-call parameters reach the server beyond what buildHead fills
        // in.
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETMESSAGE
                .getValue());
        requestBuilder.head(headBuilder.build());
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 发表分享文章
     *
     * @param context
     * @param callback
     * @param type
     * @param id
     * @param channelType
     */
    public static void sendSharePost(final Context context,
                                     final LoginStateChecker.DataCallback callback, final int type, final int id,
                                     final int channelType) {
        final RequestSender sender = RequestSender.getInstance(context);
        // type, id and channelType go into the body exactly as passed, with no validation here.
        final PointSharePostReq.Builder body = new PointSharePostReq.Builder();
        body.type(type);
        body.id(id);
        body.channeltype(channelType);

        final Request.Builder requestBuilder = new Request.Builder();
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTSHAREPOST
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 获取各个入口相关信息
     *
     * @param context
     * @param callback
     * @param source
     */
    public static void requestActEntry(final Context context, final LoginStateChecker.DataCallback callback,
                                       final int source) {
        final RequestSender sender = RequestSender.getInstance(context);
        // source is the only body field and is sent as given.
        final PointGetActEntryReq.Builder body = new PointGetActEntryReq.Builder();
        body.source(source);

        final Request.Builder requestBuilder = new Request.Builder();
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETACTENTRY
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }

    /**
     * 请求任务列表
     *
     * @param context
     * @param callback
     * @param page
     */
    public static void requestTaskList(final Context context, final LoginStateChecker.DataCallback callback,
                                       final int page) {
        final RequestSender sender = RequestSender.getInstance(context);
        final PointGetTaskListReq.Builder body = new PointGetTaskListReq.Builder();
        // page is the only body field and is sent as given, so paging is left to the caller.
        body.page(page);

        final Request.Builder requestBuilder = new Request.Builder();
        Request.RequestHead.Builder headBuilder = buildHead(CmdType.CMD_POINTGETTASKLIST
                .getValue());
        requestBuilder.head(headBuilder.build());
        requestBuilder.body(ByteString.of(body.build().toByteArray()));
        sender.setData(requestBuilder.build().toByteArray());
        sender.send(callback);
    }
}
