/*
 * A TabHost that slides the old tab content out and the new content in whenever the current tab
 * changes, treating a jump from the last tab to the first, or back, as a one-step move. The four
 * slide animations are loaded once in the constructor. addTab keeps a count that setCurrentTab
 * uses to spot those wrap-around jumps. No animation runs until setOpenAnimation(true) is called.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.obnoro.settings.R;

public class AnimatedTabHost extends TabHost {
	private Animation slideLeftInAnimation;
	private Animation slideLeftOutAnimation;
	private Animation slideRightInAnimation;
	private Animation slideRightOutAnimation;
	private boolean openAnimation;
	/**
	 * Incremented on each addTab call and never reset in this class; setCurrentTab treats tabCount
	 * - 1 as the index of the last tab.
	 */
	private int tabCount;

	public AnimatedTabHost(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		slideLeftInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_left_in);
		slideLeftOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_left_out);
		slideRightInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_right_in);
		slideRightOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_right_out);
		openAnimation = false;
	}

	public void setOpenAnimation(boolean openAnimation) {
		this.openAnimation = openAnimation;
	}
	
	public int getTabCount() {
	    return tabCount;
	}
	
	@Override
	public void addTab (TabSpec tabSpec) {
	    tabCount++;
	    super.addTab(tabSpec);
	}

	@Override
	public void setCurrentTab(final int newTab) {
		// Read before super.setCurrentTab changes it, so that both animation passes compare the
		// old index with the new one.
		final int currentTab = getCurrentTab();
		if (getCurrentView() != null && openAnimation) {
		    // The wrap cases are checked before the plain index comparison; with 3 tabs, going
		    // from 2 to 0 plays the same animations as going from 0 to 1. When newTab equals the
		    // current tab, no branch matches and nothing animates.
		    if (currentTab == tabCount - 1 && newTab == 0) {
			      getCurrentView().startAnimation(slideLeftOutAnimation);
		    } else if (currentTab == 0 && newTab == tabCount - 1) {
		        getCurrentView().startAnimation(slideRightOutAnimation);
		    } else if (newTab > currentTab) {
		        getCurrentView().startAnimation(slideLeftOutAnimation);
		    } else if (newTab < currentTab) {
		        getCurrentView().startAnimation(slideRightOutAnimation);
		    }
		}
        // After this call getCurrentView returns the new tab's content, and the second pass gives
        // it the in-animation that matches the out-animation chosen above.
        super.setCurrentTab(newTab);
        if (openAnimation) {
            if (currentTab == tabCount - 1 && newTab == 0) {
                  getCurrentView().startAnimation(slideRightInAnimation);
            } else if (currentTab == 0 && newTab == tabCount - 1) {
                getCurrentView().startAnimation(slideLeftInAnimation);
            } else if (newTab > currentTab) {
                getCurrentView().startAnimation(slideRightInAnimation);
            } else if (newTab < currentTab) {
                getCurrentView().startAnimation(slideLeftInAnimation);
            }
        }
	}
}
