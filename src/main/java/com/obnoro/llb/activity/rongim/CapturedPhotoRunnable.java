/*
 * Runnable that hands the fragment's photoFile, as a file Uri, to showImage for preview.
 */
package com.obnoro.llb.activity.rongim;

import android.net.Uri;

/**
 * 拍照完成后打开预览，确认后再发送
 */
final class CapturedPhotoRunnable implements Runnable {
    private final BaseConversationFragment fragment;

    CapturedPhotoRunnable(BaseConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showImage(Uri.fromFile(fragment.photoFile));
    }
}
