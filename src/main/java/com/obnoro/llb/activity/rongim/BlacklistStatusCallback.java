/*
 * Turns a RongIM blacklist-status result into a main-handler message whose obj is the partner id,
 * using the same two codes that BlackOptDialog posts after a change.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.app.PaoMoApplication;

import io.rong.imlib.RongIMClient;

/**
 * 对方是否在黑名单：在发 1090，不在发 1091，消息 obj 为对方 id
 */
final class BlacklistStatusCallback extends RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> {
    private final String userId;

    BlacklistStatusCallback(ConversationFragment fragment) {
        this.userId = fragment.conversation.getTargetId();
    }

    BlacklistStatusCallback(RongActivity activity, String userId) {
        this.userId = userId;
    }

    @Override
    public void onSuccess(RongIMClient.BlacklistStatus status) {
        int what = status == RongIMClient.BlacklistStatus.IN_BLACK_LIST ? 1090 : 1091;
        PaoMoApplication.getInstance().getMainHandler().obtainMessage(what, userId).sendToTarget();
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
