package com.obnoro.llb.activity.rongim;

import android.view.View;

import com.obnoro.llb.util.DialogHelper;

/**
 * 标题栏“取消拉黑”：确认后把对方移出黑名单
 */
final class RemoveBlacklistClickListener implements View.OnClickListener {
    private final RongActivity activity;

    RemoveBlacklistClickListener(RongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.show(activity, activity.createBlackOptDialogInfo(true, activity.targetId));
    }
}
