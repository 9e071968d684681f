/*
 * Delayed connection check for RongActivity: it stops if the activity is finishing, has moved to
 * another target, or the IM context is missing or already connected; otherwise it reconnects with
 * the cached pair's second value, or requests a new token when no pair is cached.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.app.PaoMoApplication;

import io.rong.imkit.RCloudContext;
import io.rong.imlib.RongIMClient;

/**
 * 从 rong:// 链接打开会话 1 秒后检查连接：仍在这个会话且未连上时，
 * 有 token 就重连，没有就申请 token
 */
final class ConnectCheckRunnable implements Runnable {
    private final RongActivity activity;
    private final String targetId;

    ConnectCheckRunnable(RongActivity activity, String targetId) {
        this.activity = activity;
        this.targetId = targetId;
    }

    @Override
    public void run() {
        // Comparing targetId with the activity's current one skips a check queued for a
        // conversation the user has already left.
        if (activity.isFinishing() || !targetId.equals(activity.targetId) || RCloudContext.getInstance() == null) {
            return;
        }
        if (RCloudContext.getInstance().getRongIMClient().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        if (PaoMoApplication.rongUserPair != null) {
            activity.connectRongIM(PaoMoApplication.rongUserPair.second);
        } else {
            PaoMoApplication.rongTokenRetryCount = 0;
            PaoMoApplication.getInstance().requestRongToken();
        }
    }
}
