/*
 * Builds and sends an image message for a picked URI. run is meant for a worker thread. It resizes
 * the image with BitmapUtils, using THUMB_SIZE for both width and height, and writes the result as
 * a JPEG in the cache dir. When that fails it falls back to the original URI. Finally it posts
 * sendMessage to the UI handler.
 */
package com.obnoro.llb.activity.rongim;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obnoro.llb.model.rongim.UIMessage;
import com.velraria.utils.LogUtils;

import io.rong.imkit.utils.BitmapUtils;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 在工作线程给选好的图片（预览页已压缩好的 JPEG）做一张缩略图，再在界面线程作为图片消息发出
 */
final class SendImageTask implements Runnable {
    private static final int THUMB_SIZE = 240;

    private final ConversationFragment fragment;
    private final Uri uri;

    SendImageTask(ConversationFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        Context context = fragment.getActivity();
        // Without an attached activity there is no cache dir to write to, and without a URI there
        // is nothing to send; either case sends nothing.
        if (context == null || uri == null) {
            return;
        }
        // Starts as the original, so a null bitmap or a failure below leaves the thumbnail
        // pointing at the full image.
        Uri thumbUri = uri;
        try {
            Bitmap thumb = BitmapUtils.getResizedBitmap(context, uri, THUMB_SIZE, THUMB_SIZE);
            if (thumb != null) {
                // Each image gets a new file in the app's cache dir, named by the current time in
                // milliseconds.
                File file = new File(context.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // JPEG quality 70 of 100; the finally closes the stream even when compress
                    // throws.
                    thumb.compress(Bitmap.CompressFormat.JPEG, 70, out);
                } finally {
                    out.close();
                }
                thumbUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            // 缩略图做不出来时用原图
            LogUtils.w(ConversationFragment.TAG, "thumbnail of " + uri + " failed: " + e);
        }
        final UIMessage message = fragment.buildOutgoingMessage();
        // ImageMessage takes the thumbnail URI first and the original URI second.
        message.setContent(ImageMessage.obtain(thumbUri, uri));
        fragment.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                fragment.sendMessage(message);
            }
        });
    }
}
