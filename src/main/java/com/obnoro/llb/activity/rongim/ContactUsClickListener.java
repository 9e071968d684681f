/*
 * Menu click handler that opens a private chat with the fixed customer-service account and its
 * title; it does nothing while the fragment is detached or RongIM is not initialised.
 */
package com.obnoro.llb.activity.rongim;

import android.view.View;

import io.rong.imkit.RongIM;

/**
 * 客服菜单“联系我们”：打开与客服账号的单聊
 */
final class ContactUsClickListener implements View.OnClickListener {
    /** 客服账号的会话 id */
    static final String CUSTOMER_SERVICE_ID = "KEFU1429494545627";

    private final ConversationFragment fragment;

    ContactUsClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null && RongIM.getInstance() != null) {
            RongIM.getInstance().startPrivateChat(fragment.getActivity(), CUSTOMER_SERVICE_ID, "客服");
        }
    }
}
