/*
 * Shows a list of topic posts, each row with a picture, a name and a post count, and opens a
 * detail screen when a row is tapped. replaceTopics changes the backing list in place but does not
 * notify the list view, so the caller must call onResume, which calls notifyDataSetChanged, before
 * the new rows show. getView creates or reuses a row holder stored in the view's tag. fillValue
 * then reads that holder back from the tag, fills in the row and sets its click handler.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.ChannelDetailActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.model.TopicPosts;

import java.util.ArrayList;
import java.util.List;

public class ChannelTopicAdapter extends BaseAdapter{

    private final static String TAG = ChannelTopicAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Created once here and then changed only in place, by clear and addAll in replaceTopics.
     */
    private List<TopicPosts> topicList = new ArrayList<TopicPosts>();
    private LayoutInflater inflater;

    public ChannelTopicAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list, then copies the given topics into it. A null argument leaves the adapter
     * empty: replacing 5 topics with null gives a count of 0. The list view is not told, so
     * callers follow this with onResume.
     */
    public void replaceTopics(List<TopicPosts> topic) {
        if (null != topicList && topicList.size() > 0) {
            topicList.clear();
        }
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
        // A position outside 0..size-1 gives null instead of throwing. getView then skips binding,
        // so that row keeps whatever a recycled view last showed.
        return (topicList != null && i >=0 && i < topicList.size()) ? topicList.get(i) : null;
    }
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the list view cannot tell rows apart by id.
        return 0;
    }
    private class ChannelTopicViewHolder {
        SimpleDraweeView picView;
        TextView nameView;
        TextView postsNumView;
        View itemLayout;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ChannelTopicViewHolder holder;
        // The view is inflated again when the recycled view's tag is not this holder type. That
        // way a view built elsewhere is never cast to the wrong holder.
        if (convertView == null || !(convertView.getTag() instanceof ChannelTopicViewHolder)) {
            holder = new ChannelTopicViewHolder();
            // The inflate call passes no parent, so the root's layout parameters are not taken
            // from the list view.
            convertView = inflater.inflate(R.layout.adapter_hot_channel_list_item, null);
            holder.itemLayout = convertView.findViewById(R.id.ll_topic_hot_layout);
            holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.iv_hot_topic_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_topic_name);
            holder.postsNumView = (TextView) convertView.findViewById(R.id.tv_hot_topic_posts_num);
            convertView.setTag(holder);
        } else {
            holder = (ChannelTopicViewHolder) convertView.getTag();
        }
        Object obj = getItem(i);
        if (null != obj) {
            fillValue(convertView, obj, i);
        }
        return convertView;
    }

    private void fillValue(View convertView, Object obj, int position) {
        ChannelTopicViewHolder holder = (ChannelTopicViewHolder) convertView.getTag();
        // Assumes every item is a TopicPosts; anything else would fail this cast.
        final TopicPosts topic = (TopicPosts) obj;
        if (null != topic) {
            holder.picView.setImageURI(topic.getImageUrl());
            String content = String.format(mContext.getString(R.string.channel_posts_number), topic.getPostsNum());
            holder.nameView.setText(topic.getTopicName());
            holder.postsNumView.setText("已产生" + content);
            // The listener is replaced on every bind and captures this topic. A recycled row
            // therefore opens the topic it is showing now.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Topic type 6 opens the channel detail screen; every other type opens the
                    // topic detail screen. Either way, the topic travels as the
                    // "intent_extra_topic_data" extra.
                    Intent intent = new Intent();
                    // 6: channel
                    if (topic.getTopicType() == 6) {
                        intent.setClass(mContext, ChannelDetailActivity.class);
                    } else {
                        intent.setClass(mContext, TopicDetailActivity.class);
                    }

                    intent.putExtra("intent_extra_topic_data", topic);
                    mContext.startActivity(intent);
                }

            });
        }
    }

    /**
     * Only forces a redraw; call it after replaceTopics so the new list shows.
     */
    public void onResume() {
        notifyDataSetChanged();
    }
}
