/*
 * Contract for a page indicator that binds to a ViewPager and also receives its page-change
 * callbacks.
 */
package com.obnoro.llb.component;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

 
    void setCurrentItem(int item);

  
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    void notifyDataSetChanged();
}
