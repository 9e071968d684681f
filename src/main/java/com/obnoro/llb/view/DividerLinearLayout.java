/*
 * A LinearLayout that draws its own divider drawable between visible children, reading divider,
 * showDividers and dividerPadding from the style attribute passed to the constructor. Room for a
 * divider is made by writing its thickness into the following child's margin just before that
 * child is measured. onDraw then paints the drawable into that gap. hasDividerBeforeChild drives
 * both steps, so the reserved space and the drawn dividers stay in step.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {

    private Drawable divider;
    private int dividerWidth;
    private int dividerPadding;
    private int dividerHeight;

    /**
     * Holds LinearLayout.SHOW_DIVIDER_* bit flags; only SHOW_DIVIDER_MIDDLE is tested here.
     */
    private int showDividers;

    // Constants used to locate indices in the obtained layout attributes
    private static final int INDEX_DIVIDER = 0;
    private static final int INDEX_SHOW_DIVIDERS = 1;
    private static final int INDEX_DIVIDER_PADDING = 2;
    /**
     * obtainStyledAttributes returns values in this array's order, and the INDEX_ constants above
     * depend on that order.
     */
    private static final int[] ATTRS = new int[] {
        android.R.attr.divider,
        android.R.attr.showDividers,
        android.R.attr.dividerPadding,
    };

    public DividerLinearLayout(Context context, int defStyleAttr) {
        super(context);
        // With a null AttributeSet and no default style resource, values come only from the theme
        // style named by defStyleAttr. A missing value leaves no drawable, zero padding and
        // showDividers 0, and 0 turns off middle dividers.
        final TypedArray a = context.obtainStyledAttributes(null, ATTRS, defStyleAttr, 0);
        setDividerDrawable(a.getDrawable(INDEX_DIVIDER));
        dividerPadding = a.getDimensionPixelSize(INDEX_DIVIDER_PADDING, 0);
        showDividers = a.getInteger(INDEX_SHOW_DIVIDERS, 0);
        a.recycle();
    }

    /** Controls how dividers will be drawn. */
    @Override
    public void setDividerDrawable(final Drawable divider) {
        // Comparing references skips the relayout when the same drawable is set again.
        if (divider != this.divider) {
            this.divider = divider;
            if (divider != null) {
                this.dividerWidth = divider.getIntrinsicWidth();
                this.dividerHeight = divider.getIntrinsicHeight();
            } else {
                this.dividerWidth = 0;
                this.dividerHeight = 0;
            }
            // setWillNotDraw(false) is needed for onDraw to be called on this ViewGroup; with no
            // divider, drawing is skipped.
            setWillNotDraw(divider == null);
            requestLayout();
        }
    }

    /**
     * Index 0 and an index equal to the child count both give false. In between, a divider needs
     * the middle flag and at least one non-GONE child before the index. With children A (GONE), B
     * and C, index 1 gives false because only A precedes it, and index 2 gives true because B is
     * visible.
     */
    private boolean hasDividerBeforeChild(final int childIndex) {
        if (childIndex == 0 || childIndex == getChildCount()) {
            return false;
        }
        if ((showDividers & LinearLayout.SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }
        // A divider is drawn only if some earlier child is not gone.
        for (int i = childIndex - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void measureChildWithMargins(final View child, final int parentWidthMeasureSpec, final int widthUsed, final int parentHeightMeasureSpec, final int heightUsed) {
        final int childIndex = indexOfChild(child);
        final int orientation = getOrientation();
        final LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
        // The divider thickness replaces, rather than adds to, the child's top margin (vertical)
        // or left margin (horizontal). super then lays the child out one divider below or right of
        // its neighbour, and the draw methods read this margin back.
        if (hasDividerBeforeChild(childIndex)) {
            if (orientation == LinearLayout.VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }
        if (childIndex == getChildCount() - 1 && hasDividerBeforeChild(childIndex + 1)) {
            if (orientation == LinearLayout.VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Dividers are painted before super.onDraw, under anything the base class draws.
        if (divider != null) {
            if (getOrientation() == LinearLayout.VERTICAL) {
                drawVerticalDividers(canvas);
            } else {
                drawHorizontalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    private void drawVerticalDividers(final Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children get no divider. For a visible child, the divider starts at the
            // beginning of the reserved gap: a child with top 120 and topMargin 2 gets a divider
            // from 118 to 120.
            if (child != null && child.getVisibility() != View.GONE && hasDividerBeforeChild(i)) {
                final LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
            }
        }
        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            drawHorizontalDivider(canvas, child == null ? getHeight() - getPaddingBottom() - dividerHeight : child.getBottom());
        }
    }

    private void drawHorizontalDividers(final Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE && hasDividerBeforeChild(i)) {
                final LinearLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
                drawVerticalDivider(canvas, child.getLeft() - params.leftMargin);
            }
        }
        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            drawVerticalDivider(canvas, child == null ? getWidth() - getPaddingRight() - dividerWidth : child.getRight());
        }
    }

    /**
     * Spans the width inside the padding, shrunk by dividerPadding at each end. With width 300,
     * left and right padding 10 and dividerPadding 8, it runs from x 18 to 282.
     */
    private void drawHorizontalDivider(final Canvas canvas, final int top) {
        divider.setBounds(getPaddingLeft() + dividerPadding,
                            top,
                            getWidth() - getPaddingRight() - dividerPadding,
                            top + dividerHeight);
        divider.draw(canvas);
    }

    /**
     * Same as drawHorizontalDivider turned sideways: it spans the height inside the vertical
     * padding and dividerPadding, starting at x = left.
     */
    private void drawVerticalDivider(final Canvas canvas, final int left) {
        divider.setBounds(left,
                            getPaddingTop() + dividerPadding,
                            left + dividerWidth,
                            getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

}
