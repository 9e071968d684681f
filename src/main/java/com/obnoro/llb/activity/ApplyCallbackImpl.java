/*
 * Turns the server's answer to the bind request into event 1069 on the app's main handler.
 * onDataReceived parses the bytes as a Wire Response and keeps only its head, and onError sends
 * the failure form. Both end in send(), which packs the outcome into the message bundle.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.Response;
import com.squareup.wire2.Wire;
import com.velraria.utils.LogUtils;

/**
 * Answer to the bind request of MobileBindCommonVerifyActivity, handed on as event 1069: the
 * bundle holds whether an answer came (handler_key_success), the server code
 * (handler_key_err_type) and the response head.
 */
final class ApplyCallbackImpl implements LoginStateChecker.DataCallback {
    private final MobileBindCommonVerifyActivity activity;

    ApplyCallbackImpl(MobileBindCommonVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        Response.ResponseHead head = null;
        try {
            // Any parse exception is only printed, and the head stays null.
            head = new Wire().parseFrom(bytes, Response.class).head;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No head means success false and code -1, which is the same bundle as onError sends. A
        // parsed head with ret 0 gives (true, 0, head).
        send(head != null, head != null ? head.ret.intValue() : -1, head);
    }

    @Override
    public void onError(String error) {
        LogUtils.d("ApplyCallbackImpl", "bind apply : onError=" + error);
        send(false, -1, null);
    }

    private void send(boolean succeeded, int errType, Response.ResponseHead head) {
        // obtainMessage reuses a pooled Message whose target is the main handler, so sendMessage
        // delivers it on the main thread.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1069);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", succeeded);
        bundle.putInt("handler_key_err_type", errType);
        bundle.putSerializable("handler_key_response_head", head);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }
}
