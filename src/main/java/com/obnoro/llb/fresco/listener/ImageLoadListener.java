package com.obnoro.llb.fresco.listener;

import android.graphics.Bitmap;

/**
 * Result of FrescoLoader.loadBitmap / fetchBitmap. Both methods are called on the pipeline's
 * thread, not the main thread.
 */
public interface ImageLoadListener {

    void onLoadFailed();

    /**
     * A view must not be touched here without first posting to the main thread.
     */
    void onLoadSuccess(Bitmap bitmap);
}
