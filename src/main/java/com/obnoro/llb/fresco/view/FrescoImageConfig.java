/*
 * Read-only settings that let request and controller building happen outside the view.
 * FrescoImageView answers every getter from its own fields. Its reloadImage fills the two request
 * getters before it asks for a controller, so those two should be read only after that point.
 */
package com.obnoro.llb.fresco.view;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * What FrescoRequests reads to build a view's requests and controller.
 */
public interface FrescoImageConfig {

    /** The main request, shown when loaded. */
    ImageRequest getImageRequest();

    /** Shown until the main request arrives; may be null. */
    ImageRequest getLowImageRequest();

    boolean getAutoPlayAnimations();

    boolean getTapToRetryEnabled();

    BaseControllerListener<ImageInfo> getControllerListener();

    /** The current controller, reused by the next one. */
    DraweeController getDraweeController();

    /** Placeholder resource; used as the image when there is no url. */
    int getDefaultResID();

    Postprocessor getPostProcessor();

    boolean getAutoRotateEnabled();

    /**
     * In FrescoImageView this is the url last passed to reloadImage; setImageURI and resetView
     * clear it.
     */
    String getThumbnailUrl();

    /** A local file, used when there is no thumbnail url. */
    String getThumbnailPath();

    String getLowThumbnailUrl();
}
