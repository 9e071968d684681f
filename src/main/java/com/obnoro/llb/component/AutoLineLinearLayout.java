/*
 * Lays children out as a grid of fixed-size cells that fills left to right and wraps to a new row
 * when a row is full. setCellLayout stores the cell size and spacing and requests layout.
 * onMeasure forces every child to exactly the cell size, gets the column count from the available
 * width through columnsFor, and sizes itself from the columns and the rounded-up line count.
 * onLayout recomputes the columns from its final width and places each visible child. Until
 * setCellLayout is called the cell size is zero, so children get zero size, and columnsFor falls
 * back to one column when the spacing is also zero.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class  AutoLineLinearLayout extends ViewGroup{
    /**
     * Cell size in pixels; it is truncated to int wherever it is used for measuring, positioning
     * or counting columns.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Gaps in pixels. onLayout starts at padding plus spacing, so one horizontal gap also comes
     * before the first column and one vertical gap before the first row.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * 行数
     */
    private int lines = 1 ;
    /**
     * 列数
     */
    private int columns = 1;

    public AutoLineLinearLayout(Context context) {
        super(context);
    }
    public AutoLineLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineLinearLayout(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置单元格的宽高及间隔
     * @param width 单元格宽
     * @param height 单元格高
     * @param horizontalSpacing 水平间隔
     * @param verticalSpacing 垂直间隔
     */
    public void setCellLayout(float width, float height, int horizontalSpacing, int verticalSpacing){
        this.cellWidth = width;
        this.cellHeight = height;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        Log.i("test6", "setCellLayout被调用");
        // requestLayout starts a new measure and layout pass, so the new cell size reaches every
        // child.
        this.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("test6", "onLayout被调用");
        float cellWidth = this.cellWidth;
        float cellHeight = this.cellHeight;

        // Columns are how many whole cells, each with its spacing, fit inside the padded width.
        // For example, width 500, no padding, cell 120 and spacing 0 give 4. The count never drops below 1.
        this.columns = columnsFor(r - l);
        if(columns <= 0) {
            columns = 1;
        }

        // With padding 10 and spacing 5, the first cell's top-left corner is (15, 15).
        int xPos = getPaddingLeft() + horizontalSpacing;
        int yPos = getPaddingTop() + verticalSpacing;

        int childCount = getChildCount();

        for (int i=0, columnIndex=0; i < childCount; i++) {
            View childView = getChildAt(i);
            // GONE children take no cell and do not advance the column index, so the children
            // after them close the gap.
            if (childView.getVisibility() == GONE)
                continue;
            // Each child gets exactly the cell box, whatever size it measured itself to.
            childView.layout(xPos, yPos, xPos + (int)cellWidth, yPos + (int)cellHeight);

            // After the last column of a row, x returns to the row start and y moves down by one
            // cell plus spacing. With 3 columns, children 0 to 2 fill the first row and child 3
            // starts the second.
            if (columnIndex >= (columns-1)) {
                columnIndex = 0;
                xPos = getPaddingLeft() + horizontalSpacing;
                yPos += verticalSpacing + cellHeight;
            } else {
                columnIndex++;
                xPos += cellWidth + horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("test6", "onMeasure被调用");
        // Children are measured EXACTLY at the cell size, so their own layout params have no
        // effect on their size.
        int cellWidthSpec = MeasureSpec.makeMeasureSpec((int)this.cellWidth, MeasureSpec.EXACTLY);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec((int)this.cellHeight, MeasureSpec.EXACTLY);

        int childCount = getChildCount();
        int childNum = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child is measured, GONE ones included, but only visible ones count toward
            // lines.
            child.measure(cellWidthSpec, cellHeightSpec);
            if (child.getVisibility() != GONE)
                childNum++;
        }

        // columns comes from the offered width when it is bounded, otherwise it is whatever the
        // last onLayout left. Lines round up: 7 visible children in 3 columns gives
        // 2 + 1 = 3 lines.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED)
            this.columns = columnsFor(MeasureSpec.getSize(widthMeasureSpec));
        int rows = childNum / this.columns;
        this.lines = rows + (childNum % this.columns == 0 ? 0 : 1);

        // Width is one cell plus one spacing per column, plus horizontal padding: cell 120,
        // spacing 10, 3 columns and no padding give 390. resolveSize then clamps this to an
        // AT_MOST limit, or replaces it with the EXACTLY size.
        int widthSize = (int)(this.cellWidth + this.horizontalSpacing) * this.columns
                + getPaddingLeft() + getPaddingRight();
        widthSize = resolveSize(widthSize, widthMeasureSpec);
        // With no visible children, lines is 0 and the height is only the vertical padding.
        int heightSize = (int)(this.cellHeight + this.verticalSpacing) * this.lines
                + getPaddingTop() + getPaddingBottom();
        heightSize = resolveSize(heightSize, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Counts how many cell-plus-spacing units fit in the width minus padding, never fewer than 1.
     * A zero unit returns 1 instead of dividing by zero. Width 260, no padding, cell 120 and
     * spacing 10 give 260 / 130 = 2.
     */
    private int columnsFor(int width) {
        int unit = (int)this.cellWidth + this.horizontalSpacing;
        int n = unit > 0 ? (width - getPaddingLeft() - getPaddingRight()) / unit : 1;
        return n > 0 ? n : 1;
    }
}
