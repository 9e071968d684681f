/*
 * Runnable that holds the Intent returned by an image pick and, when run, passes that Intent's
 * data URI to the fragment's showImage.
 */
package com.obnoro.llb.activity.rongim;

import android.content.Intent;

/**
 * 从相册选图后打开预览，确认后再发送
 */
final class PickedImageRunnable implements Runnable {
    private final BaseConversationFragment fragment;
    private final Intent data;

    PickedImageRunnable(BaseConversationFragment fragment, Intent data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void run() {
        fragment.showImage(data.getData());
    }
}
