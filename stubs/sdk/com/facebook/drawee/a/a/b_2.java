/* Stand-in for Fresco's entry class under its obfuscated name (com.facebook.drawee.a.a.b_2; the real name Fresco is
 * a subclass): a(context, config) = initialize, tW() = newDraweeControllerBuilder, tX() = getImagePipelineFactory,
 * tY() = getImagePipeline. */
package com.facebook.drawee.a.a;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.d.j;

public class b_2 {

    public static void a(Context context, h config) {
        // Unlike Fresco, the context goes unused.
        j.initialize(config);
    }

    public static d tW() {
        return new d();
    }

    public static j tX() {
        return j.yM();
    }

    public static ImagePipeline tY() {
        return j.yM().tY();
    }
}
