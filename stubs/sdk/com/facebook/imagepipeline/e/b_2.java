/* Stand-in for Fresco's BaseBitmapDataSubscriber (com.facebook.imagepipeline.e.b_2): receives a pipeline result as a
 * Bitmap. q(bitmap) = onNewResultImpl, e(dataSource) = onFailureImpl, c(dataSource) = onCancellation. The bitmap is
 * only valid during q. */
package com.facebook.imagepipeline.e;

import android.graphics.Bitmap;

import com.facebook.c.d;
import com.facebook.common.i.a_2;
import com.facebook.datasource.DataSubscriber;

public abstract class b_2 implements DataSubscriber<a_2<com.facebook.imagepipeline.g.d>> {

    @Override
    public void onNewResult(d<a_2<com.facebook.imagepipeline.g.d>> dataSource) {
        a_2<com.facebook.imagepipeline.g.d> ref = dataSource.getResult();
        Bitmap bitmap = null;
        if (ref != null && ref.get() instanceof com.facebook.imagepipeline.g.e) {
            bitmap = ((com.facebook.imagepipeline.g.e) ref.get()).getUnderlyingBitmap();
        }
        try {
            q(bitmap);
        } finally {
            a_2.closeSafely(ref);
        }
    }

    @Override
    public void onFailure(d<a_2<com.facebook.imagepipeline.g.d>> dataSource) {
        // Fresco closes the data source after onFailureImpl; this stub leaves it open.
        e(dataSource);
    }

    @Override
    public void onCancellation(d<a_2<com.facebook.imagepipeline.g.d>> dataSource) {
        c(dataSource);
    }

    protected abstract void q(Bitmap bitmap);

    protected abstract void e(d<a_2<com.facebook.imagepipeline.g.d>> dataSource);

    public void c(d<a_2<com.facebook.imagepipeline.g.d>> dataSource) {
    }
}
