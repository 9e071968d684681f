/*
 * Renders text labels as selectable tabs, one label per row, with a single highlighted position.
 * replaceItems fills the adapter's own list, setPosition records the selection and refreshes, and
 * getView styles the matching row as white text on the highlight background and every other row as
 * gray text on a bordered white background.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obnoro.settings.R;

import java.util.ArrayList;
import java.util.List;

public class ShopTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> items = new ArrayList<String>();
    private LayoutInflater inflater;
    /**
     * -1 matches no position, so no tab is highlighted until setPosition is called.
     */
    private int selectedPosition = -1;

    public ShopTypeAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * 刷新列表
     */
    public void replaceItems(boolean clear, List<String> items) {
        // With clear true the items are replaced, otherwise appended; the labels are copied into
        // the adapter's own list.
        if (clear) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder viewHolder = null;
        // The instanceof test is false for a null tag too, so any view without a TableViewHolder
        // is replaced by a freshly inflated one.
        if (convertView != null && convertView.getTag() instanceof TableViewHolder) {
            viewHolder = (TableViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.adapter_table, null);
            viewHolder = new TableViewHolder();
            viewHolder.tableText = (TextView) convertView.findViewById(R.id.tv_table);
            convertView.setTag(viewHolder);
        }

        // Both color and background are set in each branch so a recycled row drops its earlier
        // highlight.
        if (selectedPosition == position) {
            viewHolder.tableText.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tableText.setBackgroundResource(R.drawable.topic_radius_bg);
        } else {
            viewHolder.tableText.setTextColor(mContext.getResources().getColor(R.color.common_text_gray_color666666));
            viewHolder.tableText.setBackgroundResource(R.drawable.raduis_white_bg_border);
        }
        viewHolder.tableText.setText(items.get(position));

        return convertView;
    }

    private class TableViewHolder {
        private TextView tableText;
    }
}
