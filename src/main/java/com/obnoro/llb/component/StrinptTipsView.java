/*
 * Shows a row of small dots that mark the current page, rebuilding all of the dots on every
 * setDotIndicator call.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnoro.settings.R;
import com.velraria.utils.ScreenUtils;

/**
 * 滚屏的提示符 
 *
 */
public class StrinptTipsView extends LinearLayout {
	
	public StrinptTipsView(Context context) {
		super(context);
		init();
	}

	public StrinptTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(HORIZONTAL);
	}

	public void setDotIndicator(int totalCount, int current) {
		// The row is cleared first, so a current beyond totalCount or a totalCount below 2 leaves
		// it empty. Each dot is 7 dp square with 5 dp of margin on both sides; for totalCount 3
		// and current 1 the row reads unselected, selected, unselected. A current equal to
		// totalCount, or a negative one, draws every dot unselected.
		this.removeAllViews();
		if (current > totalCount) {
			return;
		}
		
		if (totalCount < 2) {
			return;
		}
		
		for (int i = 0; i < totalCount; i++) {
			ImageView icon = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 7), ScreenUtils.dip2px(getContext(), 7));
			if (i == current) {
				icon.setBackgroundResource(R.drawable.icon_walker_select);
			}
			else {
				icon.setBackgroundResource(R.drawable.icon_walker_unselected);
			}
			params.leftMargin = ScreenUtils.dip2px(getContext(), 5);
			params.rightMargin = ScreenUtils.dip2px(getContext(), 5);
			this.addView(icon, params);
		}
	}
}
