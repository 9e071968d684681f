/*
 * A full-width bottom popup that lists five report choices in one of two panels chosen by flag:
 * post_or_rongyun shows the post panel and part_time_del shows the part-time panel. Only the
 * chosen panel's five items are looked up and given the caller's listener, and the other group's
 * fields stay null. A release above the visible panel dismisses the popup. reasonOf and
 * REASON_TEXTS turn a tapped post item into a reason number and its string.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obnoro.settings.R;

public class ReportMenuPopup extends PopupWindow{

	private Context context;
	private TextView reportTv1,reportTv2,reportTv3,reportTv4,reportTv5,
					partTimeReportTv1,partTimeReportTv2,partTimeReportTv3,partTimeReportTv4,partTimeReportTv5;
	private View view;
	private LinearLayout popLayout,partTimePopLayout;
	 private String flag;

	public ReportMenuPopup(Context context, String flag, View.OnClickListener clickListener) {
		super(context);
		this.context = context;
		this.flag = flag;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.report_post_diolog, null);
		popLayout = (LinearLayout) view.findViewById(R.id.pop_layout);
        partTimePopLayout = (LinearLayout) view.findViewById(R.id.part_time_pop_layout);
		
		// Any other flag, null included, takes neither branch: both panels keep their layout
		// visibility and no item gets a listener.
		if("post_or_rongyun".equals(flag)) {
			popLayout.setVisibility(View.VISIBLE);
			partTimePopLayout.setVisibility(View.GONE);
			
			reportTv1 = (TextView) view.findViewById(R.id.report_tv1);
			reportTv2 = (TextView) view.findViewById(R.id.report_tv2);
			reportTv3 = (TextView) view.findViewById(R.id.report_tv3);
	        reportTv4 = (TextView) view.findViewById(R.id.report_tv4);
	        reportTv5 = (TextView) view.findViewById(R.id.report_tv5);
			
			reportTv1.setOnClickListener(clickListener);
			reportTv2.setOnClickListener(clickListener);
			reportTv3.setOnClickListener(clickListener);
			reportTv4.setOnClickListener(clickListener);
			reportTv5.setOnClickListener(clickListener);
		} else if("part_time_del".equals(flag)) {
		    popLayout.setVisibility(View.GONE);
		    partTimePopLayout.setVisibility(View.VISIBLE);
		
            partTimeReportTv1 = (TextView) view.findViewById(R.id.part_time_report_tv1);
    		partTimeReportTv2 = (TextView) view.findViewById(R.id.part_time_report_tv2);
    		partTimeReportTv3 = (TextView) view.findViewById(R.id.part_time_report_tv3);
    		partTimeReportTv4 = (TextView) view.findViewById(R.id.part_time_report_tv4);
    		partTimeReportTv5 = (TextView) view.findViewById(R.id.part_time_report_tv5);
    		
    		partTimeReportTv1.setOnClickListener(clickListener);
    		partTimeReportTv2.setOnClickListener(clickListener);
    		partTimeReportTv3.setOnClickListener(clickListener);
    		partTimeReportTv4.setOnClickListener(clickListener);
    		partTimeReportTv5.setOnClickListener(clickListener);
		}
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key input while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取选择菜单的位置，判断点击Dialog的位置是否在选择菜单的上方，若是则退出，若不是，忽略
				int h = 0;
				if("post_or_rongyun".equals(flag)) {
					// Looked up on each touch so the panel's current laid-out top is used.
					h = view.findViewById(R.id.pop_layout).getTop();
				} else if("part_time_del".equals(flag)) {
					h = view.findViewById(R.id.part_time_pop_layout).getTop();
				}
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < h) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	

	/** The texts of the five report reasons, by reason - 1. */
	public static final int[] REASON_TEXTS = {R.string.report_tv1, R.string.report_tv2, R.string.report_tv3,
			R.string.report_tv4, R.string.report_tv5};

	/** The reason (1-5) that a tapped item of the post menu stands for; anything else is 5. */
	public static int reasonOf(View item) {
		// Only four ids are listed, so report_tv5 reaches the fallback like any other view,
		// part-time items included; report_tv3 matches at i = 2 and yields 3, which maps to
		// REASON_TEXTS[2].
		int[] ids = {R.id.report_tv1, R.id.report_tv2, R.id.report_tv3, R.id.report_tv4};
		for (int i = 0; i < ids.length; i++) {
			if (item.getId() == ids[i]) {
				return i + 1;
			}
		}
		return 5;
	}
}
