/* Stand-in for Fresco's CloseableStaticBitmap (com.facebook.imagepipeline.g.e): a decoded still image (for a GIF,
 * its first frame). */
package com.facebook.imagepipeline.g;

import android.graphics.Bitmap;

public class e extends d {

    private final Bitmap bitmap;

    public e(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
