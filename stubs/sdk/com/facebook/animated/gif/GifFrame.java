/* Stand-in for Fresco's GifFrame: one decoded frame. renderFrame draws it scaled into the bitmap. */
package com.facebook.animated.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class GifFrame {

    private Bitmap frame;

    GifFrame(Bitmap frame) {
        this.frame = frame;
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    public void renderFrame(int width, int height, Bitmap bitmap) {
        new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, width, height), null);
    }

    public void dispose() {
        frame.recycle();
    }
}
