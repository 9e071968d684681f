package com.obnoro.llb.imageloader;

import com.obnoro.llb.imageloader.ImageLoadResults.ImageLoadRequest;

/**
 * Callbacks of an ImageLoader load, called on the loader's thread.
 */
public interface ImageLoadListener {

    /** Optional: the load has started. */
    default void onRequestStarted(ImageLoadRequest request) {
    }

    /** Optional: the load was cancelled. */
    default void onRequestCancelled(ImageLoadRequest request) {
    }

    /**
     * Called when the load fails or gives no bitmap; request.bitmap is then null.
     */
    void onRequestFailed(ImageLoadRequest request);

    /** The bitmap is in request.bitmap. */
    void onThumbnailRequestCompleted(ImageLoadRequest request);
}
