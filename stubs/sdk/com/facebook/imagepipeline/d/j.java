/* Stand-in for Fresco's ImagePipelineFactory (com.facebook.imagepipeline.d.j): yM() = getInstance, tY() =
 * getImagePipeline, yS() = main disk cache (where downloaded images are kept), yT() = small-image disk cache. */
package com.facebook.imagepipeline.d;

import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;

public class j {

    private static j instance;

    private final FileCache mainCache;
    private final FileCache smallCache;
    private final ImagePipeline pipeline;

    private j(h config) {
        File dir = config.context.getCacheDir();
        mainCache = new FileCache(new File(dir, "image_cache"));
        smallCache = new FileCache(new File(dir, "image_small_cache"));
        pipeline = new ImagePipeline(config.context, config.downsampleEnabled, mainCache, smallCache);
    }

    /** Called once by Fresco's initialize. */
    public static synchronized void initialize(h config) {
        instance = new j(config);
    }

    public static synchronized j yM() {
        // Fresco throws NullPointerException when not initialized; this stub throws
        // IllegalStateException instead.
        if (instance == null) {
            throw new IllegalStateException("ImagePipelineFactory was not initialized (Fresco.initialize)");
        }
        return instance;
    }

    public ImagePipeline tY() {
        return pipeline;
    }

    public FileCache yS() {
        return mainCache;
    }

    public FileCache yT() {
        return smallCache;
    }
}
