/*
 * Extends XListView so that it keeps vertical drags when it sits inside a parent that also handles
 * horizontal swipes. On each move it compares horizontal and vertical travel since the previous
 * move event. The parent may intercept only while horizontal travel is at least as large as
 * vertical travel.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obnoro.llb.view.XListView;

/**
 * viewpager包裹下，防止竖直滑动被拦截掉
 */
public class TouchInterceptListView extends XListView {

	public TouchInterceptListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchInterceptListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TouchInterceptListView(Context context) {
		super(context);
	}

	/**
	 * Raw screen coordinates from the previous MOVE event. They are updated only on MOVE, not on
	 * DOWN.
	 */
	private int lastRawX = 0;

	private int lastRawY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Don't let the parent intercept touch events
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Check whether we are scrolling horizontally or vertically
			int dMoveX = 0 + Math.abs(rawX - lastRawX);
			int dMoveY = 0 + Math.abs(rawY - lastRawY);
			// A tie counts as horizontal. For example, dx 12 and dy 5 let the parent take over,
			// while dx 3 and dy 9 keep the gesture in the list.
			if (dMoveX >= dMoveY) {
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastRawX = rawX;
			lastRawY = rawY;
			break;
		}
		// Always passes the event on to the list, whichever way interception was set.
		return super.dispatchTouchEvent(event);
	}

}
