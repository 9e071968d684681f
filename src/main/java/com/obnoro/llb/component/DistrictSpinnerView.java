/*
 * Shows a tappable title that opens a dropdown list of districts for picking a province, city or
 * district. Tapping the parent layout builds a PopupWindow around a ListView the first time, then
 * toggles it on later taps. Callers feed each level through showDistricts, which sets the header
 * prompt and back button and refills the inner adapter. Row clicks go to one shared listener, and
 * each row view carries its District as a tag so the listener can tell which one was tapped.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.velraria.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用行政区域显示组件
 */
public class DistrictSpinnerView extends RelativeLayout {
	private Context mContext = null;
	private TextView titleView;
	private RelativeLayout parentLayout;
	/**
	 * Created on the first tap of the parent layout and set back to null by dismissPopup, so the
	 * tap after that builds a new window.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	/**
	 * Set on every row view in getView; the tapped row holds its District under the
	 * poi_select_result_tag key.
	 */
	private View.OnClickListener itemClickListener;
	private TextView headerTitleView;
	private TextView headerOperationView;
	private DistrictAdapter adapter = null;

	public DistrictSpinnerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DistrictSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public DistrictSpinnerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * 初始化布局
	 */
	private void init() {
		// Inflates the layout with this view as the parent, so the findViewById calls below search
		// the inflated children.
		inflate(mContext, R.layout.component_distict_spinner, this);
		parentLayout = (RelativeLayout) findViewById(R.id.layout_parent);
		titleView = (TextView) findViewById(R.id.txt_title);

		if (parentLayout != null) {
			parentLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// listView is only built further down in init, but this click can only run
					// after init returns, so it is set by the time the window wraps it.
					if (popupWindow == null) {
						popupWindow = new PopupWindow(listView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// Makes the dropdown as wide as the tapped layout; it is then shown 2 dp
						// below it.
						popupWindow.setWidth(parentLayout.getWidth());
						dismissPopup();
						popupWindow.setOutsideTouchable(true);
						popupWindow.showAsDropDown(parentLayout, 0,
								ScreenUtils.dip2px(mContext, 2.0F));
					} else {
						if (popupWindow.isShowing()) { // 隐藏掉
							dismissPopup();
						} else { // 显示
							// Reached when the window was closed without dismissPopup, for example
							// by an outside touch. The existing window is shown again, this time
							// with no vertical offset.
							popupWindow.showAsDropDown(parentLayout);
						}
					}
				}
			});
		}

		// 初始化ListView
		listView = new ListView(mContext);
		adapter = new DistrictAdapter(mContext);
		View header = inflate(mContext, R.layout.search_district_list_header, null);
		headerTitleView = (TextView) header.findViewById(R.id.txt_header_title);
		headerOperationView = (TextView) header.findViewById(R.id.txt_header_operation);
		// The header sits above the adapter rows and is not one of its items; showDistricts sets
		// its prompt and back button.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(0));
		listView.setScrollbarFadingEnabled(false);
		// Adds 50 dp of space below the last row.
		listView.setPadding(0, 0, 0, ScreenUtils.dip2px(mContext, 50));
	}

	/**
	 * 设置Title
	 * 
	 * @param txt
	 */
	public void setTitle(String txt) {
		titleView.setText(txt);
	}

	public CharSequence getTitle() {
		return titleView.getText();
	}

	public void setListOnItemClickListener(OnClickListener l) {
		this.itemClickListener = l;
	}

	/**
	 * 设置返回上一级按钮点击事件
	 * 
	 * @param l
	 */
	public void setListHeaderOperationOnClickLister(OnClickListener l) {
		// showDistricts sets this listener again for the city and district levels, so this one
		// only lasts until the next such call.
		headerOperationView.setOnClickListener(l);
	}

	/**
	 * 显示行政区域信息
	 * 
	 * @param type
	 * @param districts
	 * @param lastStepListener
	 */
	public void showDistricts(DistrictType type, List<District> districts, OnClickListener lastStepListener) {
		// Any type other than these three leaves the header text and button as they were.
		if (type == DistrictType.DT_PROVINCE) {
			headerTitleView.setText(mContext.getString(R.string.select_province_tips));
			headerOperationView.setVisibility(View.GONE);
		} else if (type == DistrictType.DT_CITY) {
			headerTitleView.setText(mContext.getString(R.string.select_city_tips));
			headerOperationView.setVisibility(View.VISIBLE);
			headerOperationView.setText(mContext.getString(R.string.last_step));
			headerOperationView.setOnClickListener(lastStepListener);
		} else if (type == DistrictType.DT_DISTRICT) {
			headerTitleView.setText(mContext.getString(R.string.select_district_tips));
			headerOperationView.setVisibility(View.VISIBLE);
			headerOperationView.setText(mContext.getString(R.string.last_step));
			headerOperationView.setOnClickListener(lastStepListener);
		}
		
		// 刷新列表
		adapter.setData(districts);
		adapter.notifyDataSetChanged();
		// Scrolls back to the top, so a new level does not open at the previous scroll position.
		listView.setSelection(0);
	}

	/**
	 * 隐藏弹窗
	 */
	public void dismissPopup() {
		// The window is set to null only when it was showing; a window closed some other way is
		// kept and reused by the click handler.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * ListView适配器
	 */
	private class DistrictAdapter extends BaseAdapter {
		private Context mContext = null;
		private List<District> districts = null;

		public DistrictAdapter(Context context) {
			this.mContext = context;
		}

		public void setData(List<District> datas) {
			// A null or empty list still leaves a non-null empty list, so getCount returns 0.
			this.districts = new ArrayList<District>();
			if (datas != null && datas.size() > 0) {
				districts.addAll(datas);
			}
		}

		@Override
		public int getCount() {
			return districts == null ? 0 : districts.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null instead of throwing.
			return districts != null && getCount() > position ? districts.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.search_district_list_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.txt_area_name);
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setBackgroundResource(R.drawable.private_set_item_selector);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 得到数据
			District poiData = (District) getItem(position);
			if (poiData != null) {
				holder.nameView.setText(poiData.name);
			}

			// Hides the divider on the last row only. With 3 items, rows 0 and 1 show it and row 2
			// does not.
			if (position == getCount() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			// Can store null when getItem had no item, and the click listener receives that null.
			convertView.setTag(R.id.poi_select_result_tag, poiData);
			convertView.setOnClickListener(itemClickListener);
			return convertView;
		}

		private class ViewHolder {
			public RelativeLayout parentLayout;
			public TextView nameView;
			public View bottomLine;
		}
	}
}
