/*
 * Feeds a list view with post rows: setPosts copies the caller's posts into postsList, and getView
 * inflates or reuses a row, caches its child views in a PostsViewHolder kept as the row's tag, and
 * hands it to bindView. bindView picks a media layout (several images, video, single image, or
 * text only) from the image URL, image list and extype. It then builds the text either as a
 * clickable span with a topic prefix or as plain text run through EmojiManager. Click handlers
 * open the post, topic, picture viewer or profile screens. The like button changes the post object
 * itself before telling PostsManager, and onResume re-notifies the list so visible rows are bound
 * again.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.llb.R;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.fresco.view.MultiDraweeView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.PostsManager;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class PostsListAdapter extends BaseAdapter {
	private static final String TAG = PostsListAdapter.class.getSimpleName();
	
	/**
	 * Used to inflate rows, read resources and start every screen the click handlers open.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	
	private List<NormalPosts> postsList = new ArrayList<NormalPosts>();
	
	/**
	 * Both icons are loaded once in the constructor and shared by all rows, so binding or toggling
	 * a like only swaps between these two instances.
	 */
	private Drawable likedIcon = null;
	private Drawable likeIcon = null;
	
    public PostsListAdapter(Context context) {
        mContext = context;

        inflater = LayoutInflater.from(mContext);
        
        likedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
        likeIcon = mContext.getResources().getDrawable(R.drawable.ic_card_like);
    }
	
    /**
     * Replaces the contents, not the list object, so getPosts keeps returning the same list. A
     * null argument leaves the adapter empty. This does not notify the list view; the caller has
     * to.
     */
    public void setPosts(List<NormalPosts> posts) {
    	if (postsList != null) {
            postsList.clear();
        }
        if (posts != null) {
        	postsList.addAll(posts);
        }
    }
    
    public List<NormalPosts> getPosts() {
		return postsList;
	}
    
	@Override
	public int getCount() {
		// postsList is created with the adapter and never reassigned here, so this is just its
		// size, and an empty list gives 0.
		return postsList != null && postsList.size() > 0 ? postsList.size() : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every row uses the same layout, so the type is always 0. The framework requires each view
		// type to be in the range [0, getViewTypeCount()).
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public Object getItem(int position) {
		LogUtils.d(TAG, "getItem --- position = " + position + " size = " + postsList.size());
        // Out-of-range positions give null instead of throwing, e.g. position 3 when the size is
        // 3; getView then skips binding and returns the row as is.
        if (position < 0 || position > postsList.size() - 1) {
            return null;
        }
        return postsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated without a parent, and each child view is looked up once and cached
		// in a holder set as the row's tag; bindView reads the holder back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_my_public_posts_item, null);
			PostsViewHolder holder = new PostsViewHolder();
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_content_layout);
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.imageView = (FrescoImageView) convertView.findViewById(R.id.iv_bg_image);
			holder.multiImageView = (MultiDraweeView) convertView.findViewById(R.id.iv_multi_bg_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_posts_time);
			holder.contentView = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
			holder.upView = (TextView) convertView.findViewById(R.id.tv_posts_up);
			holder.replyView = (TextView) convertView.findViewById(R.id.tv_posts_reply);
			holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.addressButton = (Button) convertView.findViewById(R.id.btn_address);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.videoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videocontroller);
			convertView.setTag(holder);
		} else {
			PostsViewHolder holder = (PostsViewHolder) convertView.getTag();
		}
		BasePosts posts = (BasePosts) getItem(position);
		if (posts != null) {
			bindView(convertView, posts, position);
		}
		return convertView;
	}
	
	private void bindView(View convertView, BasePosts basePosts, int position) {
		// Rows are treated as NormalPosts, the element type of postsList.
		final NormalPosts posts = (NormalPosts) basePosts;
		
		PostsViewHolder holder = (PostsViewHolder) convertView.getTag();
		holder.contentLayout.setVisibility(View.VISIBLE);
		// The post time is treated as seconds; multiplying by the long 1000L gives milliseconds in
		// long arithmetic, so a value like 1,700,000,000 does not overflow int.
		holder.timeView.setText(" " + TimeUtils.formatTime(posts.getPostTime() * 1000L));
		holder.replyView.setText(String.valueOf(posts.getReplyNum()));
		holder.upView.setText(String.valueOf(posts.getUpNum()));
		holder.nickView.setText(posts.getNick());
		holder.addressButton.setVisibility(View.VISIBLE);
		holder.addressButton.setText(posts.getFactoryName());
		
		// A distance of 0 shows "<500m"; any other value is printed with a km suffix, e.g. 3 shows
		// "3km".
		if (posts.getDistance() == 0) {
			holder.distanceView.setText("<500m");
		} else {
			holder.distanceView.setText(posts.getDistance()+"km");
		}
		//设置头像
		if(posts.isSecret()){
			// Secret posts always show a fixed placeholder head instead of the poster's image.
			holder.headView.setHeadResource(R.drawable.nimeng_normal, 0);
		}else{
			holder.headView.showHead(posts.getHeadImageUrl(), R.drawable.default_normal_user,posts.getGender());
		}
		
		// 默认纯文本贴
		int contentType = 5;
		// contentType starts as 5 for text-only posts and is set to 2 once a non-blank image URL
		// is found; it is passed to getAutoSplitString with the message.
		String imageUrl = posts.getImageUrl();
		
		int type = posts.getExtype();
		
		// A null, empty or whitespace-only URL counts as text only. Inside this branch, more than
		// one image in the list wins over extype, then extype 1 means video and 0 or 2 means a
		// single image.
		if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())) {
			LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
			
			//多图贴
			if (posts.getImageList() != null && posts.getImageList().size() > 1) {
				String previewImageParam = null;
				// The preview parameter is the suffix from the first "@" onward, e.g. "a.jpg@100w"
				// gives "@100w". With no "@", or an "@" at index 0, it stays null.
				int markPos = imageUrl.indexOf("@");
				if (markPos > 0) {
					previewImageParam = imageUrl.substring(markPos);
				}
				String slowOriginalParam = null;
				// The detail URL's suffix after its first "@" becomes the parameter passed for the
				// slow original image, following the same index rule.
				String detailImageUrl = posts.getDetailImageUrl();
				if (!TextUtils.isEmpty(detailImageUrl)) {
					markPos = detailImageUrl.indexOf("@");
					if (markPos > 0) {
						slowOriginalParam = detailImageUrl.substring(markPos);
					}
				}
				// The multi-image view gets a copy of the list rather than the post's own list.
				List<String> temp = new ArrayList<String>();
				temp.addAll(posts.getImageList());
				// Clears the single-image view, its listener and the video player, because a
				// recycled row may have shown another kind of post.
				holder.imageView.setImageURI("");
				holder.imageView.setVisibility(View.GONE);
				holder.videoPlayer.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(null);
				holder.multiImageView.setImages(temp, previewImageParam, slowOriginalParam, posts.getNick(), true);
				holder.multiImageView.setVisibility(View.VISIBLE);
				// The post is stored on the view, and the touch listener reads it back from there.
				// An event the view reports with eventType 1 is routed to handleItemClick, and the
				// listener returns false.
				holder.multiImageView.setTag(R.id.view_tag_data, posts);
				holder.multiImageView.setOnTouchInvalidPositionListener(new MultiDraweeView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(View view, int eventType) {
						if (eventType == 1) {
							NormalPosts posts = (NormalPosts) view.getTag(R.id.view_tag_data);
							handleItemClick(posts);
						}
						return false;
					}
				});
			}else if(type == 1){
				//视频贴
				holder.imageView.setVisibility(View.GONE);
				holder.multiImageView.setVisibility(View.GONE);
				holder.videoPlayer.setVisibility(View.VISIBLE);
				
				// Keeps everything before the last "@" and turns the thumbnail name into the video
				// name, for example "a_v.jpg@x" becomes "a.mp4". If there is no "@", the whole URL
				// is used.
				String url = (imageUrl.lastIndexOf("@") >= 0 ? imageUrl.substring(0,imageUrl.lastIndexOf("@")) : imageUrl).replace(".jpg", ".mp4").replace("_v", "");
				// 设置视频封面和播放地址
				holder.videoPlayer.thumbImageView.setImageURI(imageUrl.split("@")[0] + BitmapUtils.VIDEO_COVER_SUFFIX);
				
				holder.videoPlayer.setUp(url, 1, " ");
				// The row position is passed to the player on every bind, because a recycled row's
				// player may belong to a different position.
				holder.videoPlayer.setmCurrentVideoPosition(position);
				
				
			}else if(type == 0 || type == 2) {
				//单图贴
				holder.multiImageView.setImages(null, null, null, null, false);
				// Hides and empties the multi-image and video views a recycled row may still hold
				// before the single image is shown.
				holder.multiImageView.setVisibility(View.GONE);
				holder.videoPlayer.setVisibility(View.GONE);
				holder.multiImageView.setOnClickListener(null);
				holder.imageView.setVisibility(View.VISIBLE);
				// Clears the previous row's picture so it does not show while the new image loads.
				holder.imageView.setImageBitmap(null);
				// The display URL is the part before the first "@" plus the single-image suffix,
				// e.g. "a.jpg@x" becomes "a.jpg" plus the suffix; it is also kept under the
				// R.id.url tag.
				holder.imageView.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
				FrescoLoader.loadImage(holder.imageView, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
				// The plain tag holds the post, and the click handler reads it back from the view
				// it receives.
				holder.imageView.setTag(posts);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NormalPosts posts = (NormalPosts) v.getTag();
						// Returns without opening the viewer when the post has no detail image
						// URL.
						if (posts == null || TextUtils.isEmpty(posts.getDetailImageUrl())) {
							return;
						}
						int[] location = new int[2];
						v.getLocationInWindow(location);
						v.getLocationOnScreen(location);
						// Packs the image's screen x, y, width and height for the viewer, e.g.
						// {40, 300, 600, 400}.
						int[] imagePos = { location[0], location[1], v.getWidth(), v.getHeight() };
						ArrayList<String> temp = new ArrayList<String>();
						temp.add(posts.getImageUrl());
						Intent intent = new Intent(mContext, ShowPictureActivity.class);
						intent.putExtra("imagePos", imagePos);
						intent.putStringArrayListExtra("picUrls", temp);
						intent.putExtra("message_image_save_use_watermark", true);
						intent.putExtra("message_image_save_use_water_nick", posts.getNick());
						// Starting an activity from a context that is not an Activity requires
						// FLAG_ACTIVITY_NEW_TASK.
						if (!(mContext instanceof Activity)) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						mContext.startActivity(intent);
					}
				});
			}
			contentType = 2;
			
		} else {//纯文本贴
			// Text only: hides and unbinds all three media views so nothing from a recycled row
			// stays visible or clickable.
			holder.multiImageView.setImages(null, null, null, null, false);
			holder.multiImageView.setVisibility(View.GONE);
			holder.multiImageView.setOnClickListener(null);
			holder.imageView.setImageURI("");
			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(null);
			holder.videoPlayer.setVisibility(View.GONE);
		}
		
		String message = " ";
		if (!TextUtils.isEmpty(posts.getMessage())) {
			// The split width is the screen width minus 35dp converted to pixels. With an empty
			// message, message stays a single space.
			int width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35);
			message = holder.contentView.getAutoSplitString(
					posts.getMessage(), width, contentType);
		}
		
		// Clears the old movement method and text first, so spans and link handling from the row's
		// previous post do not carry over.
		holder.contentView.setMovementMethod(null);
		holder.contentView.setText(null, TextView.BufferType.SPANNABLE);
		// A non-blank topic name switches to the span text, which needs LinkMovementMethod so its
		// ClickableSpans receive taps.
		if (posts.getTopicName() != null && !TextUtils.isEmpty(posts.getTopicName().trim())) {
			holder.contentView.setVisibility(View.VISIBLE);
			// 构造帖子的显示内容(点击事件等)
			SpannableStringBuilder span = buildContentSpan(posts, message);
        	holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
			holder.contentView.setEllipsize(TextUtils.TruncateAt.END) ; //在最后一行的末尾处加省略号
		} else {
			// With no topic, an empty message hides the text view; otherwise the split message
			// goes through EmojiManager before it is shown.
			if (TextUtils.isEmpty(posts.getMessage())) {
				holder.contentView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				SpannableString value = EmojiManager.getInstance().dealExpressionWithResId(
						mContext, message);
				holder.contentView.setText(value);
				holder.contentView.setEllipsize(TextUtils.TruncateAt.END) ;//在最后一行的末尾处加省略号
			}
		}
		// Tapping anywhere on the row opens the post detail screen with the post that was bound.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PostsDetailActivity.class);
				intent.putExtra("intent_extra_posts_data", posts);
                mContext.startActivity(intent);
			}
		});
		// The post is kept on the head view. A tap on a secret post only shows a toast; otherwise
		// the poster's home page opens.
		holder.headView.setClickable(true);
		holder.headView.setTag(posts);
		holder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NormalPosts posts = (NormalPosts) v.getTag();
				if (posts != null) {
					if(posts.isSecret()){
						ToastUtils.showShortToast(R.string.homepage_visit_secret_info);
					}else{
						LinkRouter.openPersonalHomePage(mContext, posts.getuId(), posts.getNick());
					}
				}
			}
		});
		
		// The post is kept on the like view, and the icon reflects its current up state.
		holder.upView.setTag(posts);
		if (posts.isUp()) {
			holder.upView.setCompoundDrawablesWithIntrinsicBounds(likedIcon, null, null, null);	
		} else {
			holder.upView.setCompoundDrawablesWithIntrinsicBounds(likeIcon, null, null, null);	
		}
		holder.upView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NormalPosts posts = (NormalPosts) v.getTag();
				// The like is toggled locally before the request: un-liking lowers the count by 1,
				// liking raises it, e.g. 7 becomes 8. The label and icon are refreshed, then the
				// new state is sent. The change is made on the post object in postsList, so a
				// later bind shows it.
				if (posts.isUp()) {
					posts.setUp(false);
					posts.setUpNum(posts.getUpNum() - 1);
				} else {
					posts.setUpNum(posts.getUpNum() + 1);
					posts.setUp(true);
				}
				holder.upView.setText(Integer.toString(posts.getUpNum()));
				if (posts.isUp()) {
					holder.upView.setCompoundDrawablesWithIntrinsicBounds(likedIcon, null, null, null);	
				} else {
					holder.upView.setCompoundDrawablesWithIntrinsicBounds(likeIcon, null, null, null);	
				}
				PostsManager.getInstance().upPosts(posts.getPostid(), posts.isUp());
			}
		});
	}
	
	/**
	 * Caches a row's child views so binding a recycled row needs no view lookups.
	 */
	private class PostsViewHolder {
		private RelativeLayout contentLayout;
		private View itemLayout;
		private HeadView headView;
		private TextView timeView;
		private TextView upView;
		private TextView replyView;
		private TextView nickView;
		private FrescoImageView imageView;
		private JCVideoPlayerStandard videoPlayer;
		private MultiDraweeView multiImageView;	
		private PatchedTextView contentView;
		private TextView distanceView;
		
		private Button addressButton;
	}
	
	/**
	 * Chooses the screen from getPostsType. Type 0 opens post detail. Type 1 opens topic detail,
	 * and a topic of type 3 opens the vote topic screen instead. Other types are only logged.
	 */
	private void handleItemClick(BasePosts posts) {
        if (posts == null) {
            LogUtils.e(TAG, "onItemClick --- basePosts is null！ return.");
            return;
        }
        switch (posts.getPostsType()) {
        case 0:
            Intent intent = new Intent(mContext, PostsDetailActivity.class);
            intent.putExtra("intent_extra_posts_data", (NormalPosts) posts);
            mContext.startActivity(intent);
            break;
        case 1:
        	Intent intent1 = new Intent();
        	TopicPosts topicPosts = (TopicPosts) posts;

        	if (topicPosts.getTopicType() == 3) {
        		intent1.setClass(mContext, VoteTopicDetailActivity.class);
        	} else {
        		intent1.setClass(mContext, TopicDetailActivity.class);
        	}
            intent1.putExtra("intent_extra_topic_data", topicPosts);
            mContext.startActivity(intent1);
            break;
        default:
            LogUtils.d(TAG, "onItemClick --- basePosts is not normal posts！ return.");
            break;
        }
    }

	
	/**
	 * The prefix is "# " plus the topic name. A prefix over 12 characters is cut to 9 plus "...",
	 * e.g. "# abcdefghijkl" (14) becomes "# abcdefg..." (12). The prefix span opens the topic in
	 * pink at 12sp; the message span after it opens the post.
	 */
	private SpannableStringBuilder buildContentSpan(final NormalPosts posts, String content) {
		String prefixTitle = "# " + posts.getTopicName();
		if(prefixTitle.length() > 12){
			prefixTitle = prefixTitle.substring(0, 9) + "...";
		}
		// The space after the prefix lies outside both spans, so tapping it triggers neither.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(prefixTitle + " ");
		spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            	Intent intent = new Intent(mContext, TopicDetailActivity.class);
				// The topic screen gets a TopicPosts holding only the topic id, set as its post
				// id, and the topic name.
				TopicPosts topic = new TopicPosts();
				topic.setPostid(posts.getTopicId());
				topic.setTopicName(posts.getTopicName());			
				intent.putExtra("intent_extra_topic_data", topic);
                mContext.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(mContext.getResources().getColor(R.color.pink));
                ds.setTextSize(ScreenUtils.sp2px(12));
                ds.setUnderlineText(false);
            }
        }, 0, prefixTitle.length(), 0);
		// The second span runs from the end of the prefix over the whole expanded message,
		// measured after EmojiManager's changes.
		SpannableString value = EmojiManager.getInstance().dealExpressionWithResId(mContext, content);
		spanBuilder.append(value);
		spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
    			intent.putExtra("intent_extra_posts_data", posts);
                mContext.startActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(mContext.getResources().getColor(R.color.txt_default));
                ds.setUnderlineText(false);
            }
        }, prefixTitle.length(), prefixTitle.length() + value.length(), 0);
		return spanBuilder;
	}
    
    /**
     * Asks the list to bind its visible rows again, so changes made elsewhere to the shared post
     * objects are shown.
     */
    public void onResume() {
    	notifyDataSetChanged();
    }

	public void onPause() {
		
	}
	
	public void onDestroy() {
		
	}
	
}
