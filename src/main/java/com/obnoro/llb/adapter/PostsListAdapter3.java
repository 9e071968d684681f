/*
 * Shows a list of NormalPosts. Each row is filled with an avatar, nickname, time, factory label,
 * like and reply counts, and body text, plus one of these: several images, a video player, a
 * single image, or no media. getView inflates a row or reuses one, then bindView reads the
 * PostsViewHolder stored in the row's tag and binds one post. Every bind hides or clears the media
 * views that the post does not use, because rows are recycled. Taps on the row, avatar, like
 * count, topic link and body mostly stop video playback and open LoginBrowseActivity. Single-image
 * taps open ShowPictureActivity, and touches on the multi-image view can reach onPostClick.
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

import com.obnoro.settings.R;
import com.obnoro.llb.activity.LoginBrowseActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.fresco.view.MultiDraweeView;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子列表Adapter
 */
public class PostsListAdapter3 extends BaseAdapter {
	private static final String TAG = PostsListAdapter3.class.getSimpleName();

	private Context mContext;

	private List<NormalPosts> postsList = new ArrayList<NormalPosts>();
	private LayoutInflater inflater;

	// 已点赞图标
	private Drawable likedIcon = null;
	// 未点赞图标
	private Drawable unlikedIcon = null;

	/**
	 * Both like icons are loaded here once per adapter and shared by every row bound later.
	 */
	public PostsListAdapter3(Context context) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(mContext);

		// 点赞图标初始化
		if (likedIcon == null) {
			likedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
		}

		if (unlikedIcon == null) {
			unlikedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_like);
		}
	}

	/**
	 * A null posts list leaves the adapter empty. This method does not call notifyDataSetChanged,
	 * so the list only redraws after a later refresh, for example through onResume.
	 */
	public void setPosts(List<NormalPosts> posts) {
		if (postsList != null) {
			postsList.clear();
		}
		if (posts != null) {
			this.postsList.addAll(posts);
		}
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made by callers change what the
	 * adapter shows.
	 */
	public List<NormalPosts> getPosts() {
		return postsList;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (postsList != null && postsList.size() > 0) {
			size = postsList.size();
		}
		return size;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes straight from the post's postsType.
		return postsList.get(position).postsType;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		LogUtils.d(TAG, "getItem --- position = " + position + " size = "
				+ postsList.size());
		Object item = null;
		// Out-of-range positions return null instead of throwing: with 3 posts, position 3 returns
		// null.
		if (position >= 0 && position <= (postsList.size() - 1)) {
			item = postsList.get(position);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostsViewHolder holder = null;
		// A new row gets its holder stored as its tag. bindView reads the holder back from that
		// tag, so the tag must stay a PostsViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_my_public_posts_item, null);
			holder = new PostsViewHolder();
			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_content_layout);
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.imageView = (FrescoImageView) convertView
					.findViewById(R.id.iv_bg_image);
			holder.multiImageView = (MultiDraweeView) convertView.findViewById(R.id.iv_multi_bg_image);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_posts_time);
			holder.contentView = (PatchedTextView) convertView
					.findViewById(R.id.tv_posts_content);
			holder.upView = (TextView) convertView
					.findViewById(R.id.tv_posts_up);
			holder.replyView = (TextView) convertView
					.findViewById(R.id.tv_posts_reply);
			holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.addressButton = (Button) convertView.findViewById(R.id.btn_address);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.videoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videocontroller);
			convertView.setTag(holder);
		} else {
			holder = (PostsViewHolder) convertView.getTag();
		}
		BasePosts post = (BasePosts) getItem(position);
		// If getItem returned null, the row is returned without being bound.
		if(post != null){
			bindView(convertView, post, position);
		}
		

		return convertView;
	}

	private void bindView(View convertView, BasePosts posts, int position) {
		// The cast assumes every post in the list is a NormalPosts.
		final NormalPosts post = (NormalPosts) posts;
		PostsViewHolder holder = (PostsViewHolder) convertView.getTag();
		holder.contentLayout.setVisibility(View.VISIBLE);
		// The post time is in seconds and is scaled to milliseconds. The leading space separates
		// the time from whatever sits before it in the layout.
		String time =" "+ TimeUtils.formatRelativeServerTime((long) post
				.getPostTime() * 1000);
		holder.timeView.setText(time);
		holder.replyView.setText(String.valueOf(post.getReplyNum()));
		holder.upView.setText(String.valueOf(post.getUpNum()));
		holder.nickView.setText(post.getNickNoLogin());
		holder.addressButton.setVisibility(View.VISIBLE);
		holder.addressButton.setText(post.getFactoryName());
		// The factory name is shown as a button but does not respond to taps.
		holder.addressButton.setClickable(false);

		// Secret posts show a fixed anonymous avatar instead of the user's head image and gender.
		if (post.isSecret()) {
			holder.headView.setHeadResource(R.drawable.nimeng_normal, 0);
		} else {
			holder.headView.showHead(post.getHeadImageUrlNoLogin(), R.drawable.default_normal_user, post.getGender());
		}
		String imageUrl = post.getImageUrl();
		int extype = post.getExtype();
		int maxLines;//正文限制行数
		// Media layout is used only when imageUrl has non-blank text. This branch caps the body at
		// 2 lines; posts without media allow 5.
		if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())) {
			LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
			// With more than one image, the size suffix is taken from the first "@" onward. For
			// example, "a.jpg@200w" gives "@200w". An "@" at index 0 is ignored.
			if (post.getImageList() != null && post.getImageList().size() > 1) {
				//多张图片
				String imageMetaData = null;
				int index = imageUrl.indexOf("@");
				if(index > 0){
					imageMetaData = imageUrl.substring(index);
				}
				
				String detailImageMetaData = null;
				String detailImageUrl = post.getDetailImageUrl();
				if (!TextUtils.isEmpty(detailImageUrl)) {
					index = detailImageUrl.indexOf("@");
					if(index > 0){
						detailImageMetaData = detailImageUrl.substring(index);
					}
				}
				
				// The images are copied into a new list before being handed to the view.
				List<String> imageURLs = new ArrayList<String>();
				imageURLs.addAll(post.getImageList());
				// The single-image view and the player are cleared and hidden because this
				// recycled row may have shown them for an earlier post.
				holder.imageView.setImageURI("");
				holder.imageView.setVisibility(View.GONE);
				holder.videoPlayer.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(null);

				holder.multiImageView.setImages(imageURLs, imageMetaData, detailImageMetaData, post.getNickNoLogin(), true);

				holder.multiImageView.setVisibility(View.VISIBLE);
				// The post is stored in a keyed tag, so the touch listener reads the post bound at
				// the moment of the touch. A touch reported with index 1 is treated as a post
				// click. The listener always returns false.
				holder.multiImageView.setTag(R.id.view_tag_data, post);
				holder.multiImageView.setOnTouchInvalidPositionListener(new MultiDraweeView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(View view, int index) {
						if (index == 1) {
							NormalPosts posts = (NormalPosts) view.getTag(R.id.view_tag_data);
							onPostClick(posts);
						}
						return false;
					}
				});

			} else {
				// extype 1 means video; extype 0 or 2 means a single image.
				if (extype == 1) {
					// 视频
					holder.imageView.setVisibility(View.GONE);
					holder.multiImageView.setVisibility(View.GONE);
					holder.videoPlayer.setVisibility(View.VISIBLE);
					// Without "@" the whole imageUrl is used. For example,
					// "x_v.jpg@200w" becomes "x.mp4". The cover is the part before the first "@"
					// plus VIDEO_COVER_SUFFIX.
					int end = imageUrl.lastIndexOf("@");
					String videoUrl = end >= 0 ? imageUrl.substring(0, end) : imageUrl;
					videoUrl = videoUrl.replace(".jpg", ".mp4");
					videoUrl = videoUrl.replace("_v", "");
					holder.videoPlayer.thumbImageView.setImageURI(imageUrl.split("@")[0] + BitmapUtils.VIDEO_COVER_SUFFIX);
					holder.videoPlayer.setUp(videoUrl,
							1, " ");

					int currentVideoPosition=position;
					// The row position is passed to the player together with its URL.
					holder.videoPlayer.setmCurrentVideoPosition(currentVideoPosition);

				} else if (extype == 0 || extype == 2) {
					// 图片
					holder.multiImageView.setImages(null, null, null, null, false);
					holder.multiImageView.setVisibility(View.GONE);
					holder.videoPlayer.setVisibility(View.GONE);
					holder.multiImageView.setOnClickListener(null);
					holder.imageView.setVisibility(View.VISIBLE);
					holder.imageView.setImageBitmap(null);
					// The single image is loaded from the part of the URL before the first "@"
					// plus SINGLE_IMAGE_SUFFIX. The URL is also kept under the keyed R.id.url tag,
					// which setTag(post) below does not overwrite.
					holder.imageView.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
					FrescoLoader.loadImage(holder.imageView, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);

					holder.imageView.setTag(post);
					holder.imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NormalPosts post = (NormalPosts) v.getTag();
							// The viewer opens only when the post has a detail image URL, but it
							// is given the post's imageUrl. pos holds the view's on-screen x, y,
							// width and height and is passed as "imagePos".
							if (post != null && !TextUtils.isEmpty(post.getDetailImageUrl())) {
								int[] loc = new int[2];
								v.getLocationInWindow(loc);
								v.getLocationOnScreen(loc);
								int[] pos = new int[]{loc[0], loc[1], v.getWidth(), v.getHeight()};
								ArrayList<String> imageURLs = new ArrayList<String>();
								imageURLs.add(post.getImageUrl());

								Intent intent = new Intent(mContext, ShowPictureActivity.class);
								intent.putExtra("imagePos", pos);
								intent.putStringArrayListExtra("picUrls", imageURLs);
								intent.putExtra("message_image_save_use_watermark", true);
								intent.putExtra("message_image_save_use_water_nick",post.getNickNoLogin());
								// Android requires FLAG_ACTIVITY_NEW_TASK when starting an
								// activity from a context that is not an Activity.
								if (!(mContext instanceof Activity)) {
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								mContext.startActivity(intent);
							}
						}
					});

				}
			}
			maxLines= 2;
		} else {
			// Posts without media clear and hide all three media views, so nothing from a recycled
			// row stays visible.
			holder.multiImageView.setImages(null, null, null, null, false);
			holder.multiImageView.setVisibility(View.GONE);
			holder.multiImageView.setOnClickListener(null);
			holder.imageView.setImageURI("");
			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(null);
			holder.videoPlayer.setVisibility(View.GONE);

			maxLines= 5;
		}

		String message = "";
		if (!TextUtils.isEmpty(post.getMessage())) {
			// The body is split on line breaks and fitted to the screen width minus 35dp within
			// maxLines. An empty message becomes a single space.
			message = holder.contentView.getAutoSplitString(post.getMessage(), ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35), maxLines);//按照换行符分割并限制行数
		}else {
			message =" ";
		}

		// The movement method and spans are reset first, so a recycled row does not keep clickable
		// topic spans from a previous post.
		holder.contentView.setMovementMethod(null);
		holder.contentView.setText(null, TextView.BufferType.SPANNABLE);

		// A post with a topic gets a spannable with clickable spans, and LinkMovementMethod is
		// what delivers taps to them.
		if (post.getTopicName() != null
				&& !TextUtils.isEmpty(post.getTopicName().trim())) {
			//帖子有话题
			holder.contentView.setVisibility(View.VISIBLE);
			SpannableStringBuilder ssb;

			ssb = buildTopicSpannable(post,message, false);

			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentView.setText(ssb, TextView.BufferType.SPANNABLE);
			holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			// When there is no topic, the check uses the raw message, and an empty message hides
			// the text view completely.
			if (TextUtils.isEmpty(post.getMessage())) {
				//正文为空
				holder.contentView.setVisibility(View.GONE);
			} else {
				//显示正文
				holder.contentView.setVisibility(View.VISIBLE);
				// 添加帖子内容
				SpannableString ss = null;
				ss = EmojiManager.getInstance().dealExpressionWithResId(
						mContext, message);
				holder.contentView.setText(ss);
				holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
			}
		}

		// Taps on the row, the avatar and the like count all stop video playback first and then
		// open LoginBrowseActivity.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPlayerUtil.stopPlayback();
				Intent intent=new Intent(mContext,LoginBrowseActivity.class);
				mContext.startActivity(intent);
			}
		});
		holder.headView.setClickable(true);
		holder.headView.setTag(post);
		holder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPlayerUtil.stopPlayback();
				Intent intent=new Intent(mContext,LoginBrowseActivity.class);
				mContext.startActivity(intent);
			}
		});
		holder.upView.setTag(post);

		// The icon reflects the post's own isUp flag; tapping does not toggle it.
		if (post.isUp()) {
			holder.upView.setCompoundDrawablesWithIntrinsicBounds(likedIcon,
					null, null, null);
		} else {
			holder.upView.setCompoundDrawablesWithIntrinsicBounds(unlikedIcon,
					null, null, null);
		}
		holder.upView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPlayerUtil.stopPlayback();
				Intent intent=new Intent(mContext,LoginBrowseActivity.class);
				mContext.startActivity(intent);
			}
		});
	}


	/**
	 * postsType 0 opens LoginBrowseActivity. postsType 1 must be a TopicPosts: topic type 3 opens
	 * the vote detail screen and any other type opens the topic detail screen, with the topic
	 * passed as "intent_extra_topic_data". Other types are only logged.
	 */
	private void onPostClick(BasePosts basePosts) {
		if (basePosts == null) {
			LogUtils.e(TAG, "onItemClick --- basePosts is null！ return.");
			return;
		}

		switch (basePosts.getPostsType()) {
		case 0:
			VideoPlayerUtil.stopPlayback();
			Intent intent=new Intent(mContext,LoginBrowseActivity.class);
			mContext.startActivity(intent);
			break;
		case 1:
			TopicPosts topicPosts = (TopicPosts) basePosts;
			final Intent topicIntent = new Intent();
			if (topicPosts.getTopicType() == 3) {
				topicIntent.setClass(mContext, VoteTopicDetailActivity.class);
			} else {
				topicIntent.setClass(mContext,
						TopicDetailActivity.class);
			}
			topicIntent.putExtra("intent_extra_topic_data", topicPosts);
			mContext.startActivity(topicIntent);
			break;
		default:
			LogUtils.d(TAG, "onItemClick --- basePosts is not normal posts！ return.");
			break;
		}
	}
	
	/**
	 * The topic label is "# " plus the name, cut to at most 12 characters. For example,
	 * "abcdefghijk" gives "# abcdefghijk", which is 13 characters, so it becomes its first 9
	 * characters plus "...", which is "# abcdefg...". The label is drawn pink at 12sp with no
	 * underline. The emoji-processed message is appended after a space. A second span, starting at
	 * topic.length() and running ss.length() characters, colours that text with the default color.
	 * Both spans open LoginBrowseActivity. isShowNick is not read.
	 */
	private SpannableStringBuilder buildTopicSpannable(final NormalPosts post,
	    String message, boolean isShowNick) {
		String topic = "# " + post.getTopicName();
		if (topic.length() > 12) {
			topic = topic.substring(0, 9) + "...";
		}

      SpannableStringBuilder ssb = new SpannableStringBuilder(topic + " ");

		ssb.setSpan(
		        new ClickableSpan() {
			        @Override
			        public void onClick(View widget) {
						Intent intent=new Intent(mContext,LoginBrowseActivity.class);
						mContext.startActivity(intent);
			        }

			        @Override
			        public void updateDrawState(TextPaint ds) {
				        super.updateDrawState(ds);
						ds.setColor(mContext.getResources().getColor(
						        R.color.pink));
						ds.setTextSize(ScreenUtils.sp2px(12));
						ds.setUnderlineText(false);
			        }
		        }, 0,
		        topic.length(), 0);
		SpannableString ss = null;
	      ss = EmojiManager.getInstance().dealExpressionWithResId(
		        mContext, message);

		ssb.append(ss);
		ssb.setSpan(
		        new ClickableSpan() {
			        @Override
			        public void onClick(View view) {
						Intent intent=new Intent(mContext,LoginBrowseActivity.class);
						mContext.startActivity(intent);
			        }

			        @Override
			        public void updateDrawState(TextPaint ds) {
				        super.updateDrawState(ds);
						ds.setColor(mContext.getResources().getColor(
						        R.color.txt_default));
						ds.setUnderlineText(false);
			        }
		        }, topic.length(), topic.length() + ss.length(), 0);
		return ssb;
	}

	/**
	 * Redraws every row with the current list, which also picks up changes made through setPosts
	 * or getPosts.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}

	public void onPause() {
		
	}
	
	public void onDestroy() {

	}

	/**
	 * Holds the views of one row so bindView can skip findViewById when the row is reused.
	 */
	private class PostsViewHolder {
		private RelativeLayout contentLayout;
		// 背景图
		private FrescoImageView imageView;
		private MultiDraweeView multiImageView;
		private HeadView headView;
		private TextView nickView;
		// 发帖人距离你多远
		private TextView distanceView;
		private TextView timeView;
		private PatchedTextView contentView;
		private TextView upView;
		private TextView replyView;
		// 工厂地址 标签
		private Button addressButton;
		private JCVideoPlayerStandard videoPlayer;
		private View itemLayout;
	}
}
