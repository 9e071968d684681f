/* Stand-in for Fresco's ImageRequest: what to load (source URI) and how (decode size, EXIF rotation, ...). */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.RequestListener;

public class ImageRequest {

    public final Uri sourceUri;
    public final ResizeOptions resizeOptions;
    public final boolean autoRotate;
    /** Progressive decoding and local thumbnail previews are kept as asked; the stand-in decodes in one pass. */
    public final boolean progressive;
    public final boolean localThumbnailPreviews;
    public final Postprocessor postprocessor;
    public final RequestListener requestListener;

    protected ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.uri;
        resizeOptions = builder.resize;
        autoRotate = builder.autoRotate;
        progressive = builder.progressive;
        localThumbnailPreviews = builder.localThumbnailPreviews;
        postprocessor = builder.postprocessor;
        requestListener = builder.requestListener;
    }

    public static ImageRequest fromUri(Uri uri) {
        return uri == null ? null : ImageRequestBuilder.newBuilderWithSource(uri).build();
    }
}
