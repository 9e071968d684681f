/*
 * Defines how one message kind is shown in the chat list. newView creates a content view, and
 * bindView fills such a view with the message at a list position.
 */
package com.obnoro.llb.im.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.llb.model.rongim.UIMessage;

/**
 * 聊天列表中一种消息的显示：创建内容视图并绑定消息
 */
public interface ItemProvider {
    View newView(Context context, ViewGroup parent);

    void bindView(View view, int position, UIMessage message);
}
