package com.obnoro.llb.activity.rongim;

import com.obnoro.llb.imageloader.ImageLoadListener;
import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;

/**
 * 大图下载的结果转成看图界面 Handler 的消息：成功 MSG_LOAD_SUCCESS（obj 为结果），失败 MSG_LOAD_FAILURE
 */
final class ImageLoadCallback implements ImageLoadListener {
    private final ShowDownloadImageActivity activity;

    ImageLoadCallback(ShowDownloadImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onThumbnailRequestCompleted(ImageLoadRequest result) {
        if (activity.handler != null) {
            activity.handler.obtainMessage(activity.MSG_LOAD_SUCCESS, result).sendToTarget();
        }
    }

    @Override
    public void onRequestFailed(ImageLoadRequest result) {
        if (activity.handler != null) {
            activity.handler.obtainMessage(activity.MSG_LOAD_FAILURE, result).sendToTarget();
        }
    }
}
