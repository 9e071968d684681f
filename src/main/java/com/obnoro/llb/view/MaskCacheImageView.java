/*
 * Renders the view's drawable into an offscreen ARGB_8888 bitmap the size of the view, XORs a mask
 * into it, and draws the result inside a saved canvas layer. The mask is maskBitmap if one is set,
 * otherwise a circle built from maskX, maskY and maskRadius. The rendered bitmap is held only
 * weakly and reused across onDraw calls. invalidate and onSizeChanged drop it, so the next onDraw
 * rebuilds it. In the layout editor, the plain CacheImageView drawing is used instead.
 */
package com.obnoro.llb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.obnoro.llb.component.image.CacheImageView;

import java.lang.ref.WeakReference;

public class MaskCacheImageView extends CacheImageView {
	/**
	 * A weak reference lets the collector reclaim the rendered bitmap; onDraw rebuilds it when the
	 * reference is cleared or the bitmap is recycled.
	 */
	private WeakReference<Bitmap> cachedBitmap;
	private int maskX = 0;
	private int maskY = 0;
	private int maskRadius = 0;
	private static final String logTag = MaskedImageView.class.getSimpleName();
	private  static final Xfermode xorXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	private Bitmap maskBitmap;
	private Paint paint;
	protected Context context;
	public MaskCacheImageView(Context context ) {
		super(context);
		init(context);
	}

	public MaskCacheImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		// Every invalidate discards the cached render, so any redraw request also re-renders the
		// drawable and mask.
		cachedBitmap = null;
		super.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cachedBitmap = null;
	}

	private void setMaskGeometry(int x, int y, int radius) {
		this.maskX = x;
		this.maskY = y;
		this.maskRadius = radius;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			// restoreToCount in the finally block pops this layer even when rendering throws.
			final int restoreCount = canvas.saveLayer(0, 0, getWidth(),
					getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get() : null;
				if (bitmap == null || bitmap.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas canvas1 = new Canvas(bitmap);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(canvas1);
						// getMaskBitmap returns this same field, so a null mask stays null and the
						// circle branch runs.
						if (maskBitmap == null || maskBitmap.isRecycled()) {
							maskBitmap = getMaskBitmap();
						}
						// the mask (bitmap or circle) is XOR-ed out of the drawable's pixels
						paint.reset();
						paint.setFilterBitmap(false);
						paint.setAntiAlias(true);
						paint.setXfermode(xorXfermode);
						if (maskBitmap != null) {
							// Both coordinates negative means centre. Example: in a 200x100 view
							// the bitmap's top-left corner goes to (100, 50).
							if (maskX < 0 && maskY < 0) {
								maskX = getWidth() / 2;
								maskY = getHeight() / 2;
							}
							canvas1.drawBitmap(maskBitmap, maskX, maskY, paint);
						} else {
							int circleX = maskX, circleY = maskY, circleRadius = maskRadius;
							// The condition reduces to maskY > 0. Otherwise a default circle is
							// used: for a 300x300 view, centre (150, 150) and radius 100.
							if (!(maskX <= 0 && maskY <= 0) && !(maskY <= 0)) {
							} else {
								circleX = getWidth() / 2;
								circleY = getHeight() / 2;
								circleRadius = getWidth() / 3;
							}
							canvas1.drawCircle(circleX, circleY, circleRadius, paint);
						}
						cachedBitmap = new WeakReference<Bitmap>(bitmap);
					}
				}
				if (bitmap != null) {
					// The XOR mode is cleared so the finished bitmap is drawn onto the screen
					// canvas normally.
					paint.setXfermode(null);
					canvas.drawBitmap(bitmap, 0, 0, paint);
				}
			} catch (Exception e) {
				// On failure nothing from this pass is drawn; the error is logged with the view
				// id.
				System.gc();
				Log.e(logTag,
						String.format(
								"Failed to draw, Id :: %s. Error occurred :: %s",
								getId(), e.toString()));
			} finally {
				canvas.restoreToCount(restoreCount);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	/**
	 * @return the maskBitmap
	 */
	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	/**
	 * @param maskBitmap the maskBitmap to set
	 */
	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
	}
}
