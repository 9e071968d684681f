/*
 * Shows a bitmap scaled into cropRect behind a crop frame (frameRect). Outside the frame it paints
 * maskColor, inside it paints translucentColor, and it draws a CropOverlayDrawable on top.
 * setImage stores the bitmap and sets layoutPending, so the next onDraw sizes both rects through
 * updateLayout once the view has a size. When fitInside is false, a one-finger drag moves
 * cropRect, lifting the finger snaps it back over the frame, and a two-finger move resizes it
 * around its center. getCroppedImage and cropFromBitmap map the frame back into bitmap pixels
 * using the ratio of cropRect width to bitmap width.
 */
package com.obnoro.llb.activity.imageV2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.Region.Op;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obnoro.settings.R;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;

/**
 * 描述：图片编辑控件，支持拖动、缩放与裁剪。
 */
public class DragImageView extends View {
	private final String TAG = DragImageView.class.getSimpleName();

	/**
	 * 最大放大倍数 2倍
	 */
	private final float MAX_SCALE = 2;
	/**
	 * 最小缩放倍数
	 */
	private final float MIN_SCALE = 1f;
	/**
	 * Only MODE_IDLE lets a one-finger ACTION_MOVE pan; a pinch step sets MODE_ZOOM, and the next
	 * ACTION_DOWN sets it back to idle.
	 */
	private final int MODE_DRAG = 2;
	private final int MODE_ZOOM = 3;
	private final int MODE_IDLE = 1;
	private int mode = MODE_IDLE;

	private Bitmap mBitmap;
	/**
	 * ！两种显示模式 （此处表现为正方形和圆形）
	 */
	private CropOverlayDrawable cropOverlay;
	/**
	 * ！图片绘制矩形
	 */
	private Rect cropRect = new Rect();
	/**
	 * ！裁剪框矩形
	 */
	private Rect frameRect = new Rect();
	/**
	 * Cached by updateLayout; getCroppedImage divides cropRect width by bitmapWidth to get the
	 * on-screen scale.
	 */
	private float bitmapWidth;
	private float bitmapHeight;
	private float lastTouchX = 0;
	private float lastTouchY = 0;
	/**
	 * Pointer positions from the previous pinch sample, used as the baseline for the next scale
	 * factor.
	 */
	private float firstPointerX = 0;
	private float secondPointerX = 0;
	private float firstPointerY = 0;
	private float secondPointerY = 0;
	/**
	 * Width applied by the last pinch step, used to damp the next width in the portrait branch.
	 */
	private float lastZoomSize = 0;
	/**
	 * Bitmap width divided by height, set in updateLayout; above 1 means landscape.
	 */
	private float aspectRatio = 0;
	/**
	 * ！对应 外部调用时 是否采用铺底的形式显示。
	 */
	private boolean fitInside = false;

	/**
	 * ！裁剪模式：默认正方形
	 */
	private CropOverlayDrawable.CropShape cropShape = CropOverlayDrawable.CropShape.SQUARE;
	/**
	 * Set to the screen width in setImage; it is the frame width and the short side of a covering
	 * image.
	 */
	private int cropSize;
	private Context mContext;
	/**
	 * Time of the last applied pinch step; moves within 30 ms of it are skipped.
	 */
	private long lastZoomTime = 0;
	/**
	 * 是否需要调整图片大小布局
	 */
	private boolean layoutPending;
	/**
	 * 编辑框外背景
	 */
	private int maskColor;
	/**
	 * 编辑框内背景
	 */
	private int translucentColor;

	/**
	 * 裁剪框宽高比
	 */
	public int clipWHRatio = 1;

	/**
	 * The frame height is cropSize / clipWHRatio with integer division, so a cropSize of 1080 and
	 * a ratio of 2 give a 1080x540 frame; the value must not be zero.
	 */
	public void setClipWHRatio(int clipWHRatio) {
		this.clipWHRatio = clipWHRatio;
	}

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		mContext = context;
		// On SDK 11 and later, as reported by KeyboardUtils, the view is given a software layer
		// for the path and region clipping in onDraw; any exception is only printed.
		if (KeyboardUtils.getAndroidSDKVersion() >= 11) {
			try {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		maskColor = getResources().getColor(R.color.crop_image_mask_area);
		translucentColor = getResources().getColor(R.color.translucent);

	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化裁剪框大小
	 */
	private void updateLayout() {
		// Needs mBitmap, cropOverlay and a laid-out view size. Without fitInside the short side
		// becomes cropSize so the image covers the frame: a 2000x1000 bitmap with cropSize 1080
		// gives 2160x1080. With fitInside the long side becomes cropSize instead, giving 1080x540.
		bitmapWidth = mBitmap.getWidth();
		bitmapHeight = mBitmap.getHeight();
		aspectRatio = bitmapWidth / bitmapHeight;
		int newW = 0;
		int newH = 0;
		if (!fitInside) {
			if (aspectRatio > 1f) {
				newH = cropSize;
				newW = (int) ((float) newH * aspectRatio);
			} else {
				newW = cropSize;
				newH = (int) ((float) newW / aspectRatio);
			}
		} else {
			if (aspectRatio > 1f) {
				newW = cropSize;
				newH = (int) ((float) newW / aspectRatio);
			} else {
				newH = cropSize;
				newW = (int) ((float) newH * aspectRatio);
			}
		}

		// Centers the image in the view; a 2160-wide image in a 1080-wide view gets a left edge of
		// -540.
		int cropOffsetX = (getWidth() - newW) / 2;
		int cropOffsetY = (getHeight() - newH) / 2;

		cropRect.set(cropOffsetX, cropOffsetY, cropOffsetX + newW, cropOffsetY + newH);

		// ！裁剪框范围
		int x = getLeft();
		// The frame starts at the view's left in its parent and is centered vertically.
		int y = (getHeight() - cropSize / clipWHRatio) / 2;
		int w = x + (cropSize);
		int h = y + (cropSize / clipWHRatio);
		frameRect.set(x, y, w, h);
		cropOverlay.setBounds(frameRect);
	}

	/**
	 * 松手后修正图片位置，使其覆盖裁剪框
	 */
	private void clampCropRect() {
		// Each edge is checked on its own. A gap on the left moves the image's left edge to the
		// frame's left, and a gap at the top works the same way. Right and bottom gaps are tested
		// later, so they win when both tests on an axis fire. The rect is only moved and redrawn
		// if some gap was found.
		int newX = cropRect.left;
		int newY = cropRect.top;
		boolean needsRecrop = false;
		if (cropRect.left > frameRect.left) {
			newX = frameRect.left;
			needsRecrop = true;
		}
		if (cropRect.right < frameRect.right) {
			newX = -(cropRect.width() - frameRect.right);
			needsRecrop = true;
		}
		if (cropRect.top > frameRect.top) {
			newY = frameRect.top;
			needsRecrop = true;
		}
		if (cropRect.bottom < frameRect.bottom) {
			newY = -(cropRect.height() - frameRect.bottom);
			needsRecrop = true;
		}
		if (needsRecrop) {
			cropRect.offsetTo(newX, newY);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			// Layout waits for the first draw after setImage, when getWidth and getHeight are
			// known.
			if (layoutPending) {
				updateLayout();
				layoutPending = false;
			}
			// With fitInside the frame is first filled white, so parts the image does not cover
			// show white under the tint.
			if (fitInside) {
				canvas.save();
				canvas.clipRect(frameRect, Op.INTERSECT);
				// 裁剪框区域先填充白色
				canvas.drawColor(mContext.getResources().getColor(R.color.white));
				canvas.restore();
			}
			// 绘制圆形
			if (cropShape.equals(CropOverlayDrawable.CropShape.CIRCLE)) {
				// The circle has radius frameRect.width() / 2 around the frame center; maskColor
				// fills outside it and translucentColor inside it.
				Path path = new Path();
				canvas.drawBitmap(mBitmap, null, cropRect, null);
				canvas.save();
				path.addCircle(frameRect.left + frameRect.width() / 2, frameRect.top + frameRect.height() / 2, frameRect.width() / 2, Direction.CW);
				canvas.clipPath(path, Op.DIFFERENCE);
				canvas.drawColor(maskColor);
				canvas.restore();
				canvas.save();
				path.addCircle(frameRect.left + frameRect.width() / 2, frameRect.top + frameRect.height() / 2, frameRect.width() / 2, Direction.CW);
				canvas.clipPath(path, Op.INTERSECT);
				canvas.drawColor(translucentColor);
				canvas.restore();
			} else {
				// 先绘制图片在绘制mask
				canvas.drawBitmap(mBitmap, null, cropRect, null);
				canvas.save();
				canvas.clipRect(frameRect, Op.DIFFERENCE);
				canvas.drawColor(maskColor);
				canvas.restore();
				canvas.save();
				canvas.clipRect(frameRect, Op.INTERSECT);
				canvas.drawColor(translucentColor);

				canvas.restore();
			}
			// Drawn last so the overlay sits above the image and both color layers.
			cropOverlay.draw(canvas);

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With fitInside every touch is ignored, but it is still consumed.
		if (!fitInside) {
			if (event.getPointerCount() == 1) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mode = MODE_IDLE;
					firstPointerX = 0;
					firstPointerY = 0;
					secondPointerX = 0;
					secondPointerY = 0;
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger snaps the image back so it covers the frame.
					clampCropRect();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == MODE_IDLE) {
						// 移动
						int xMove = (int) (event.getX() - lastTouchX);
						int yMove = (int) (event.getY() - lastTouchY);
						firstPointerX = 0;
						firstPointerY = 0;
						secondPointerX = 0;
						secondPointerY = 0;
						lastTouchX = event.getX();
						lastTouchY = event.getY();
						cropRect.offset(xMove, yMove);
						invalidate();
					}
					break;
				}
			} else {
				// While idle, both pointers are recorded as the pinch baseline; after a zoom step
				// the baseline is instead refreshed at the end of that step.
				if (mode == MODE_IDLE) {
					// 最后两次触摸的点
					firstPointerX = event.getX(0);
					firstPointerY = event.getY(0);
					secondPointerX = event.getX(1);
					secondPointerY = event.getY(1);
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					LogUtils.i(TAG, "mStatus, mutildouble_up");
					mode = MODE_IDLE;
					break;
				default:
					break;
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if (System.currentTimeMillis() - lastZoomTime < 30) {
						break;
					}
					mode = MODE_ZOOM;
					float currentFirstPointerX = event.getX(0);
					float currentFirstPointerY = event.getY(0);
					float currentSecondPointerX = event.getX(1);
					float currentSecondPointerY = event.getY(1);
					float lastSpanX = Math.abs(secondPointerX - firstPointerX);
					float lastSpanY = Math.abs(secondPointerY - firstPointerY);
					float currentSpanX = Math.abs(currentSecondPointerX - currentFirstPointerX);
					float currentSpanY = Math.abs(currentSecondPointerY - currentFirstPointerY);
					float scale = 0;

					// Uses the axis whose span changed more: an X span going from 200 to 300
					// against a Y span going from 400 to 420 gives a scale of 1.5.
					if (Math.abs(currentSpanY - lastSpanY) > Math.abs(currentSpanX - lastSpanX)) {
						scale = currentSpanY / lastSpanY;
					} else {
						scale = currentSpanX / lastSpanX;
					}

					int centerX = cropRect.centerX();
					int centerY = cropRect.centerY();
					float newWidth = 0;
					float newHeight = 0;

					// Portrait images scale by width, others by height, clamped between screen
					// width times MIN_SCALE and times MAX_SCALE. On a 1080 screen, a width of 1200
					// times 1.5 gives 1800. With lastZoomSize at 1200 it is damped to 1800 - 600 *
					// 0.3 = 1620.
					if (aspectRatio < 1) {
						newWidth = (scale * cropRect.width());
						if (newWidth > ScreenUtils.getScreenWidth() * MAX_SCALE) {
							newWidth = (ScreenUtils.getScreenWidth() * MAX_SCALE);
						} else if (newWidth < ScreenUtils.getScreenWidth() * MIN_SCALE) {
							newWidth = ScreenUtils.getScreenWidth();
						} else if (lastZoomSize > 0) {
							newWidth = newWidth - (newWidth - lastZoomSize) * 0.3f;
						}
						newHeight = (newWidth / aspectRatio);
					} else {
						// Clamps the height to the same screen-based bounds, then derives the
						// width from the aspect ratio.
						newHeight = (scale * cropRect.height());
						if (newHeight > ScreenUtils.getScreenWidth() * MAX_SCALE) {
							newHeight = (ScreenUtils.getScreenWidth() * MAX_SCALE);
						} else if (newHeight < ScreenUtils.getScreenWidth() * MIN_SCALE) {
							newHeight = ScreenUtils.getScreenWidth();
						} else if (lastZoomSize > 0) {
							float damped = 0 - (0 - lastZoomSize) * 0.3f;
						}
						newWidth = (newHeight * aspectRatio);
					}
					lastZoomSize = newWidth;
					// Rebuilds the rect around its previous center, so zooming is anchored at the
					// image center rather than at the fingers.
					int x = centerX - (int) newWidth / 2;
					int y = centerY - (int) newHeight / 2;
					int w = centerX + (int) newWidth / 2;
					int h = centerY + (int) newHeight / 2;
					cropRect.set(x, y, w, h);
					invalidate();
					lastZoomTime = System.currentTimeMillis();
					// The new positions become the baseline, so each step's scale is relative to
					// the previous sample.
					firstPointerX = currentFirstPointerX;
					firstPointerY = currentFirstPointerY;
					secondPointerX = currentSecondPointerX;
					secondPointerY = currentSecondPointerY;
					break;
				}
			}
		}
		// Returning true keeps the view receiving the later events of the gesture.
		return true;
	}

	/**
	 * 设置图片
	 * 
	 * @param fitInside
	 *            是否需要限制范围 不限制范围时 可以进行偏移动作 限制范围是铺底
	 * @param bitmap
	 * @param cropShape
	 *            显示形状
	 */
	public void setImage(boolean fitInside, Bitmap bitmap, CropOverlayDrawable.CropShape cropShape) {
		// Replaces the overlay and cropSize and defers the rect computation to the next draw.
		this.fitInside = fitInside;
		this.cropShape = cropShape;
		cropOverlay = new CropOverlayDrawable(mContext, this.cropShape);
		this.mBitmap = bitmap;
		/**
		 * ！控件设计的最小边 若需要调整控件大小 修改这里
		 */
		this.cropSize = ScreenUtils.getScreenWidth();
		layoutPending = true;
		invalidate();
	}

	/**
	 * 获得裁剪图片
	 * 
	 * @return 裁剪图片
	 */
	public Bitmap getCroppedImage() {
		// With fitInside the whole bitmap is returned as is.
		if (fitInside) {
			return mBitmap;
		}
		// 裁剪图片
		Bitmap cropped = null;
		// Example: with cropRect 2160 wide at left -540 and a 2000-wide bitmap, the scale is 1.08,
		// so newX is 500 and newSize is 1000. The output is always square, and the frame's height
		// ratio is not applied here.
		float scale = (float) cropRect.width() / bitmapWidth;
		int newX = (int) Math.abs(cropRect.left / scale);
		int newY = (int) ((frameRect.top - cropRect.top) / scale);
		int newSize = (int) (cropSize / scale);

		Rect cropRect2 = new Rect(newX, newY, newX + newSize, newY + newSize);
		cropped = Bitmap.createBitmap(newSize, newSize, Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		Rect targetRect = new Rect(0, 0, newSize, newSize);
		canvas.drawBitmap(mBitmap, cropRect2, targetRect, null);
		// Tints the result the same way the frame interior is tinted on screen.
		canvas.drawColor(translucentColor);

		return cropped;
	}

	public Bitmap cropFromBitmap(Bitmap bitmap) {
		// Returns null for a missing or recycled bitmap.
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		} else {
			if (fitInside) {
				return bitmap;
			}
			Bitmap cropped = null;
			// Same mapping as getCroppedImage, but the scale comes from the given bitmap's width,
			// and the height is newSize / clipWHRatio: 1000 with a ratio of 2 gives 1000x500.
			float scale = (float) cropRect.width() / bitmap.getWidth();
			int newX;
			int newY;
			newX = (int) Math.abs(cropRect.left / scale);
			newY = (int) ((frameRect.top - cropRect.top) / scale);

			int newSize = (int) (cropSize / scale);

			Rect cropRect2 = new Rect(newX, newY, newX + newSize, newY + newSize / clipWHRatio);
			cropped = Bitmap.createBitmap(newSize, newSize / clipWHRatio, Config.ARGB_8888);
			if (cropped != null) {
				Canvas canvas = new Canvas(cropped);
				Rect targetRect = new Rect(0, 0, newSize, newSize / clipWHRatio);
				canvas.drawBitmap(bitmap, cropRect2, targetRect, null);
				canvas.drawColor(translucentColor);
			}
			return cropped;
		}
	}
}
