package com.obnoro.llb.fresco.photodraweeviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A SimpleDraweeView that zooms (pinch, double tap, from 1x to 3x) and pans while zoomed, reports
 * single taps, and plays an opening animation from the picture's place on the previous screen
 * (showPicture) and a closing one back to it (playAnimation).
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;
    private static final long ANIMATION_DURATION = 300;

    private OnPhotoTapListener photoTapListener;
    private Animation.AnimationListener startListener;
    private int[] oriPicPos;
    private final Matrix matrix = new Matrix();
    /**
     * The current zoom, kept between 1 and MAX_SCALE. It must match the scale held in matrix.
     */
    private float scale = 1f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Skipped before layout, when dividing by a zero size would give infinity or NaN.
                if (photoTapListener != null && getWidth() > 0 && getHeight() > 0) {
                    photoTapListener.onPhotoTap(PhotoDraweeView.this, e.getX() / getWidth(), e.getY() / getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The factor is relative to the current scale. At 1x it is 2; at 2.5x it is 0.4,
                // which goes back to 1x.
                zoom((scale > 1f ? 1f : 2f) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the picture fills the view, so panning is ignored.
                if (scale > 1f) {
                    // The detector's distance is the movement since the last event, with the sign
                    // opposite to the finger's motion.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    invalidate();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    /** Listener of the opening animation that showPicture plays. */
    public void setStartListener(Animation.AnimationListener listener) {
        this.startListener = listener;
    }

    /** Position of the picture on the previous screen: x, y, width, height. */
    public void setOriPicPos(int[] oriPicPos) {
        this.oriPicPos = oriPicPos;
    }

    /**
     * A new image of width x height is shown: the zoom goes back to 1x.
     */
    public void update(int width, int height) {
        matrix.reset();
        scale = 1f;
        invalidate();
    }

    /**
     * Shows bitmap (if any) and grows it from originPicInfo to this view.
     */
    public void showPicture(int[] originPicInfo, Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
            update(bitmap.getWidth(), bitmap.getHeight());
        }
        setOriPicPos(originPicInfo);
        // Posted so that the view has been laid out. originAnimation returns null while the view
        // has no size.
        post(new Runnable() {
            @Override
            public void run() {
                Animation animation = originAnimation(false);
                if (animation != null) {
                    animation.setAnimationListener(startListener);
                    startAnimation(animation);
                }
            }
        });
    }

    /**
     * Shrinks the picture back to its place on the previous screen.
     *
     * @return false when that place is not known or the view has no size yet
     */
    public boolean playAnimation(Animation.AnimationListener listener) {
        Animation animation = originAnimation(true);
        if (animation == null) {
            return false;
        }
        animation.setAnimationListener(listener);
        // Fill after keeps the shrunken state at the end, so the view does not snap back to full
        // size.
        animation.setFillAfter(true);
        startAnimation(animation);
        return true;
    }

    /** Between the origin rectangle and this view: towards the origin when back is set. */
    private Animation originAnimation(boolean back) {
        if (oriPicPos == null || oriPicPos.length < 4 || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        int[] self = new int[2];
        getLocationOnScreen(self);
        // For example, a 300-pixel-wide origin in a 1080-pixel-wide view gives sx of about 0.278.
        float sx = oriPicPos[2] / (float) getWidth();
        float sy = oriPicPos[3] / (float) getHeight();
        float dx = oriPicPos[0] - self[0];
        float dy = oriPicPos[1] - self[1];
        // ScaleAnimation pivots at the top-left corner by default. Scaling plus translating by the
        // screen offset therefore lands exactly on the origin rectangle.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(back ? new ScaleAnimation(1f, sx, 1f, sy) : new ScaleAnimation(sx, 1f, sy, 1f));
        set.addAnimation(back ? new TranslateAnimation(0, dx, 0, dy) : new TranslateAnimation(dx, 0, dy, 0));
        set.setDuration(ANIMATION_DURATION);
        return set;
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The scale is clamped to 1x to 3x. The matrix receives only the step from the old scale
        // to the new one, so a pinch past a limit stops there.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        keepInside();
        invalidate();
    }

    /** Moves the zoomed picture so that it still covers the whole view. */
    private void keepInside() {
        // The view's rectangle mapped through the matrix is where the picture now lies, since
        // onDraw applies the matrix to the whole view.
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        // Any edge pulled inside the view is shifted back out. At a scale of 1 or more, both gaps
        // on one axis cannot occur together.
        float dx = r.left > 0 ? -r.left : (r.right < getWidth() ? getWidth() - r.right : 0);
        float dy = r.top > 0 ? -r.top : (r.bottom < getHeight() ? getHeight() - r.bottom : 0);
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, the scale detector first. The method always returns true
        // so that the view keeps the gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The zoom matrix applies to everything the drawee draws, including the placeholder.
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
