/*
 * Turns a FrescoImageConfig into Fresco image requests and a drawee controller. The request
 * builders differ only in their source and in whether they add resize options: the default and
 * resized forms load the config's resource id, and the thumbnail forms load a thumbnail URL, or
 * the local thumbnail path when the URL is empty. buildDraweeController combines the config's main
 * and low-resolution requests, listener and previous controller into one controller.
 */
package com.obnoro.llb.fresco;

import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnoro.llb.fresco.view.FrescoImageConfig;

public class FrescoRequests {

    /**
     * Passing the config's old controller lets Fresco reuse it for the same view instead of
     * building a fresh one.
     */
    public static DraweeController buildDraweeController(FrescoImageConfig config) {
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(config.getImageRequest())
                .setAutoPlayAnimations(config.getAutoPlayAnimations())
                .setTapToRetryEnabled(config.getTapToRetryEnabled())
                .setLowResImageRequest(config.getLowImageRequest())
                .setControllerListener(config.getControllerListener())
                .setOldController(config.getDraweeController())
                .build();
    }

    //填充的图片
    public static ImageRequest buildDefaultRequest(FrescoImageConfig config) {
        // Loads the config's resource id at its full size, with local thumbnail previews on.
        return ImageRequestBuilder.newBuilderWithResourceId(config.getDefaultResID())
                .setPostprocessor(config.getPostProcessor())
                .setAutoRotateEnabled(config.getAutoRotateEnabled())
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
    }

    // resource id resized request
    public static ImageRequest buildResizedRequest(FrescoImageConfig config, Point resizedPoint) {
        // Same as the default request, plus resize options that ask the pipeline to decode at the
        // point's x by y size.
        return ImageRequestBuilder
                .newBuilderWithResourceId(config.getDefaultResID())
                .setPostprocessor(config.getPostProcessor())
                .setAutoRotateEnabled(config.getAutoRotateEnabled())
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(resizedPoint.x, resizedPoint.y))
                .build();
    }

    // thumbnail uri request
    public static ImageRequest buildThumbnailRequest(FrescoImageConfig config) {
        // An empty thumbnail URL falls back to the thumbnail path, so a local file is shown when
        // no remote address is set.
        return ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(TextUtils.isEmpty(config.getThumbnailUrl()) ? config.getThumbnailPath() : config.getThumbnailUrl()))
                .setPostprocessor(config.getPostProcessor())
                .setAutoRotateEnabled(config.getAutoRotateEnabled())
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
    }

    /**
     * Thumbnail request with the same URL-or-path choice, decoded at the point's x by y size.
     */
    public static ImageRequest buildThumbnailResizedRequest(FrescoImageConfig config, Point resizedPoint) {
        return ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(TextUtils.isEmpty(config.getThumbnailUrl()) ? config.getThumbnailPath() : config.getThumbnailUrl()))
                .setPostprocessor(config.getPostProcessor())
                .setAutoRotateEnabled(config.getAutoRotateEnabled())
                .setResizeOptions(new ResizeOptions(resizedPoint.x, resizedPoint.y))
                .setLocalThumbnailPreviewsEnabled(true)
                .build();
    }

    /**
     * Returns null when no low thumbnail URL is set.
     */
    public static ImageRequest buildLowThumbnailRequest(FrescoImageConfig config) {
        return TextUtils.isEmpty(config.getLowThumbnailUrl()) ? null :
                ImageRequest.fromUri(Uri.parse(config.getLowThumbnailUrl()));

    }
}
