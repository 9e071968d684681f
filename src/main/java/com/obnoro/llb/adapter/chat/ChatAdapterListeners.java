/*
 * Groups the two callback interfaces MessageListAdapter calls: one for actions on messages, one
 * for taps on a message's content view.
 */
package com.obnoro.llb.adapter.chat;

import android.view.View;

import com.obnoro.llb.model.rongim.UIMessage;

/**
 * 聊天消息列表 MessageListAdapter 的回调
 */
public class ChatAdapterListeners {

    /** 对消息的操作 */
    public interface OnMessageActionListener {
        /** 重发发送失败的消息，pos 为它在列表中的位置 */
        void resendMessage(UIMessage message, int pos);

        /** 刷新当前会话 */
        void refreshConversation();

        /** 讨论组通知出现时刷新讨论组信息 */
        void refreshDiscussionInfo(String discussionId);
    }

    /** 消息视图的点击 */
    public interface OnMessageViewListener {
        /**
         * Called when a row's content view is clicked, with that view.
         */
        void onMessageContentClick(UIMessage message, View view);

        /**
         * Called on a long press of the content view; the adapter consumes the press either way.
         */
        void onMessageLongClick(UIMessage message);
    }
}
