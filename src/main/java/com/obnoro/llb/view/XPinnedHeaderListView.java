/*
 * An XListView that pins the current section's header over the top of the rows and pushes it up as
 * the next section header arrives. It registers itself as its own scroll listener, so each scroll
 * event first goes to any listener set through setOnScrollListener, then updates the pinned view
 * and its offset. dispatchDraw paints the pinned view over the rows. Pinning works only when
 * setAdapter receives a PinnedHeaderAdapter. SectionItemClickListener turns row clicks into
 * section or child clicks through a SectionAdapter.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

public class XPinnedHeaderListView extends XListView implements AbsListView.OnScrollListener {

    private PinnedHeaderAdapter pinnedAdapter;
    private View pinnedHeaderView;
    /**
     * The vertical shift applied when the pinned header is drawn: 0 normally, negative while the
     * next section header pushes it up.
     */
    private float pinnedHeaderOffset;
    /**
     * Recorded in onMeasure and reused to measure the pinned header at the list's width.
     */
    private int widthMode;
    private int heightMode;

    /**
     * The base class's own listener slot holds this object; a caller's listener is kept here and
     * called first on every scroll event.
     */
    private OnScrollListener externalScrollListener;

    public XPinnedHeaderListView(Context context) {
        super(context);
        // Calls super directly because this class's setOnScrollListener only stores an external
        // listener.
        super.setOnScrollListener(this);
    }

    public XPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public XPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    /**
     * Holds the header view type of the last pinned section, not its index; a matching type lets
     * the old pinned view be passed back to the adapter for reuse.
     */
    private int currentSection = 0;
    
    private boolean pinHeaders = true;

    /** Default is true. */
    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
    }

    /**
     * Index of the section whose header was last bound and force-measured.
     */
    private int pinnedHeaderSection = 0;
    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeaderView = null;
        // Only a PinnedHeaderAdapter gets pinned headers; with any other adapter none is drawn.
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        setTotalItemCount(totalItemCount);
        if(externalScrollListener != null) externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Pinning needs an adapter with items, pinning turned on, and a first visible row past the
        // list's header views.
        if ((pinnedAdapter != null) && (pinnedAdapter.getCount() != 0) && pinHeaders && (firstVisibleItem >= getHeaderViewsCount())) {
            // Converts the list position to an adapter position: with one header view, visible row
            // 5 becomes adapter position 4.
            firstVisibleItem -= getHeaderViewsCount();
            int sectionPosition = firstVisibleItem;
            int section = pinnedAdapter.getSectionForPosition(sectionPosition);
            int type = pinnedAdapter.getHeaderViewType(section);
            View headerView;
            // A different view type gets null, so the adapter builds a fresh view instead of
            // reusing one that does not fit.
            if (currentSection == type) {
              headerView = pinnedHeaderView;
            } else {
              headerView = null;
            }
            pinnedHeaderView = obtainPinnedHeaderView(section, headerView);
            measureAndLayoutHeader(pinnedHeaderView);

            currentSection = type;

            pinnedHeaderOffset = 0;

            // Scans the visible adapter positions; i - firstVisibleItem is the matching child
            // index because both count from the first visible row.
            for(int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); ++i) {
                if(pinnedAdapter.isSectionHeader(i)) {
                  View sectionView = getChildAt(i - firstVisibleItem);
                  float childY = sectionView.getTop();
                  float pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
                  // The section header view is the view at the current position.
                  sectionView.setVisibility(View.VISIBLE);

                  // This will cause the previous view to start scrolling up so
                  // that it and the pinned header view collide.
                  if ((pinnedHeaderHeight >= childY) && (childY > 0)) {
                    // With a section row 40 tall whose top is at 25, the offset is 25 - 40 = -15,
                    // so the pinned header is drawn 15px higher. A later section row in this loop
                    // can overwrite the value.
                    pinnedHeaderOffset = childY - sectionView.getHeight();

                  // This will hide the current section header view (i) immediately
                  // as soon as it hits the pinned header view.
                  } else if (childY <= 0) {
                    sectionView.setVisibility(View.INVISIBLE);
                  }
                }
            }
            // Forces a redraw so dispatchDraw uses the new header view and offset.
            invalidate();

        } else {

            // With no pinned view, dispatchDraw draws nothing on top. Rows that the pinned header
            // hid earlier (INVISIBLE) are made visible again; a row its adapter left GONE stays so.
            pinnedHeaderView = null;
            pinnedHeaderOffset = 0;

            // Child views may be missing for some positions, hence the null check.
            for(int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); ++i) {
              View sectionView = getChildAt(i - firstVisibleItem);
              if (sectionView != null && sectionView.getVisibility() == View.INVISIBLE) {
                sectionView.setVisibility(View.VISIBLE);
              }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(externalScrollListener != null) externalScrollListener.onScrollStateChanged(view, scrollState);
    }

    private View obtainPinnedHeaderView(int section, View useView) {
        // A new section or a missing view forces a measure. Otherwise the header is still rebound
        // by the adapter, but it is measured again only if it requests layout.
        boolean viewRequired = (section != pinnedHeaderSection) || (useView == null);

        View newView = pinnedAdapter.getHeaderView(section, useView, this);
        if(viewRequired) {
          measureAndLayoutHeader(newView);
          pinnedHeaderSection = section;
        }
        return newView;
    }

    private void measureAndLayoutHeader(View v) {
        // A freshly built view requests layout, so it is measured. A positive params.height such
        // as 48 becomes an exact 48, while wrap or match values measure unbounded.
        if (v.isLayoutRequested()) {

            int targetWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
            ViewGroup.LayoutParams params = v.getLayoutParams();

            int targetHeightSpec;
            if (params != null && params.height > 0) {
                targetHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                targetHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            v.measure(targetWidthSpec, targetHeightSpec);

            // Laid out at the origin; dispatchDraw positions it by translating the canvas.
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the pinned header on top of the rows.
        super.dispatchDraw(canvas);

        if((pinnedAdapter != null) && pinHeaders && (pinnedHeaderView != null)) {
            int saveCount = canvas.save();
            // The clip is applied after the translation, so it covers the header's full height at
            // its shifted position.
            canvas.translate(0, pinnedHeaderOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedHeaderView.getMeasuredHeight());
            pinnedHeaderView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super, so this object stays the base class's scroll listener.
        externalScrollListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        heightMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    /**
     * Positions passed in are adapter positions, with the list's header views excluded. getCount
     * returning 0 turns pinning off.
     */
    public interface PinnedHeaderAdapter {
        boolean isSectionHeader(int position);
        
        int getHeaderViewType(int section) ;

        int getSectionForPosition(int position);

        View getHeaderView(int section, View convertView, ViewGroup parent);
        
        int getCount();
    }




    /**
     * Splits row clicks into section-header clicks and clicks on items inside a section, using the
     * list adapter, which must be a SectionAdapter.
     */
    public static abstract class SectionItemClickListener implements OnItemClickListener {

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
        public abstract void onChildItemClick(AdapterView<?> adapterView, View view, int section, int index, long id);

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SectionAdapter adapter;
            // When the list wraps its adapter in HeaderViewListAdapter, the real adapter is
            // unwrapped and the position shifted past the header views: with 2 headers, a click at
            // 7 becomes position 5. A non-SectionAdapter throws ClassCastException.
            if(adapterView.getAdapter().getClass().equals(HeaderViewListAdapter.class)) {
                HeaderViewListAdapter wrapped = (HeaderViewListAdapter) adapterView.getAdapter();
                adapter = (SectionAdapter)wrapped.getWrappedAdapter();
                position -= wrapped.getHeadersCount();
            } else {
                adapter = (SectionAdapter) adapterView.getAdapter();
            }

            int itemType = adapter.getSectionForPosition(position);
            int index = adapter.getItemPositionInSection(position);
            
            // An in-section index of -1 marks the row as a section header.
            if(index == -1) {
                this.onSectionClick(adapterView, view, itemType, id);
            } else {
                this.onChildItemClick(adapterView, view, itemType, index, id);
            }
        }

    }

    /**
     * Accepts only a SectionItemClickListener; the base setOnItemClickListener overload is still
     * available for plain listeners.
     */
    public void setOnItemClickListener(SectionItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

}
