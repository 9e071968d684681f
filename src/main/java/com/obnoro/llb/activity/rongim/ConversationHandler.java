/*
 * Handler subclass that forwards every message unchanged to the owning fragment, holding a strong
 * reference to that fragment for its lifetime.
 */
package com.obnoro.llb.activity.rongim;

import android.os.Handler;
import android.os.Message;

/**
 * 会话界面的 Handler：消息交给 ConversationFragment.handleMessage 处理
 */
final class ConversationHandler extends Handler {
    private final ConversationFragment fragment;

    ConversationHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleMessage(msg);
    }
}
