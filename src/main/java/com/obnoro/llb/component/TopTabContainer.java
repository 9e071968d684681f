/*
 * Wraps a TopTabWidget together with a divider and a cursor image from the top_tab_view layout,
 * and moves the cursor beneath the tabs. Each cursor method sets the layout params and then calls
 * layout on the cursor directly, so the cursor moves at once without waiting for a layout pass.
 * The negative top margin lifts the cursor by its own height.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnoro.settings.R;

public class TopTabContainer extends LinearLayout {

	private Context context;
	TopTabWidget tabWidget;
	private ImageView divider, cursor;
	private LinearLayout.LayoutParams cursorParams;
	
	public TopTabContainer(Context context) {
		super(context);
		init(context);
	}

	public TopTabContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		
		
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.top_tab_view, this);
		tabWidget = (TopTabWidget) findViewById(R.id.my_tabs);
		divider = (ImageView) findViewById(R.id.divider);
		cursor = (ImageView) findViewById(R.id.cursor);
	}
	
	public void moveCursor(int len, float percent) {
		cursor = (ImageView) findViewById(R.id.cursor);
        cursorParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        cursorParams.width = getResources().getDimensionPixelSize(R.dimen.navigation_curcor_lenth);
        cursorParams.height = getResources().getDimensionPixelSize(R.dimen.curcor_height);
        cursorParams.topMargin = -cursorParams.height;
        // For example, len 200, percent 0.5 and a padding dimen of 10 px give a left margin of 110
        // px.
        cursorParams.leftMargin = (int) (len * percent + getResources().getDimensionPixelSize(R.dimen.navigation_curcor_padding_left));
        
        cursor.setImageResource(R.color.second_tab_index);
        
        cursor.layout(cursorParams.leftMargin, cursor.getTop(), cursor.getWidth() + cursorParams.leftMargin, cursor.getBottom());
	}
	
	public void resizeCursor(int length, int tabWidth, int tabNum) {
		cursor = (ImageView) findViewById(R.id.cursor);
        cursorParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
        // The shift by one doubles the spacing dimen, which adds it to both sides of the cursor
        // length.
        cursorParams.width = getResources().getDimensionPixelSize(R.dimen.navigation_curcor_lenth) + (getResources().getDimensionPixelSize(R.dimen.loading_txt_margin_top) << 1);
        cursorParams.height = getResources().getDimensionPixelSize(R.dimen.curcor_height);
        cursorParams.topMargin = -cursorParams.height;
        // A tab wider than the cursor keeps the cursor width and offsets it by length tabs plus
        // tabNum pixels, so length 2, tabWidth 100 and tabNum 3 give 203. Otherwise the cursor
        // shrinks to the tab width.
        if (tabWidth > cursorParams.width) {
			cursorParams.leftMargin = length * tabWidth + tabNum;
		} else {
			cursorParams.width = tabWidth;
			cursorParams.leftMargin = length * tabWidth;
		}
        
        cursor.setImageResource(R.color.second_tab_index);
        
        // Uses the same spacing as inner padding on both sides of the widened cursor.
        cursor.setPadding(getResources().getDimensionPixelSize(R.dimen.loading_txt_margin_top), 0,  getResources().getDimensionPixelSize(R.dimen.loading_txt_margin_top), 0);
        // layout uses the cursor's current width; a changed width in the params only takes effect
        // at the next layout pass.
        cursor.layout(cursorParams.leftMargin, cursor.getTop(), cursor.getWidth() + cursorParams.leftMargin, cursor.getBottom());
	}
	
	public TopTabWidget getTopTabWidget() {
		return tabWidget;
	}
	
	public ImageView getCursor(){
		return cursor;
	}
	
	public void setCursorOffset(int padding) {
		// Relies on the cursor that init found.
		cursorParams = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		cursorParams.leftMargin = padding;
        cursor.layout(cursorParams.leftMargin, cursor.getTop(), cursor.getWidth() + cursorParams.leftMargin, cursor.getBottom());
	}
	
}
