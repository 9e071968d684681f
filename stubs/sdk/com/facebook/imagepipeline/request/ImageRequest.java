/* Stand-in for Fresco's ImageRequest under its real name; the obfuscated c_2 holds the fields. */
package com.facebook.imagepipeline.request;

import com.facebook.imagepipeline.k.c_2;
import com.facebook.imagepipeline.k.d;

public class ImageRequest extends c_2 {

    public ImageRequest(d builder) {
        super(builder);
    }
}
