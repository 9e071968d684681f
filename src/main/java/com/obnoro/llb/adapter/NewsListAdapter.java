/*
 * Backs a list of news and video posts: updateData fills or extends postList, and getView inflates
 * or reuses a row, then hands it to bindView. bindView fills in the thumbnail, the title, the
 * review count and the time. It also attaches a click handler that opens one of three activities.
 * The handler chooses the activity from the post type and whether a news URL is present. The page
 * number sent with video clicks is derived from itemsPerPage, so setItemsPerPage must be called
 * with a positive count before such a click.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.VideoPlayActivity;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	private int pageNum;
	/**
	 * Backing rows; updateData only clears or appends to it, so the list object handed out by
	 * getPostList stays the same one.
	 */
	private List<SqareRecommendDelList> postList = new ArrayList<SqareRecommendDelList>();

	private int itemsPerPage = 0;
	
	private Context mContext;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds the channel from the latest updateData call; every video click sends this value,
	 * whichever load its row came from.
	 */
	private int channelId;
	
	public NewsListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}
	
	
	/**
	 * With reLoad true the old rows are dropped first; otherwise rows are appended, e.g. 20
	 * existing plus 20 new gives 40. A null list still updates channelId and refreshes the list.
	 */
	public void updateData(List<SqareRecommendDelList> list, boolean reLoad, int channelId) {
		if (reLoad) {
			if (postList != null && postList.size() > 0) {
				postList.clear();
			}
		}
		if (list != null) {
			postList.addAll(list);
		}
		this.channelId = channelId;
		notifyDataSetChanged();
	}
	
	public List<SqareRecommendDelList> getPostList() {
		return postList;
	}

	@Override
	public int getCount() {
		// Returns 0 when the list is empty, otherwise its size.
		return postList != null && postList.size() > 0 ? postList.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return postList.get(position).getPostType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any index outside 0..size-1 instead of throwing, and getView skips
		// binding when it gets null.
		return position >= 0 && position <= postList.size()-1 ? postList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; its holder is kept in the tag
		// so bindView can read it back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_or_video_list_item, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_square_recommend);
			holder.image = (SimpleDraweeView) convertView.findViewById(R.id.sqare_recommend_iv);
			holder.videoIcon = (ImageView) convertView.findViewById(R.id.sqare_recommend_video);
			
			holder.content = (PatchedTextView) convertView.findViewById(R.id.sqare_recommend_content);
			holder.comment = (TextView) convertView.findViewById(R.id.sqare_recommend_comment);
			holder.time = (TextView) convertView.findViewById(R.id.sqare_recommend_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset on every bind; bindView sets this view's text but never its visibility.
		holder.comment.setVisibility(View.INVISIBLE);
		
		final SqareRecommendDelList item = (SqareRecommendDelList) (getItem(position));
		if (item != null) {
			bindView(convertView, item, position);
		}
		return convertView;
	}

	private void bindView(View convertView, final SqareRecommendDelList item, final int position) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Post type 1 marks a video and shows the play icon; every other type hides it and takes
		// no space.
		if (item.getPostType() == 1) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		
		holder.image.setImageURI(item.getImgUrl());
		
		// The title width is the screen width minus 145 dp; on a 1080 px screen at density 3 that
		// is 1080 - 435 = 645 px. The width is passed to getAutoSplitString together with 2.
		int titleWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 16 + 80 + 9 + 40.0F);
		String content = holder.content.getAutoSplitString(item.getTitle(), titleWidth, 2);
				
		SpannableString spannableString = EmojiManager.getInstance().dealExpression(mContext, content);
		holder.content.setText(spannableString);
		
		holder.comment.setText(item.getReviewNum() + "评论");
		// The post time is multiplied by the long 1000L, so the product is computed as a long and
		// cannot overflow int.
		holder.time.setText("" + TimeUtils.formatTime(item.getPostTime() * 1000L));
		
		// A new listener is attached on every bind, so a recycled row always opens the item it
		// currently shows.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (item.getPostType() == 1) {
					intent.setClass(mContext, VideoPlayActivity.class);
					// Pages are counted from 1, e.g. position 45 with 20 per page gives 45 / 20 +
					// 1 = 3.
					intent.putExtra("pageNum", (position / itemsPerPage) + 1);
					intent.putExtra("channelId", channelId);
					intent.putExtra("sqareRecommendDel", (Parcelable) item);
				} else {
					String url = item.getNewsUrl();
					if (url != null && url.length() > 0) {
						intent.setClass(mContext, CommonWebViewShowActivity.class);
						// the news page receives the encrypted login as its "tk" parameter
						String tk = CryptoUtils.encrypt(AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid(), "TOKEN_KEY_PLACEHOLDER");
						String hlink = null;
						// The token is joined with "&" if the URL already has a query, else with
						// "?".
						if (url.contains("?")) {
							hlink = item.getNewsUrl() + "&tk=" + tk;
						} else {
							hlink = item.getNewsUrl() + "?tk=" + tk;
						}
						intent.putExtra("web_source", "saoyisao");
						intent.putExtra("web_type", hlink);
					} else {
						// With no news URL the post is opened by id, and the serialized post data
						// extra is explicitly null.
						intent.setClass(mContext, PostsDetailActivity.class);
						intent.putExtra("intent_extra_posts_data", (Serializable) null);
						intent.putExtra("intent_extra_posts_id", item.getPostId());
					}
				}
				mContext.startActivity(intent);
			}
		});
	}

	private class ViewHolder {
		RelativeLayout layout;
		SimpleDraweeView image;
		ImageView videoIcon;
		PatchedTextView content;
		TextView comment;
		TextView time;
	}
}
