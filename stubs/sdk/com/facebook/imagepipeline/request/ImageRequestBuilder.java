/* Stand-in for Fresco's ImageRequestBuilder: the options of one ImageRequest. */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.RequestListener;

public class ImageRequestBuilder {

    Uri uri;
    ResizeOptions resize;
    boolean autoRotate;
    boolean progressive;
    boolean localThumbnailPreviews;
    Postprocessor postprocessor;
    RequestListener requestListener;

    /**
     * A null URI is taken as is; Fresco's builder rejects it with a not-null check.
     */
    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
        return new ImageRequestBuilder(Uri.parse("res:///" + resId));
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public ImageRequestBuilder setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public ImageRequestBuilder setAutoRotateEnabled(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean progressive) {
        this.progressive = progressive;
        return this;
    }

    public ImageRequestBuilder setLocalThumbnailPreviewsEnabled(boolean localThumbnailPreviews) {
        this.localThumbnailPreviews = localThumbnailPreviews;
        return this;
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resize) {
        this.resize = resize;
        return this;
    }

    /**
     * Builds without validation; Fresco's build throws for a res URI whose path is not a resource
     * id.
     */
    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
