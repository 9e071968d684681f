/*
 * Runnable that closes the activity's loading dialog if it is showing, then zeroes the
 * application's token retry count and asks the application for a new token.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.app.PaoMoApplication;

/**
 * 连接融云出错后重新申请 token，拿到后由应用重新连接
 */
final class ReconnectRunnable implements Runnable {
    private final RongActivity activity;

    ReconnectRunnable(RongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // The count is zeroed before the request, so requestRongToken starts its retries from
        // zero.
        PaoMoApplication.rongTokenRetryCount = 0;
        PaoMoApplication.getInstance().requestRongToken();
    }
}
