/*
 * Listener told when voice playback stops; it posts a redraw of the fragment's message list to the
 * UI handler and skips the redraw if the adapter is null.
 */
package com.obnoro.llb.activity.rongim;

import android.net.Uri;

import io.rong.imkit.common.IVoiceHandler;

/**
 * 语音播放停止时刷新列表，结束播放动画
 */
final class VoicePlayListener implements IVoiceHandler.OnPlayListener {
    private final ConversationFragment fragment;

    VoicePlayListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopped(Uri uri) {
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
