/*
 * Recording listener that passes each finished recording's URI and its length in milliseconds
 * straight to the fragment's publishVoice.
 */
package com.obnoro.llb.activity.rongim;

import android.net.Uri;

import io.rong.imkit.common.IVoiceHandler;

/**
 * 录音完成后把语音发出去（太短的由 publishVoice 拒绝）
 */
final class VoiceRecordListener implements IVoiceHandler.OnRecListener {
    private final ConversationFragment fragment;

    VoiceRecordListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(Uri uri, long millis) {
        fragment.publishVoice(uri, millis);
    }
}
