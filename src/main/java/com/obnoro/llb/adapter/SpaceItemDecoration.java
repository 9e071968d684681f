/*
 * Adds spacing around each item of a RecyclerView that uses a LinearLayoutManager, with sideSpace
 * at the sides and verticalSpace on top, plus a trailing gap after the last item in the scroll
 * direction.
 */
package com.obnoro.llb.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int sideSpace;//item两边缩进距离
    private int verticalSpace;//item顶部距离
    
    public SpaceItemDecoration(int sideSpace, int verticalSpace) {
        this.sideSpace = sideSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast means this decoration only works with a LinearLayoutManager or a subclass; any
        // other layout manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Only the last adapter position gets a bottom gap, so the gap between rows is just
            // one verticalSpace (each row's top) and the list still ends with a margin.
            if (parent.getChildAdapterPosition(view) == layoutManager
                    .getItemCount() - 1) {
                outRect.bottom = verticalSpace;
            }
            outRect.top = verticalSpace;
            outRect.left = sideSpace;
            outRect.right = sideSpace;
        } else {
            // In horizontal mode the same idea uses the right side: every item gets a left gap,
            // and only the last one also gets a right gap.
            if (parent.getChildAdapterPosition(view) == layoutManager
                    .getItemCount() - 1) {
                outRect.right = sideSpace;
            }
            outRect.top = verticalSpace;
            outRect.left = sideSpace;
            outRect.bottom = verticalSpace;
        }
    }

}
