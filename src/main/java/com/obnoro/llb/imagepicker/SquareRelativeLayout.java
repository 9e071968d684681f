/*
 * A RelativeLayout whose height is forced to equal its measured width, giving square cells.
 */
package com.obnoro.llb.imagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public SquareRelativeLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // The width taken from the parent's spec becomes an EXACTLY spec for both axes. A
        // 240-pixel column therefore measures its children at 240x240.
        int width = getMeasuredWidth();
        int measureSpec1 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        super.onMeasure(measureSpec1, measureSpec1);
    }
}
