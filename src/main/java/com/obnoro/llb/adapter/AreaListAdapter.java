/*
 * Binds a list of Area records into list rows, reusing inflated rows through a holder kept in each
 * row's tag. setAreas copies the caller's list and setShowDistance picks one of two row styles,
 * and getView reads both on every call. With distance shown, the address line carries the labelled
 * distance and the right-hand view becomes a fixed-size choose button. Otherwise the address line
 * carries city and region and the right-hand view shows the bare distance. The bound Area is also
 * stored on the row under its own tag key.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.protomodle.Area;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaListAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips findViewById; it is stored as the row's
     * plain tag.
     */
    private class AreaViewHolder {
        public TextView nameView;
        public TextView distanceView;
        public TextView addressView;
        public TextView postNumberView;
        public HeadView headView;
        public View bottomLine;
    }

    private Context mContext = null;
    private List<Area> areas = new ArrayList<Area>();
    /**
     * Read per row in getView, so a change only shows once rows are bound again.
     */
    private boolean showDistance = true; // 是否展示距离信息

    public AreaListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach it; it does not call notifyDataSetChanged, so the caller must.
     */
    public void setAreas(List<Area> areas) {
        this.areas.clear();
        this.areas.addAll(areas);
    }

    /**
     * 设置是否展示距离信息
     */
    public void setShowDistance(boolean show) {
        showDistance = show;
    }

    @Override
    public int getCount() {
        return areas != null ? areas.size() : 0;
    }

    @Override
    public Object getItem(int index) {
        // Returns null past the end instead of throwing, and getView then skips binding; the list
        // field is never reassigned, so the null check never triggers.
        return (areas != null && getCount() > index) ? areas.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AreaViewHolder holder = null;
        if (null == convertView) {
            holder = new AreaViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_poi_list_item, null);
            holder.nameView = (TextView)convertView.findViewById(R.id.txt_area_name);
            holder.distanceView = (TextView)convertView.findViewById(R.id.txt_distance);
            holder.addressView = (TextView)convertView.findViewById(R.id.txt_area_adress);
            holder.postNumberView = (TextView)convertView.findViewById(R.id.txt_post_number);
            holder.headView = (HeadView)convertView.findViewById(R.id.iv_head_view);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setBackgroundResource(R.drawable.private_set_item_selector);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder)convertView.getTag();
        }

        final Area area = (Area)getItem(index);
        if (area != null) {
            holder.nameView.setText(area.areaname);
            if (showDistance) {
                // The distance string is parsed to a double; a negative result hides the address
                // line, and its text is cleared so a recycled row shows no stale value.
                if (NumberUtils.toDouble(area.distance) >= 0) {
                    holder.addressView.setText(StringUtils.formatDistance(mContext, NumberUtils.toDouble(area.distance),
                            mContext.getString(R.string.search_result_distince)));
                    holder.addressView.setVisibility(View.VISIBLE);
                } else {
                    holder.addressView.setVisibility(View.GONE);
                    holder.addressView.setText("");
                }

                LogUtils.i("test", "企业logo" + area.logo);
                // The authtype value is parsed to an int and increased by 10 before being passed
                // as the head view's second argument.
                holder.headView.setHeadUrl(area.logo, NumberUtils.toInt(area.authtype) + 10);
                holder.postNumberView.setText(NumberUtils.toInt(area.fpostnum) +" 个热帖");
                holder.distanceView.setText(mContext.getString(R.string.choose));
                holder.distanceView.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                holder.distanceView.setBackgroundResource(R.drawable.common_gray_line_transparent_bg);
                // Rows are recycled across both styles, so this branch resets the layout params
                // the other branch changes: a fixed 50 by 28 dp size, a 15 dp right margin and
                // vertical centering.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.distanceView.getLayoutParams();
                params.rightMargin = ScreenUtils.dip2px(mContext,15);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.width = ScreenUtils.dip2px(mContext,50);
                params.height = ScreenUtils.dip2px(mContext,28);
                holder.distanceView.setLayoutParams(params);
                holder.distanceView.setGravity(Gravity.CENTER);
                holder.distanceView.setPadding(0, 0, 0, 0);
            } else {
                if (TextUtils.isEmpty(area.city) && TextUtils.isEmpty(area.region)) {
                    // 获取不到city和region，隐藏城市信息
                    holder.addressView.setVisibility(View.GONE);
                    holder.addressView.setText("");
                } else {
                    holder.addressView.setVisibility(View.VISIBLE);
                    holder.addressView.setText(area.city + " " + area.region);
                }

                LogUtils.i("test", "企业logo" + area.logo);
                holder.headView.setHeadUrl(area.logo, NumberUtils.toInt(area.authtype) + 10);
                // A null fpostnum shows 0 directly instead of going through the parser.
                if (area.fpostnum == null) {
                    holder.postNumberView.setText("0 个热帖");
                } else {
                    holder.postNumberView.setText(NumberUtils.toInt(area.fpostnum) +" 个热帖");
                }
                if (NumberUtils.toDouble(area.distance) >= 0) {
                    holder.distanceView.setText(StringUtils.formatDistance(mContext, NumberUtils.toDouble(area.distance), ""));
                    holder.distanceView.setTextColor(mContext.getResources().getColor(R.color.common_gray888888_color));
                    holder.distanceView.setBackgroundDrawable(null);
                    // Undoes the button styling: wrap-content size, 5 dp top margin and top
                    // padding, and addRule with 0 removes the vertical-centering rule the other
                    // branch adds.
                    RelativeLayout.LayoutParams topicParams = (RelativeLayout.LayoutParams)holder.distanceView.getLayoutParams();
                    topicParams.topMargin = ScreenUtils.dip2px(mContext,5);
                    topicParams.rightMargin = ScreenUtils.dip2px(mContext,15);
                    topicParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    topicParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    topicParams.addRule(RelativeLayout.CENTER_VERTICAL,0);
                    holder.distanceView.setLayoutParams(topicParams);
                    holder.distanceView.setPadding(0, ScreenUtils.dip2px(mContext,5), 0, 0);
                } else {
                    holder.distanceView.setText("");
                }
            }
        }

        // 设置底线,最后一条item不要底线
        if (index == getCount() -1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // Stores the bound Area, possibly null, under a separate key so the item can be read back
        // from the row view without the holder tag.
        convertView.setTag(R.id.poi_select_result_tag,area);
        return convertView;
    }

}
