/*
 * Image span for inline emoji bitmaps. getSize rewrites the line's font metrics around the
 * drawable's height so the line grows to fit it. draw translates the canvas to the line top,
 * raising the image when it is taller than the line, then paints the drawable.
 */
package com.obnoro.llb.view.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.velraria.utils.LogUtils;

/**
 * ImageSpan that sizes the line metrics around the image and shifts the image
 * up when it is taller than the line.
 */
public class CenteredImageSpan extends ImageSpan {

	private static final String TAG = CenteredImageSpan.class.getSimpleName();

	public CenteredImageSpan(Drawable drawable) {
		super(drawable);
	}

	public CenteredImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
					   Paint.FontMetricsInt fontMetricsInt) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fontMetricsInt != null) {
			// Ascent and descent split the drawable height around a point a quarter font height
			// above the baseline; e.g. a 48 px drawable with a 40 px font gives ascent -34 and
			// descent 14, a 48 px line.
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			fontMetricsInt.ascent = -(drHeight / 2 + fontHeight / 4);
			fontMetricsInt.descent = drHeight / 2 - fontHeight / 4;
			fontMetricsInt.bottom = fontMetricsInt.descent;
			fontMetricsInt.top = fontMetricsInt.ascent;

		}

		// The layout uses the right edge of the bounds as the span width, which equals the width
		// when the bounds start at 0.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
					 float x, int top, int y, int bottom, Paint paint) {
		LogUtils.d(TAG, "start = " + start + " ---end = " + end + " ---x = " + x + " ---top = " + top
						+ " ---y = " + y + " ---bottom = " + bottom);
		Drawable drawable = getDrawable();
		canvas.save();

		int transY = 0;

		int lineHeight = bottom - top;
		// The image is raised only when it is at least as tall as the line; e.g. top 100, bottom
		// 140 and a 48 px image give -8, so it is drawn at 92.
		if (lineHeight <= drawable.getBounds().bottom) {
			transY = lineHeight - drawable.getBounds().bottom;
		}

		transY = top + transY;
		LogUtils.d(TAG, "transY = " + transY + " --- drawable.getBounds().bottom = " + drawable.getBounds().bottom);

		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
