/* Stand-in for Fresco's ImageRequest (com.facebook.imagepipeline.k.c_2; the real name ImageRequest is a subclass):
 * what to load (source URI) and how (decode size, EXIF rotation, ...). F(uri) = fromUri. */
package com.facebook.imagepipeline.k;

import android.net.Uri;

public class c_2 {

    public final Uri sourceUri;
    public final com.facebook.imagepipeline.c.d resizeOptions;
    public final boolean autoRotate;
    /** Progressive decoding and local thumbnail previews are kept as asked; the stand-in decodes in one pass. */
    public final boolean progressive;
    public final boolean localThumbnailPreviews;
    public final e postprocessor;
    public final a_2 requestListener;

    protected c_2(d builder) {
        sourceUri = builder.uri;
        resizeOptions = builder.resize;
        autoRotate = builder.autoRotate;
        progressive = builder.progressive;
        localThumbnailPreviews = builder.localThumbnailPreviews;
        postprocessor = builder.postprocessor;
        requestListener = builder.requestListener;
    }

    public static c_2 F(Uri uri) {
        return uri == null ? null : d.G(uri).BY();
    }
}
