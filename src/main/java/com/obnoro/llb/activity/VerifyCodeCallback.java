package com.obnoro.llb.activity;

import com.obnoro.llb.http.core.LoginStateChecker;
import com.velraria.utils.LogUtils;

/**
 * Answer to a code request; the code itself arrives by SMS (event 1005), so only the outcome is
 * logged.
 */
final class VerifyCodeCallback implements LoginStateChecker.DataCallback {

    @Override
    public void onDataReceived(byte[] bytes) {
        // Null bytes are logged as 0. The reply body is never parsed.
        LogUtils.d("VerifyCode", "sendVerifyCode : answered, " + (bytes == null ? 0 : bytes.length) + " bytes");
    }

    @Override
    public void onError(String error) {
        LogUtils.d("VerifyCode", "sendVerifyCode : onError=" + error);
    }
}
