/*
 * Click listener that shows a confirm dialog built by the activity's createBlackOptDialogInfo from
 * true and the current target id; what confirming does is set by that dialog info.
 */
package com.obnoro.llb.activity.rongim;

import android.view.View;

import com.velraria.utils.DialogUtils;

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
        DialogUtils.showConfirmDialog(activity, activity.createBlackOptDialogInfo(true, activity.targetId));
    }
}
