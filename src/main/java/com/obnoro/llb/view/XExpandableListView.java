/*
 * Adds a pull-down header and a load-more footer, both owned by an XListViewPull helper, to an
 * ExpandableListView. The constructor builds the helper with a listener that forwards refresh,
 * load-more and refresh-time calls to whatever OnRefreshListener was last set, so the outer
 * listener can be set or replaced at any time. The header goes in at construction and the footer
 * on the first setAdapter call. Touches and scroll computations go to the helper first, and touch
 * events reach the list only when the helper does not take them.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView with the same pull-to-refresh header and load-more footer as XListView.
 */
public class XExpandableListView extends ExpandableListView {

    /**
     * Checked on every forwarded call, so a null listener makes refresh and load-more no-ops and
     * the refresh time null.
     */
    private OnRefreshListener listener;
    /**
     * Keeps the footer from being added twice when setAdapter is called again.
     */
    private boolean footerAdded = false;
    private final XListViewPull pull;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pull = new XListViewPull(this, new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }

            @Override
            public String getRefreshTime() {
                return listener == null ? null : listener.getRefreshTime();
            }
        });
        addHeaderView(pull.header, null, false);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The footer is added before super.setAdapter, since ListView takes footers ahead of the
        // adapter that wraps them.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(pull.footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setRefreshEnabled(enable);
    }

    /** Load-more on or off for the square page's lists. */
    public void setPullLoadEnableSquare(boolean enable) {
        pull.setLoadEnabled(enable);
    }

    public void stopRefresh() {
        pull.stopRefresh(false);
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getCount includes the header and footer rows; the helper gets the current count before
        // it judges each touch.
        pull.totalItemCount = getCount();
        if (pull.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        pull.computeScroll();
        super.computeScroll();
    }

    /** Refresh and load-more requests of the list; getRefreshTime gives the header's time line. */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();

        String getRefreshTime();
    }
}
