/*
 * A ProgressBar that runs an optional callback at the start of each onDraw, before the bar itself
 * is painted, so a caller hears about every frame the bar renders.
 */
package com.obnoro.llb.activity.imageV2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that accepts a draw callback
 */
public class DrawCallbackProgressBar extends ProgressBar {

    /**
     * Simple callback interface
     */
    public interface DrawCallback {
        public void onDraw();
    }

    private DrawCallback drawCallback;

    public DrawCallbackProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawCallbackProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCallbackProgressBar(final Context context) {
        super(context);
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        if ( drawCallback != null ) {
            drawCallback.onDraw();
        }

        super.onDraw(canvas);
    }

    /**
     * Passing null removes the callback. This method and onDraw both lock the bar, so the callback
     * can't be swapped in the middle of a draw.
     */
    public synchronized void setCallback(final DrawCallback cb) {
        this.drawCallback = cb;
    }
}
