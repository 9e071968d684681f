package com.obnoro.llb.activity;

import android.text.TextUtils;
import android.view.View;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.AccountType;

/**
 * Submit on MobileRegistVerifyActivity: with a code entered, the button is locked, the loading
 * view shown and the registration applied; RegistApplyCallback hands the answer on as event 1068.
 */
final class SignupClickListener2 implements View.OnClickListener {
    private final MobileRegistVerifyActivity activity;

    SignupClickListener2(MobileRegistVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.verifyCodeInput.getInputText().trim();
        // A code that is empty after trimming only shows a toast. Nothing is locked or sent.
        if (TextUtils.isEmpty(code)) {
            activity.showToast(activity.context.getString(R.string.mobile_bind_apply_fail_verify_code_err));
            return;
        }
        // The button is locked before the request so repeated taps cannot register twice. Nothing
        // in this listener unlocks it.
        activity.signupButton.setEnabled(false);
        activity.signupButton.setClickable(false);
        activity.loadingView.setVisibility(View.VISIBLE);
        // mobileNo fills two argument positions. The device token is read from the application at
        // the moment of the tap.
        UserRequests.register(activity.context, new RegistApplyCallback(activity), AccountType.AT_MOBILE,
                activity.mobileNo, activity.mobileNo, code, activity.password, "",
                activity.inviteCodeInput.getInputText().trim(), PaoMoApplication.getInstance().getDeviceToken());
    }
}
