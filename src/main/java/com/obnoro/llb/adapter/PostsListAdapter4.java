/*
 * Lists posts, each with an image, a title passed through EmojiManager, a read count and a
 * relative post time. A header is shown above the first row only. setData replaces or extends the
 * list, getView recycles rows through a PostsHolder tag, and tapping a row's recommend layout
 * opens PostsDetailActivity with the post id.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.model.PostsListModel;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostsListAdapter4 extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<PostsListModel> postList = new ArrayList<PostsListModel>();

	public PostsListAdapter4(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * When clear is true the list is replaced; otherwise data is appended to the end. data must
	 * not be null, because addAll throws NullPointerException on null.
	 */
	public void setData(boolean clear, List<PostsListModel> data) {

		if (clear) {
			postList.clear();
		}
		postList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return postList.size();
	}

	@Override
	public Object getItem(int position) {

		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostsHolder holder = null;

		// Only a view carrying a PostsHolder tag is reused. Any other view is replaced by a newly
		// inflated row.
		if (convertView != null && convertView.getTag() instanceof PostsHolder) {
			holder = (PostsHolder) convertView.getTag();
		} else {
			holder = new PostsHolder();
			convertView = inflater.inflate(R.layout.adapter_factorymatestory,
					null);
			holder.headLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_head);
			holder.recommendLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_wonder_recommend);
			holder.topTypeTv = (TextView) convertView
					.findViewById(R.id.top_type);
			holder.imageView = (SimpleDraweeView) convertView
					.findViewById(R.id.iv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.postNumTv = (TextView) convertView
					.findViewById(R.id.post_num_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}

		// Visibility is set in both branches because a recycled view from position 0 can come back
		// at another position with the header still showing.
		if (position == 0) {
			holder.headLayout.setVisibility(View.VISIBLE);
			holder.topTypeTv.setText("全部工友故事");
		} else {
			holder.headLayout.setVisibility(View.GONE);
		}

		final PostsListModel postItem = postList.get(position);
		holder.imageView.setImageURI(postItem.getDetailimgurl());
		// EmojiManager returns a SpannableString, which is set in place of the plain title text.
		SpannableString spantitle = EmojiManager.getInstance()
				.dealExpressionWithResId(mContext, postItem.getTitle());
		holder.contentTv.setText(spantitle);
		holder.postNumTv.setText(postItem.getReadnum() + "次浏览");
		// posttime is in seconds and is multiplied by 1000L into milliseconds before the relative
		// time is formatted.
		holder.timeTv.setText(""
				+ TimeUtils.formatRelativeServerTime(postItem.getPosttime() * 1000L));

		// A new listener is made on every bind and captures this row's final postItem. A recycled
		// row therefore opens the post it shows at that moment.
		holder.recommendLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PostsDetailActivity.class);
				// Only the id identifies the post here. The data extra is set to null under the
				// same key that PosterListAdapter fills with a full poster.
				intent.putExtra("intent_extra_posts_data", (Serializable) null);
				intent.putExtra("intent_extra_posts_id", postItem.getPid());
				mContext.startActivity(intent);
			}
		});
		return convertView;

	}

	private class PostsHolder {

		private RelativeLayout headLayout;
		private TextView topTypeTv;
		private RelativeLayout recommendLayout;
		private SimpleDraweeView imageView;
		private TextView contentTv;
		private TextView postNumTv;
		private TextView timeTv;
	}

}
