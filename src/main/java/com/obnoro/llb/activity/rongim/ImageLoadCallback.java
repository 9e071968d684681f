/*
 * Adapter from image-loader events to the viewer's handler: only a completed request with a live,
 * unrecycled bitmap counts as success, while failure, cancellation and empty or recycled results
 * all map to the failure message, and start events are ignored.
 */
package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.imageloader.ImageLoadListener;
import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;

/**
 * 大图下载的结果转成看图界面 Handler 的消息：取到图片发 MSG_LOAD_SUCCESS（obj 为请求），
 * 失败或取消发 MSG_LOAD_FAILURE
 */
final class ImageLoadCallback implements ImageLoadListener {
    private final ShowDownloadImageActivity activity;

    ImageLoadCallback(ShowDownloadImageActivity activity) {
        this.activity = activity;
    }

    private void send(int what, ImageLoadRequest request) {
        // When the activity's handler is null the result is dropped and no message is sent.
        if (activity.handler != null) {
            activity.handler.obtainMessage(what, request).sendToTarget();
        }
    }

    @Override
    public void onRequestStarted(ImageLoadRequest request) {
    }

    @Override
    public void onThumbnailRequestCompleted(ImageLoadRequest request) {
        // A recycled bitmap can no longer be drawn, so it is treated like a missing one.
        if (request == null || request.bitmap == null || request.bitmap.isRecycled()) {
            send(activity.MSG_LOAD_FAILURE, request);
        } else {
            send(activity.MSG_LOAD_SUCCESS, request);
        }
    }

    @Override
    public void onRequestFailed(ImageLoadRequest request) {
        send(activity.MSG_LOAD_FAILURE, request);
    }

    @Override
    public void onRequestCancelled(ImageLoadRequest request) {
        send(activity.MSG_LOAD_FAILURE, request);
    }
}
