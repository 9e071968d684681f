/* Stand-in for Fresco's ScalingUtils with its ScaleType: how a layer of the drawee hierarchy is placed in the
 * view. The app uses three: CENTER_CROP (for photos and banners), CENTER_INSIDE (for the loading image) and FIT_XY
 * (the slide show's stretched banner). */
package com.facebook.drawee.drawable;

import android.graphics.Rect;

public class ScalingUtils {

    /**
     * A final class with three constants here; in Fresco ScaleType is an interface with
     * getTransform and further constants such as FIT_CENTER and CENTER.
     */
    public static final class ScaleType {

        public static final ScaleType CENTER_CROP = new ScaleType(0);
        public static final ScaleType CENTER_INSIDE = new ScaleType(1);
        public static final ScaleType FIT_XY = new ScaleType(2);

        private final int mode;

        private ScaleType(int mode) {
            this.mode = mode;
        }

        /** Where a child of w x h pixels goes in bounds: scaled to cover them (crop), to fit in them without growing
         * (inside), both centred, or stretched to them (fit XY). */
        public Rect place(Rect bounds, int w, int h) {
            if (w <= 0 || h <= 0 || mode == 2) {
                return new Rect(bounds);
            }
            float sx = bounds.width() / (float) w;
            float sy = bounds.height() / (float) h;
            float s = mode == 0 ? Math.max(sx, sy) : Math.min(1f, Math.min(sx, sy));
            int dw = Math.round(w * s);
            int dh = Math.round(h * s);
            int left = bounds.left + (bounds.width() - dw) / 2;
            int top = bounds.top + (bounds.height() - dh) / 2;
            return new Rect(left, top, left + dw, top + dh);
        }
    }
}
