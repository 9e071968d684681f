package com.obnoro.llb.activity;

import android.view.View;

import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.VerifyReason;

/**
 * "Get code" on MobileRegistVerifyActivity: asks for a registration code for the number and
 * starts the countdown that keeps the button locked.
 */
final class VerifyCodeClickListener implements View.OnClickListener {
    private final MobileRegistVerifyActivity activity;

    VerifyCodeClickListener(MobileRegistVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserRequests.sendVerifyCode(activity.context, new VerifyCodeCallback(),
                activity.mobileNo, VerifyReason.VR_REG);
        // The timer is started without being stored, so this screen keeps no reference to it.
        activity.new CodeCountDownTimer().start();
    }
}
