/*
 * Shows market type entries, each an icon and a name, in a list view with one selected entry
 * highlighted. setTypes either appends to or replaces the entries, records the selected position
 * and refreshes. getView picks each cell's border by its index and colors the selected name.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.model.SecondaryTraMarketTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳蚤市场类型adapter
 */
public class TraMarketTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<SecondaryTraMarketTypeModel> types =new ArrayList<SecondaryTraMarketTypeModel>();
    /**
     * Selected index; the initial -1 matches no row, so no name is highlighted.
     */
    private int position = -1;

    public TraMarketTypeAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * With isClear false the new types are appended after the existing ones; the position is
     * replaced either way.
     */
    public void setTypes(boolean isClear ,List<SecondaryTraMarketTypeModel> types,int position){
        if (isClear) {
            this.types.clear();
        }
        this.position = position;
        this.types.addAll(types);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int i) {
        return types.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        TypeViewHolder typeViewHolder;
        if (view == null || !(view.getTag() instanceof TypeViewHolder)) {
            typeViewHolder = new TypeViewHolder();
            view = inflater.inflate(R.layout.adapter_secondarytramarkettype, null);
            typeViewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.item);
            typeViewHolder.image = (ImageView) view.findViewById(R.id.image_icon);
            typeViewHolder.tv = (TextView) view.findViewById(R.id.tv_shop_type);
            view.setTag(typeViewHolder);
        } else {
            typeViewHolder = (TypeViewHolder) view.getTag();
        }
        // Indices 0 to 3 get bottom and right borders, 4 to 7 only a right border, and every later
        // index a plain white background.
        if (index < 4 && index >=0) {
            typeViewHolder.itemLayout.setBackgroundResource(R.drawable.bottom_right_border);
        } else if (index>=4 && index < 8) {
            typeViewHolder.itemLayout.setBackgroundResource(R.drawable.only_right_border);
        } else {
            typeViewHolder.itemLayout.setBackgroundResource(R.color.white);
        }
        // The color is set on both branches because a recycled cell may still carry the other
        // color.
        if (position == index) {
            typeViewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.market_type_selected));
        } else {
            typeViewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.common_gray_color333333));
        }

        typeViewHolder.tv.setText(types.get(index).getName());
        typeViewHolder.image.setImageResource(types.get(index).getResid());
        return view;
    }

    /**
     * Stored as the row's tag so recycled rows skip findViewById.
     */
    private class TypeViewHolder {
        private ImageView image;
        private TextView tv;
        private  LinearLayout itemLayout;
    }

}
