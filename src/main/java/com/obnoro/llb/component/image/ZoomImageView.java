/*
 * Shows one image that the user can drag, zoom with a double tap and zoom with a pinch. draw()
 * paints it by hand from a scale and a pixel offset, not through ImageView's own matrix. loadImage
 * fetches through a Fresco drawee, shows the drawee's drawable while loading, and replaces it with
 * a private copy of the decoded bitmap when the final image arrives. Touches go to a gesture
 * detector whose callbacks change the scale and offsets, tell a Shieldable parent whether to be
 * shielded, and start Animations that draw() samples each frame as a scale-and-translate matrix.
 * Entry and exit animations move the image between a given screen rectangle and its centered,
 * full-width place.
 */
package com.obnoro.llb.component.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obnoro.settings.R;
import com.obnoro.llb.component.Shieldable;
import com.obnoro.llb.component.gesture.GestureDetector;
import com.obnoro.llb.component.gesture.GestureDetector.GestureType;
import com.obnoro.llb.component.gesture.GestureListener;
import com.obnoro.llb.fresco.BitmapLoader;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;

@SuppressWarnings("deprecation")
public class ZoomImageView extends ImageView implements Animation.AnimationListener,GestureListener{
	
	private Paint						paint;
	/**
	 * mBitmap and mDrawable are alternative sources for draw(): setImageBitmap clears the
	 * drawable, and a non-null setImageDrawable clears the bitmap.
	 */
	private Bitmap 						mBitmap;
	private Drawable	 mDrawable;
	private Drawable					hScrollBar;
	private Drawable					vScrollBar;
	/**
	 * When BitmapLoader holds an unrecycled thumbnail under this key, its size replaces the
	 * drawable's intrinsic size in the layout math of draw, moveImage and the entry and exit
	 * animations.
	 */
	private String thumbUrl;
	/**
	 * While an animation runs, true makes draw() re-center the image on any axis where it is still
	 * smaller than the view.
	 */
	private boolean						keepCentered		= false;
	/**
	 * This starts true, so the first onLayout runs playEntryAnimation even when no source
	 * rectangle was given; that call then only centers a bitmap vertically.
	 */
	private boolean						pendingPosAnim		= true;
	
	private DraweeHolder<GenericDraweeHierarchy> draweeHolder;
	
	/**
	 * Source rectangle: [0] and [1] are its screen position, [2] its width and [3] its height.
	 * Null or fewer than four entries turns off the entry and exit animations.
	 */
	private int[] oriPicPos;
	private Animation currentAnimation;
	private Transformation animTransformation;
	private Transformation fadeTransformation;
	
	private float[] matrixValues;
	private boolean scrollBarsVisible		= false;
	
	
	/**
	 * applyZoom enforces these bounds. A scale of 1 means the image width equals the view width.
	 */
	private float						minScale = 0.5f;
	private float						maxScale = 2.0f;
	private float scale					= 1.0f;
	/**
	 * Values are in radians. rotationDelta holds the live part of a rotate gesture until the
	 * gesture's end adds it into rotation.
	 */
	private float rotation				= 0.0f;
	private float rotationDelta			= 0.0f;
	
	private int mWidth;
	private int mHeight;
	
	/**
	 * Top-left corner of the drawn image in view pixels. On an axis where the image is larger than
	 * the view, moveImage keeps it between (view size minus image size) and 0.
	 */
	private int offsetX					= 0;
	private int offsetY					= 0;
	
	private GestureDetector				gestureDetector 	= new GestureDetector();
	private float						lastTouchX			= -1.0f;
	private float						lastTouchY			= -1.0f;
	private boolean						dragStarted			= false;
	/**
	 * A single tap is posted as handler message 0 after this many milliseconds, so a following
	 * double tap can remove it first.
	 */
	private static final long singleClickDelay	= 200;
	private boolean						longClickTriggered	= false;
	private boolean						gesturesEnabled		= true;
	
	private float						pinchStartX			= 0.0f;
	private float						pinchStartY			= 0.0f;
	private float						pivotX				= 0.0f;
	private float						pivotY				= 0.0f;
	
	private Animation fadeAnimation;
	private Animation.AnimationListener startListener;
	
	
	private android.view.View.OnClickListener clickListener;
	
	public interface OnGestureListener { 
		public void onLongPress(int imgRealX,int imgRealY);
		public void onDragging();
    } 
	
	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private OnGestureListener longClickListener;
	
	public void setLongClickListener(OnGestureListener longClickListener) {
		this.longClickListener = longClickListener;
	}
	
	@Override
	public void setOnClickListener(android.view.View.OnClickListener l) {
		clickListener = l;
	}
	
	/**
	 * Message 0 delivers the delayed click, and message 1 starts the scroll bar fade.
	 */
	private Handler						mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(clickListener != null){
					clickListener.onClick(ZoomImageView.this);
				}
			} else if(msg.what == 1){
				fadeOutScrollBars();
			}
		}
	};
	
	/**
	 * The drawee holder is created only once. SDK DONUT and earlier get single-finger dragging
	 * only; later versions get dragging plus pinch.
	 */
	private void init(Context context) {
		if (draweeHolder == null) {
			draweeHolder = DraweeHolder.create(
					new GenericDraweeHierarchyBuilder(getResources()).setProgressBarImage(R.anim.page_loading_animation)
							.setFadeDuration(300).build(),
							getContext());
		}
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		gestureDetector.addListener(GestureType.SINGLE_CLICK, this);
		if (KeyboardUtils.getAndroidSDKVersion() <= Build.VERSION_CODES.DONUT) {
			gestureDetector.addListener(GestureType.SINGLE_DRAG, this);
		} else {
			gestureDetector.addListener(GestureType.DRAG, this);
			gestureDetector.addListener(GestureType.PINCH, this);
		}
		gestureDetector.addListener(GestureType.DOUBLE_CLICK, this);
		gestureDetector.addListener(GestureType.LONG_CLICK, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		draweeHolder.onDetach();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		draweeHolder.onAttach();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		super.verifyDrawable(who);
		return who == draweeHolder.getHierarchy().getTopLevelDrawable();
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		draweeHolder.onDetach();
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
		draweeHolder.onAttach();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
	}
	
	/**
	 * Both branches build the same controller, except that the thumbnail is added as a
	 * low-resolution request only when the full image is not yet in the disk cache. A separate
	 * fetchDecodedImage call for the same request supplies the bitmap that onFinalImageSet reads.
	 */
	public void loadImage(String url,String thumbUrl,ResizeOptions options) {
		this.thumbUrl = thumbUrl;
		
		if(BitmapLoader.isInDiskCache(Uri.parse(url))){
			final ImageRequest di = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
					.setResizeOptions(options).setAutoRotateEnabled(true).build();
			
			final ImageRequest thumbDi = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl))
					.setResizeOptions(options).setAutoRotateEnabled(true).build();
			final DataSource dataSource = Fresco
					.getImagePipeline().fetchDecodedImage(di, this);
			AbstractDraweeController controller = Fresco
					.newDraweeControllerBuilder().setOldController(draweeHolder.getController())
					.setImageRequest(di).setAutoPlayAnimations(true)
					.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo,
								Animatable animatable) {
							super.onFinalImageSet(id, imageInfo, animatable);
							CloseableReference result = null;
							try {
								// getResult is null while the separate fetch has not finished; the
								// drawee drawable then stays as the displayed image.
								result = (CloseableReference) dataSource
										.getResult();
								if (result != null) {
									CloseableImage image = (CloseableImage) result
											.get();
									if (image != null
											&& image instanceof CloseableStaticBitmap) {
										CloseableStaticBitmap imageImpl = (CloseableStaticBitmap) image;
										Bitmap bitmap = imageImpl.getUnderlyingBitmap();
										// The view keeps its own copy, since the reference is closed below.
										if (bitmap != null) {
											bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
										}
										if (bitmap != null) {
											setImageBitmap(bitmap);
											setScaleType(ImageView.ScaleType.CENTER_CROP);	
										}
									}
								}
							} finally {
								// The data source and the reference are released in every outcome,
								// which is why the bitmap was copied before use.
								dataSource.close();
								CloseableReference.closeSafely(result);
							}
						}
						@Override
						public void onFailure(String id, Throwable throwable) {
							super.onFailure(id, throwable);
							// On failure the cached thumbnail is shown if it exists; otherwise a
							// failure image is shown.
							if(BitmapLoader.getBitmap(thumbUrl)!=null){
								setImageBitmap(BitmapLoader.getBitmap(thumbUrl));
							}else{
								setImageResource(R.drawable.rc_image_download_failure);
							}
						}
					}).build();
			draweeHolder.setController(controller);
			
			// The drawee drawable is shown at once, so the progress image, and for uncached images
			// the thumbnail, appear until the copied bitmap replaces them.
			setImageDrawable(draweeHolder.getTopLevelDrawable());
		}else{
			
			final ImageRequest di = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
					.setResizeOptions(options).setAutoRotateEnabled(true).build();
			
			final ImageRequest thumbDi = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl))
					.setResizeOptions(options).setAutoRotateEnabled(true).build();
			final DataSource dataSource = Fresco
					.getImagePipeline().fetchDecodedImage(di, this);
			AbstractDraweeController controller = Fresco
					.newDraweeControllerBuilder().setOldController(draweeHolder.getController())
					.setLowResImageRequest(thumbDi)
					.setImageRequest(di).setAutoPlayAnimations(true)
					.setControllerListener(new BaseControllerListener<ImageInfo>() {
						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo,
								Animatable animatable) {
							super.onFinalImageSet(id, imageInfo, animatable);
							CloseableReference result = null;
							try {
								result = (CloseableReference) dataSource
										.getResult();
								if (result != null) {
									CloseableImage image = (CloseableImage) result
											.get();
									if (image != null
											&& image instanceof CloseableStaticBitmap) {
										CloseableStaticBitmap imageImpl = (CloseableStaticBitmap) image;
										Bitmap bitmap = imageImpl.getUnderlyingBitmap();
										// The view keeps its own copy, since the reference is closed below.
										if (bitmap != null) {
											bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
										}
										if (bitmap != null) {
											setImageBitmap(bitmap);
											setScaleType(ImageView.ScaleType.CENTER_CROP);	
										}
									}
								}
							} finally {
								dataSource.close();
								CloseableReference.closeSafely(result);
							}
						}
						@Override
						public void onFailure(String id, Throwable throwable) {
							super.onFailure(id, throwable);
							if(BitmapLoader.getBitmap(thumbUrl)!=null){
								setImageBitmap(BitmapLoader.getBitmap(thumbUrl));
							}else{
								setImageResource(R.drawable.rc_image_download_failure);
							}
						}
					}).build();
			draweeHolder.setController(controller);
			
			setImageDrawable(draweeHolder.getTopLevelDrawable());
		}
	}
	
	/**
	 * Any Animation started on this view, the exit set included, drives the image's scale and
	 * offset in draw() rather than the view's transform, and keepCentered is cleared.
	 */
	@Override
	public void startAnimation(Animation animation) {
		runAnimation(animation, false);
	}
	
	/**
	 * Animation.start() makes the first getTransformation call in draw() the start time. A null
	 * animation starts nothing but still sets keepCentered.
	 */
	public void runAnimation(Animation animation, boolean keepCenter) {
		currentAnimation = animation;
		
		if (currentAnimation != null) {
			currentAnimation.start();
			animTransformation = new Transformation();
			matrixValues = new float[9];
			
			invalidate();
		}
		
		keepCentered = keepCenter;
	}
	

	/**
	 * The next onLayout plays the entry animation from this rectangle.
	 */
	public void setOriPicPosAnimated(int[] oriPicPos) {
		this.pendingPosAnim = true;

		this.oriPicPos = oriPicPos;

	}
	
	/**
	 * Stores the rectangle for playExitAnimation without queuing an entry animation.
	 */
	public void setOriPicPos(int[] oriPicPos) {
		this.oriPicPos = oriPicPos;
		
		this.pendingPosAnim = false;
	}
	
	private void playEntryAnimation() {
		if (oriPicPos != null && oriPicPos.length >= 4) {
			int myPos[] = new int[2];
			ScreenUtils.getLocation(this, null,myPos);
			myPos[0] = 0;
			
			myPos[0]=30;
			LogUtils.i("lx", "myPos"+myPos[0]+"ss"+myPos[1]);
			LogUtils.i("lx", "mWidth"+mWidth+"mHeight"+mHeight);
			if (mBitmap != null) {
				LogUtils.i("lx", "bitmapW"+mBitmap.getHeight()+mBitmap.getWidth());
			}
			
			
			// Example: a source width of 270 on a 1080-wide view gives 0.25. A source height of
			// 200 then gives newH 800, and on a 1920-high view the image ends at y = (1920 - 800)
			// / 2 = 560.
			float scaleMeasured = (float) oriPicPos[2] / (float) mWidth;
			int newH = (int) ((float) oriPicPos[3] / scaleMeasured);
			
			// The real aspect ratio replaces this estimate, taken from the bitmap, the cached
			// thumbnail or the drawable, in that order.
			if (mBitmap != null) {
				newH = mBitmap.getHeight() * mWidth / mBitmap.getWidth();

			} else if (mDrawable != null) {
				Bitmap bitmap = BitmapLoader.getBitmap(thumbUrl);
				if (!android.text.TextUtils.isEmpty(thumbUrl)
						&& bitmap != null && !bitmap.isRecycled()) {
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
				newH = h * mWidth / w;
				}else{
					newH = mDrawable.getIntrinsicHeight() * mWidth / mDrawable.getIntrinsicWidth();
				}

			}

			// The pivot is at 0,0, so scaling does not shift the translation that draw() reads as
			// the image offset.
			ScaleAnimation scaleAnim = new ScaleAnimation(scaleMeasured, 1.0f,
					scaleMeasured, 1.0f, 0.0f, 0.0f);
			scaleAnim.setInterpolator(new DecelerateInterpolator());
			
			scaleAnim.setDuration(300);
			
			// Moves from the source position, taken relative to this view, to x = 0 and the
			// vertical center, or to y = 0 when the image is taller than the view.
			TranslateAnimation transAnim = new TranslateAnimation(oriPicPos[0] - myPos[0], 0.0f
					, oriPicPos[1] - myPos[1], mHeight > newH ?  (mHeight - newH) / 2 : 0.0f);
			// The set is sampled by hand in draw() and never attached by the view system, so the
			// translate is initialized here to resolve its deltas from the view size.
			transAnim.initialize(mWidth, mHeight, mWidth, mHeight);
			
			transAnim.setInterpolator(new DecelerateInterpolator());
			
			transAnim.setDuration(300);
			
			AnimationSet aniSet = new AnimationSet(true);
			aniSet.addAnimation(scaleAnim);
			aniSet.addAnimation(transAnim);
			
			if (startListener != null) {
				aniSet.setAnimationListener(startListener);
			}
			
			runAnimation(aniSet , true);
			
		} else if (mBitmap != null) {
			int newH = mBitmap.getHeight() * mWidth / mBitmap.getWidth();
			
			int diff = mHeight - newH;
			
			offsetY = diff > 0 ? diff / 2 : 0;
			
			invalidate();
		}
		
		
	}
	
	/**
	 * Reverses the entry animation and adds a fade. It returns true when the animation started and
	 * false when there is no source rectangle; in that case only the vertical centering of a
	 * bitmap runs.
	 */
	public boolean playExitAnimation(final Animation.AnimationListener endL) {

		if (oriPicPos != null && oriPicPos.length >= 4) {
			int myPos[] = new int[2];
			ScreenUtils.getLocation(this, null,myPos);
			myPos[0] = 0;

			float scaleMeasured = (float) oriPicPos[2] / (float) mWidth;
			
			int newH = (int) ((float) oriPicPos[3] / scaleMeasured);
			
			if (mBitmap != null) {
				newH = mBitmap.getHeight() * mWidth / mBitmap.getWidth();

			} else if (mDrawable != null) {
				Bitmap bitmap = BitmapLoader.getBitmap(thumbUrl);
				if (!android.text.TextUtils.isEmpty(thumbUrl)
						&& bitmap != null && !bitmap.isRecycled()) {
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
					newH = h * mWidth / w;
				}else{
					newH = mDrawable.getIntrinsicHeight() * mWidth / mDrawable.getIntrinsicWidth();
		}

			}
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, scaleMeasured,
					1.0f, scaleMeasured, 0.0f, 0.0f);
			scaleAnim.setInterpolator(new DecelerateInterpolator());
			scaleAnim.setDuration(300);
			
			TranslateAnimation transAnim = new TranslateAnimation(0.0f, oriPicPos[0] - myPos[0]
					, mHeight > newH ?  (mHeight - newH) / 2 : 0.0f, oriPicPos[1] - myPos[1]);
			transAnim.initialize(mWidth, mHeight, mWidth, mHeight);
			
			transAnim.setInterpolator(new DecelerateInterpolator());
			
			transAnim.setDuration(300);
			
			// The fade starts at 150 ms and lasts 100 ms, so the image is gone by 250 ms, before
			// the 300 ms move ends. Alpha is applied through paint, which only the bitmap branch
			// of draw() uses.
			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);     
			alphaAnimation.setInterpolator(new LinearInterpolator());
			alphaAnimation.setStartOffset(150);
			alphaAnimation.setDuration(100);
			
			AnimationSet aniSet = new AnimationSet(true);
			aniSet.addAnimation(scaleAnim);
			aniSet.addAnimation(transAnim);
			aniSet.addAnimation(alphaAnimation);
			
			if (endL != null) {
				// endL receives the set's callbacks while draw() samples it frame by frame.
				aniSet.setAnimationListener(endL);
			}

			startAnimation(aniSet);
			return true;
		} else if (mBitmap != null) {
			int newH = mBitmap.getHeight() * mWidth / mBitmap.getWidth();
			
			int diff = mHeight - newH;
			
			offsetY = diff > 0 ? diff / 2 : 0;
			
			invalidate();
		}
		return false;
		
	}

	@SuppressLint("NewApi")
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Once set, the software layer stays for later, smaller bitmaps, because nothing here
		// resets it.
		if (KeyboardUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			if (bm != null
					&& (bm.getWidth() > 3379 || bm.getHeight() > 3379)) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}

		mBitmap = bm;
		gesturesEnabled = true;
		mDrawable = null;
		invalidate();
	}
	
	public Bitmap getBitmap(){
		return mBitmap;
	}
	
	/**
	 * Returns only what setImageDrawable stored, which is null while a bitmap is shown.
	 */
	@Override
	public Drawable getDrawable(){
		return mDrawable;
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {

		mDrawable = drawable;
		if (this.mDrawable != null) {
			// draw() resets these bounds every frame, so this initial size matters only until
			// then.
			mDrawable.setBounds(0, 0, getWidth(), getHeight());
			mDrawable.setCallback(this);
			if (drawable.isStateful()) {
				drawable.setState(getDrawableState());
			}
			mBitmap = null;
			gesturesEnabled = true;
		}
		invalidate();
	}
	
	public void sethScrollBar(Drawable H){
		hScrollBar = H;
	}
	
	public void setvScrollBar(Drawable V){
		vScrollBar = V;
	}
	
	/**
	 * Any partial invalidation repaints the whole view, because the image is drawn at computed
	 * offsets, not at the given rectangle.
	 */
	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.mWidth = right - left;
		this.mHeight = bottom - top;
		if (mDrawable != null) {
			mDrawable.setBounds(0, 0, right - left,
					bottom - top);
		}
		
		if (pendingPosAnim) {
			playEntryAnimation();
			pendingPosAnim = false;
		}
		
		// Moving by zero re-clamps the offsets to the new view size without moving the image.
		moveImage(0, 0);
	}
	
	private boolean shieldedByZoom = false;
	private boolean multiTouch = false;
	
	/**
	 * The flags are reset for each event and set again by gesture callbacks during
	 * gestureDetector.onTouchEvent, so the parent gets a fresh answer after every event. Every
	 * event returns true, so this view keeps the whole gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		multiTouch = false;
		shieldedByZoom = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragStarted = false;
			longClickTriggered = false;
			mHandler.removeMessages(0);
			// A zoomed image shields the parent from the first event of a gesture onward.
			if (scale > 1.0f) {
				shieldedByZoom = true;
			}
		}
		gestureDetector.onTouchEvent(event);
		if (shieldableParent != null) {
			shieldableParent.setShielded(shieldedByZoom || multiTouch);
		}
		return true;
	}
	
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		boolean animNotFinished = false;
		
		int newOffsetX, newOffsetY;
		
		newOffsetX = offsetX;
		newOffsetY = offsetY;
		
		// A recycled bitmap is skipped, leaving only what super.draw painted.
		if (mBitmap != null && mBitmap.isRecycled()) {
			return;
		}
		
		int bitmapW = 0;
		int bitmapH = 0;
		
		if (mBitmap != null) {
			
			bitmapW = mBitmap.getWidth();
			bitmapH = mBitmap.getHeight();
			
		} else if (mDrawable != null) {
			Bitmap bitmap = BitmapLoader.getBitmap(thumbUrl);
			if (!android.text.TextUtils.isEmpty(thumbUrl)
					&& bitmap != null && !bitmap.isRecycled()) {
				bitmapW = bitmap.getWidth();
				bitmapH = bitmap.getHeight();
			}else {
				bitmapW = mDrawable.getIntrinsicWidth();
				bitmapH = mDrawable.getIntrinsicHeight();
			}

		}

		// without a known width the image is scaled as if it were as wide as the view
		float widthScale = (float) mWidth / (float) (bitmapW > 0 ? bitmapW : mWidth);
		
		
		// Example: view 1080x1920, bitmap 540x720, scale 1. widthScale is 2 and newH is 1440 <
		// 1920, so newOffsetY = 240; newW 1080 is not wider than the view, so newOffsetX = 0.
		int newH = (int) ((float) bitmapH * widthScale * scale);
		int newW = (int) ((float) bitmapW * widthScale * scale);
		
		if (newH < mHeight) {
			newOffsetY = (mHeight - newH) / 2;
		} else if (newH >= mHeight && newOffsetY > 0) {
			newOffsetY = 0;
			offsetY = 0;
		}
		
		float currentScale = scale;

		// While an animation runs, its matrix replaces the scale and offsets: MSCALE_X is used as
		// the scale for both axes, and MTRANS_X/Y as the top-left corner.
		if (currentAnimation != null) {
			
			animNotFinished = currentAnimation.getTransformation(System.currentTimeMillis(), animTransformation);
			animTransformation.getMatrix().getValues(matrixValues);
			
			paint.setAlpha((int)(animTransformation.getAlpha() * 255));
			
			currentScale = matrixValues[Matrix.MSCALE_X];
			newOffsetX = (int) matrixValues[Matrix.MTRANS_X];
			newOffsetY = (int) matrixValues[Matrix.MTRANS_Y];
			
			if (keepCentered) {
				newH = (int) ((float) bitmapH * widthScale * currentScale);
				if (newH < mHeight) {
					newOffsetY = (mHeight - newH) / 2;
				}
				
				newW = (int) ((float) bitmapW * widthScale * currentScale);
				if (newOffsetX <= 0 && newW > mWidth) {
					
				} else {
					newOffsetX = (mWidth - newW) / 2;
				}
			}
		} else {
			// An image no wider than the view, or one whose left edge has moved right of 0, is
			// centered horizontally; otherwise its offset is kept.
			if (newOffsetX <= 0 && newW > mWidth) {

			} else {
				newOffsetX = (mWidth - newW) / 2;
			}
			paint.setAlpha(255);
		}
		
		// The drawn width is the view width times the scale, since widthScale sizes the image to
		// the view width.
		int newScaledW = (int) ((float) mWidth * currentScale);
		int newScaledH = (int) ((float) bitmapH * widthScale * currentScale);
		
		// rotation is in radians and is converted to degrees here. The pivot comes from the start
		// of the last rotate gesture.
		canvas.rotate(
				(float) (((rotation + rotationDelta) / Math.PI * 180.0f) + 360.0f),
				pivotX, pivotY);
		if (mBitmap != null) {
			Rect src = new Rect(0, 0, mBitmap.getWidth(),mBitmap.getHeight());	
			Rect dst = new Rect(newOffsetX, newOffsetY,
					newOffsetX + newScaledW,
					newOffsetY + newScaledH);
			canvas.drawBitmap(mBitmap, src, dst, paint);
			
		}else if(mDrawable != null){
			mDrawable.setBounds(newOffsetX, newOffsetY,
					newOffsetX + newScaledW,
					newOffsetY + newScaledH);
			mDrawable.draw(canvas);
		}
		
		// Writing back the last frame's offsets keeps an animation's end position after
		// currentAnimation is cleared.
		offsetX = newOffsetX;
		offsetY = newOffsetY;
		
		// Bars are drawn only while visible, and only for an axis where the image exceeds the
		// view.
		if (scrollBarsVisible && (newScaledW > mWidth || newScaledH > mHeight)) {
			
			int alpha;
			if (fadeAnimation != null) {
				animNotFinished |= fadeAnimation.getTransformation(System.currentTimeMillis(), fadeTransformation);
				alpha = (int) (fadeTransformation.getAlpha() * 255);
			} else {
				alpha = 255;
			}
			
			if (newScaledW > mWidth && hScrollBar != null) {
				
				Bitmap bitmap = BitmapLoader.getBitmap(thumbUrl);
				if (!android.text.TextUtils.isEmpty(thumbUrl)
						&& bitmap != null && !bitmap.isRecycled()) {
					// The bar spans the visible part of the image, scaled to the view: with a 1080
					// view, a 2160 image and offset -540, it runs from 270 to 810.
					hScrollBar.setBounds(
							-newOffsetX * mWidth / newScaledW,
							mHeight - hScrollBar.getIntrinsicHeight(),
							(-newOffsetX + mWidth) * mWidth / newScaledW,
							mHeight);
				}else {
					hScrollBar.setBounds(
							-newOffsetX * mWidth / newScaledW,
							mHeight - hScrollBar.getIntrinsicHeight(),
							(-newOffsetX + mWidth) * mWidth / newScaledW,
							mHeight);
				}
			
				hScrollBar.setAlpha(alpha);
				hScrollBar.draw(canvas);
			}

			if (newScaledH > mHeight && vScrollBar != null) {
				
				Bitmap bitmap = BitmapLoader.getBitmap(thumbUrl);
				if (!android.text.TextUtils.isEmpty(thumbUrl)
						&& bitmap != null && !bitmap.isRecycled()) {
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();

					vScrollBar.setBounds(
							mWidth - vScrollBar.getIntrinsicWidth(),
							-newOffsetY * mHeight / newScaledH,
							mWidth,
							(-newOffsetY + mHeight) * mHeight / newScaledH);
				}else {
					vScrollBar.setBounds(
							mWidth - vScrollBar.getIntrinsicWidth(),
							-newOffsetY * mHeight / newScaledH,
							mWidth,
							(-newOffsetY + mHeight) * mHeight / newScaledH);
				}

				vScrollBar.setAlpha(alpha);
				vScrollBar.draw(canvas);
			}
		}
		
		// Another frame is scheduled while the image animation or the fade is running; the image
		// animation is dropped only when both have finished.
		if (animNotFinished) {
			invalidate();
		} else {
			currentAnimation = null;
		}
		
	}
	
	
	private Shieldable shieldableParent;
	
	/**
	 * After a long press nothing is handled until the next ACTION_DOWN clears longClickTriggered.
	 * For PINCH and ROTATE the int parameter is a phase: 0 for start, 1 for update and 2 for end.
	 * The method always returns true.
	 */
	@Override
	public boolean onGesture(GestureType gestureType, float x1, float x2,
			int multiTouch) {
		
		if (!longClickTriggered) {
			switch (gestureType) {
			case SINGLE_CLICK:
				mHandler.sendEmptyMessageDelayed(0, singleClickDelay);
				break;
			case SINGLE_DRAG:
			case DRAG:
				if (gesturesEnabled) {
					// The first drag event only sets the anchor; later events move by the distance
					// from the previous point.
					if (!dragStarted) {
						dragStarted = true;
						lastTouchX = x1;
						lastTouchY = x2;
					} else {
						// A false result means the image is stuck at an edge in the main direction
						// of the drag. The parent is then not shielded, and the next event sets a
						// new anchor.
						shieldedByZoom = moveImage(x1 - lastTouchX, x2 - lastTouchY);
						lastTouchX = x1;
						lastTouchY = x2;
						if (!shieldedByZoom) {
							dragStarted = false;
						}
						
					}
					// Phase 2 clears the anchor, so a later drag starts fresh.
					if (multiTouch == 2) {
						dragStarted = false;
					}
				}
				if(longClickListener!=null) {
					longClickListener.onDragging();
				}
				break;
			case DOUBLE_CLICK:
				mHandler.removeMessages(0);
				if (gesturesEnabled) {
					// Toggles between scale 1 and 1.8 around the tapped point, given as a fraction
					// of the zoomed view size. Example: scale 1, offsetX 0, width 1080 and a tap
					// at 540 give 0.5; zooming to 1.8 moves offsetX to -432, and the tapped pixel
					// stays at 540.
					if (scale > 1.5) {
						zoomAt(1.0f,(x1 - offsetX)/(mWidth * scale), (x2 - offsetY)/(mHeight * scale));
					} else {
						zoomAt(1.8f,(x1 - offsetX)/(mWidth * scale), (x2 - offsetY)/(mHeight * scale));
					}
				}
				break;
			case PINCH:
				if (gesturesEnabled) {
					this.multiTouch = true;
					switch (multiTouch) {
					case 0:
						pinchStartX = x1;
						pinchStartY = x2;
						break;
					case 1:
						// The scale is multiplied by the detector's x1/x2 ratio around the pinch
						// start point. This happens without animation and is clamped by applyZoom.
						applyZoom(scale * x1 / x2, (pinchStartX - offsetX)/(mWidth * scale), (pinchStartY - offsetY) / (mHeight * scale), false);
						break;
					case 2:
						// A pinch that ends below scale 1 animates back to full width, centered.
						if (scale < 1.0) {
							zoomToCenter(1.0f);
						}
						break;
					}
				}
				break;
			case ROTATE:
				if (gesturesEnabled) {
					this.multiTouch = true;
					switch (multiTouch) {
					case 0:
						setRotationPivot(x1, x2);
						break;
					case 1:
						setRotationDelta(x2 - x1);
						break;
					case 2:
						rotation += rotationDelta;
						rotationDelta = 0.0f;
						break;
					}
				}
				break;
			case LONG_CLICK:
				if (longClickListener != null) {
					// The flag is set before the callback, so click and drag handling stop for the
					// rest of this touch.
					longClickTriggered = true;
					longClickListener.onLongPress((int)x1,(int)x2);
				}
			break;
			}
		}
		return true;
	}
	
	private void setRotationPivot(float x, float y) {
		pivotX = x;
		pivotY = y;
	}
	
	private void setRotationDelta(float delta) {
		this.rotationDelta = delta;
	}
	
	private void zoomToCenter(float s) {
		zoomAt(s, 0.5f, 0.5f);
	}
	
	private void zoomAt(float s, float sX, float sY) {		
		applyZoom(s, sX, sY, true);
	}
	
	/**
	 * Clamps s to [minScale, maxScale] and shifts the offsets by (scale - s) times the view size
	 * times the given fraction, which keeps the point at that fraction of the zoomed frame fixed
	 * on screen.
	 */
	private void applyZoom(float s, float sX, float sY, boolean anim) {
		
		if (s < minScale) {
			s = minScale;
		}
		if (s > maxScale) {
			s = maxScale;
		}
		
		float xOff = (scale - s) * mWidth * sX;
		float yOff = (scale - s) * mHeight * sY;
		if (anim) {
			
			AnimationSet aniSet = new AnimationSet(true);
			ScaleAnimation scaleAni = new ScaleAnimation(
					scale,
					s,
					scale,
					s 
					);
			// The duration grows with the size of the scale change: going from 1 to 1.8 takes 240
			// ms, and an unchanged scale takes 0 ms.
			scaleAni.setDuration((int)(300.0f * (Math.abs(s - scale))));
			scaleAni.setInterpolator(new DecelerateInterpolator());
			aniSet.addAnimation(scaleAni);
			
			
			TranslateAnimation trAni = new TranslateAnimation((float)offsetX
					, xOff + offsetX, (float)offsetY
					, yOff + offsetY);
			trAni.initialize(mWidth, mHeight, mWidth, mHeight);
			trAni.setDuration((int)(300.0f * (Math.abs(s - scale))));
			trAni.setInterpolator(new DecelerateInterpolator());
			aniSet.addAnimation(trAni);
			runAnimation(aniSet, true);
			// scale takes the target value at once. draw() follows the animation matrix until it
			// ends, then uses the offsets that the last frame wrote back.
			scale = s;
		} else {
			offsetX += xOff;
			offsetY += yOff;
			scale = s;
			invalidate();
		}
	}
	
	/**
	 * Each call restarts the one-second timer, so the bars stay opaque while dragging continues
	 * and fade one second after the last move.
	 */
	private void showScrollBars() {
		scrollBarsVisible = true;
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 1000);
		invalidate();
	}
    
	/**
	 * fadeTransformation is reused across fades. This view is the fade's listener, so the end of
	 * the fade hides the bars.
	 */
	private void fadeOutScrollBars() {
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(800);		
		fadeAnimation.start();
		fadeAnimation.setAnimationListener(this);
		fadeTransformation = fadeTransformation != null ? fadeTransformation : new Transformation();
		invalidate();
	}
	
	/**
	 * Reached when the scroll bar fade ends. It clears visibility so draw() stops painting the
	 * bars.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		scrollBarsVisible = false;
		fadeAnimation = null;
		invalidate();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Turns the drag delta into an angle and a length, then rotates it back by the image rotation
	 * so the image follows the finger on a rotated canvas. It then clamps the offsets on each axis
	 * and returns true, showing the scroll bars, when the drag should stay with this view.
	 */
	private boolean moveImage(float diffX,float diffY) {
		
		boolean ret = false;
		float dist = (float) Math.sqrt(diffX * diffX + diffY * diffY);
		
		// A zero dx is nudged so the division inside atan stays finite. atan of dy/|dx|, mirrored
		// when dx is negative, covers all four quadrants.
		if (diffX == 0) {
			diffX = 0.0000001f;
		}
		float angle = (float) Math.atan(diffY / Math.abs(diffX));
		if (diffX < 0) {
			angle = (float) (Math.PI - angle);
		}
		float translateX = (float) Math.cos(angle - rotation - rotationDelta) * dist;
		float translateY = (float) Math.sin(angle - rotation - rotationDelta) * dist;
		
		int newH;
		
		int newW = mWidth;
		int newScaledW;
		int newScaledH;
		
		// With no image, nothing moves and false is returned.
		if (mBitmap != null) {
			float ratio = (float) mWidth / (float) mBitmap.getWidth();
			
			newScaledW = (int) (newW * scale);
			newScaledH = (int) ((float) mBitmap.getHeight() * scale * ratio);
		} else if (mDrawable != null) {
			Bitmap bitmap = BitmapLoader.getBitmap(thumbUrl);
			if (!android.text.TextUtils.isEmpty(thumbUrl)
					&& bitmap != null && !bitmap.isRecycled()) {
				int h = bitmap.getHeight();
				int w = bitmap.getWidth();
				float ratio = (float) mWidth / (float) w;
				
				newScaledW = (int) (newW * scale);
				newScaledH = (int) ((float) h * scale * ratio);
			}else {
				float ratio = (float) mWidth / (float) mDrawable.getIntrinsicWidth();

				newScaledW = (int) (newW * scale);
				newScaledH = (int) ((float) mDrawable.getIntrinsicHeight() * scale * ratio);
			}

		} else {
			return ret;
		}

		// true when the image already rests against an edge on that axis
		boolean inXBounds = true, inYBounds = true;
		
		// Example: view 1080, image 1500, offsetX -200, move +300. The result 100 is above the
		// lower limit -420, so inXBounds first becomes false, then true because 100 > 0, and the
		// offset clamps to 0.
		if (newScaledW > mWidth) {
			newW = mWidth - newScaledW;
			
			inXBounds = true;
			
			// A move that stays in range clears the flag. A move below the lower limit keeps the
			// flag and leaves the offset at that limit.
			if (offsetX + translateX > newW) {
				newW = (int) (offsetX + translateX);
				inXBounds = false;
			}
			inXBounds |= newW > 0;
			newW = newW > 0 ? 0 : newW;
			offsetX = newW;
		} else {
			// An image no wider than the view is centered and counts as resting against its edge.
			newW = (int) ((float)(mWidth - newScaledW) / 2.0f);
			offsetX = newW;
		}
		
		if (newScaledH > mHeight) {
			newH = mHeight - newScaledH;
			inYBounds = true;
			if (offsetY + translateY > newH) {
				newH = (int) (offsetY + translateY);
				inYBounds = false;
			}
			inYBounds |= newH > 0;
			newH = newH > 0 ? 0 : newH;
			offsetY = newH;
		} else {
			newH = (mHeight - newScaledH) / 2;
			offsetY = newH;
		}
		
		// keep the drag unless the image is stuck at an edge in the main direction of movement
		if ((!inXBounds || !inYBounds)
				&& (!inYBounds || !(Math.abs(translateY) > 2 * Math.abs(translateX)))
				&& (!inXBounds || !(Math.abs(translateX) > 2 * Math.abs(translateY)))) {
			ret = true;
		}
		
		if (ret) {			
			showScrollBars();
		}
		
		invalidate();
		
		return ret;
	}
	
	/**
	 * After each touch event this parent is told whether this view holds the gesture.
	 */
	public void setShieldableParent(Shieldable shieldable){
		shieldableParent = shieldable;
	}
	
	/**
	 * Sizes from the last onLayout; both are 0 before the first layout.
	 */
	public int getmWidth(){
		return mWidth;
	}
	
	public int getmHeight(){
		return mHeight;
	}

	/**
	 * Listener for the entry animation set. It only takes effect if set before the layout that
	 * plays that animation.
	 */
	public void setStartListener(Animation.AnimationListener l) {
		startListener = l;
	}
	
	
}
