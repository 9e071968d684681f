/*
 * Send-result handler that reads the saved message from the message_obj extra, wraps it in the
 * app's UIMessage and merges it into the list by message id before asking the fragment to refresh
 * that message.
 */
package com.obnoro.llb.activity.rongim;

import android.content.Intent;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.model.UIUserInfo;

/**
 * 发送消息的回执：回执里是已保存的消息（带消息 id 和发送状态），
 * 列表里已有这条就更新状态，没有就加在最后，然后刷新这一条
 */
final class MessageSendCallback implements BaseRongImFragment.IntentCallback {
    private final ConversationFragment fragment;

    MessageSendCallback(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Intent data) {
        io.rong.imkit.model.UIMessage sent = data == null ? null
                : (io.rong.imkit.model.UIMessage) data.getParcelableExtra("message_obj");
        if (sent == null || fragment.adapter == null) {
            return;
        }
        UIMessage message = new UIMessage(sent);
        int index = fragment.indexOfMessage(message.getMessageId());
        // A known id only takes the new sent status, so the existing item keeps its other fields.
        if (index >= 0) {
            fragment.adapter.getItem(index).setSentStatus(message.getSentStatus());
        } else {
            // A new item gets sender info only when the cache holds a UIUserInfo for the sender
            // id; otherwise it is added without it.
            Object sender = message.getSenderUserId() == null ? null
                    : fragment.userInfoCache.get(message.getSenderUserId());
            if (sender instanceof UIUserInfo) {
                message.setSenderInfo((UIUserInfo) sender);
            }
            fragment.adapter.addData(message);
        }
        fragment.postOnMainThread(message.getMessageId());
    }
}
