package com.obnoro.llb.fresco;

import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.g.a_2;
import com.facebook.imagepipeline.k.c_2;
import com.facebook.imagepipeline.k.d;
import com.obnoro.llb.fresco.view.FrescoImageConfig;

public class FrescoRequests {

    /**
     * Copies every controller option from the config, including the low-resolution request,
     * listener and existing controller, into one Drawee controller.
     */
    public static a_2 buildDraweeController(FrescoImageConfig config) {
        return com.facebook.drawee.a.a.b_2.tW()
                .dN(config.getImageRequest())
                .bl(config.getAutoPlayAnimations())
                .bj(config.getTapToRetryEnabled())
                .dO(config.getLowImageRequest())
                .c(config.getControllerListener())
                .a(config.getDraweeController())
                .uJ();
    }

    //填充的图片
    public static c_2 buildDefaultRequest(FrescoImageConfig config) {
        // Placeholder image loaded from the config's resource id. It shares the post processor and
        // auto-rotate settings with the other builders.
        return d.ga(config.getDefaultResID())
                .a(config.getPostProcessor())
                .bL(config.getAutoRotateEnabled())
                .bN(true)
                .BY();
    }

    // resource id resized request
    public static c_2 buildResizedRequest(FrescoImageConfig config, Point resizedPoint) {
        // Same as the default request but decoded at resizedPoint, where x is the width and y is
        // the height.
        return d
                .ga(config.getDefaultResID())
                .a(config.getPostProcessor())
                .bL(config.getAutoRotateEnabled())
                .bN(true)
                .c(new com.facebook.imagepipeline.c.d(resizedPoint.x, resizedPoint.y))
                .BY();
    }

    // thumbnail uri request
    public static c_2 buildThumbnailRequest(FrescoImageConfig config) {
        // A non-empty thumbnail URL wins. Otherwise the local thumbnail path is parsed as the URI.
        return d
                .G(Uri.parse(TextUtils.isEmpty(config.getThumbnailUrl()) ? config.getThumbnailPath() : config.getThumbnailUrl()))
                .a(config.getPostProcessor())
                .bL(config.getAutoRotateEnabled())
                .bN(true)
                .BY();
    }

    /**
     * Thumbnail source chosen the same way as buildThumbnailRequest, resized to resizedPoint.x by
     * resizedPoint.y.
     */
    public static c_2 buildThumbnailResizedRequest(FrescoImageConfig config, Point resizedPoint) {
        return d
                .G(Uri.parse(TextUtils.isEmpty(config.getThumbnailUrl()) ? config.getThumbnailPath() : config.getThumbnailUrl()))
                .a(config.getPostProcessor())
                .bL(config.getAutoRotateEnabled())
                .c(new com.facebook.imagepipeline.c.d(resizedPoint.x, resizedPoint.y))
                .bN(true)
                .BY();
    }

    public static c_2 buildLowThumbnailRequest(FrescoImageConfig config) {
        // Returns null when there is no low-resolution URL, so callers get no low request rather
        // than an empty URI.
        return TextUtils.isEmpty(config.getLowThumbnailUrl()) ? null :
                c_2.F(Uri.parse(config.getLowThumbnailUrl()));

    }
}
