/*
 * Refills the conversation list with its latest page of messages. run reads up to PAGE_SIZE
 * messages, wraps each as a UIMessage, orders them through the fragment's reverseMessages, records
 * in hasMore whether a full page came back, and clears the unread count. The list itself is
 * replaced in a Runnable posted to the UI handler. loadSenders then looks up each distinct sender
 * once and sends MSG_BASE_ONE to the UI handler with each result.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIUserInfo;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 重新读取会话最近的 PAGE_SIZE 条消息放进列表（工作线程读取，界面线程更新），
 * 清掉未读数，再取各发送者的用户信息（取到后发 MSG_BASE_ONE 填到消息上）
 */
final class ReloadMessagesTask implements Runnable {
    private final ConversationFragment fragment;

    ReloadMessagesTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // With no client context, no conversation or no target id, the list is left untouched.
        if (RCloudContext.getInstance() == null || fragment.conversation == null
                || fragment.conversation.getTargetId() == null) {
            return;
        }
        RongIMClient.ConversationType type = fragment.conversation.getConversationType();
        String targetId = fragment.conversation.getTargetId();
        List<RongIMClient.Message> latest = RCloudContext.getInstance().getRongIMClient()
                .getLatestMessages(type, targetId, ConversationFragment.PAGE_SIZE);
        List<UIMessage> messages = new ArrayList<UIMessage>();
        for (RongIMClient.Message message : latest) {
            messages.add(new UIMessage(message));
        }
        final List<UIMessage> ordered = fragment.reverseMessages(messages);
        // A full page means older messages may remain; for example, with a page size of 20, 20
        // results set hasMore and 15 clear it.
        fragment.hasMore = latest.size() >= ConversationFragment.PAGE_SIZE;
        DBHelper.getInstance().clearUnReadMessage(type, targetId);

        // The adapter and list view are changed only on the UI thread, and ordered is final so the
        // posted Runnable can read it.
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // The adapter can be null by the time this runs; in that case nothing is shown.
                if (fragment.adapter == null) {
                    return;
                }
                fragment.adapter.removeAll();
                for (UIMessage message : ordered) {
                    fragment.adapter.addData(message);
                }
                fragment.adapter.notifyDataSetChanged();
                // Selecting the position one past the last row scrolls the list to its bottom.
                fragment.listView.setSelection(fragment.adapter.getCount());
            }
        });
        // Cached senders' messages go to the same handler after the refill posted above, so they
        // are handled after the list is filled.
        loadSenders(fragment, ordered);
    }

    /**
     * 每个发送者取一次用户信息：已缓存的直接发 MSG_BASE_ONE，否则经 loadUserInfo 取到后再发
     */
    static void loadSenders(final ConversationFragment fragment, List<UIMessage> messages) {
        // A set, so a sender with many messages is looked up only once; messages with a null
        // sender id are skipped.
        Set<String> senders = new HashSet<String>();
        for (UIMessage message : messages) {
            if (message.getSenderUserId() != null) {
                senders.add(message.getSenderUserId());
            }
        }
        for (String sender : senders) {
            Object cached = fragment.userInfoCache.get(sender);
            // Only a UIUserInfo entry counts as a cache hit; null or any other object goes through
            // loadUserInfo.
            if (cached instanceof UIUserInfo) {
                fragment.getUiHandler().obtainMessage(BaseRongImFragment.MSG_BASE_ONE, cached).sendToTarget();
                continue;
            }
            // Only a loaded result is forwarded, so a sender whose info is not found gets no
            // MSG_BASE_ONE.
            fragment.loadUserInfo(sender, new BaseRongImFragment.UserInfoCallback() {
                @Override
                public void onUserInfoLoaded(UIUserInfo userInfo) {
                    fragment.getUiHandler().obtainMessage(BaseRongImFragment.MSG_BASE_ONE, userInfo).sendToTarget();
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
}
