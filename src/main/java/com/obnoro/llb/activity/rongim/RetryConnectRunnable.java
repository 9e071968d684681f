/*
 * Runnable that, only while the RongIM instance is still null and the activity is not finishing,
 * zeroes the application's token retry count and requests a new token.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.app.PaoMoApplication;

import io.rong.imkit.RongIM;

/**
 * 回到界面时融云仍未初始化则再初始化一次（初始化完成后事件 1087 会显示会话）
 */
final class RetryConnectRunnable implements Runnable {
    private final RongActivity activity;

    RetryConnectRunnable(RongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (RongIM.getInstance() == null && !activity.isFinishing()) {
            PaoMoApplication.rongTokenRetryCount = 0;
            PaoMoApplication.getInstance().requestRongToken();
        }
    }
}
