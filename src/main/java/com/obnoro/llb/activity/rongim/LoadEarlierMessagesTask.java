/*
 * Paging step: it reads up to PAGE_SIZE history messages starting from fragment.lastMessageId,
 * wraps them as UIMessage, reorders them through reverseMessages, prepends them on the UI handler
 * and then asks ReloadMessagesTask to load their senders.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.RCloudContext;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉时读取比列表第一条更早的 PAGE_SIZE 条消息加在列表前面；不足一页说明没有更多了
 */
final class LoadEarlierMessagesTask implements Runnable {
    private final ConversationFragment fragment;

    LoadEarlierMessagesTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<UIMessage> messages = new ArrayList<UIMessage>();
        // Without an IM context or conversation the list stays empty, yet the posted step still
        // runs, so the refresh indicator is completed.
        if (RCloudContext.getInstance() != null && fragment.conversation != null) {
            List<RongIMClient.Message> earlier = RCloudContext.getInstance().getRongIMClient().getHistoryMessages(
                    fragment.conversation.getConversationType(), fragment.conversation.getTargetId(),
                    fragment.lastMessageId, ConversationFragment.PAGE_SIZE);
            for (RongIMClient.Message message : earlier) {
                messages.add(new UIMessage(message));
            }
            // A full page leaves hasMore unchanged, so one more pull may be needed to learn that
            // nothing older remains.
            if (earlier.size() < ConversationFragment.PAGE_SIZE) {
                fragment.hasMore = false;
            }
        }
        final List<UIMessage> ordered = fragment.reverseMessages(messages);

        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // The adapter and list are rechecked when the posted step runs, since they may be
                // null by then.
                if (fragment.adapter == null || fragment.listView == null) {
                    return;
                }
                fragment.adapter.addDataToTop(ordered);
                fragment.adapter.notifyDataSetChanged();
                fragment.listView.onRefreshComplete();
                // 停在原来的第一条上
                fragment.listView.setSelection(ordered.size());
            }
        });
        ReloadMessagesTask.loadSenders(fragment, ordered);
    }
}
