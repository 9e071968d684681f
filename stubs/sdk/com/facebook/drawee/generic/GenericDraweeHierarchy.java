/* Stand-in for Fresco's GenericDraweeHierarchy: the layers that a drawee view shows, in one top-level drawable: the
 * placeholder, a loading image while the request runs, and the loaded image, faded in over the fade duration. No
 * failure image is set by the app: after a failure the placeholder stays. */
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * Draws its layers by hand here; Fresco's hierarchy builds them into a FadeDrawable with retry,
 * failure, background and overlay layers as well.
 */
public class GenericDraweeHierarchy {

    private final Resources resources;
    private final Drawable placeholder;
    private final ScalingUtils.ScaleType placeholderScale;
    private Drawable progress;
    private ScalingUtils.ScaleType progressScale;
    private final ScalingUtils.ScaleType actualScale;
    private final int fadeDuration;

    private Drawable actual;
    private long actualSetAt;
    private boolean loading;
    private int alpha = 255;
    private final Drawable topLevel = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            float fade = 1f;
            if (actual != null && actualSetAt > 0 && fadeDuration > 0) {
                fade = Math.min(1f, (SystemClock.uptimeMillis() - actualSetAt) / (float) fadeDuration);
                if (fade < 1f) {
                    invalidateSelf();
                }
            }
            if (actual == null || fade < 1f) {
                drawLayer(canvas, placeholder, placeholderScale, alpha);
                if (loading) {
                    drawLayer(canvas, progress, progressScale, alpha);
                }
            }
            drawLayer(canvas, actual, actualScale, Math.round(alpha * fade));
        }

        @Override
        public void setAlpha(int value) {
            alpha = value;
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    GenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        resources = builder.resources;
        placeholder = builder.placeholderResId != 0 ? resources.getDrawable(builder.placeholderResId, null) : null;
        placeholderScale = builder.placeholderScale != null ? builder.placeholderScale
                : ScalingUtils.ScaleType.CENTER_INSIDE;
        progress = builder.progressResId != 0 ? resources.getDrawable(builder.progressResId, null) : null;
        progressScale = ScalingUtils.ScaleType.CENTER_INSIDE;
        actualScale = builder.actualScale != null ? builder.actualScale
                : ScalingUtils.ScaleType.CENTER_CROP;
        fadeDuration = builder.fadeDuration;
    }

    public Drawable getTopLevelDrawable() {
        return topLevel;
    }

    public void setProgressBarImage(int resId, ScalingUtils.ScaleType scaleType) {
        progress = resources.getDrawable(resId, null);
        progressScale = scaleType;
        topLevel.invalidateSelf();
    }

    /** Back to the placeholder; loading shows the loading image over it. Called by the controller. */
    public void reset(boolean loading) {
        // Fresco's reset has no argument, and its setImage and setFailure take a Drawable with a
        // progress and a Throwable instead.
        actual = null;
        this.loading = loading;
        topLevel.invalidateSelf();
    }

    /** Shows a loaded image, faded in when fade is set. Called by the controller. */
    public void setImage(Bitmap bitmap, boolean fade) {
        actual = new BitmapDrawable(resources, bitmap);
        actualSetAt = fade ? SystemClock.uptimeMillis() : 0;
        loading = false;
        topLevel.invalidateSelf();
    }

    /** The request failed: the loading image goes, the placeholder (or a low-resolution image) stays. */
    public void setFailure() {
        loading = false;
        topLevel.invalidateSelf();
    }

    private void drawLayer(Canvas canvas, Drawable layer, ScalingUtils.ScaleType scale, int layerAlpha) {
        if (layer == null) {
            return;
        }
        Rect bounds = topLevel.getBounds();
        canvas.save();
        canvas.clipRect(bounds);
        layer.setBounds(scale.place(bounds, layer.getIntrinsicWidth(), layer.getIntrinsicHeight()));
        layer.setAlpha(layerAlpha);
        layer.draw(canvas);
        canvas.restore();
    }
}
