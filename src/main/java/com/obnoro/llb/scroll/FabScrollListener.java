/*
 * Hides or shows a floating action button by scroll direction, comparing each onScroll call with
 * the first visible item and its top offset from the previous call.
 */
package com.obnoro.llb.scroll;

import android.view.View;
import android.widget.AbsListView;

import com.obnoro.llb.view.FloatingActionButton;

/**
 * An {@link AbsListView.OnScrollListener} that mediates when hideable {@link FloatingActionButton}s should be hidden and shown.
 */
public class FabScrollListener implements AbsListView.OnScrollListener {

    /**
     * The pixel change in the top child's offset must exceed this, so a 1-pixel jitter does
     * nothing while 2 pixels count.
     */
    private static final int MIN_SCROLL_DELTA = 1;

    private final FloatingActionButton fab;
    private int lastFirstVisibleItem;
    private int lastTop;
    private boolean hasLastScroll;

    public FabScrollListener(FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Nothing to do.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topChild = view.getChildAt(0);
        // An empty list has no child, so its top is taken as 0.
        int newTop = topChild != null ? topChild.getTop() : 0;

        boolean isSignificantDelta = false;
        boolean scrollingUp = false;
        if (lastFirstVisibleItem == firstVisibleItem) {
            final int topDelta = lastTop - newTop;
            scrollingUp = newTop < lastTop;
            isSignificantDelta = Math.abs(topDelta) > MIN_SCROLL_DELTA;
        } else {
            // Moving to a later first item counts as scrolling up, like content moving up, and any
            // item change counts as significant.
            scrollingUp = firstVisibleItem > lastFirstVisibleItem;
            isSignificantDelta = true;
        }

        // The first call only records a baseline. Example: same item with top going from 0 to -5
        // gives a delta of 5 and scrolling up, so the button is hidden.
        if (isSignificantDelta && hasLastScroll) {
            fab.setHidden(scrollingUp);
        }

        lastFirstVisibleItem = firstVisibleItem;
        lastTop = newTop;

        hasLastScroll = true;
    }
}
