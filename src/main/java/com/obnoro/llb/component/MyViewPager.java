/*
 * A ViewPager that can paint one bitmap behind all pages and can stop responding to swipes. When a
 * background is set, dispatchDraw crops a window from it whose position follows the scroll offset,
 * so the picture moves more slowly than the pages. setShielded clears touchEnabled, after which
 * onInterceptTouchEvent stops passing non-DOWN events to ViewPager and only copies the touch x
 * into two of its private fields through reflection. ACTION_DOWN always reaches the base class.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * 可随页面滚动绘制背景图、并可屏蔽滑动的ViewPager
 */
public class MyViewPager extends ViewPager implements Shieldable {

    /**
     * Null means nothing is painted behind the pages, and dispatchDraw skips all background work.
     */
    private Bitmap pageBackground;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Read on every intercepted touch event and written only by setShielded.
     */
    private boolean touchEnabled = true; // 默认是可以用的

    @Override
    public void setShielded(boolean shield) {
        // Shielding is the inverse of touchEnabled, so setShielded(true) disables swiping.
        touchEnabled = !shield;
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.ViewPager#dispatchDraw(android.graphics.Canvas)
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background is drawn before super.dispatchDraw so that the page views end up on top
        // of it.
        if (pageBackground != null) {
            int bitmapWidth = pageBackground.getWidth();
            int bitmapHeight = pageBackground.getHeight();
            // The page count sets how many horizontal steps the crop window takes across the
            // bitmap.
            int count = getAdapter().getCount();

            int screenWidth = getWidth();
            int screenHeight = getHeight();

            // 按视图宽高比换算出的截取宽度（不是真实的背景宽度）
            int scaledWidth = screenWidth * bitmapHeight / screenHeight;

            // The canvas here is in scrolled coordinates, so scrollX both places the destination
            // rectangle and sets how far along the bitmap to crop.
            int scrollX = getScrollX();
            // 每滑动一屏，背景截取位置右移 (bitmapWidth - scaledWidth) / (count - 1)
            int left = count > 1 ? (bitmapWidth - scaledWidth) / (count - 1) * scrollX / getWidth() : 0;

            // Example: a 1600x800 bitmap in a 720x1280 view with 3 pages gives scaledWidth
            // 720*800/1280=450 and a step of (1600-450)/2=575, so at scrollX 720 the source is
            // (575,0,1025,800). On the last page (scrollX 1440) left is 1150, which ends exactly
            // at the bitmap's right edge.
            Rect src = new Rect(left, 0, left + scaledWidth, bitmapHeight);
            Rect dst = new Rect(scrollX, 0, screenWidth + scrollX, screenHeight);
            canvas.drawBitmap(pageBackground, src, dst, paint);
        }

        // The pages are drawn last, over the background.
        super.dispatchDraw(canvas);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean handle = false;
        // While shielded, each non-DOWN event is consumed only by updating positions, and handle
        // stays false so the children keep the gesture.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && !touchEnabled) {
            // 屏蔽滑动时只同步触摸坐标，不拦截事件
            try {
                // mLastMotionX and mInitialMotionX are both set to the current x, so no drag
                // distance builds up. If reflection fails, the fields stay as they were and the
                // method still returns false.
                Field lastMotionX = ViewPager.class.getDeclaredField("mLastMotionX");
                lastMotionX.setAccessible(true);
                lastMotionX.set(this, ev.getX());

                Field initialMotionX = ViewPager.class.getDeclaredField("mInitialMotionX");
                initialMotionX.setAccessible(true);
                initialMotionX.set(this, ev.getX());

            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }

        } else {
            // Any exception from the base class leaves handle false, so the event is not
            // intercepted.
            try {
                handle = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
            }

        }
        return handle;
    }

    public void setPageBackground(Bitmap pageBackground) {
        this.pageBackground = pageBackground;
        // Bitmap filtering smooths the scaled crop that dispatchDraw draws.
        paint.setFilterBitmap(true);
    }

}
