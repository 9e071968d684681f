package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls. Dragging up first hides the header; dragging down shows it again once the current
 * page (see getHelper) is at its top. The children below the header get the full height.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollHelper helper = new ScrollHelper();
    private final int touchSlop;
    private float downY;
    private float lastY;
    private int maxScrollY;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollHelper getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header height is left unspecified so it gets its full natural height, which is
            // how far the layout can scroll.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxScrollY = header.getMeasuredHeight();
        }
        // The layout is made taller than its space by the header height, so once the header is
        // scrolled away the pages still fill the screen. For example, 1920 px available and a 400
        // px header give 2320 px.
        int height = MeasureSpec.getSize(heightMeasureSpec) + maxScrollY;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Up drags are taken while the header is not fully hidden. Down drags are taken
                // only while it is partly hidden and the page is at its top; all other drags stay
                // with the page.
                if (Math.abs(dy) > touchSlop
                        && ((dy < 0 && getScrollY() < maxScrollY) || (dy > 0 && getScrollY() > 0 && helper.isTop()))) {
                    // The scroll starts from this point rather than from downY, so there is no
                    // jump by the slop.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int target = getScrollY() + (int) (lastY - ev.getY());
            // Held between the header fully shown (0) and fully hidden (maxScrollY).
            scrollTo(0, Math.max(0, Math.min(maxScrollY, target)));
            lastY = ev.getY();
        }
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
}
