/*
 * Contract for a page indicator bound to a ViewPager; as an OnPageChangeListener it follows the
 * pager's page changes.
 */
package com.obnoro.llb.view;

import android.support.v4.view.ViewPager;

public interface ViewPagerIndicator extends ViewPager.OnPageChangeListener {
    void attachViewPager(ViewPager view, int defaultPos);

    void notifyDataSetChanged();

    void setCurrentItem(int viewId);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setViewPager(ViewPager view);
}
