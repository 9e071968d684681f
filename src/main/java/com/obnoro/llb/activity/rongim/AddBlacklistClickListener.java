/*
 * Title-bar click handler that opens a confirm dialog built by the activity; passing false makes
 * the dialog add the current chat partner to the blacklist.
 */
package com.obnoro.llb.activity.rongim;

import android.view.View;

import com.velraria.utils.DialogUtils;

/**
 * 标题栏“拉黑”：确认后把对方加入黑名单
 */
final class AddBlacklistClickListener implements View.OnClickListener {
    private final RongActivity activity;

    AddBlacklistClickListener(RongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showConfirmDialog(activity, activity.createBlackOptDialogInfo(false, activity.targetId));
    }
}
