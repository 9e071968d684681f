package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. Pulling down at the top past the
 * header's height and releasing calls onRefresh; pulling up at the end, tapping the footer or a
 * scroll that stops at the end calls onLoadMore. The caller ends them with stopRefresh and
 * stopLoadMore. The list is its own scroll listener and passes each call on to the one given
 * through setOnScrollListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * May be null. The forwarding callback then skips refresh and load-more, and the time line
     * stays hidden.
     */
    private XListViewListener listener;
    private OnScrollListener scrollListener;
    private ListAdapter currentAdapter;
    private boolean footerAdded = false;
    private final XListViewPull pull;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Adapts the helper's callback to XListViewListener and passes this list to each call.
        pull = new XListViewPull(this, new XExpandableListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(XListView.this);
                }
            }

            @Override
            public void onLoadMore() {
                if (listener != null) {
                    listener.onLoadMore(XListView.this);
                }
            }

            @Override
            public String getRefreshTime() {
                return listener == null ? null : listener.getRefreshTime();
            }
        });
        addHeaderView(pull.header, null, false);
        // Registered through super because the override below only stores the caller's listener.
        // The list stays its own scroll listener for the bottom check.
        super.setOnScrollListener(this);
    }

    /** The footer goes in once, before the first adapter, so it stays the last row. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(pull.footer, null, false);
        }
        currentAdapter = adapter;
        super.setAdapter(adapter);
    }

    /** The adapter given to setAdapter, not the wrapper that holds the header and footer. */
    public ListAdapter getCurrentAdapter() {
        return currentAdapter;
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setRefreshEnabled(enable);
    }

    /** Turning load-more on also clears a "no more data" footer. */
    public void setPullLoadEnable(boolean enable) {
        pull.setLoadEnabled(enable);
    }

    /** Ends a refresh without reading the refresh time again. */
    public void stopRefresh() {
        pull.stopRefresh(false);
    }

    /** Ends a refresh; after a successful one the header's time line is read from the listener. */
    public void stopRefresh(boolean success) {
        pull.stopRefresh(success);
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    public void stopRefreshAndLoadMore() {
        // With false, the header's time line is not read again.
        pull.stopRefresh(false);
        pull.stopLoadMore();
    }

    /** Shows the loading footer and calls onLoadMore, unless a load is already running. */
    public void startLoadMore() {
        pull.startLoadMore();
    }

    /**
     * True from startLoadMore until stopLoadMore.
     */
    public boolean isLoadingMore() {
        return pull.loading;
    }

    /** The footer says there is no more data, and no further load-more starts. */
    public void setNoMoreData(boolean noMore) {
        pull.setNoMore(noMore);
    }

    /** The footer says the list is empty. */
    public void setEmptyState(boolean empty) {
        pull.setEmpty(empty);
    }

    public void setFooterHidden(boolean hidden) {
        pull.setFooterHidden(hidden);
    }

    /**
     * The next onScroll overwrites this value with the adapter count, which includes the header
     * and footer rows.
     */
    public void setTotalItemCount(int totalItemCount) {
        pull.totalItemCount = totalItemCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A consumed event moved the header, so ListView must not scroll as well.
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

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super. Replacing the list's own listener would stop the load-more check.
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
        // The caller's listener runs first, and then the helper may start a load.
        pull.onScrollStateChanged(scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding, so atBottom compares the last visible position against a count
        // that includes the footer.
        setTotalItemCount(totalItemCount);
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Receives the list's refresh and load-more requests. getRefreshTime gives the text for the
     * header's "last updated" line; null or empty hides it.
     */
    public interface XListViewListener {
        void onRefresh(XListView view);

        void onLoadMore(XListView view);

        String getRefreshTime();
    }
}
