/*
 * Click handler that repeats the disabled view's text as a short toast, read at click time so
 * later text changes are reflected.
 */
package com.obnoro.llb.activity.rongim;

import android.view.View;

import com.velraria.utils.ToastUtils;

/**
 * 点击盖住输入栏的禁发提示时，再以 toast 提示不能发消息的原因
 */
final class DisabledBarClickListener implements View.OnClickListener {
    private final ConversationFragment fragment;

    DisabledBarClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.disabledView != null) {
            ToastUtils.showShortToast(fragment.disabledView.getText());
        }
    }
}
