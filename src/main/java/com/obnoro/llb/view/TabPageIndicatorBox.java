/*
 * A horizontally scrolling strip of text tabs that mirrors a ViewPager. setViewPager registers the
 * strip as the pager's page listener and calls notifyDataSetChanged. That call rebuilds one tab
 * per adapter page, using titles from customTitles or the adapter, and background resources from
 * an ItemCountSource adapter. setCurrentItem moves the pager, restyles every tab and posts a
 * scroll that centers the selected one; page events are then forwarded to the optional
 * pageListener. A pager with an adapter must be bound before notifyDataSetChanged or
 * setCurrentItem is called.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ItemCountSource;
import com.velraria.utils.ScreenUtils;

import java.util.HashMap;

public class TabPageIndicatorBox extends HorizontalScrollView
	implements ViewPagerIndicator {
	
	/**
	 * Used for pages whose title resolves to null, so setText always receives a value.
	 */
	private static final CharSequence EMPTY_TITLE = "";

	public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * At most one centering scroll is queued; it is kept across detach so it can be re-posted on
     * attach.
     */
    private Runnable pendingScroll;
    private OnTabReselectedListener reselectedListener;
    /**
     * Read by TabView.onMeasure; -1 means tabs are not capped.
     */
    private int tabMaxWidth;

    private final DividerLinearLayout tabContainer;
    
    private ViewPager mViewPager;
    
    private int currentIndex;
    
    private ViewPager.OnPageChangeListener pageListener;
    
    /**
     * Created on first use; entries override the adapter title at the same position on the next
     * rebuild.
     */
    private HashMap<Integer, String> customTitles = null;

    public TabPageIndicatorBox(Context context) {
        this(context, null);
    }

    public TabPageIndicatorBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        int tabStyle = R.attr.vpiTabPageIndicatorStyle;
        tabContainer = new DividerLinearLayout(context, tabStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }
    
    private View.OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			TabView tabView = (TabView) v;
            // The index comes from the tapped TabView, set in addTab, so the pager moves even if
            // it is already on that page.
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
		}
	};;
    
    /**
     * addTab reads the field when it creates each tab, so a replacement only reaches tabs built
     * after this call.
     */
    public void setTabOnClickListener (OnClickListener onClickListener) {
    	this.tabClickListener = onClickListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the strip fill the viewport, so weighted tabs stretch to it.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = tabContainer.getChildCount();
        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            // With a 1000px width, three or more tabs are capped at 400px each and two tabs at
            // 500px.
            if (childCount > 2) {
            	tabMaxWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.4);
            } else {
            	tabMaxWidth = (int)(MeasureSpec.getSize(widthMeasureSpec) * 0.5);
            }
        } else {
            tabMaxWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When the exact width changed, the selected tab is re-centered against the new width.
        if (lockedExpanded && oldWidth != newWidth) {
            setCurrentItem(currentIndex);
        }
    }

    private void scrollToTab(final int tabIndex) {
    	final View tabView = tabContainer.getChildAt(tabIndex);
    	if (pendingScroll != null) {
    		removeCallbacks(pendingScroll);
    	}
    	pendingScroll = new Runnable() {
    		@Override public void run() {
    			// Centers the tab; for a tab at left 600 and 200 wide in a 1000px strip, the
    			// scroll goes to 600 - 400 = 200.
    			final int scrollPos = tabView.getLeft() -
                        (getWidth() - tabView.getWidth()) / 2;
    			smoothScrollTo(scrollPos, 0);
    			pendingScroll = null;
    		}
    	};
    	// Posting runs the scroll after layout, so getLeft and getWidth reflect the measured tabs.
    	post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    /**
     * Each tab is a TabView wrapped in a FrameLayout with 9dp top and bottom margins.
     * setCurrentItem relies on this shape, reading child 0 of each container entry.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		tabView.setTextSize(12f);
		tabView.setTextColor(getResources().getColor(R.color.common_gray888888_color));
        // A zero id leaves the default background; other values come from ItemCountSource.countAt.
        if (iconResId != 0) {
            tabView.setBackgroundResource(iconResId);
        }
        
		FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tabParams.gravity = Gravity.CENTER;
		tabParams.setMargins(0, ScreenUtils.dip2px(getContext(), 9), 0, ScreenUtils.dip2px(getContext(), 9));
		
		FrameLayout tabBoxView = new FrameLayout(getContext());
		tabBoxView.addView(tabView, tabParams);
		
        // The weight of 1 shares extra width equally among tabs when the strip fills the viewport.
        tabContainer.addView(tabBoxView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab selection in step with swipes before the outside listener is told.
		setCurrentItem(position);
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again skips the rebuild.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Unhooks this strip from the previously bound pager.
			mViewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}
	
	public void setCustomTitle(int position, String title) {
		if (this.customTitles == null) {
			this.customTitles = new HashMap<Integer, String>();
		}
		
		this.customTitles.put(position, title);
	}

	@Override
	public void notifyDataSetChanged() {
		tabContainer.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		ItemCountSource dataSource = null;
		if (adapter instanceof ItemCountSource) {
			dataSource = (ItemCountSource) adapter;
		}
		
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = null;
			if (this.customTitles != null && this.customTitles.containsKey(i)) {
				title = this.customTitles.get(i);
			} else {
				title = adapter.getPageTitle(i);
			}

            if (title == null) {
                title = EMPTY_TITLE;
            }
            // The tab background comes only from adapters that implement ItemCountSource; others
            // get 0.
            int drawableId = dataSource == null ? 0 : dataSource.countAt(i);
            addTab(i, title, drawableId);
		}
		
		// An index at or above count is pulled back to the last tab.
		if (currentIndex >= count) {
			// With no pages this gives -1, so no tab matches in setCurrentItem.
			currentIndex = count - 1;
		}
		setCurrentItem(currentIndex);
		
		requestLayout();
	}

	@Override
	public void attachViewPager(ViewPager view, int initialItem) {
		setViewPager(view);
		// Runs after setViewPager's own rebuild, so initialItem overrides the clamped
		// currentIndex.
		setCurrentItem(initialItem);
	}

	@Override
	public void setCurrentItem(int item) {
    	if (mViewPager == null) {
    		throw new IllegalStateException("ViewPager has not been bound.");
    	}
    	
    	// Stored so onMeasure and notifyDataSetChanged can reselect the same tab later.
    	this.currentIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            FrameLayout fLayout = (FrameLayout) tabContainer.getChildAt(i);
            View child = fLayout.getChildAt(0);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            // Only the selected tab triggers a centering scroll and gets new_topic_color; the
            // others get common_gray_color.
            if (isSelected) {
                scrollToTab(item);
                ((TabView) child).setTextSize(16f);
				((TabView) child).setTextColor(getResources().getColor(R.color.new_topic_color));
            } else {
				((TabView) child).setTextSize(16.0F);
				((TabView) child).setTextColor(getResources().getColor(R.color.common_gray_color));
            }
        }
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Receives every page event this strip gets from the pager, after the strip's own
		// handling.
		this.pageListener = listener;
	}
	
	public class TabView extends TextView {
		private int mIndex;

        public TabView(Context context) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The first pass measures the natural width, which decides if the cap applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure if we went beyond our maximum size.
            if (tabMaxWidth > 0 && getMeasuredWidth() > tabMaxWidth) {
                super.onMeasure(
                		MeasureSpec.makeMeasureSpec(tabMaxWidth, MeasureSpec.EXACTLY),
                		heightMeasureSpec);
            }
        }
        
        /**
         * Fixed at creation by addTab, matching the adapter position the tab stands for.
         */
        public int getIndex() {
        	return mIndex;
        }
	}
}
