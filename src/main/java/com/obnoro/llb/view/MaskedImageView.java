/*
 * An ImageView that shows its drawable clipped to a shape. The drawable is rendered into an
 * offscreen bitmap, then a mask bitmap, or a circle when there is no mask, is drawn over it with
 * DST_IN so only the pixels under the shape remain. The result is drawn with an optional corner
 * icon. It is cached through a weak reference and rebuilt when collected or recycled, or after
 * invalidate or a size change drop it. setCenterAndRadius and setMaskBitmap take effect at the
 * next rebuild, and setGender at the next draw.
 */
package com.obnoro.llb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.obnoro.settings.R;

import java.lang.ref.WeakReference;

/**
 * Draw a circle in the dst in Xfermode.
 * 
 */
public class MaskedImageView extends ImageView {

	private static final String TAG = MaskedImageView.class.getSimpleName();

	/**
	 * DST_IN keeps the already drawn image only where the mask is opaque, scaled by the mask's
	 * alpha.
	 */
	private static final Xfermode DST_IN_XFERMODE = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	private Bitmap maskBitmap;
	private Paint paint;
	/**
	 * A weak reference lets the garbage collector reclaim the masked bitmap; onDraw then rebuilds
	 * it.
	 */
	private WeakReference<Bitmap> mWeakBitmap;
	private int centerX = 0;
	private int centerY = 0;
	private int mRadius = 0;
	private int gender = 0;
	private Bitmap genderIcon = null;
	private Bitmap maleIcon = null;
	private Bitmap femaleIcon = null;
	protected Context mContext;

	public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MaskedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MaskedImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Both icons are decoded once per instance, when it is constructed.
		maleIcon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_card_liked);
		femaleIcon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_card_like);
	}

	@Override
	public void invalidate() {
		// Dropping the cache on every invalidate makes the next onDraw render the current drawable
		// again.
		mWeakBitmap = null;
		if (maskBitmap != null) {
		}
		super.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached bitmap was sized for the old width and height.
		mWeakBitmap = null;
	}

	public void setCenterAndRadius(int x, int y, int radius) {
		this.centerX = x;
		this.centerY = y;
		this.mRadius = radius;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {

			// Drawing goes into an offscreen layer, and the finally block restores the canvas to
			// this count even when drawing throws.
			final int saveCount = canvas.saveLayer(0, 0, getWidth(),
					getHeight(), null, Canvas.MATRIX_SAVE_FLAG
							| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap bitmap = (mWeakBitmap != null) ? mWeakBitmap.get()
						: null;
				if ((bitmap == null) || bitmap.isRecycled()) {
					Drawable drawable = getDrawable();
					if (drawable != null) {
						// ARGB_8888 keeps the alpha channel that DST_IN produces, and the drawable
						// is stretched to the whole view. A zero width or height makes
						// createBitmap throw, and the catch below handles that.
						bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas canvas2 = new Canvas(bitmap);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(canvas2);

						if ((maskBitmap == null) || maskBitmap.isRecycled()) {
							maskBitmap = getMaskBitmap();
						}

						paint.reset();
						paint.setFilterBitmap(false);
						paint.setAntiAlias(true);
						paint.setXfermode(DST_IN_XFERMODE);

						if (maskBitmap != null) {
							// An explicit center is kept if either coordinate is positive;
							// otherwise the point that centers the mask in the view is used.
							// drawBitmap places the mask's top-left corner at that point.
							if (centerX > 0 || centerY > 0) {
							} else {
								// The computed point is stored back in centerX and centerY, so
								// later rebuilds keep it. A 200x160 view with a 100x100 mask gives
								// (50, 30).
								centerX = (getWidth() - maskBitmap.getWidth()) / 2;
								centerY = (getHeight() - maskBitmap.getHeight()) / 2;
							}
							canvas2.drawBitmap(maskBitmap, centerX, centerY,
									paint);
						} else {
							// The test reduces to centerY <= 0. When centerY is positive, the
							// stored center and mRadius are used; otherwise the circle is centered
							// in the view with a radius of half the width. A 120x80 view gives
							// center (60, 40) and radius 60.
							int circleX = centerX, circleY = centerY, circleRadius = mRadius;
							if ((centerX <= 0 && centerY <= 0) || centerY <= 0) {
								circleX = getWidth() / 2;
								circleY = getHeight() / 2;
								circleRadius = getWidth() / 2;
							}
							canvas2.drawCircle(circleX, circleY, circleRadius, paint);
						}
						mWeakBitmap = new WeakReference<Bitmap>(bitmap);
					}
				}
				// Without a drawable nothing is drawn, not even the gender icon.
				if (bitmap == null) {
					return;
				}
				// Clearing the xfermode lets the finished bitmap and the icon draw normally onto
				// the layer.
				paint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, paint);
				if (genderIcon != null) {
					// Places the icon flush with the view's bottom-right corner.
					canvas.drawBitmap(genderIcon, getWidth() - genderIcon.getWidth(), getHeight() - genderIcon.getHeight(), paint);			
				}
			} catch (Exception e) {
				// Any failure while drawing is logged, and this frame shows nothing.
				System.gc();
				Log.e(TAG, String.format(
						"Failed to draw, Id :: %s. Error occurred :: %s",
						getId(), e.toString()));
			} finally {
				canvas.restoreToCount(saveCount);
			}

		} else {
			// In layout preview the plain ImageView drawing is used.
			super.onDraw(canvas);
		}
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
	}
	
	/**
	 * Values 0 and 1 both select maleIcon, 2 selects femaleIcon, and any other value keeps the
	 * current icon. Nothing is invalidated here, so the change appears on the next draw.
	 */
	public void setGender(int g) {
		gender = g;
		switch (gender) {
		case 0:
			genderIcon = maleIcon;
			break;
		case 1:
			genderIcon = maleIcon;
			break;
		case 2:
			genderIcon = femaleIcon;
			break;
		default:
			break;
		}
	}
}
