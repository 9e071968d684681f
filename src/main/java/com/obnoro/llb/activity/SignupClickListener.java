package com.obnoro.llb.activity;

import android.text.TextUtils;
import android.view.View;

import com.obnoro.llb.R;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.AccountType;

/**
 * Submit on MobileBindCommonVerifyActivity: with a code entered, the button is locked, the
 * loading view shown and the bind applied; ApplyCallbackImpl hands the answer on as event 1069.
 */
final class SignupClickListener implements View.OnClickListener {
    private final MobileBindCommonVerifyActivity activity;

    SignupClickListener(MobileBindCommonVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String code = activity.verifyCodeBox.getInputText().trim();
        // A code that is empty after trimming only shows a toast. The button stays usable and
        // nothing is sent.
        if (TextUtils.isEmpty(code)) {
            activity.showToast(activity.context.getString(R.string.mobile_bind_apply_fail_verify_code_err));
            return;
        }
        // The button is locked before the request so a second tap cannot submit twice. Nothing in
        // this listener unlocks it again.
        activity.signupButton.setEnabled(false);
        activity.signupButton.setClickable(false);
        activity.loadingView.setVisibility(View.VISIBLE);
        // The invite code is trimmed and may be empty.
        UserRequests.bindAccount(activity.context, new ApplyCallbackImpl(activity), AccountType.AT_MOBILE,
                activity.mobileNo, code, "", activity.inviteCodeBox.getInputText().trim(), activity.password);
    }
}
