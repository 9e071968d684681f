/* Stand-in for Fresco's ImagePipelineFactory: the image pipeline and its two disk caches, the main one (where
 * downloaded images are kept) and the small-image one. */
package com.facebook.imagepipeline.core;

import com.facebook.cache.disk.FileCache;

import java.io.File;

public class ImagePipelineFactory {

    private static ImagePipelineFactory instance;

    private final FileCache mainCache;
    private final FileCache smallCache;
    private final ImagePipeline pipeline;

    private ImagePipelineFactory(ImagePipelineConfig config) {
        File dir = config.context.getCacheDir();
        mainCache = new FileCache(new File(dir, "image_cache"));
        smallCache = new FileCache(new File(dir, "image_small_cache"));
        pipeline = new ImagePipeline(config.context, config.downsampleEnabled, mainCache, smallCache);
    }

    /** Called once by Fresco's initialize. */
    public static synchronized void initialize(ImagePipelineConfig config) {
        instance = new ImagePipelineFactory(config);
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null) {
            // Throws IllegalStateException here; Fresco's getInstance fails with a
            // NullPointerException from its not-null check.
            throw new IllegalStateException("ImagePipelineFactory was not initialized (Fresco.initialize)");
        }
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return pipeline;
    }

    public FileCache getMainFileCache() {
        return mainCache;
    }

    public FileCache getSmallImageFileCache() {
        return smallCache;
    }
}
