/*
 * Lists points of interest by name and address, and highlights at most one selected position. The
 * index in selected decides which row gets the selected background, icon and colors; -1 means no
 * row. updateData and setSelected both change state and then call notifyDataSetChanged so the list
 * redraws at once.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.obnoro.settings.R;

import java.util.ArrayList;
import java.util.List;

public class PoiListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter keeps its own list. The constructor and updateData copy elements in, so later
	 * changes to the caller's list do not show. The selected field holds a position, and -1 means
	 * none.
	 */
	private List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	// 被选中的state
	private int selected = -1;

	public PoiListAdapter(Context context, List<PoiInfo> list) {
		mContext = context;
		if (list != null && list.size() > 0) {
			poiList.addAll(list);
		}

	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for positions outside the list.
		return poiList.get(position);
	}

	/**
	 * 
	 * 说明 动态刷新
	 * 
	 * @param checked
	 */
	public void updateData(List<PoiInfo> list, int checked) {
		// A null or empty list clears the adapter. checked is stored even if it lies past the new
		// size, in which case no row is highlighted.
		poiList.clear();
		if (list != null && list.size() > 0) {
			poiList.addAll(list);
		}
		
		this.selected = checked;
		notifyDataSetChanged();
	}

	/**
	 * Any negative value, or one past the end, leaves no row highlighted.
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder holder;
		// Only null is checked, so every recycled view must come from this layout with a
		// PoiViewHolder tag.
		if (convertView == null) {
			holder = new PoiViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mapview_location_poi_lv_item, null);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.select);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}
		// 赋值
		holder.nameText.setText(poiList.get(position).name);
		holder.addressText.setText(poiList.get(position).address);
		
		// Both branches set the selected state, background, icon and both text colors. A recycled
		// row therefore never keeps the look of its old position.
		if (selected >= 0 && selected == position) {
			holder.itemLayout.setSelected(true);
			holder.itemLayout.setBackgroundResource(R.color.item_selected);
			holder.selectIcon.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(mContext.getResources().getColor(
                    R.color.new_topic_color));
			holder.addressText.setTextColor(mContext.getResources().getColor(
                    R.color.new_topic_color));
		} else {
			holder.itemLayout.setSelected(false);
			holder.itemLayout.setBackgroundResource(R.color.white);
			holder.selectIcon.setVisibility(View.GONE);
			holder.nameText.setTextColor(mContext.getResources().getColor(
                    R.color.common_gray_color333333));
			holder.addressText.setTextColor(mContext.getResources().getColor(
                    R.color.common_text_gray_color666666));
		}
		return convertView;
	}

	public class PoiViewHolder {
		// 被选中的标记
		public ImageView selectIcon;
		// poi名字
		public TextView nameText;
		// address
		public TextView addressText;
		// 每一项
		public RelativeLayout itemLayout;
	}

}
