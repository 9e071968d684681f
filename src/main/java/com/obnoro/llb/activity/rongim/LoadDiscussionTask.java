/*
 * Task that asks the fragment for discussion details and forwards a found UIDiscussion to the UI
 * handler as the obj of message 1103.
 */
package com.obnoro.llb.activity.rongim;

import io.rong.imkit.model.UIDiscussion;

/**
 * 查询讨论组信息，查到后发 1103 更新标题
 */
final class LoadDiscussionTask implements Runnable {
    private final ConversationFragment fragment;
    private final String discussionId;

    LoadDiscussionTask(ConversationFragment fragment, String discussionId) {
        this.fragment = fragment;
        this.discussionId = discussionId;
    }

    @Override
    public void run() {
        fragment.fetchDiscussionInfo(discussionId, new BaseRongImFragment.DiscussionInfoCallback() {
            @Override
            public void onDiscussionLoaded(UIDiscussion discussionInfo) {
                fragment.getUiHandler().obtainMessage(1103, discussionInfo).sendToTarget();
            }

            @Override
            public void onNoDiscussion() {
            }
        });
    }
}
