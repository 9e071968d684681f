/*
 * Lays its visible children in a row and scrolls sideways between them, one full width per screen.
 * A sideways drag moves the content with the finger; on release a fast fling moves one screen, and
 * a slow one settles on the nearest screen, animated by a Scroller that computeScroll plays frame
 * by frame. currentScreen is the shared state and is updated before each slide starts.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Screens side by side, one screen wide each; a horizontal drag or fling moves to the next or
 * previous screen. The listener hears of screens reached by dragging.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second above which a release moves one screen.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int currentScreen = 0;
    private float lastX;
    private float downX;
    private float downY;
    private boolean dragging;
    private OnScreenChangeListener listener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the layout's own size specs, so with exact specs every screen is as
            // wide as the layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
        if (changed) {
            // After a size change, scrolls so the current screen again starts at the left edge.
            scrollTo(currentScreen * getWidth(), 0);
        }
    }

    public void setListener(OnScreenChangeListener listener) {
        this.listener = listener;
    }

    /** Jumps to the screen at once, without the listener. */
    public void setToScreen(int whichScreen) {
        whichScreen = clamp(whichScreen);
        currentScreen = whichScreen;
        // Stops any running slide so it cannot move the view away from the new screen.
        scroller.forceFinished(true);
        scrollTo(whichScreen * getWidth(), 0);
    }

    /** Slides to the screen without telling the listener. */
    public void snapToScreenSilently(int whichScreen) {
        whichScreen = clamp(whichScreen);
        currentScreen = whichScreen;
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration in milliseconds equals the distance in pixels, e.g. a 540 px slide lasts
        // 540 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
    }

    private void snapToScreen(int whichScreen) {
        // Compared before the snap, because snapToScreenSilently overwrites currentScreen.
        boolean changed = clamp(whichScreen) != currentScreen;
        snapToScreenSilently(whichScreen);
        if (changed && listener != null) {
            listener.onScreenChanged(currentScreen);
        }
    }

    private int clamp(int whichScreen) {
        // With no children this gives 0.
        return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /** Takes the gesture once it moves sideways further than it moves up or down. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A touch during a running slide is taken at once, so onTouchEvent can stop the
                // slide under the finger.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Resets the drag origin so the content does not jump by the slop distance.
                    lastX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls toward later screens;
                // the scroll is held between the first and the last screen.
                int deltaX = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int max = (getChildCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // Velocity is in pixels per second; a positive value means the finger moved right,
                // toward the previous screen.
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else if (getWidth() > 0) {
                    // Rounds to the nearest screen: with width 1080 and scrollX 1700, (1700 + 540)
                    // / 1080 gives screen 2. The width check avoids a division by zero before
                    // layout.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                // The tracker is released at the end of every gesture and obtained again on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Consumes every event so the whole gesture stays with this layout.
        return true;
    }

    public interface OnScreenChangeListener {
        void onScreenChanged(int currentIndex);
    }
}
