/*
 * Adapts a flat list of topics for a plain list view, one row per topic. updateTopics fills the
 * list, and getView recycles rows through a TopicViewHolder before bindTopicView writes the
 * topic's image, type badge, name, count text and time. The type badge, count texts and the screen
 * opened on click are all chosen from the topic's type value. Changing the list does not redraw
 * it; that happens through notifyDataSetChanged, as onResume does.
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
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopicPostsAdapter2 extends BaseAdapter {
	private static final String TAG = TopicPostsAdapter2.class.getSimpleName();
	private Context mContext;

	private LayoutInflater mInflater;

	private ArrayList<TopicPosts> topics = new ArrayList<TopicPosts>();
	
	public TopicPostsAdapter2(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * With refresh false the current topics are cleared before adding; with refresh true the new
	 * topics are appended after the existing ones. Null or empty input adds nothing, and no redraw
	 * is triggered here.
	 */
	public void updateTopics(List<TopicPosts> topicList, Boolean refresh) {
		if (!refresh) {
			topics.clear();
		}
		
		if (topicList != null && topicList.size() > 0) {
			topics.addAll(topicList);
		}
	}

	/**
	 * Keeps the first occurrence of each topic in its original order, with equality decided by
	 * TopicPosts' equals and hashCode; for example A, B, A yields A, B.
	 */
	private List<TopicPosts> removeDuplicates(List<TopicPosts> topicList) {
		Set<TopicPosts> set = new HashSet<TopicPosts>();
		List<TopicPosts> newList = new ArrayList<TopicPosts>();
		for (TopicPosts cd : topicList) {
			if (set.add(cd)) {
				newList.add(cd);
			}
		}

		return newList;
	}

	public void onResume() {
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they change when topics are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View topicRow = convertView;
		TopicViewHolder holder;

		// A recycled view whose tag is not a TopicViewHolder is not reused; a fresh row is
		// inflated instead.
		if (topicRow == null || !(topicRow.getTag() instanceof TopicViewHolder)) {
			topicRow = mInflater.inflate(R.layout.adapter_topic_list_more_item, null);
			holder = new TopicViewHolder();
			holder.layout = topicRow.findViewById(R.id.ll_topic_layout);
			holder.picture = (SimpleDraweeView) topicRow.findViewById(R.id.iv_topic_pic);
			holder.typeText = (TextView) topicRow.findViewById(R.id.tv_topic_type);
			holder.nameText = (TextView) topicRow.findViewById(R.id.tv_topic_name);
			holder.postsNumHintText = (TextView) topicRow.findViewById(R.id.tv_topic_posts_num_ht);
			// The layout's initial hint text is saved so each bind can restore it before a topic
			// type overrides it.
			holder.defaultPostsNumHint = holder.postsNumHintText.getText();
			holder.timeText = (TextView) topicRow.findViewById(R.id.tv_topic_post_time);
			holder.postsNumText = (TextView) topicRow.findViewById(R.id.tv_topic_posts_num);
			holder.divider = topicRow.findViewById(R.id.item_divider);
		
			topicRow.setTag(holder);
		} else {
			holder = (TopicViewHolder) topicRow.getTag();
		}

		TopicPosts topic = topics.get(position);
		bindTopicView(holder, topic);
		
		return topicRow;
	}

	private void bindTopicView(TopicViewHolder holder, final TopicPosts topic) {
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Type 6 opens the channel screen, type 3 the vote topic screen, and any other
				// type the plain topic screen, each receiving the topic as an extra.
				if (topic.getTopicType() == 6) {
					intent.setClass(mContext, ChannelDetailActivity.class);
				} else if (topic.getTopicType() == 3) {
					intent.setClass(mContext, VoteTopicDetailActivity.class);
				} else {
					intent.setClass(mContext, TopicDetailActivity.class);
				}
				intent.putExtra("intent_extra_topic_data", topic);
				mContext.startActivity(intent);
			}
		});
		holder.picture.setImageURI(topic.getImageUrl());
		int typeTextResId = R.string.topic_type_common_title;
		int typeBgResId = R.drawable.bg_topic_type_common;

		String numText = String.format(mContext.getString(R.string.topic_posts_number_sz), topic.getUserNum());
	
		// The hint is reset on every bind because the type branches below change it, and a
		// recycled row would otherwise keep the previous topic's hint.
		holder.postsNumHintText.setText(holder.defaultPostsNumHint);
		// Each recognised type swaps the badge text, badge background, hint and count format
		// together; other types keep the common badge and format. Dare and truth pass the user
		// count as a string, while the others pass the number.
		if (topic.getTopicType() == TopicType.TT_DARE.getValue()) {
			typeTextResId = R.string.topic_type_adventure_title;
			typeBgResId = R.drawable.bg_topic_type_adventure;
			holder.postsNumHintText.setText(R.string.topic_adventure_posts_number_tz);
			numText = String.format(mContext.getString(R.string.topic_adventure_posts_number_sz), (""+topic.getUserNum()));
		} else if (topic.getTopicType() == TopicType.TT_TRUTH.getValue()) {
			typeTextResId = R.string.topic_type_truth_title;
			typeBgResId = R.drawable.bg_topic_type_truth;
			holder.postsNumHintText.setText(R.string.topic_truth_posts_number_hd);
			numText = String.format(mContext.getString(R.string.topic_truth_posts_number_sz), (""+topic.getUserNum()));
		} else if (topic.getTopicType() == TopicType.TT_VOTE.getValue()) {
			typeTextResId = R.string.topic_type_vote_title;
			typeBgResId = R.drawable.bg_topic_type_vote;
			holder.postsNumHintText.setText(R.string.total_vote_number_info_tp);
			numText = String.format(mContext.getString(R.string.total_vote_number_info_sz), topic.getUserNum());
		}
		
		holder.typeText.setText(mContext.getText(typeTextResId));
		holder.typeText.setBackgroundResource(typeBgResId);
		holder.nameText.setText(topic.getTopicName());
		holder.postsNumText.setText(numText);
		
		// The begin time is multiplied by a long 1000 so the product is computed in long; for
		// example 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
		String timeText = TimeUtils.formatRelativeDateMinute(topic.getBeginTime() * 1000L);
		holder.timeText.setText(timeText);
	}

	/**
	 * Row views cached in the row's tag, plus the hint text the layout started with.
	 */
	private class TopicViewHolder {
		View layout;

		SimpleDraweeView picture;
		TextView typeText;
		TextView nameText;
		TextView postsNumHintText;
		CharSequence defaultPostsNumHint;
		TextView timeText;
		TextView postsNumText;
		View divider;
	}

}
