/*
 * Result handler for creating a discussion group: the new id from the multi_talk_id extra becomes
 * both the conversation's target and the shared current target before 1101 is sent.
 */
package com.obnoro.llb.activity.rongim;

import android.content.Intent;
import android.text.TextUtils;

/**
 * 讨论组创建的结果：成功时把新讨论组作为当前会话目标并发 1101，失败发 1106
 */
final class DiscussionCreateCallback implements BaseRongImFragment.IntentCallback {
    private final ConversationFragment fragment;

    DiscussionCreateCallback(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Intent data) {
        String discussionId = data == null ? null : data.getStringExtra("multi_talk_id");
        // A null intent, an empty id or a missing conversation all take the 1106 path and change
        // no target.
        if (TextUtils.isEmpty(discussionId) || fragment.conversation == null) {
            fragment.getUiHandler().obtainMessage(1106).sendToTarget();
            return;
        }
        fragment.conversation.setTargetId(discussionId);
        BaseRongImFragment.setCurrentTarget(discussionId);
        fragment.getUiHandler().obtainMessage(1101).sendToTarget();
    }
}
