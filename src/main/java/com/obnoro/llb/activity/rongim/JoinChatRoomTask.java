/*
 * Joins a chat room and reports the outcome to the fragment's UI handler, clearing
 * creatingChatRoom on each path before posting 1105 on success or 1106 on failure.
 */
package com.obnoro.llb.activity.rongim;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 加入聊天室：成功发 1105（建立消息列表），失败发 1106（提示创建失败）
 */
final class JoinChatRoomTask implements Runnable {
    /** 加入时拉取的历史消息条数 */
    private static final int DEFAULT_MESSAGE_COUNT = ConversationFragment.PAGE_SIZE;

    private final ConversationFragment fragment;
    private final String roomId;

    JoinChatRoomTask(ConversationFragment fragment, String roomId) {
        this.fragment = fragment;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        // Without an initialised RongIM the join cannot start, so failure is reported at once, the
        // same as a join error.
        if (RongIM.getInstance() == null) {
            fragment.creatingChatRoom = false;
            fragment.getUiHandler().obtainMessage(1106).sendToTarget();
            return;
        }
        // The flag and message are set inside the callbacks because the join result arrives there,
        // not when this call returns.
        RongIM.getInstance().joinChatRoom(roomId, DEFAULT_MESSAGE_COUNT, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                fragment.creatingChatRoom = false;
                fragment.getUiHandler().obtainMessage(1105).sendToTarget();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                fragment.creatingChatRoom = false;
                fragment.getUiHandler().obtainMessage(1106).sendToTarget();
            }
        });
    }
}
