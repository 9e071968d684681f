/* Stand-in for Fresco's AbstractDraweeController, the one kind of DraweeController here: once attached to
 * a hierarchy in an attached view, it fetches the low-resolution request (if any) and the request through the
 * image pipeline, shows the results in the hierarchy on the main thread and tells the controller listener
 * (onFinalImageSet, onFailure). With tap-to-retry, a tap after a failure fetches again. */
package com.facebook.drawee.controller;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A concrete class here; Fresco's AbstractDraweeController is abstract, with
 * PipelineDraweeController as the pipeline's subclass.
 */
public class AbstractDraweeController implements DraweeController {

    private static final AtomicInteger ids = new AtomicInteger();

    private String id;
    private ImageRequest request;
    private ImageRequest lowRequest;
    private BaseControllerListener listener;
    private boolean tapToRetry;
    private GenericDraweeHierarchy hierarchy;
    private boolean attached;
    private boolean submitted;
    private boolean failed;
    private Bitmap image;
    private int generation;

    /** Sets (or, for a reused controller, replaces) what it loads. Called by the controller builder. */
    public void init(ImageRequest request, ImageRequest lowRequest,
                     BaseControllerListener listener, boolean tapToRetry) {
        this.id = "controller_" + ids.incrementAndGet();
        this.request = request;
        this.lowRequest = lowRequest;
        this.listener = listener;
        this.tapToRetry = tapToRetry;
        generation++;
        submitted = false;
        failed = false;
        image = null;
    }

    @Override
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        this.hierarchy = hierarchy;
        if (hierarchy != null) {
            if (image != null) {
                hierarchy.setImage(image, false);
            } else {
                hierarchy.reset(submitted && !failed);
            }
        }
    }

    @Override
    public void onAttach() {
        attached = true;
        if (!submitted) {
            submit();
        }
    }

    @Override
    public void onDetach() {
        // Only clears the flag here, so the request keeps running and the image is kept; Fresco's
        // controller schedules a deferred release that closes the request and frees the image.
        attached = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every tap after a failure retries here; Fresco's controller allows only a limited number
        // of tap-to-retry attempts.
        if (failed && tapToRetry) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                generation++;
                submit();
            }
            return true;
        }
        return false;
    }

    private void submit() {
        submitted = true;
        failed = false;
        if (hierarchy != null) {
            hierarchy.reset(request != null);
        }
        if (lowRequest != null) {
            fetch(lowRequest, false);
        }
        if (request != null) {
            fetch(request, true);
        }
    }

    private void fetch(ImageRequest req, final boolean isFinal) {
        final int gen = generation;
        Fresco.getImagePipeline().fetchDecodedImage(req, null).subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> ref = dataSource.getResult();
                CloseableImage closeable = ref != null ? ref.get() : null;
                if (gen == generation && closeable instanceof CloseableStaticBitmap && (isFinal || image == null)) {
                    Bitmap bitmap = ((CloseableStaticBitmap) closeable).getUnderlyingBitmap();
                    if (isFinal) {
                        image = bitmap;
                    }
                    if (hierarchy != null) {
                        hierarchy.setImage(bitmap, isFinal);
                    }
                    if (isFinal && listener != null) {
                        listener.onFinalImageSet(id, closeable, null);
                    }
                }
                CloseableReference.closeSafely(ref);
            }

            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (gen != generation || !isFinal) {
                    return;
                }
                failed = true;
                if (hierarchy != null) {
                    hierarchy.setFailure();
                }
                if (listener != null) {
                    listener.onFailure(id, dataSource.getFailureCause());
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
