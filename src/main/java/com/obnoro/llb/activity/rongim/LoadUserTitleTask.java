/*
 * Title lookup for a private chat that asks the fragment for the partner's user info and sends the
 * found UIUserInfo to the UI handler as the obj of message 1104.
 */
package com.obnoro.llb.activity.rongim;

import io.rong.imkit.model.UIUserInfo;

/**
 * 单聊没有标题时取对方用户信息，取到后发 1104 以对方昵称作标题
 */
final class LoadUserTitleTask implements Runnable {
    private final ConversationFragment fragment;

    LoadUserTitleTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.conversation == null) {
            return;
        }
        fragment.loadUserInfo(fragment.conversation.getTargetId(), new BaseRongImFragment.UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(UIUserInfo userInfo) {
                fragment.getUiHandler().obtainMessage(1104, userInfo).sendToTarget();
            }

            @Override
            public void onUserInfoLoadStart() {
            }

            @Override
            public void onUserInfoNotFound() {
            }
        });
    }
}
