/* Stand-in for Fresco's ImageRequestBuilder under its real name; the obfuscated d holds the options. */
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.k.d;

public class ImageRequestBuilder extends d {

    private ImageRequestBuilder(Uri uri) {
        super(uri);
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }
}
