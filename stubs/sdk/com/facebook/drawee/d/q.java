/* Stand-in for Fresco's ScalingUtils (com.facebook.drawee.d.q) with its ScaleType c_2: how a layer of the drawee
 * hierarchy is placed in the view. The app uses three: art (centre crop, for photos and banners), arx (centre
 * inside, for the loading image) and arA (fit XY, the slide show's stretched banner). */
package com.facebook.drawee.d;

import android.graphics.Rect;

public class q {

    public static final class c_2 {

        public static final c_2 art = new c_2(0);
        public static final c_2 arx = new c_2(1);
        public static final c_2 arA = new c_2(2);

        private final int mode;

        private c_2(int mode) {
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
