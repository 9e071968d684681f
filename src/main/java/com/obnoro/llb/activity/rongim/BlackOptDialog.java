/*
 * Confirm-dialog body for blacklist changes: on confirm it calls the RongIM add or remove method
 * chosen by bBlack, and on success posts a message with the user id as obj to the application's
 * main handler; failures only show a toast with the error text.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 拉黑/取消拉黑的确认框：bBlack 为 true 表示对方已在黑名单，确认后移出（之后发 1091），
 * 否则确认后加入（之后发 1090）
 */
final class BlackOptDialog extends DialogUtils.ConfirmDialogInfo {
    private final boolean bBlack;
    private final String userId;

    BlackOptDialog(RongActivity activity, boolean bBlack, String userId) {
        this.bBlack = bBlack;
        this.userId = userId;
    }

    @Override
    public void onPositiveClick() {
        // With no RongIM instance the confirm does nothing and no message is posted.
        if (RongIM.getInstance() == null) {
            return;
        }
        RongIMClient.OperationCallback callback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The message code follows bBlack as captured at construction, not a fresh read of
                // the blacklist.
                PaoMoApplication.getInstance().getMainHandler().obtainMessage(bBlack ? 1091 : 1090, userId).sendToTarget();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtils.showShortToast(errorCode.getMessage());
            }
        };
        if (bBlack) {
            RongIM.getInstance().removeFromBlacklist(userId, callback);
        } else {
            RongIM.getInstance().addToBlacklist(userId, callback);
        }
    }

    @Override
    public void onNegativeClick() {
    }

    @Override
    public void onCancel() {
    }
}
