/*
 * Displays progress that can only be changed from code.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that only shows a value: touches do not move it.
 */
public class NoTouchSeekBar extends SeekBar {

    public NoTouchSeekBar(Context context) {
        super(context);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skipping super means the bar never reacts to touch, and returning false leaves the
        // gesture to the views beneath it.
        return false;
    }
}
