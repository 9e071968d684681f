/*
 * A bottom-tab item that inflates a layout holding a title, a message-count button, a red dot and
 * an icon, and centers it in this padded RelativeLayout. Callers set the title, the icon by tab
 * index, the badge count and the red dot through the setters. Touches stop at this view, so clicks
 * go to the tab as a whole. An optional one-pixel divider runs along the bottom.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

/**
 * 主界面tab容器view
 */

public class MainTabView extends RelativeLayout {
	private TextView titleView;
	private Button msgCountBtn;
	private ImageView redPoint;
	private ImageView titleIcon;

	/**
	 * The first three constructors pass this field after its initializer has run, so they always
	 * pass false; the boolean constructor passes its argument instead and leaves the field false.
	 */
	private boolean showDivider = false;
	private String page=null;

	public MainTabView(Context context) {
		super(context);
		initView(context, showDivider);
	}

	public MainTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, showDivider);
	}

	public MainTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, showDivider);
	}

	public MainTabView(Context context, boolean showDivider) {
		super(context);
		initView(context, showDivider);
	}

	private void initView(Context context, boolean showDivider) {
		int paddingLeftRight = getResources().getDimensionPixelSize(
				R.dimen.float_share_dialog_y);
		setPadding(paddingLeftRight, 0, paddingLeftRight, 0);

		View view = LayoutInflater.from(context).inflate(
				R.layout.main_bottom_tab_view, null);
		titleView = (TextView) view.findViewById(android.R.id.title);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine(true);
		// A selector that changes the title color with the tab's state; setTitleTextCollor later
		// replaces it with one fixed color.
		ColorStateList csL = getResources().getColorStateList(
				R.drawable.v2_tab_item_txt_color_selector);
		titleView.setTextColor(csL);
		titleView.setTextSize(12f);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		msgCountBtn = (Button) view.findViewById(R.id.btn_msg_count);
		redPoint = (ImageView) view.findViewById(R.id.iv_red_point);
		titleIcon = (ImageView) view.findViewById(R.id.iv_title_icon);
		addView(view, lp);

		if (showDivider) {
			View divider = new View(getContext());
			divider.setId(R.id.divider);
			LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp1.addRule(ALIGN_PARENT_BOTTOM);
			divider.setBackgroundColor(getContext().getResources().getColor(
					R.color.appadmin_list_item_divide_line));
			addView(divider, lp1);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts every touch, so this view's onTouchEvent handles them and the
		// title, badge and icons never receive any.
		return true;
	}

	public void setTitle(int titleRes) {
		// 0 is taken as no resource and leaves the current title.
		if (titleRes != 0)
			titleView.setText(titleRes);
	}

	public void setTitle(String title) {
		// Null or empty strings are ignored rather than clearing the title.
		if (!TextUtils.isEmpty(title))
			titleView.setText(title);
	}

	/**
	 * 设置底部tab标题字体颜色
	 * 
	 * @param colorId
	 */
	public void setTitleTextCollor(int colorId) {
		titleView.setTextColor(getContext().getResources().getColor(colorId));
	}

	public void setToastNumber(int number) {
		if (msgCountBtn==null) {
			return;
		}
		// Above 99 the badge shows 99+: 5 shows 5, 150 shows 99+, and 0 or any negative hides the
		// badge.
		if (number > 0) {
			msgCountBtn.setVisibility(View.VISIBLE);
			if (number > 99) {
				msgCountBtn.setText(String.valueOf("99+"));
			} else {
				msgCountBtn.setText(String.valueOf(number));
			}
		} else {
			msgCountBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置话题板块是否显示小红点
	 * @param show
	 */
	public void setRedPointVisible(boolean show) {
		if (show) {
			redPoint.setVisibility(View.VISIBLE);

		} else {
			redPoint.setVisibility(View.GONE);

		}
	}

	/**
	 * 设置底部tab icon
	 * 
	 * @param index
	 */
	public void setTabIcon(int index) {
		// Only 0 to 3 map to icons; any other index leaves the current icon unchanged.
		switch (index) {
		case 0:
			titleIcon.setImageResource(R.drawable.main_tab_icon_home);
			break;
		case 1:
			titleIcon.setImageResource(R.drawable.main_tab_icon_found);
			break;
		case 2:
			titleIcon.setImageResource(R.drawable.main_tab_icon_message);
			break;
		case 3:
			titleIcon.setImageResource(R.drawable.main_tab_icon_private);
			break;
		}
	}

}
