/*
 * Shows a list of hot topics, each row with a picture, a name and a post count whose number is
 * colored. Rows alternate background selectors by position. A tap opens the channel, vote topic or
 * topic detail screen, depending on the topic type. replaceTopics changes the list without
 * notifying, so onResume must call notifyDataSetChanged before changes show. getView creates or
 * reuses a holder kept in the view's tag, and fillValue reads it back and binds the row.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.ChannelDetailActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.model.TopicPosts;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HotChannelAdapter extends BaseAdapter{

    private final static String TAG = HotChannelAdapter.class.getSimpleName();
    private Context mContext;
    private List<TopicPosts> topicList = new ArrayList<TopicPosts>();
    private LayoutInflater inflater;

    public HotChannelAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Always empties the list first, then copies; null leaves the adapter empty. No redraw is
     * requested until onResume.
     */
    public void replaceTopics(List<TopicPosts> topic) {
        topicList.clear();
        if (null == topic) {
            return;
        }
        topicList.addAll(topic);
    }

    @Override
    public int getCount() {
        return topicList != null ? topicList.size() : 0;
    }
    @Override
    public Object getItem(int i) {
        // Positions outside 0..size-1 give null, and getView then leaves the row unbound.
        return (topicList != null && i >=0 && i < topicList.size()) ? topicList.get(i) : null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    private class HotChannelViewHolder {
        SimpleDraweeView picView;
        TextView nameView;
        TextView postsNumView;
        View itemLayout;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        HotChannelViewHolder holder;
        // The view is inflated again when the recycled view's tag is not this holder type, so no
        // wrong cast happens.
        if (convertView == null || !(convertView.getTag() instanceof HotChannelViewHolder)) {
            holder = new HotChannelViewHolder();
            convertView = inflater.inflate(R.layout.adapter_hot_channel_list_item, null);
            holder.itemLayout = convertView.findViewById(R.id.ll_topic_hot_layout);
            holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.iv_hot_topic_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_topic_name);
            holder.postsNumView = (TextView) convertView.findViewById(R.id.tv_hot_topic_posts_num);
            convertView.setTag(holder);
        } else {
            holder = (HotChannelViewHolder) convertView.getTag();
        }
        Object obj = getItem(i);
        if (null != obj) {
            fillValue(convertView, obj, i);
        }
        return convertView;
    }

    private void fillValue(View convertView, Object obj, int position) {
        // Logs every bind, with its position and topic.
        LogUtils.d(TAG, "fillValue --- position = " + position + " obj = " + (TopicPosts) obj);
        HotChannelViewHolder holder = (HotChannelViewHolder) convertView.getTag();
        final TopicPosts topic = (TopicPosts) obj;
        if (null != topic) {
            holder.picView.setImageURI(topic.getImageUrl());
            String content = String.format(mContext.getString(R.string.channel_posts_number), topic.getPostsNum());
            holder.nameView.setText(topic.getTopicName());
            SpannableString spString = new SpannableString(content);
            // Colors characters 0 up to the digit count of the post count. With postsNum 128, the
            // first 3 characters get the gray color. This only highlights the number if the
            // formatted string starts with it.
            spString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333)), 0, String.valueOf(topic.getPostsNum()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.postsNumView.setText(spString);
            // Even positions get the plain selector and odd ones the gray selector, so rows 0, 2
            // and 4 match. The background is set on every bind, so a recycled row takes the stripe
            // of its new position.
            if (position % 2 == 0) {
                holder.itemLayout.setBackgroundResource(R.drawable.private_set_item_selector);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.private_set_gray_item_selector);
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 6 opens the channel detail screen, type 3 the vote topic detail screen,
                    // and any other type the topic detail screen. The topic goes along as the
                    // "intent_extra_topic_data" extra.
                    Intent intent = new Intent();
                    // 6: channel, 3: vote topic
                    if (topic.getTopicType() == 6) {
                        intent.setClass(mContext, ChannelDetailActivity.class);
                    } else {
                        if (topic.getTopicType() == 3) {
                            intent.setClass(mContext, VoteTopicDetailActivity.class);
                        } else {
                            intent.setClass(mContext, TopicDetailActivity.class);
                        }
                    }

                    intent.putExtra("intent_extra_topic_data", topic);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Only forces a redraw; call it after replaceTopics.
     */
    public void onResume() {
        notifyDataSetChanged();
    }
}
