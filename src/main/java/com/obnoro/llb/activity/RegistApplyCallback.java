/*
 * Decodes the registration answer with Wire and posts it as event 1068 on the application-wide
 * main handler rather than on the activity's own handler. The body is parsed as UserRegResp for
 * the uid only when the head's ret equals the success code. The success flag in the bundle means
 * only that a head was decoded, so a server error still arrives with success true and its code in
 * handler_key_err_type. Failed transport and undecodable bytes both arrive as false with code -1.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserRegResp;
import com.squareup.wire2.Wire;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;

/**
 * Answer to the registration request of MobileRegistVerifyActivity, handed on as event 1068: the
 * bundle holds whether an answer came, the new user id (handler_key_user, when registered), the
 * server code and the response head.
 */
final class RegistApplyCallback implements LoginStateChecker.DataCallback {
    private final MobileRegistVerifyActivity activity;

    RegistApplyCallback(MobileRegistVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        // Both stay at their defaults unless decoding gets that far, so a uid of 0 means that no
        // registered id came back.
        Response.ResponseHead head = null;
        int uid = 0;
        try {
            Wire wire = new Wire();
            Response response = wire.parseFrom(bytes, Response.class);
            head = response.head;
            if (head != null && head.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                uid = NumberUtils.toInt(wire.parseFrom(response.body.toByteArray(), UserRegResp.class).uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A head with an error ret gives (true, 0, ret, head). If the body fails to parse after a
        // success head, the result is (true, 0, success code, head), because head was already set.
        send(head != null, uid, head != null ? head.ret.intValue() : -1, head);
    }

    @Override
    public void onError(String error) {
        LogUtils.d("RegistApplyCallback", "regist apply : onError=" + error);
        // The pair -1 and null head marks a failed request, as opposed to any answer the server
        // gave.
        send(false, 0, -1, null);
    }

    private void send(boolean succeeded, int uid, int errType, Response.ResponseHead head) {
        // Obtaining and sending through the same handler keeps the message tied to the handler
        // that will dispatch it.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1068);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", succeeded);
        bundle.putInt("handler_key_user", uid);
        bundle.putInt("handler_key_err_type", errType);
        // The head is stored as Serializable and may be null here.
        bundle.putSerializable("handler_key_response_head", head);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }
}
