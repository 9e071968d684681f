/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. When paging is off it
 * neither intercepts nor handles touches, so touch events stay with the child views or pass back
 * up to the parent.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velraria.utils.LogUtils;

public class TXViewPager extends ViewPager {
    private boolean enabled = true;

	public TXViewPager(Context context) {
        super(context);
    }
	
    public TXViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }

	@Override  
    public boolean onTouchEvent(MotionEvent event)
	{
		boolean process =false;
		// A failure inside the pager's own touch handling is logged and the event is counted as
		// handled instead of the exception propagating.
		if (this.enabled) {
			try {
				process = super.onTouchEvent(event);
			} catch (Exception e) {
				LogUtils.i("TxViewPager", e.getMessage());
				process = true; 
			}
		}
		return process;
    }  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.enabled ? super.onInterceptTouchEvent(event) : false;  
    }  
  
    public void setPagingEnabled(boolean enabled) {  
        this.enabled = enabled;
    }  
	
    public static interface TabContentFactory {  
        /** 
         * Callback to create the tab's content views. 
         *  
         * @param tag 
         *            String of the tab whose content is desired. 
         */  
        View createTabContent(String tag); 
    }
}
