/*
 * Fallback display step for the preview activity: it gives up when the activity is finishing or an
 * image is already set, and otherwise shows outputFile only once it has non-zero length.
 */
package com.obnoro.llb.activity.rongim;

import android.net.Uri;

/**
 * 稍后检查：预览图还没显示而压缩好的文件已写出时，直接显示该文件
 */
final class DelayedShowRunnable implements Runnable {
    private final PublishShowImageActivity activity;

    DelayedShowRunnable(PublishShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.photoView.getDrawable() != null) {
            return;
        }
        if (activity.outputFile != null && activity.outputFile.length() > 0) {
            activity.photoView.setImageURI(Uri.fromFile(activity.outputFile));
        }
    }
}
