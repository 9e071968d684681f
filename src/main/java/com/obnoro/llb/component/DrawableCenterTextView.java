/*
 * Centres the left compound drawable and the text together as one block by shifting the canvas
 * right before the normal TextView drawing. Only the left drawable is considered; without one the
 * view draws unchanged.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使得drawableLeft 在整体居中。
 */
public class DrawableCenterTextView extends TextView {


    public DrawableCenterTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // The block is the text width plus the drawable's intrinsic width plus the
                // drawable padding. For view width 300, text 100, drawable 40 and padding 10 the
                // block is 150, and the canvas shifts by (300 - 150) / 2 = 75.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                float drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        // super.onDraw draws into the translated canvas, so the drawable and the text move
        // together.
        super.onDraw(canvas);
    }
}
