/*
 * Keeps the empty view itself and gives it to the list only in empty-view mode, so the mode can be
 * switched without losing the view. While the mode is off, setEmptyView only stores the view;
 * setEmptyViewMode hands the list the view or null.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * XListView of a home pager page. The view given to setEmptyView takes the list's place while
 * the adapter is empty only in empty-view mode; otherwise the list stays shown with its header
 * and footer.
 */
public class ScrollXListView extends XListView {

    private View emptyView;
    private boolean emptyViewMode = false;

    public ScrollXListView(Context context) {
        super(context);
    }

    public ScrollXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollXListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyViewMode) {
            super.setEmptyView(emptyView);
        }
    }

    public void setEmptyViewMode(boolean emptyViewMode) {
        this.emptyViewMode = emptyViewMode;
        // Hidden here because the list stops managing its visibility once it is unset.
        if (!emptyViewMode && emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        super.setEmptyView(emptyViewMode ? emptyView : null);
    }
}
