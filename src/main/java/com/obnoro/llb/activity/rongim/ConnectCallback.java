/*
 * Result handler for RongActivity's reconnect: every outcome first closes the loading dialog, then
 * success builds the conversation view, a bad token zeroes the retry counter and asks the
 * application for a new token, and other errors are only logged.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.LogUtils;

import io.rong.imlib.RongIMClient;

/**
 * RongActivity 重新连接融云的结果：成功后显示会话，token 无效时重新申请 token
 */
final class ConnectCallback extends RongIMClient.ConnectCallback {
    private final RongActivity activity;

    ConnectCallback(RongActivity activity) {
        this.activity = activity;
    }

    private void dismissLoading() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String userId) {
        dismissLoading();
        activity.initConversation();
    }

    @Override
    public void onTokenIncorrect() {
        dismissLoading();
        // The counter is zeroed right before the request, as ConnectCheckRunnable also does.
        PaoMoApplication.rongTokenRetryCount = 0;
        PaoMoApplication.getInstance().requestRongToken();
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        dismissLoading();
        LogUtils.w(RongActivity.LOG_TAG, "connect error: " + errorCode.getMessage());
    }
}
