/*
 * Decodes the praise-list answer with Wire and reports the outcome to PraiseListActivity's
 * handler. The login check runs on every decoded response. A success code in the head leads to
 * parsing the body, appending its users to the activity's list and reading the last-page flag. The
 * data path and the error path each end in one call to send, so the handler gets a message
 * whatever happens.
 */
package com.obnoro.llb.activity;

import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.PostsGetPostUpUsersResp;
import com.obnoro.llb.protomodle.Response;
import com.squareup.wire2.Wire;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;

import java.util.List;

/**
 * Answer to PraiseListActivity's praise-list request: the users are appended to the activity's
 * list and message 1024 goes to its handler (arg1 = last page, arg2 = loaded).
 */
final class PraiseCallback implements LoginStateChecker.DataCallback {
    private final PraiseListActivity activity;

    PraiseCallback(PraiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        // These defaults are what gets reported when decoding throws or the head is missing or not
        // a success, so the handler then treats the load as failed and not the last page.
        boolean isLast = false;
        boolean succeeded = false;
        try {
            Wire wire = new Wire();
            Response response = wire.parseFrom(bytes, Response.class);
            // The login state is checked before the head is looked at, so it runs even when ret
            // carries an error.
            LoginStateChecker.isLoginStateValid(activity.context, response);
            Response.ResponseHead head = response.head;
            LogUtils.d(PraiseListActivity.TAG, "getPostUpUsers : responseHead=" + head);
            // A head whose ret is null throws NullPointerException on intValue; the catch below
            // then reports a failure.
            if (head != null && head.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                PostsGetPostUpUsersResp body = wire.parseFrom(response.body.toByteArray(),
                        PostsGetPostUpUsersResp.class);
                List<PraiseInfo> praises = PostRequests.convertPraiseInfoList(body.users);
                if (praises != null) {
                    // The list is added to and never replaced, so each page builds on the ones
                    // before it.
                    activity.praiseList.addAll(praises);
                }
                // Any value of 1 or more counts as the last page: 2 gives true, 0 gives false and
                // load-more stays on.
                isLast = NumberUtils.toInt(body.islast) >= 1;
                succeeded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(isLast, succeeded);
    }

    @Override
    public void onError(String error) {
        LogUtils.d(PraiseListActivity.TAG, "getPostUpUsers : onError=" + error);
        send(false, false);
    }

    private void send(boolean isLast, boolean succeeded) {
        // The booleans travel as 1 or 0 in arg1 and arg2 of message 1024, which PraiseHandler
        // reads back with == 1.
        android.os.Message msg = activity.handler.obtainMessage(1024, isLast ? 1 : 0, succeeded ? 1 : 0);
        activity.handler.sendMessage(msg);
    }
}
