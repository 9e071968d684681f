package com.obnoro.llb.manager;

import android.os.Message;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.squareup.wire2.Wire;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;

/**
 * Small front for the chat and feedback screens: the current chat partner, the report of a sent
 * chat message, and sending feedback (answered with UI event 1072: obj = success, arg1 = error
 * code).
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /** arg1 of event 1072 when the feedback request did not get through. */
    private static final int ERR_NETWORK = 106;

    private static DataManager instance;

    /**
     * Created on first call; synchronized so two threads asking at the same time get one shared
     * instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** The user now chatted with: whether messages to this user are allowed is checked. */
    public void setChatTarget(int uid) {
        // A uid of 0 or below is ignored and no status check is made.
        if (uid > 0) {
            UserManager.getInstance().checkImSendStatus(uid);
        }
    }

    /** Reports a chat message just sent to uid (type is the message kind, e.g. "RC:TxtMsg"). */
    public void saveLastMessage(int uid, String type, String content) {
        if (uid > 0) {
            // Note the argument order: content goes before type here, unlike in this method's own
            // parameters.
            UserManager.getInstance().postImSendContent(uid, content, type);
        }
    }

    public void sendFeedback(String content) {
        PostRequests.sendFeedback(PaoMoApplication.getInstance(), new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(byte[] bytes) {
                // Starts as the network code, so a reply that fails to parse or has no head is
                // reported as failure with 106.
                int ret = ERR_NETWORK;
                try {
                    Response response = new Wire().parseFrom(bytes, Response.class);
                    if (response.head != null) {
                        ret = NumberUtils.toInt(response.head.ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success only when ret equals EM_USER_SUC's value; any other ret is still passed
                // on in arg1.
                sendResult(ret == ErrMsgUser.EM_USER_SUC.getValue(), ret);
            }

            @Override
            public void onError(String error) {
                LogUtils.d(TAG, "sendFeedback : onError=" + error);
                sendResult(false, ERR_NETWORK);
            }
        }, content, "", "");
    }

    private void sendResult(boolean succeeded, int code) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1072);
        // obj is an autoboxed Boolean, so receivers must cast it to Boolean, not compare it to an
        // int.
        msg.obj = succeeded;
        msg.arg1 = code;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }
}
