/* Stand-in for Fresco's entry class under its obfuscated name (com.facebook.drawee.a.a.b_2; the real name Fresco is
 * a subclass): a(context, config) = initialize, tW() = newDraweeControllerBuilder, tX() = getImagePipelineFactory,
 * tY() = getImagePipeline. */
package com.facebook.drawee.a.a;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class b_2 {

    public static void a(Context context, ImagePipelineConfig config) {
        ImagePipelineFactory.initialize(config);
    }

    public static d tW() {
        return new d();
    }

    public static ImagePipelineFactory tX() {
        return ImagePipelineFactory.getInstance();
    }

    public static ImagePipeline tY() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }
}
