package com.obnoro.llb.activity;

import android.view.View;

import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.VerifyReason;

/**
 * "Get code" on MobileBindCommonVerifyActivity: asks for a bind code for the number and starts
 * the countdown that keeps the button locked.
 */
final class VerifyClickListener implements View.OnClickListener {
    private final MobileBindCommonVerifyActivity activity;

    VerifyClickListener(MobileBindCommonVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The request is sent and the countdown starts without waiting for the answer.
        UserRequests.sendVerifyCode(activity.context, new VerifyCodeCallback(),
                activity.mobileNo, VerifyReason.VR_BIND);
        // Each tap replaces the timer kept in verifyTimer.
        activity.verifyTimer = activity.new VerifyCountDownTimer();
        activity.verifyTimer.start();
    }
}
