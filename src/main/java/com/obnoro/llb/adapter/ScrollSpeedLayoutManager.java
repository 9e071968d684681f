/*
 * A LinearLayoutManager whose smooth scrolling runs at an adjustable speed. smoothScrollToPosition
 * builds a LinearSmoothScroller that takes its per-pixel time from scrollSpeed. setSlowScroll and
 * setFastScroll change that field, which affects later calls of smoothScrollToPosition.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * RecyclerView手动设置滑动速度
 */
public class ScrollSpeedLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per density-independent unit, divided by density in calculateSpeedPerPixel to
     * give milliseconds per pixel.
     */
    private float scrollSpeed = 3F / 100F;
    private Context context;

    public ScrollSpeedLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollSpeedLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * 按当前设置的速度平滑滚动
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return ScrollSpeedLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Larger values mean slower scrolling. With density 2 and the default 0.03, each
                // pixel takes 0.015 ms.
                return scrollSpeed / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * 置慢
     */
    public void setSlowScroll() {
        float factor = context.getResources().getDisplayMetrics().density;
        // Multiplying by density cancels the later division, so each pixel takes 0.3 ms: a
        // 1000-pixel scroll lasts about 300 ms on any screen.
        scrollSpeed = 0.3F * factor;
    }

    /**
     * 置快
     */
    public void setFastScroll() {
        float factor = context.getResources().getDisplayMetrics().density;
        // Ten times faster than the slow setting: 0.03 ms per pixel, so 1000 pixels take about 30
        // ms.
        scrollSpeed = 0.03F * factor;
    }
}
