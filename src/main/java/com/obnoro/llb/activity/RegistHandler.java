package com.obnoro.llb.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of MobileRegistVerifyActivity: message 100001 puts the invite code (obj) into the
 * invite box.
 */
final class RegistHandler extends Handler {
    private final MobileRegistVerifyActivity activity;

    RegistHandler(MobileRegistVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The invite box may not exist yet when the message arrives. obj must be a String, or the
        // cast throws.
        if (msg.what == 100001 && activity.inviteCodeInput != null) {
            activity.inviteCodeInput.setInputText((String) msg.obj);
        }
    }
}
