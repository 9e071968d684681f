package com.obnoro.llb.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the ad slideshow. Lists and scroll views that hold it in a header do not take
 * the gesture away while the slides are dragged.
 */
public class MyAdViewPager extends ViewPager {

    public MyAdViewPager(Context context) {
        super(context);
    }

    public MyAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A pager that is not attached has no parent, and events go straight to the pager.
        if (getParent() != null) {
            int action = ev.getAction();
            // Ancestors are kept from intercepting for the whole gesture and released on UP or
            // CANCEL, so they can take the next gesture again.
            getParent().requestDisallowInterceptTouchEvent(
                    action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
