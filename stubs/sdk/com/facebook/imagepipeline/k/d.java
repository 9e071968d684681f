/* Stand-in for Fresco's ImageRequestBuilder (com.facebook.imagepipeline.k.d; the real name ImageRequestBuilder is a
 * subclass). G(uri) = newBuilderWithSource, ga(resId) = newBuilderWithResourceId, bL = autoRotate,
 * bM = progressive rendering, bN = local thumbnail previews, c = resize, a = postprocessor / request listener,
 * BY()/build() = build. */
package com.facebook.imagepipeline.k;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequest;

public class d {

    Uri uri;
    com.facebook.imagepipeline.c.d resize;
    boolean autoRotate;
    boolean progressive;
    boolean localThumbnailPreviews;
    e postprocessor;
    a_2 requestListener;

    protected d(Uri uri) {
        this.uri = uri;
    }

    public static d G(Uri uri) {
        return new d(uri);
    }

    public static d ga(int resId) {
        return new d(Uri.parse("res:///" + resId));
    }

    public d a(e postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public d a(a_2 requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public d bL(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public d bM(boolean progressive) {
        this.progressive = progressive;
        return this;
    }

    public d bN(boolean localThumbnailPreviews) {
        this.localThumbnailPreviews = localThumbnailPreviews;
        return this;
    }

    public d c(com.facebook.imagepipeline.c.d resize) {
        this.resize = resize;
        return this;
    }

    public c_2 BY() {
        return build();
    }

    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
