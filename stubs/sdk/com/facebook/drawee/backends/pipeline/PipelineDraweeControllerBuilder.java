/* Stand-in for Fresco's PipelineDraweeControllerBuilder: setOldController's controller is reused, as Fresco does;
 * setAutoPlayAnimations has no effect (the stand-in shows a GIF's first frame). */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest request;
    private ImageRequest lowRequest;
    private BaseControllerListener listener;
    private boolean tapToRetry;
    private DraweeController oldController;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        request = ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setLowResImageRequest(ImageRequest lowRequest) {
        this.lowRequest = lowRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener listener) {
        this.listener = listener;
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    public AbstractDraweeController build() {
        // Any AbstractDraweeController is reused here; Fresco reuses the old controller only when
        // it is a PipelineDraweeController.
        AbstractDraweeController controller = oldController instanceof AbstractDraweeController
                ? (AbstractDraweeController) oldController : new AbstractDraweeController();
        controller.init(request, lowRequest, listener, tapToRetry);
        return controller;
    }
}
