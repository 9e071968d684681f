/*
 * Sets the conversation title to its target id directly; unlike LoadUserTitleTask it posts no
 * message, so nothing here refreshes the view.
 */
package com.obnoro.llb.activity.rongim;

/**
 * 群聊没有标题时的标题：没有群信息来源，用群 id
 */
final class LoadGroupTitleTask implements Runnable {
    private final ConversationFragment fragment;

    LoadGroupTitleTask(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.conversation != null) {
            fragment.conversation.setConversationTitle(fragment.conversation.getTargetId());
        }
    }
}
