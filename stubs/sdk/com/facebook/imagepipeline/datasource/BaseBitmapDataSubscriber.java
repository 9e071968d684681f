/* Stand-in for Fresco's BaseBitmapDataSubscriber: receives a pipeline result as a Bitmap. The bitmap is only valid
 * during onNewResultImpl. */
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

public abstract class BaseBitmapDataSubscriber implements DataSubscriber<CloseableReference<com.facebook.imagepipeline.g.d>> {

    @Override
    public void onNewResult(DataSource<CloseableReference<com.facebook.imagepipeline.g.d>> dataSource) {
        CloseableReference<com.facebook.imagepipeline.g.d> ref = dataSource.getResult();
        Bitmap bitmap = null;
        if (ref != null && ref.get() instanceof com.facebook.imagepipeline.g.e) {
            bitmap = ((com.facebook.imagepipeline.g.e) ref.get()).getUnderlyingBitmap();
        }
        try {
            onNewResultImpl(bitmap);
        } finally {
            CloseableReference.closeSafely(ref);
        }
    }

    @Override
    public void onFailure(DataSource<CloseableReference<com.facebook.imagepipeline.g.d>> dataSource) {
        onFailureImpl(dataSource);
    }

    @Override
    public void onCancellation(DataSource<CloseableReference<com.facebook.imagepipeline.g.d>> dataSource) {
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<com.facebook.imagepipeline.g.d>> dataSource);
}
