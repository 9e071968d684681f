package com.obnoro.llb.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of MobileBindCommonVerifyActivity: message 100001 puts the invite code (obj) into the
 * invite box.
 */
final class MessageHandlerImpl extends Handler {
    private final MobileBindCommonVerifyActivity activity;

    MessageHandlerImpl(MobileBindCommonVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored, and nothing is set once the invite box is gone.
        if (msg.what == 100001 && activity.inviteCodeBox != null) {
            activity.inviteCodeBox.setInputText((String) msg.obj);
        }
    }
}
