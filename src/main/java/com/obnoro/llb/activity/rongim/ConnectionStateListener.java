/*
 * Maps RongIM connection status changes onto the fragment's status bar: each change is posted to
 * the fragment's UI handler so the view is touched there, where CONNECTED hides the bar and every
 * other status shows a reason text.
 */
package com.obnoro.llb.activity.rongim;

import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

/**
 * 连接状态变化：已连接时隐藏状态条，否则显示原因
 */
final class ConnectionStateListener implements RongIMClient.ConnectionStatusListener {
    private final ConversationFragment fragment;

    ConnectionStateListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(final ConnectionStatus status) {
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // The view is checked inside the posted runnable because it may be null by the
                // time the post runs.
                if (fragment.connectStateView == null) {
                    return;
                }
                if (status == ConnectionStatus.CONNECTED) {
                    fragment.connectStateView.setVisibility(View.GONE);
                    return;
                }
                String text;
                switch (status) {
                    case NETWORK_UNAVAILABLE:
                        text = "网络不可用";
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        text = "你的账号在其他地方登陆";
                        break;
                    case CONNECTING:
                        text = "正在连接…";
                        break;
                    // Every non-CONNECTED status not listed above falls back to the generic
                    // disconnected text.
                    default:
                        text = "连接已断开";
                        break;
                }
                fragment.connectStateView.setText(text);
                fragment.connectStateView.setVisibility(View.VISIBLE);
            }
        });
    }
}
