/*
 * Runnable for a message whose state changed: if the list holds that message id it redraws the
 * list, and it scrolls to the bottom when that message is the last row.
 */
package com.obnoro.llb.activity.rongim;

/**
 * 某条消息的状态变了（如发送完成）时刷新列表；它是最后一条时滚到底部
 */
final class UpdateMessageItemTask implements Runnable {
    private final ConversationFragment fragment;
    private final int messageId;

    UpdateMessageItemTask(ConversationFragment fragment, int messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if (fragment.adapter == null || fragment.listView == null) {
            return;
        }
        int index = fragment.indexOfMessage(messageId);
        // A message that is not in the list gives an index below zero and causes no redraw.
        if (index < 0) {
            return;
        }
        fragment.adapter.notifyDataSetChanged();
        // For example, with 10 rows only index 9 scrolls to the bottom.
        if (index == fragment.adapter.getCount() - 1) {
            fragment.listView.setSelection(fragment.adapter.getCount());
        }
    }
}
