/*
 * Holds a horizontal row of tab views, tracks which tab is selected and reports selections to a
 * TabSelectionListener. Tabs added through addView get a default width of one fifth of the screen
 * and a click listener that reports the tab's numeric tag. When focus moves onto a tab, that tab
 * is selected and reported by its child index. The listener must be set before any tab is clicked
 * or a child gains focus, because both paths call it without a null check.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.BaseActivity;
import com.obnoro.llb.activity.MainActivity;
import com.velraria.utils.ScreenUtils;

/**
 * 底部导航栏的Tab控件
 * 
 */

public class TopTabWidget extends LinearLayout implements View.OnFocusChangeListener {
    private static final String TAG = TopTabWidget.class.getSimpleName();

    private TabSelectionListener tabSelectionListener;
    private Context mContext = null;
    private View centerView;
    private int currentTab = 0;

    public TopTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // defStyle is not passed on; mContext is null while initView runs and is set right
        // afterwards, before any child is added.
        mContext = null;
        initView();

        mContext = context;
    }

    public TopTabWidget(Context context) {
        this(context, null);
    }

    public TopTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.tabWidgetStyle);
        mContext = context;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    @Override
    public void childDrawableStateChanged(View child) {
        // Only a change in the selected tab's drawable state triggers a redraw of the whole row.
        if (child == getChildAt(currentTab)) {
            invalidate();
        }
        super.childDrawableStateChanged(child);
    }

    /**
     * 绘制
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void setCurrentTab(int index) {
        // An out-of-range index is ignored and the current selection is kept.
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // The old tab is cleared before the new one is marked, so the previous tab no longer shows
        // as selected.
        getChildAt(currentTab).setSelected(false);
        currentTab = index;
        getChildAt(currentTab).setSelected(true);
    }

    /**
     * Selects the given tab and requests focus for it when the tab changed.
     */
    public void focusCurrentTab(int index) {
        final int oldTab = currentTab;
        setCurrentTab(index);

        // Focus is requested only when the index changes, and the index must be a valid child here
        // or getChildAt returns null.
        if (oldTab != index) {
            getChildAt(index).requestFocus();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int count = getChildCount();
        // Child tabs follow the widget's enabled state.
        for (int i = 0; i < count; i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void addView(View child) {
        if (child.getLayoutParams() == null) {
            // Only children without layout params get this default size; mContext must be set by
            // then, which the constructors do.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 5,
                    mContext.getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
            child.setLayoutParams(lp);
        }
        super.addView(child);
        // An optional Integer stored under this tag key becomes the type kept in the listener;
        // anything else leaves the type at 0.
        Object obj = child.getTag(R.id.tma_st_slot_tag);
        int type = 0;
        if (obj != null && obj instanceof Integer) {
            type = ((Integer) obj).intValue();
        }
        // Every child needs a tag whose text parses as an int, and a click reports that tag value
        // rather than the child's index.
        child.setOnClickListener(new TabClickListener(Integer.parseInt(child.getTag().toString()), type));
        child.setOnFocusChangeListener(this);
    }

    public void addCenterTab(final int tag, final BaseActivity activity) {
        ImageView cover = new ImageView(activity);
        if (cover.getLayoutParams() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 5,
                    activity.getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
            cover.setLayoutParams(lp);
        }
        cover.setScaleType(ImageView.ScaleType.CENTER);
        cover.setTag(tag);
        cover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity instanceof MainActivity)
                    ((MainActivity) activity).onMainTabClicked(tag, true);
            }
        });
        centerView = cover;
        // Added through the parent's addView, so the centre tab gets no TabClickListener or focus
        // handler. Its clicks go to MainActivity.onMainTabClicked and are ignored for other
        // activities.
        super.addView(cover);
    }

    public void setTabClickListener(int tag, int type) {
        final View tab = findTabByTag(tag);
        if (tab != null) {
            tab.setOnClickListener(new TabClickListener(tag, type));
        }
    }

    /**
     * Find the tab with specific tag
     * 
     * @param tag
     * @return tab view
     */
    public View findTabByTag(int tag) {
        View result = null;
        for (int i = 0; i < getChildCount(); i++) {
            // Compares the tag's text with the number, so an Integer tag 3 and a String tag "3"
            // both match 3; the first match wins.
            if (getChildAt(i).getTag() != null
                    && (tag + "").equals(getChildAt(i).getTag().toString())) {
                result = getChildAt(i);
                break;
            }
        }
        return result;
    }

    public View getCenterView() {
        return centerView;
    }

    public void addViewWithParams(View view, LinearLayout.LayoutParams lps) {
        // Also skips the default size and the listener wiring that addView applies.
        super.addView(view, lps);
    }

    private class TabClickListener implements OnClickListener {
        private final int tabIndex;
        private final int tabType;

        private TabClickListener(int index, int type) {
            this.tabIndex = index;
            this.tabType = type;
        }

        @Override
        public void onClick(View v) {
            // Reports a touch selection with the tag given at creation, without changing
            // currentTab here.
            tabSelectionListener.onTabSelected(tabIndex, true);
        }
    }

    public void setTabSelectionListener(TabSelectionListener listener) {
        this.tabSelectionListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When the row itself gains focus, focus passes on to the selected tab. When a child gains
        // focus, that child becomes current and is reported by its index as a non-touch selection.
        if (getChildAt(currentTab) != null) {
            if (view == this && hasFocus) {
                getChildAt(currentTab).requestFocus();
            } else if (hasFocus) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) == view) {
                    	setCurrentTab(i);
                        tabSelectionListener.onTabSelected(i, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Listener for handling tab selection events.
     */
    public static interface TabSelectionListener {
        /**
         * @param tabId The ID (index) of the new tab.
         * @param byTouch Whether this selection came from a click rather than
         *            a focus change.
         */
        void onTabSelected(int tabId, boolean byTouch);
    }
}
