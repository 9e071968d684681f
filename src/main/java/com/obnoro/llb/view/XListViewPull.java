/*
 * Drives the pull-to-refresh header and load-more footer: dragging changes the header container's
 * height or the footer content's bottom margin, and releasing compares them with headerHeight and
 * PULL_LOAD_DELTA to start a refresh or load through the callback. A single Scroller then slides
 * them back, with computeScroll applying each step. The refreshing, loading, noMore and empty
 * flags pick the texts shown and decide whether new requests may start; the list ends requests
 * with stopRefresh and stopLoadMore.
 */
package com.obnoro.llb.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.obnoro.llb.R;

/**
 * The pull-to-refresh header and load-more footer shared by XListView and XExpandableListView.
 * The list hands on its touch, scroll and computeScroll calls; this object resizes the header and
 * footer, keeps their states and calls back the list's listener.
 */
final class XListViewPull {

    /** A drag moves the header or footer by the finger distance divided by this. */
    private static final float DRAG_RATIO = 1.8f;
    /** The footer must be pulled up this many pixels to start loading on release. */
    private static final int PULL_LOAD_DELTA = 50;
    /**
     * Milliseconds for the header or footer to slide back.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Values of scrollBack: which view computeScroll resizes, since one Scroller serves both.
     */
    private static final int BACK_HEADER = 0;
    private static final int BACK_FOOTER = 1;

    private final ListView list;
    private final XExpandableListView.OnRefreshListener callback;

    final LinearLayout header;
    private final View headerContent;
    private final ImageView headerArrow;
    private final ProgressBar headerProgress;
    private final TextView headerHint;
    private final TextView headerTime;
    /**
     * Full height of the header content: the height a pull must pass to start a refresh and the
     * height kept while refreshing.
     */
    private final int headerHeight;

    final View footer;
    private final View footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerHint;

    private final Scroller scroller;
    private int scrollBack;
    /**
     * -1 means no touch position is known yet; onTouchEvent then takes the current raw y, so the
     * first move has a delta of 0.
     */
    private float lastY = -1;
    /**
     * Set by the owning list from its scroll callback; atBottom compares the last visible position
     * with it.
     */
    int totalItemCount;

    boolean refreshEnabled = true;
    boolean loadEnabled = false;
    boolean refreshing = false;
    boolean loading = false;
    private boolean noMore = false;
    private boolean empty = false;
    private boolean footerHidden = false;
    /**
     * True while the footer is pulled up more than PULL_LOAD_DELTA, switching its hint to the
     * ready text.
     */
    private boolean footerReady = false;

    XListViewPull(ListView list, XExpandableListView.OnRefreshListener callback) {
        this.list = list;
        this.callback = callback;
        scroller = new Scroller(list.getContext());
        LayoutInflater inflater = LayoutInflater.from(list.getContext());

        header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, list, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The content height is fixed in the layout, so its layout params hold it in pixels.
        headerHeight = headerContent.getLayoutParams().height;
        // headerHeight is read first, then the header collapses so it starts hidden.
        setHeaderHeight(0);

        footer = inflater.inflate(R.layout.xlistview_footer, list, false);
        footerContent = footer.findViewById(R.id.xlistview_footer_content);
        footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadEnabled && !noMore) {
                    startLoadMore();
                }
            }
        });
        // Load-more is off by default, so the footer content starts gone.
        updateFooter();
    }

    /** The header's inner container is resized: a list row of height 0 would be measured as wrap_content. */
    private int getHeaderHeight() {
        return ((View) headerContent.getParent()).getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        View container = (View) headerContent.getParent();
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Negative heights from an upward drag clamp to 0.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        return ((ViewGroup.MarginLayoutParams) footerContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) footerContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        footerContent.setLayoutParams(lp);
    }

    /** Shows "pull to refresh", "release to refresh" or "refreshing" in the header. */
    private void updateHeader(boolean ready) {
        headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
        headerArrow.setRotation(ready ? 180 : 0);
        headerProgress.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
        headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
                : ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
    }

    /** Reads the last refresh time from the listener; an empty time hides the line. */
    private void updateTime() {
        String time = callback == null ? null : callback.getRefreshTime();
        if (TextUtils.isEmpty(time)) {
            headerTime.setVisibility(View.GONE);
        } else {
            headerTime.setText(list.getContext().getString(R.string.xlistview_header_last_time1, time));
            headerTime.setVisibility(View.VISIBLE);
        }
    }

    /** The footer shows loading, no more data, empty, or (with load-more on) its load hint. */
    void updateFooter() {
        // The footer shows whenever any state has something to say, unless hidden; the hint
        // priority is loading, no more data, empty, then ready or normal.
        boolean show = !footerHidden && (loading || noMore || empty || loadEnabled);
        footerContent.setVisibility(show ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerHint.setText(loading ? R.string.xlistview_footer_loading
                : noMore ? R.string.xlistview_footer_no_more
                : empty ? R.string.xlistview_footer_empty
                : footerReady ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        headerContent.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (enabled) {
            // Disabling load-more keeps the noMore flag; only enabling clears it.
            noMore = false;
        }
        updateFooter();
    }

    void setNoMore(boolean noMore) {
        this.noMore = noMore;
        updateFooter();
    }

    void setEmpty(boolean empty) {
        this.empty = empty;
        updateFooter();
    }

    void setFooterHidden(boolean hidden) {
        footerHidden = hidden;
        updateFooter();
    }

    void stopRefresh(boolean success) {
        // With no refresh running the header is left as it is, but a successful stop still rereads
        // the time.
        if (refreshing) {
            refreshing = false;
            updateHeader(false);
            resetHeader();
        }
        if (success) {
            updateTime();
        }
    }

    void stopLoadMore() {
        if (loading) {
            loading = false;
            updateFooter();
        }
    }

    void startLoadMore() {
        // Clicks, release and scroll-idle can all start a load, so this stops a second onLoadMore
        // while one runs.
        if (loading) {
            return;
        }
        loading = true;
        footerReady = false;
        updateFooter();
        if (callback != null) {
            callback.onLoadMore();
        }
    }

    private void startRefresh() {
        refreshing = true;
        updateHeader(false);
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /** Slides the header back to hidden, or to its full height while refreshing. */
    private void resetHeader() {
        int height = getHeaderHeight();
        // Nothing to animate when hidden; during a refresh a header at or below full height stays
        // where it is, and only an over-pulled one slides back to full height.
        if (height == 0 || (refreshing && height <= headerHeight)) {
            return;
        }
        int target = refreshing ? headerHeight : 0;
        scrollBack = BACK_HEADER;
        // Animates y from the current height to the target; computeScroll applies each step as the
        // list redraws.
        scroller.startScroll(0, height, 0, target - height, SCROLL_DURATION);
        list.invalidate();
    }

    private void resetFooter() {
        int margin = getFooterMargin();
        if (margin > 0) {
            scrollBack = BACK_FOOTER;
            scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
            list.invalidate();
        }
    }

    private boolean atBottom() {
        // Before totalItemCount is set it is 0, so this compares with -1.
        return list.getLastVisiblePosition() == totalItemCount - 1;
    }

    /** Hands on a touch event of the list; true means the event moved the header. */
    boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw y is screen-relative, so it does not depend on where the list sits.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header takes the drag only with row 0 showing, and only if it is already
                // partly open or the finger moves down.
                if (refreshEnabled && list.getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The time line is reread as the header starts to open.
                    if (getHeaderHeight() == 0) {
                        updateTime();
                    }
                    // Example: headerHeight 60, a 90 px drag down adds 90 / 1.8 = 50, still the
                    // normal hint; another 36 px adds 20, giving 70 > 60 and the ready hint.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / DRAG_RATIO));
                    if (!refreshing) {
                        updateHeader(getHeaderHeight() > headerHeight);
                    }
                    // Keeps the list at row 0 so the growing header stays in view.
                    list.setSelection(0);
                    // True makes the list skip its own scrolling for this event.
                    return true;
                } else if (loadEnabled && !noMore && !loading && atBottom()
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // An upward move has a negative delta, so subtracting it grows the margin;
                    // this branch returns false, so the list still scrolls.
                    setFooterMargin(getFooterMargin() - (int) (deltaY / DRAG_RATIO));
                    footerReady = getFooterMargin() > PULL_LOAD_DELTA;
                    updateFooter();
                }
                break;
            default:
                // Any other action, up and cancel among them, ends the drag and decides what to
                // start.
                lastY = -1;
                if (list.getFirstVisiblePosition() == 0) {
                    // The refresh starts before resetHeader, so an over-pulled header slides back
                    // to full height instead of 0.
                    if (refreshEnabled && !refreshing && getHeaderHeight() > headerHeight) {
                        startRefresh();
                    }
                    resetHeader();
                }
                if (atBottom()) {
                    // Example: a 108 px upward pull makes the margin 108 / 1.8 = 60, over 50, so
                    // release starts a load; the margin then slides back to 0.
                    if (loadEnabled && !noMore && getFooterMargin() > PULL_LOAD_DELTA) {
                        startLoadMore();
                    }
                    footerReady = false;
                    resetFooter();
                }
                break;
        }
        return false;
    }

    /** Starts loading the next page when a scroll comes to rest at the end of the list. */
    void onScrollStateChanged(int scrollState) {
        // Loading is not checked here because startLoadMore ignores the call while a load runs;
        // totalItemCount > 0 keeps a list with no rows from loading.
        if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE && loadEnabled && !noMore
                && totalItemCount > 0 && atBottom()) {
            startLoadMore();
        }
    }

    void computeScroll() {
        // computeScrollOffset turns false once the animation ends, which stops the chain of
        // postInvalidate calls.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == BACK_HEADER) {
                setHeaderHeight(scroller.getCurrY());
            } else {
                setFooterMargin(scroller.getCurrY());
            }
            list.postInvalidate();
        }
    }
}
