/* Stand-in for Fresco's PipelineDraweeControllerBuilder (com.facebook.drawee.a.a.d), real and obfuscated names on
 * one type: s(uri) = setUri, dN = setImageRequest, dO = setLowResImageRequest, c / setControllerListener,
 * a / setOldController (reused, as Fresco does), bl = setAutoPlayAnimations (the stand-in shows a GIF's first
 * frame, so it has no effect), bj = setTapToRetryEnabled, uJ() / build(). */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.c.c_2;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.g.a_2;
import com.facebook.imagepipeline.request.ImageRequest;

public class d {

    private ImageRequest request;
    private ImageRequest lowRequest;
    private c_2 listener;
    private boolean tapToRetry;
    private a_2 oldController;

    public d s(Uri uri) {
        request = ImageRequest.fromUri(uri);
        return this;
    }

    public d dN(ImageRequest request) {
        this.request = request;
        return this;
    }

    public d dO(ImageRequest lowRequest) {
        this.lowRequest = lowRequest;
        return this;
    }

    public d c(c_2 listener) {
        this.listener = listener;
        return this;
    }

    public d setControllerListener(c_2 listener) {
        return c(listener);
    }

    public d a(a_2 oldController) {
        this.oldController = oldController;
        return this;
    }

    public d setOldController(a_2 oldController) {
        return a(oldController);
    }

    public d bl(boolean autoPlayAnimations) {
        return this;
    }

    public d bj(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
        return this;
    }

    public a_2 uJ() {
        return build();
    }

    public AbstractDraweeController build() {
        AbstractDraweeController controller = oldController instanceof AbstractDraweeController
                ? (AbstractDraweeController) oldController : new AbstractDraweeController();
        controller.init(request, lowRequest, listener, tapToRetry);
        return controller;
    }
}
