package com.obnoro.llb.view;

import android.view.View;

/**
 * Knows the scrollable view of the page currently shown under a ScrollableLayout, and whether
 * that view is scrolled to its top.
 */
public class ScrollHelper {

    private ScrollListener currentContainer;

    public void setCurrentScrollableContainer(ScrollListener container) {
        currentContainer = container;
    }

    /** True when there is no scrollable view, or it cannot scroll further up. */
    public boolean isTop() {
        View view = currentContainer == null ? null : currentContainer.getScrollableView();
        // canScrollVertically(-1) is false once the view cannot move further up. A missing view
        // counts as top so the header can still be pulled back.
        return view == null || !view.canScrollVertically(-1);
    }

    /** A page whose content scrolls; the view may be null before the page is created. */
    public interface ScrollListener {
        View getScrollableView();
    }
}
