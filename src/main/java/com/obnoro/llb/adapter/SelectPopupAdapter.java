/*
 * Single-choice list for a popup window: each row shows a SelectModel's name, drawn in one color
 * at selectedPosition and in another color elsewhere. setPosition and updateItems change the state
 * and notify, so rows are redrawn with the right color and text.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.model.SelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * popupwindow的adapter
 *
 */
public class SelectPopupAdapter extends BaseAdapter {

    /** data && context **/
    private Context mContext;
    private LayoutInflater inflater;
    private List<SelectModel> items = new ArrayList<SelectModel>();
    /** current selected position **/
    private int selectedPosition = -1;

    /** constructor method **/
    public SelectPopupAdapter(Context context, List<SelectModel> items) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The list is copied, so later changes to the caller's list are not seen; a null list
        // throws NullPointerException from addAll.
        this.items.addAll(items);
    }

    /**
     * 更新数据
     * @param newItem 是否是新数据
     * @param items
     */
    public void updateItems(boolean newItem, List<SelectModel> items) {
        // true replaces the items and false appends them; selectedPosition is kept either way, so
        // after a replace it may point at a different row.
        if(newItem) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    //set clicked item position
    public void setPosition(int position) {
        this.selectedPosition = position;
        //每次设置之后就会重绘
        notifyDataSetChanged();
    }

    /** required method **/

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // No bounds check: an out-of-range index throws from the list.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SelectViewHolder viewHolder = null;
        // A recycled view is reused only if its tag is this adapter's holder; anything else is
        // replaced by a fresh inflation.
        if(view != null && view.getTag() instanceof SelectViewHolder) {
            viewHolder = (SelectViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.adapter_popupwindow_list_item, null);
            viewHolder = new SelectViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_table);
            view.setTag(viewHolder);
        }

        //set content of this item
        if (selectedPosition == i) {
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.new_topic_color));
        } else {
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.common_gray_color333333));
        }
        viewHolder.nameView.setText(items.get(i).getSelectName());
        return view;
    }

    private class SelectViewHolder {
        private TextView nameView;
    }
}
