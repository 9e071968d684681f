/*
 * Shows recommended posts, each with an image, a title whose emoji codes become images, a view
 * count and a relative post time. updateItems replaces or appends the data and redraws the list.
 * getView creates or reuses a holder kept in the view's tag.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.obnoro.llb.view.face.EmojiManager;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩推荐adapter
 */
public class WonderRecommendAdapter extends BaseAdapter {

    /**
     * Used to load text resources and to convert emoji in titles.
     */
    private Context mContext;
    private List<SqareRecommendDelList> wonderList = new ArrayList<SqareRecommendDelList>();
    private LayoutInflater inflater;

    public WonderRecommendAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * isRefresh true replaces the list; false appends, as for loading the next page. A null data
     * list makes ArrayList.addAll throw.
     */
    public void updateItems(boolean isRefresh, List<SqareRecommendDelList> data) {
        if (isRefresh) {
            wonderList.clear();
        }
        wonderList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wonderList.size();
    }
    @Override
    public Object getItem(int i) {
        // Throws IndexOutOfBoundsException for positions outside the list.
        return wonderList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        WonderRecViewHolder holder;
        // The view is inflated again when the recycled view's tag is not this holder type, so the
        // cast at the reuse step cannot fail.
        if (convertView == null || !(convertView.getTag() instanceof WonderRecViewHolder)) {
            holder = new WonderRecViewHolder();
            convertView = inflater.inflate(R.layout.home_page_wonder_recommend, null);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.iv);
            holder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
            holder.postNumView = (TextView) convertView.findViewById(R.id.post_num_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(holder);
        } else {
            holder = (WonderRecViewHolder) convertView.getTag();
        }
        SqareRecommendDelList model = wonderList.get(i);
        // The image and texts are set from the model on every bind, replacing the recycled row's.
        holder.imageView.setImageURI(model.getImgUrl());
        holder.contentView.setText(EmojiManager.getInstance().dealExpressionWithResId(mContext, model.getTitle()));
        // The view count is joined to a fixed suffix: 42 gives "42" followed by that text.
        holder.postNumView.setText(model.getReviewNum() + "次浏览");
        // The post time is in seconds and becomes milliseconds. Multiplying by 1000L keeps the
        // product long, so 3,000,000 seconds gives 3,000,000,000 ms, which is beyond int range,
        // without overflowing.
        holder.timeView.setText(TimeUtils.formatRelativeServerTime(model.getPostTime() * 1000L));
        return convertView;
    }
    private class WonderRecViewHolder {
        SimpleDraweeView imageView;
        TextView contentView;
        TextView postNumView;
        TextView timeView;
    }
}
