/*
 * Result handler for a discussion lookup that builds a UIDiscussion from the multi_talk_id and
 * multi_talk_name extras and passes it to the waiting callback.
 */
package com.obnoro.llb.activity.rongim;

import android.content.Intent;
import android.text.TextUtils;

import io.rong.imkit.model.UIDiscussion;

/**
 * 讨论组信息查询的结果，交给 DiscussionInfoCallback；查不到时回调 onNoDiscussion
 */
final class DiscussionResultCallback implements BaseRongImFragment.IntentCallback {
    private final BaseRongImFragment fragment;
    private final BaseRongImFragment.DiscussionInfoCallback callback;
    private final String discussionId;

    DiscussionResultCallback(BaseRongImFragment fragment, BaseRongImFragment.DiscussionInfoCallback callback,
                             String discussionId) {
        this.fragment = fragment;
        this.callback = callback;
        this.discussionId = discussionId;
    }

    @Override
    public void onResult(Intent data) {
        String id = data == null ? null : data.getStringExtra("multi_talk_id");
        // The returned id must match the one asked for: a null intent, an empty id or another id
        // all report onNoDiscussion, e.g. asking for "d1" and getting "d2".
        if (TextUtils.isEmpty(id) || !id.equals(discussionId)) {
            callback.onNoDiscussion();
            return;
        }
        callback.onDiscussionLoaded(new UIDiscussion(id, data.getStringExtra("multi_talk_name")));
    }
}
