/* Stand-in for Fresco's entry class under its real name; the obfuscated b_2 holds initialize and the rest. */
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.a.a.b_2;
import com.facebook.drawee.a.a.d;
import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco extends b_2 {

    public static ImagePipeline getImagePipeline() {
        return tY();
    }

    public static d newDraweeControllerBuilder() {
        return tW();
    }
}
