package com.obnoro.llb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频消息列表适配器
 */
public class VideoMessageAdapter extends RecyclerView.Adapter<VideoMessageAdapter.VideoViewHolder>
        implements View.OnClickListener {
    private List<SqareRecommendDelList> videoList = new ArrayList<SqareRecommendDelList>();
    private Context mContext;
    /**
     * -1 highlights no item, because adapter positions are never negative. setPosition does not
     * notify, so a new highlight only shows when rows are next bound.
     */
    private int position = -1;

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list are
     * not seen.
     */
    public VideoMessageAdapter(List<SqareRecommendDelList> videoList) {
        this.videoList.addAll(videoList);
    }

    /**
     * When this is null, item clicks are ignored.
     */
    private OnItemClickListener itemClickListener = null;

    public VideoMessageAdapter() {
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaces every item and redraws the whole list; replaceVideoList does exactly the same.
     */
    public void setVideoList(List<SqareRecommendDelList> list) {
        videoList.clear();
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    public void replaceVideoList(List<SqareRecommendDelList> list) {
        videoList.clear();
        videoList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept here because onBindViewHolder needs it for colours and pixel sizes,
        // and holders are always created before they are bound.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_videomessageadapter, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        // A single listener, the adapter itself, serves every item view; it tells items apart by
        // the tag set during binding.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // The title is passed to getAutoSplitString with a width of 114 dp converted to pixels for
        // this screen and the value 3. The result then goes through EmojiManager to build the
        // spannable text.
        String content = holder.contentText.getAutoSplitString(videoList.get(position).getTitle(), ScreenUtils.dip2px(mContext, 114f), 3);
        SpannableString spanString = EmojiManager.getInstance().dealExpressionWithResId(mContext, content);
        holder.contentText.setText(spanString);
        // The bound item is stored as the view's tag, which onClick reads back to report which
        // item was tapped.
        holder.itemView.setTag(videoList.get(position));
        // Both branches set the colour, so a recycled holder never keeps a highlight from an
        // earlier item.
        if (this.position == position) {
            holder.contentText.setTextColor(mContext.getResources().getColor(R.color.bg_e66f1c));
        } else {
            holder.contentText.setTextColor(mContext.getResources().getColor(R.color.common_gray_color333333));
        }
        // The post time is scaled from seconds to milliseconds in long arithmetic before it is
        // formatted.
        holder.time.setText(TimeUtils.formatRelativeDate(videoList.get(position).getPostTime() * 1000L));
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * position must lie between 0 and the current size; only the inserted row is notified, so the
     * list can animate it.
     */
    public void insertItem(SqareRecommendDelList item, int position) {
        videoList.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * 删除指定条目
     *
     * @param item
     */
    public void removeItem(SqareRecommendDelList item) {
        // The item is found with equals, and only that one row is notified as removed.
        int index = videoList.indexOf(item);
        videoList.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The tag cast relies on onBindViewHolder having set an SqareRecommendDelList on every
            // item view.
            itemClickListener.onItemClick(v, (SqareRecommendDelList) v.getTag());
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private PatchedTextView contentText;
        private TextView time;

        public VideoViewHolder(View view) {
            super(view);
            contentText = (PatchedTextView) view.findViewById(R.id.tv_content);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SqareRecommendDelList item);
    }

}
