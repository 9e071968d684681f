/*
 * Draws a crop outline, either a rectangle or a circle, with a stroke color and width taken from
 * resources. The outline box is taken from the drawable's bounds on the first draw, one pixel
 * narrower on the left and on the right. It is then kept, so later changes to the bounds don't
 * move it.
 */
package com.obnoro.llb.activity.imageV2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.obnoro.settings.R;

/**
 * A Drawable that can be applied to any view to draw your custom look
 * for your cropping overlay.
 */
public class CropOverlayDrawable extends Drawable {

    /**
     * Enum to determine the shape of the crop to be drawn to the user
     */
    public static enum CropShape {
        SQUARE,
        CIRCLE
    }

    private Paint paint;
    private Rect rect;
    private CropShape shape = CropShape.SQUARE;
    /**
     * The 5 is replaced in the constructor by the crop_line_width dimension, in pixels.
     */
    private float lineWidth = 5;

    public CropOverlayDrawable(Context context, CropShape shape) {
        this.shape = shape;
        this.lineWidth = context.getResources().getDimension(R.dimen.crop_line_width);
        paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.topic_color));
        rect = new Rect();
    }

    @Override
    public void draw(Canvas canvas) {
        // Rect.isEmpty is also true when the bounds have no size, so in that case the box is set
        // again on the next draw.
        if (rect.isEmpty()) {
            final int left = getBounds().left + 1;
            final int top = getBounds().top;
            final int right = getBounds().right - 1;
            final int bottom = getBounds().bottom;
            rect.set(left, top, right, bottom);
        }
        if (shape.equals(CropShape.CIRCLE)) {
            // Bounds 0,0,200,100 give a box of 1,0,199,100, centre (100, 50) and radius 99. The
            // radius follows the width only, and integer division drops halves.
            canvas.drawCircle(rect.left + (rect.width() / 2), rect.top + (rect.height() / 2), (rect.width() / 2), paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
