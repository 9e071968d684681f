/*
 * Shows a bitmap or drawable, scaled so its width fills the view, and lets the user click,
 * double-click to zoom, drag, pinch and long-press it, with a fly-in and fly-out between a given
 * on-screen rectangle and the view. Touch events go through dispatchTouchEvent to the gesture
 * detector, which calls onGesture; gestures change scale, offsets and rotation, or build Animation
 * sets. draw reads that shared state each frame, polls any running animation for its matrix and
 * alpha, and writes the drawn position back into offsetX and offsetY. Clicks and scroll-bar fading
 * are delayed through a Handler, and the parent can be told to stop taking touches while the image
 * is zoomed or pinched.
 */
package com.obnoro.llb.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

import com.obnoro.llb.component.gesture.GestureDetector;
import com.obnoro.llb.component.gesture.GestureListener;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.ScreenUtils;

/**
 * The animation listener side serves only the scroll-bar fade, and the gesture side receives every
 * gesture registered in init.
 */
public class AnimationImageView extends pl.droidsonroids.gif.GifImageView
        implements Animation.AnimationListener, GestureListener {

    //动画绘制所需的画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //当前播放的Animation
    private Animation currentAnimation;
    //原始位置
    private int[] oriPicPos;
    //当前动画绘制的时候用来保存矩阵值的临时变量
    private float[] matrixValues;
    //动画过渡矩阵
    private Transformation animTransformation;
    //图片是否需要居中对齐
    private boolean centerOnAnimation = false;
    //是否需要播放"从原始位置到当前位置"的动画
    private boolean useOriginalPosition = true;

    //绘制图片所需的变量
    private Bitmap bitmap;
    /**
     * Only one source is active: setImageBitmap clears mDrawable, and a non-null setImageDrawable
     * clears bitmap; draw and translateBy check bitmap first.
     */
    private Drawable mDrawable;

    //viewwidth&viewheight;
    private int viewWidth;
    /**
     * Set in onLayout; they stay zero until the first layout, so sizes derived from them before
     * then are zero.
     */
    private int viewHeight;
    //偏移量
    private int offsetX;
    /**
     * Top-left corner of the drawn image in view pixels; when the image is wider or taller than
     * the view, translateBy keeps it between (view size - image size) and 0.
     */
    private int offsetY;

    //scrollbar&消失动画所需的变量
    private boolean scrollBarsVisible = false;
    /**
     * Both bars are optional and drawn only when set and the image overflows on that axis.
     */
    private Drawable hScrollBar;
    private Drawable vScrollBar;
    /**
     * Non-null only while the 800 ms scroll-bar fade is running; onAnimationEnd clears it.
     */
    private Animation fadeAnimation;
    private Transformation fadeTransformation;

    //手势缩放比例相关变量
    private float minScale = 0.5f;
    /**
     * A scale of 1 means the image width equals the view width; scaleAt clamps every new scale
     * into this range.
     */
    private float maxScale = 2.0f;
    private float scale = 1.0f;
    /**
     * Committed rotation in radians; draw converts the sum with rotationDelta to degrees.
     */
    private float rotationAngle = 0.0f;
    /**
     * Rotation of the gesture in progress, folded into rotationAngle when it ends.
     */
    private float rotationDelta = 0.0f;
    /**
     * Turns raw touch events into the gesture callbacks handled by onGesture.
     */
    private GestureDetector gestureDetector = new GestureDetector();
    /**
     * Previous drag point, used to turn absolute drag positions into per-event deltas.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    /**
     * Cleared on every ACTION_DOWN, so each new touch starts a fresh drag anchor.
     */
    private boolean dragInProgress = false;
    /**
     * Set by a long click and cleared on the next ACTION_DOWN; while set, onGesture ignores all
     * gestures.
     */
    private boolean longClickFired = false;
    /**
     * Gates zoom, drag, pinch and rotate; both image setters turn it on.
     */
    private boolean gesturesEnabled = true;
    /**
     * Pinch focus recorded when the pinch starts, reused as the zoom point for each later pinch
     * step.
     */
    private float pinchCenterX = 0.0f;
    private float pinchCenterY = 0.0f;
    /**
     * Pivot for the canvas rotation in draw.
     */
    private float rotationPivotX = 0.0f;
    private float rotationPivotY = 0.0f;


    //handler
    private Handler mHandler = new Handler() {
        // Message 0 delivers a delayed single click, and message 1 starts the scroll-bar fade;
        // both can be removed before they run.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                //click
                if (clickListener != null)
                    clickListener.onClick(AnimationImageView.this);
            } else if (msg.what == 1) {
                //scrollbar消失
                fadeOutScrollBars();
            }
        }
    };

    /**
     * Click delivery goes through the Handler delay instead of the view's own click handling,
     * because dispatchTouchEvent consumes every event.
     */
    private OnClickListener clickListener;

    //接受Animation的Start和End的listener
    //主要是用来监听从原图动画到后来的动画
    private Animation.AnimationListener startListener;


    /**
     * 拖动,长按接口
     */
    public static interface ImageActionListener {
        public void onDrag();

        /**
         * Receives the long-press point truncated to whole view pixels.
         */
        public void onLongClick(int x, int y);
    }

    /**
     * One listener gets both drag and long-click callbacks.
     */
    public void setLongClickListener(ImageActionListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    //拖动+长按监听
    private ImageActionListener gestureListener;

    //是否需要屏蔽父视图的触摸事件
    private boolean zoomedIn = false;
    //判断多点触碰
    private boolean multiTouch = false;

    //点击之间的延时
    private static final long CLICK_DELAY_MS = 200;

    public AnimationImageView(Context context) {
        super(context);
        init(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Registers this view for each gesture it handles; ROTATE is handled in onGesture but
     * registered here only if the detector adds it itself.
     */
    private void init(Context mContext) {
        paint.setFilterBitmap(true);

        gestureDetector.addListener(GestureDetector.GestureType.SINGLE_CLICK, this);
        //判断版本，决定是否使用拖动手势
        if (KeyboardUtils.getAndroidSDKVersion() <= Build.VERSION_CODES.DONUT) {
            // Older platforms get only single-finger dragging, without pinch.
            gestureDetector.addListener(GestureDetector.GestureType.SINGLE_DRAG, this);
        } else {
            // Newer platforms get multi-touch dragging and pinch zoom.
            gestureDetector.addListener(GestureDetector.GestureType.DRAG, this);
            gestureDetector.addListener(GestureDetector.GestureType.PINCH, this);
        }
        gestureDetector.addListener(GestureDetector.GestureType.DOUBLE_CLICK, this);
        gestureDetector.addListener(GestureDetector.GestureType.LONG_CLICK, this);
    }

    /**
     * Routes the standard call into playAnimation without centering, so View's own animation
     * machinery is bypassed and draw applies the matrix itself.
     */
    @Override
    public void startAnimation(Animation animation) {
        playAnimation(animation, false);
    }


    /**
     * @param animation         the animation which is going to be play
     * @param centerOnAnimation whether the image should be auto off-set to the center
     */
    public void playAnimation(Animation animation, boolean centerOnAnimation) {
        // A fresh Transformation and 9-entry matrix buffer are made per animation; draw polls the
        // animation with the wall clock and keeps invalidating until it reports finished. A null
        // animation leaves draw on its static path.
        this.currentAnimation = animation;
        if (currentAnimation != null) {
            currentAnimation.start();
            animTransformation = new Transformation();
            matrixValues = new float[9];
            // Starts the redraw loop that drives the animation.
            invalidate();
        }
        this.centerOnAnimation = centerOnAnimation;
    }

    /**
     * {@link AnimationImageView#setOriPicPos}
     */
    public void setOriPicPosAuto(int[] oriPicPos) {
        // Arms the fly-in animation, which onLayout plays once on the next layout.
        useOriginalPosition = true;
        this.oriPicPos = oriPicPos;
    }

    /**
     * Stores the source rectangle for animateToOriPic without playing a fly-in on layout.
     */
    public void setOriPicPos(int[] oriPicPos) {
        this.oriPicPos = oriPicPos;
        useOriginalPosition = false;
    }

    /**
     * 从原始位置到现在的位置
     */
    private void animateFromOriPic() {
        // Without a 4-entry rectangle (x, y, width, height), the image is only centered
        // vertically.
        if (oriPicPos == null || oriPicPos.length < 4) {
            if (bitmap != null) {
                // Height of the image when fitted to the view width; e.g. a 1080x720 bitmap in a
                // 1080x1600 view gives 720 and an offsetY of (1600 - 720) / 2 = 440.
                int offsetYtmp = bitmap.getHeight() * viewWidth / bitmap.getWidth();
                offsetY = (viewHeight > offsetYtmp ? (viewHeight - offsetYtmp) / 2 : 0);
                invalidate();
            }
            return;
        }
        int[] viewContainer = new int[2];
        ScreenUtils.getLocation(this, null, viewContainer);

        // Only the vertical view position is subtracted; the source x is used as is.
        viewContainer[0] = 0;

        // Start scale is the source width over the view width; a 270 px thumbnail in a 1080 px
        // view starts at 0.25.
        float ratio = oriPicPos[2] / (float) viewWidth;
        float startScale = ratio;

        //过渡到当前现实的最大图片高度
        int height;
        // Final fitted height, needed to know where the vertically centered image ends up.
        if (bitmap != null) {
            height = bitmap.getHeight() * viewWidth / bitmap.getWidth();
        } else if (mDrawable != null) {
            height = mDrawable.getIntrinsicHeight() * viewWidth / mDrawable.getIntrinsicWidth();
        } else {
            height = (int) (oriPicPos[3] / ratio);
        }

        //缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(startScale, 1, startScale, 1, 0, 0);
        // Scales from the thumbnail size up to full width around the top-left corner, matching the
        // translation below.
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(300);

        //位移动画
        int deltaX = oriPicPos[0] - viewContainer[0];
        int deltaY = oriPicPos[1] - viewContainer[1];
        // Ends at the same vertical centering that draw applies to a short image.
        int centerOffsetY = viewHeight > height ? (viewHeight - height) / 2 : 0;
        TranslateAnimation translateAnimation = new TranslateAnimation(deltaX, 0, deltaY, centerOffsetY);
        // Resolves the absolute deltas before the set is polled in draw.
        translateAnimation.initialize(viewWidth, viewHeight, viewWidth, viewHeight);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(300);


        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        // Lets the caller learn when the fly-in starts and ends.
        if (startListener != null) {
            animationSet.setAnimationListener(startListener);
        }

        // Plays with centering on, so draw recenters the image as it grows.
        playAnimation(animationSet, true);
    }

    /**
     * {@link AnimationImageView#setOriPicPos}
     */
    public boolean animateToOriPic(Animation.AnimationListener listener) {
        // Returns false when there is no source rectangle, after only recentering, so the caller
        // can close the view another way.
        if (oriPicPos == null || oriPicPos.length < 4) {
            if (bitmap != null) {
                int offsetYtmp = bitmap.getHeight() * viewWidth / bitmap.getWidth();
                offsetY = (viewHeight > offsetYtmp ? (viewHeight - offsetYtmp) / 2 : 0);
                invalidate();
            }
            return false;
        }

        int[] viewContainer = new int[2];
        ScreenUtils.getLocation(this, null, viewContainer);

        // Same geometry as animateFromOriPic, with start and end values swapped.
        viewContainer[0] = 0;

        float ratio = oriPicPos[2] / (float) viewWidth;
        float startScale = ratio;

        //过渡到当前现实的最大图片高度
        int height;
        if (bitmap != null) {
            height = bitmap.getHeight() * viewWidth / bitmap.getWidth();
        } else if (mDrawable != null) {
            height = mDrawable.getIntrinsicHeight() * viewWidth / mDrawable.getIntrinsicWidth();
        } else {
            height = (int) (oriPicPos[3] / ratio);
        }

        //缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, startScale, 1, startScale, 0, 0);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(300);

        //位移动画
        int deltaX = oriPicPos[0] - viewContainer[0];
        int deltaY = oriPicPos[1] - viewContainer[1];
        int centerOffsetY = viewHeight > height ? (viewHeight - height) / 2 : 0;
        // Moves from the centered full-width spot back to the source rectangle.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, centerOffsetY, deltaY);
        translateAnimation.initialize(viewWidth, viewHeight, viewWidth, viewHeight);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(300);

        //透明动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // The fade runs from 150 ms to 250 ms, so the image vanishes before the 300 ms move ends.
        alphaAnimation.setStartOffset(150);
        alphaAnimation.setDuration(100);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);

        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }

        // Plays without centering so the image follows the exact path to the source rectangle.
        startAnimation(animationSet);
        return true;
    }


    @Override
    @SuppressLint("NewApi")
    public void setImageBitmap(Bitmap bitmap) {
        //图片尺寸过大时使用软件绘制
        if (KeyboardUtils.getAndroidSDKVersion() >= Build.VERSION_CODES.HONEYCOMB && bitmap != null) {
            // Very large bitmaps switch the view to a software layer on Honeycomb and later;
            // nothing here switches it back.
            if (bitmap.getWidth() > 3379 || bitmap.getHeight() > 3379) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        this.bitmap = bitmap;
        gesturesEnabled = true;

        // Drops any drawable so draw and translateBy use the new bitmap.
        mDrawable = null;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mDrawable = drawable;
        if (mDrawable != null) {
            // Bounds start as the whole view; draw resets them to the zoomed rectangle on every
            // frame.
            mDrawable.setBounds(0, 0, getWidth(), getHeight());
            // The callback lets an animating drawable ask for redraws, which verifyDrawable
            // accepts.
            mDrawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            this.bitmap = null;
            gesturesEnabled = true;
        }
        invalidate();
    }

    /**
     * The bars are stretched by setBounds in draw, so their intrinsic size matters only across the
     * bar.
     */
    public void sethScrollBar(Drawable hDrawable) {
        this.hScrollBar = hDrawable;
    }

    public void setvScrollBar(Drawable vDrawable) {
        this.vScrollBar = vDrawable;
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        //忽略区域，整体重绘
        super.invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached here so draw, translateBy and the animation builders use the laid-out size.
        viewWidth = right - left;
        viewHeight = bottom - top;

        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, right - left, bottom - top);
        }

        // The fly-in runs only once; the flag is cleared so later layouts do not replay it.
        if (useOriginalPosition) {
            animateFromOriPic();
            useOriginalPosition = false;
        }
        // A zero move clamps or centers the offsets for the new size; the zero dx becomes a tiny
        // value and len is 0, so nothing actually moves.
        translateBy(0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Both shield flags are recomputed per event: ACTION_DOWN sets zoomedIn when zoomed past
        // 1, and a drag or pinch callback may set them during the detector call.
        multiTouch = false;

        zoomedIn = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragInProgress = false;
            longClickFired = false;
            // A new touch cancels a pending single click, so the click fires only if no touch
            // follows within 200 ms.
            mHandler.removeMessages(0);
            if (scale > 1.0f) {
                zoomedIn = true;
            }
        }

        gestureDetector.onTouchEvent(event);

        // The parent is shielded while the image is zoomed and still movable, or during a pinch.
        if (shieldableParent != null)
            shieldableParent.setShielded(zoomedIn || multiTouch);

        // Every event is consumed, so all clicks and drags come through the detector.
        return true;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepts invalidation requests from the drawable set here as well as from the base class.
        return (mDrawable == who) || super.verifyDrawable(who);
    }

    @Override
    public void draw(Canvas canvas) {
        // The base view draws first; the image is then drawn over it with this view's own scale,
        // offset and rotation.
        super.draw(canvas);

        int dx = offsetX;
        int dy = offsetY;

        // A recycled bitmap is skipped, since drawing it would throw.
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }

        int width, height;
        //在draw的时候计算width和height
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (mDrawable != null) {
            width = mDrawable.getIntrinsicWidth();
            height = mDrawable.getIntrinsicHeight();
        } else {
            width = 0;
            height = 0;
        }

        // Scale that fits the image width to the view; a 540 px wide bitmap in a 1080 px view
        // gives 2.0. A zero width falls back to 1 so the division stays finite.
        float fitWidthToScreenScale = (float) viewWidth / (float) (width > 0 ? width : viewWidth);

        //按视图宽度适配并缩放后的尺寸
        int fitedHeight = (int) (height * fitWidthToScreenScale * scale);
        int fitedWidth = (int) (width * fitWidthToScreenScale * scale);

        //图片比视图小
        if (fitedHeight < viewHeight) {
            // A short image is centered vertically, e.g. fitted height 720 in a 1600 px view gives
            // dy 440.
            dy = (viewHeight - fitedHeight) / 2;
        } else if (fitedHeight >= viewHeight && offsetY > 0) {
            // Once the image is at least as tall as the view, a leftover positive offset is reset
            // so its top meets the view top.
            offsetY = 0;
            dy = 0;
        }

        float heightScale = scale;
        float widthScale = scale;
        int newDrawWidth, newDrawHeight, newDrawX, newDrawY;
        boolean moreAnimationNeeded;

        if (currentAnimation != null) {
            // Advances the animation to now; the result says whether more frames are needed.
            moreAnimationNeeded = currentAnimation.getTransformation(System.currentTimeMillis(), animTransformation);
            animTransformation.getMatrix().getValues(matrixValues);
            paint.setAlpha((int) (255 * animTransformation.getAlpha()));
            // The animation's x scale stands in for the zoom, and is reused vertically to keep the
            // aspect ratio.
            widthScale = matrixValues[Matrix.MSCALE_X];
            //纵向同样使用横向缩放值
            heightScale = widthScale;

            // The animation's translation replaces the stored offsets for this frame.
            newDrawX = (int) matrixValues[Matrix.MTRANS_X];
            newDrawY = (int) matrixValues[Matrix.MTRANS_Y];
            dy = newDrawY;
            //图片居中
            if (centerOnAnimation) {
                // Recomputed at the animated scale so centering follows the image as it grows or
                // shrinks.
                fitedHeight = (int) (height * fitWidthToScreenScale * heightScale);
                //图片高度小于视图高度
                if (fitedHeight < viewHeight) {
                    newDrawY = (viewHeight - fitedHeight) / 2;
                    dy = newDrawY;
                }
                fitedWidth = (int) (width * fitWidthToScreenScale * widthScale);
                //图片初始偏移量大于0(不全屏),/图片宽度小于视图宽度(图片宽度全屏)
                if (newDrawX > 0 || fitedWidth <= viewWidth) {
                    // Centers horizontally when the image is narrower than the view or has drifted
                    // right of the left edge.
                    newDrawX = (viewWidth - fitedWidth) / 2;
                }
            }
        } else {
            // Without an animation, an image narrower than the view or shifted right is centered;
            // otherwise the stored offset is kept.
            newDrawX = (dx > 0 || fitedWidth <= viewWidth) ? (viewWidth - fitedWidth) / 2 : dx;
            newDrawY = dy;
            paint.setAlpha(255);
            moreAnimationNeeded = false;
        }

        //重新计算宽度
        newDrawWidth = (int) (viewWidth * widthScale);
        // The width viewWidth * widthScale equals width * fitWidthToScreenScale * widthScale
        // whenever width is positive.
        newDrawHeight = (int) (height * fitWidthToScreenScale * heightScale);

        //旋转画布
        float angle = (float) ((rotationAngle + rotationDelta) / Math.PI * 180 + 360);
        // Angles are kept in radians; the sum is converted to degrees, with 360 added, before
        // rotating about the pivot.
        canvas.rotate(angle, rotationPivotX, rotationPivotY);

        //画图片
        if (bitmap != null) {
            // The whole bitmap is scaled into the destination rectangle with the paint's alpha
            // from the animation.
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(newDrawX, newDrawY, newDrawX + newDrawWidth, newDrawY + newDrawHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else if (mDrawable != null) {
            mDrawable.setBounds(newDrawX, newDrawY, newDrawX + newDrawWidth, newDrawY + newDrawHeight);
            mDrawable.draw(canvas);
        }

        // Stored back so later drags and zooms start from what was actually drawn, including
        // mid-animation.
        offsetX = newDrawX;
        offsetY = newDrawY;

        //画滚动条(图片比视图大)
        if (scrollBarsVisible && (newDrawWidth > viewWidth || newDrawHeight > viewHeight)) {
            // Bars show at full alpha until the fade runs, then follow its alpha.
            boolean fadeAnimating = false;
            int alpha = 255;
            if (fadeAnimation != null) {
                //背景滚动条启动消失动画
                fadeAnimating = fadeAnimation.getTransformation(System.currentTimeMillis(), fadeTransformation);
                alpha = (int) (fadeTransformation.getAlpha() * 255);
            }

            //横向滚动
            if (newDrawWidth > viewWidth && hScrollBar != null) {
                int strechedWidth = newDrawWidth;
                // Bar span is the visible part scaled to view width; view 1000, image 2000 at x
                // -500 gives 250 to 750.
                int widthFactor = ((-newDrawX) * viewWidth) / strechedWidth;
                int endFactor = ((-newDrawX + viewWidth) * viewWidth) / strechedWidth;
                hScrollBar.setBounds(widthFactor, viewHeight - hScrollBar.getIntrinsicHeight(), endFactor, viewHeight);
                hScrollBar.setAlpha(alpha);
                hScrollBar.draw(canvas);
            }

            //纵向滚动
            if (newDrawHeight > viewHeight && vScrollBar != null) {
                int strechedHeight = newDrawHeight;
                // Same mapping on the vertical axis, using the image top and the view height.
                int widthFactor = ((-newDrawY) * viewHeight) / strechedHeight;
                int endFactor = ((-newDrawY + viewHeight) * viewHeight) / strechedHeight;
                vScrollBar.setBounds(viewWidth - vScrollBar.getIntrinsicWidth(), widthFactor, viewWidth, endFactor);
                vScrollBar.setAlpha(alpha);
                vScrollBar.draw(canvas);
            }
            // Keeps frames coming while the fade runs, even without an image animation.
            moreAnimationNeeded |= fadeAnimating;
        }

        //画下一贞动画
        if (moreAnimationNeeded) {
            invalidate();
        } else {
            // A finished animation is dropped, so later frames use the stored offsets.
            currentAnimation = null;
        }
    }

    @Override
    public boolean onGesture(GestureDetector.GestureType gestureType, float x, float y, int state) {
        // After a long press, the rest of that touch is ignored until the next ACTION_DOWN.
        if (longClickFired) return true;
        switch (gestureType) {
            case SINGLE_CLICK:
                // The click waits 200 ms so a second tap can cancel it as a double click.
                mHandler.sendEmptyMessageDelayed(0, CLICK_DELAY_MS);
                break;
            case DOUBLE_CLICK:
                // Cancels the pending single click from the first tap.
                mHandler.removeMessages(0);
                if (gesturesEnabled) {
                    // Toggles between 1.0 and 1.8, zooming around the tapped point given as a
                    // fraction of the scaled image; a tap at x 540 with offset 0, width 1080 and
                    // scale 1 gives 0.5.
                    if (scale > 1.5) {
                        zoomAtPoint(1.0f, (x - offsetX) / (viewWidth * scale), (y - offsetY) / (viewHeight * scale));
                    } else {
                        zoomAtPoint(1.8f, (x - offsetX) / (viewWidth * scale), (y - offsetY) / (viewHeight * scale));
                    }
                }
                break;
            case SINGLE_DRAG:
            case DRAG:
                if (gesturesEnabled) {
                    // The first drag event only records the anchor point.
                    if (!dragInProgress) {
                        lastTouchX = x;
                        lastTouchY = y;
                        dragInProgress = true;
                    } else {
                        // zoomedIn takes the result, so the parent stays shielded only while the
                        // image can still move; when it cannot, the drag re-anchors on the next
                        // event.
                        zoomedIn = translateBy(x - lastTouchX, y - lastTouchY);
                        lastTouchX = x;
                        lastTouchY = y;
                        if (!zoomedIn) dragInProgress = false;
                    }
                    // State 2 marks the end of the drag.
                    if (state == 2) {
                        dragInProgress = false;
                    }
                }
                // The drag callback runs on every drag event, even when gestures are off.
                if (gestureListener != null) {
                    gestureListener.onDrag();
                }
                break;
            case PINCH:
                if (gesturesEnabled) {
                    // Marks multi-touch so dispatchTouchEvent shields the parent.
                    multiTouch = true;
                    switch (state) {
                        case 0:
                            pinchCenterX = x;
                            pinchCenterY = y;
                            break;
                        case 1:
                            // Target scale is the current scale times x / y, e.g. x 300 and y 200
                            // at scale 1 give 1.5, applied immediately around the pinch start
                            // point.
                            scaleAt(x * scale / y, ((pinchCenterX - offsetX) / (viewWidth * scale)), ((pinchCenterY - offsetY) / (viewHeight * scale)), false);
                            break;
                        case 2:
                            // A pinch ending below full width animates back to 1.0 about the
                            // center.
                            if (scale < 1.0) zoomToCenter(1.0f);
                            break;
                    }
                }
                break;
            case ROTATE:
                if (gesturesEnabled) {
                    multiTouch = true;
                    switch (state) {
                        case 0:
                            setRotationPivot(x, y);
                            break;
                        case 1:
                            // State 1 carries the rotation as y - x; state 2 commits it into
                            // rotationAngle.
                            setRotationDelta(y - x);
                            break;
                        case 2:
                            rotationAngle += rotationDelta;
                            rotationDelta = 0.0f;
                    }
                }
                break;
            case LONG_CLICK:
                if (gestureListener != null) {
                    // Set only when a listener exists, so without one the long press does not
                    // block later gestures.
                    longClickFired = true;
                    gestureListener.onLongClick((int) x, (int) y);
                }
                break;
        }
        return true;
    }

    private Shieldable shieldableParent;

    private void setRotationPivot(float x, float y) {
        rotationPivotX = x;
        rotationPivotY = y;
    }

    private void setRotationDelta(float delta) {
        rotationDelta = delta;
    }

    /**
     * Zooms with an animation about the middle of the image.
     */
    private void zoomToCenter(float newScale) {
        zoomAtPoint(newScale, 0.5f, 0.5f);
    }

    private void zoomAtPoint(float newScale, float dx, float dy) {
        scaleAt(newScale, dx, dy, true);
    }

    /**
     * 按某一个点缩放
     */
    private void scaleAt(float newScale, float dx, float dy, boolean createAnimation) {
        // Keeps the scale within minScale and maxScale.
        if (newScale < minScale) newScale = minScale;
        if (newScale > maxScale) newScale = maxScale;
        // Offset change that keeps the point at fraction dx fixed; scale 1 to 1.8 at 0.5 of 1080
        // px gives (1 - 1.8) * 1080 * 0.5 = -432.
        float posX = (scale - newScale) * viewWidth * dx;
        float posY = (scale - newScale) * viewHeight * dy;
        if (createAnimation) {
            AnimationSet anims = new AnimationSet(true);

            ScaleAnimation sa = new ScaleAnimation(scale, newScale, scale, newScale);
            // Duration grows with the size of the change: 1.0 to 1.8 takes 240 ms.
            sa.setDuration((int) (300 * Math.abs(newScale - scale)));
            sa.setInterpolator(new DecelerateInterpolator());
            anims.addAnimation(sa);


            TranslateAnimation ta = new TranslateAnimation(offsetX, offsetX + posX, offsetY, offsetY + posY);
            ta.initialize(viewWidth, viewHeight, viewWidth, viewHeight);
            ta.setDuration((int) (300 * Math.abs(newScale - scale)));
            ta.setInterpolator(new DecelerateInterpolator());
            anims.addAnimation(ta);
            playAnimation(anims, true);
            // scale is set at once; the offsets are updated by draw from the animation matrix.
            scale = newScale;
        } else {
            // Without animation, the offsets and scale change directly and one redraw shows them.
            offsetX = (int) (offsetX + posX);
            offsetY = (int) (offsetY + posY);
            scale = newScale;
            invalidate();
        }
    }

    /**
     * Each move shows the bars and restarts the one-second timer before they fade.
     */
    private void showScrollBars() {
        scrollBarsVisible = true;
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessageDelayed(1, 1000);
        invalidate();
    }

    private void fadeOutScrollBars() {
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(800);
        fadeAnimation.start();
        // This view listens so onAnimationEnd can hide the bars when the fade ends.
        fadeAnimation.setAnimationListener(this);
        if (fadeTransformation == null) fadeTransformation = new Transformation();
        invalidate();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the bars and clears the fade so draw stops polling it.
        scrollBarsVisible = false;
        fadeAnimation = null;
        invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        ;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ;
    }

    /**
     * 所有滑动最后都会调用这个函数
     */
    private boolean translateBy(float dx, float dy) {
        //判断是否还可以滑动？
        boolean movable = false;

        // Rotates the drag vector by the negative image rotation so a screen drag moves the image
        // along its own axes.
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // A tiny dx avoids division by zero in the atan below.
        if (dx == 0) dx = 0.0000001f;
        // atan only covers right-pointing vectors, so left-pointing ones are mirrored via PI -
        // angle.
        float angle = (float) Math.atan(dy / Math.abs(dx));
        if (dx < 0) angle = (float) (Math.PI - angle);
        dx = (float) Math.cos(angle - rotationAngle - rotationDelta) * len;
        dy = (float) Math.sin(angle - rotationAngle - rotationDelta) * len;
        float fitWidthToScreenScale;
        int fitedHeight, fitedWidth;

        //使用bitmap
        if (bitmap != null) {
            // Fitted size at the current scale; without a bitmap or drawable the call moves
            // nothing and returns false.
            fitWidthToScreenScale = (float) viewWidth / (float) bitmap.getWidth();
            fitedWidth = (int) (viewWidth * scale);
            fitedHeight = (int) (fitWidthToScreenScale * (bitmap.getHeight() * scale));
        } else if (mDrawable != null) {
            fitWidthToScreenScale = (float) viewWidth / (float) mDrawable.getIntrinsicWidth();
            fitedWidth = (int) (viewWidth * scale);
            fitedHeight = (int) (fitWidthToScreenScale * (mDrawable.getIntrinsicHeight() * scale));
        } else {
            return movable;
        }

        boolean horizontalOk = true;
        boolean verticalOk = true;

        //超出屏幕宽
        if (fitedWidth > viewWidth) {
            //未到达边界时才移动
            if (offsetX + dx > (viewWidth - fitedWidth)) {
                // Moves only while the left edge stays right of its limit, and marks the
                // horizontal axis as freely moved.
                offsetX = (int) (offsetX + dx);
                horizontalOk = false;
            } else {
                // Past the limit, the image is pinned with its right edge on the view's right
                // edge.
                offsetX = viewWidth - fitedWidth;
            }
            // Going past the left edge counts as hitting the edge, and the offset is pinned at 0.
            if (offsetX > 0) horizontalOk = true;
            offsetX = offsetX > 0 ? 0 : offsetX;
        } else {
            //居中
            offsetX = (viewWidth - fitedWidth) / 2;
        }

        // The vertical axis follows the same limits as the horizontal one.
        if (fitedHeight > viewHeight) {
            if (offsetY + dy > (viewHeight - fitedHeight)) {
                offsetY = (int) (offsetY + dy);
                verticalOk = false;
            } else {
                offsetY = viewHeight - fitedHeight;
            }
            if (offsetY > 0) verticalOk = true;
            offsetY = offsetY > 0 ? 0 : offsetY;
        } else {
            offsetY = (viewHeight - fitedHeight) / 2;
        }

        // Movable means at least one axis moved freely, unless the drag runs mostly (over twice
        // the other axis) along an axis that hit its edge; a mostly horizontal drag at a side edge
        // returns false so the parent can take the swipe.
        if (!(horizontalOk && verticalOk) && (!verticalOk || !(Math.abs(dy) > Math.abs(dx) * 2.0f)) && (!horizontalOk || !(Math.abs(dx) > Math.abs(dy) * 2.0f))) {
            movable = true;
        } else {
            movable = false;
        }
        if (movable) {
            showScrollBars();
        }
        invalidate();
        return movable;
    }

    /**
     * The parent set here is told on each touch whether to hold back its own touch handling.
     */
    public void setShieldableParent(Shieldable shieldableParent) {
        this.shieldableParent = shieldableParent;

    }

    /**
     * Laid-out width, zero before the first layout.
     */
    public int getmWidth() {
        return viewWidth;
    }

    public int getmHeight() {
        return viewHeight;
    }

    /**
     * Must be set before the first layout to apply to the fly-in animation.
     */
    public void setStartListener(Animation.AnimationListener startListener) {
        this.startListener = startListener;
    }
}
