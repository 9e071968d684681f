/*
 * Backs a list of posts: callers append posts with addPosts, and getView inflates one row layout
 * per recycled view and keeps its child views in a ViewHolder tag. bindView then fills the row
 * from the post. It shows time, nick, avatar and one of three media modes, chosen from the post's
 * image list and extype: a multi-image grid, a video player or a single image. Posts without an
 * image hide all media. Text can carry a clickable topic prefix from buildTopicText, and taps on
 * the row, avatar, images and topic start activities through the held Context.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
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
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.obnoro.settings.R;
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
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.view.face.EmojiManager;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PostsListAdapter2 extends BaseAdapter {

	private static final String TAG = MyPublicPostsAdapter.class.getSimpleName();

	private Context mContext;
	/**
	 * Never null. addPosts only appends to it, and getPosts returns this same list object.
	 */
	private List<BasePosts> posts = new ArrayList<BasePosts>();
	private LayoutInflater inflater ;

	public PostsListAdapter2(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext) ;
	}

	/**
	 * Null input is ignored. The adapter does not refresh here; rows change only after
	 * notifyDataSetChanged, which onResume calls.
	 */
	public void addPosts(List<? extends BasePosts> data) {

		if (data != null) {
			posts.addAll(data);
		}
	}

	public List<BasePosts> getPosts() {
		return this.posts;
	}

	@Override
	public int getCount() {

		return (posts != null && posts.size() > 0) ? posts.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {

		return posts.get(position).postsType;
	}

	@Override
	public int getViewTypeCount() {

		return 1;
	}

	@Override
	public Object getItem(int position) {
		LogUtils.d(TAG, "getItem --- position = " + position + " size = " + posts.size());

		// An out-of-range position gives null instead of throwing. getView then skips binding, and
		// a recycled row keeps its previous content.
		return (position < 0 || position > posts.size() - 1) ? null : posts.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so it does not stay with a post when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its children are looked up once. A recycled row reuses the
		// ViewHolder stored in its tag, and bindView reads that tag back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_my_fav_list_item, null);
			holder = new ViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.item_layout);
			holder.imageView = (FrescoImageView) convertView.findViewById(R.id.iv_bg_image);
			holder.multiImageView = (MultiDraweeView) convertView.findViewById(R.id.iv_multi_bg_image);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_collect_time);
			holder.contentView = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
			holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.videoView = (JCVideoPlayerStandard) convertView.findViewById(R.id.videocontroller);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BasePosts posts = (BasePosts) getItem(position);
		if (posts != null) {
			bindView(convertView, posts, position);
		}

		return convertView;
	}

	private void bindView(View convertView, BasePosts posts, int position) {

		final NormalPosts normalPosts = (NormalPosts) posts;

		ViewHolder holder = (ViewHolder) convertView.getTag();
		// getPostTime is treated as seconds and scaled to milliseconds, so 1000 becomes 1000000
		// before relative formatting.
		holder.timeView.setText(" " + TimeUtils.formatRelativeServerTime(((long) normalPosts.getPostTime()) * 1000L));

		holder.nickView.setText(normalPosts.getNick());

		// Secret posts show a fixed anonymous avatar instead of the author's image.
		if (normalPosts.isSecret()) {
			holder.headView.setHeadResource(R.drawable.nimeng_normal, 0);
		} else {
			holder.headView.showHead(normalPosts.getHeadImageUrl(), R.drawable.default_normal_user, normalPosts.getGender());
		}

		// Sets the line limit for splitting the message: 2 while media is shown, raised to 5 when
		// the post has no image.
		int minLine = 2;
		String imageUrl = normalPosts.getImageUrl();
		// A URL made only of whitespace counts as no image.
		if (imageUrl != null && !TextUtils.isEmpty(imageUrl.trim())) {
			int extype = normalPosts.getExtype();
			LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
			// More than one image always takes the grid path, whatever extype is. The video and
			// single-image checks run only for posts with at most one image.
			if (normalPosts.getImageList() != null && normalPosts.getImageList().size() > 1) {

				// Takes the grid's size suffixes from the list URL and the detail URL: the text
				// from the first '@' onward, so 'a.jpg@200w' gives '@200w'. If there is no '@', or
				// it sits at index 0, the suffix stays null.
				String midImageSuffix = null;
				int suffix = imageUrl.indexOf("@");
				if (suffix > 0) {
					midImageSuffix = imageUrl.substring(suffix);
				}
				String oriImageSuffix = null;
				imageUrl = normalPosts.getDetailImageUrl();
				if (!TextUtils.isEmpty(imageUrl)) {
					suffix = imageUrl.indexOf("@");
					if (suffix > 0) {
						oriImageSuffix = imageUrl.substring(suffix);
					}
				}
				// Copied into a new list, so the grid does not hold the post's own list.
				final List<String> imageList = new ArrayList<String>();
				imageList.addAll(normalPosts.getImageList());

				// Multi ImageView
				holder.imageView.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.GONE);
				holder.imageView.setOnClickListener(null);
				holder.multiImageView.setImages(imageList, midImageSuffix, oriImageSuffix, normalPosts.getNick(), true);
				holder.multiImageView.setVisibility(View.VISIBLE);
				holder.multiImageView.setTag(R.id.view_tag_data, normalPosts);
				// Reads the post from the grid's tag, so a recycled row acts on the post bound
				// last. Only a touch reported at position 1 opens that post.
				holder.multiImageView.setOnTouchInvalidPositionListener(new MultiDraweeView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(View parent, int pos) {
						if (pos == 1) {
							NormalPosts tag = (NormalPosts) parent.getTag(R.id.view_tag_data);
							onItemClick(tag);
						}
						return false;
					}
				});
			} else if (extype == 1) {
				// video
				holder.imageView.setVisibility(View.GONE);
				holder.multiImageView.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.VISIBLE);
				// Without an "@" in imageUrl, the whole imageUrl is used.
				// For example, "clip_v.jpg@200w" becomes "clip_v.jpg", then "clip_v.mp4", then
				// "clip.mp4". Every "_v" is removed, not only the last.
				int atIndex = imageUrl.lastIndexOf("@");
				String videoUrl = (atIndex >= 0 ? imageUrl.substring(0, atIndex) : imageUrl).replace(".jpg", ".mp4").replace("_v", "");
				// The cover URL cuts at the first '@', while videoUrl cuts at the last one. The
				// library's video cover suffix is then added.
				String bgUrl = imageUrl.split("@")[0] + BitmapUtils.VIDEO_COVER_SUFFIX;
				holder.videoView.thumbImageView.setImageURI(bgUrl);
				holder.videoView.setUp(videoUrl, 1, " ");
				holder.videoView.setmCurrentVideoPosition(position);

			} else if (extype == 0 || extype == 2) {
				// Single Image
				holder.multiImageView.setImages(null, null, null, null, false);
				holder.multiImageView.setVisibility(View.GONE);
				holder.videoView.setVisibility(View.GONE);
				holder.multiImageView.setOnClickListener(null);

				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setImageBitmap(null);
				// The URL before '@' plus the single-image suffix is stored under R.id.url and
				// loaded. The plain setTag afterwards uses a separate slot that holds the post for
				// the click listener.
				holder.imageView.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
				FrescoLoader.loadImage(holder.imageView, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
				holder.imageView.setTag(normalPosts);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NormalPosts tag = (NormalPosts) v.getTag();
						if (tag != null) {
							// Passes the tapped image's screen position and size as imagePos, in
							// the order x, y, width, height.
							int[] screenLocation = new int[2];
							v.getLocationInWindow(screenLocation);
							v.getLocationOnScreen(screenLocation);
							int[] imagePos = new int[] { screenLocation[0], screenLocation[1], v.getWidth(), v.getHeight() };

							ArrayList<String> picUrls = new ArrayList<String>();
							// The viewer gets the post's raw imageUrl, with any '@' suffix, not
							// the sized URL that was loaded into the row.
							picUrls.add(tag.getImageUrl());

							Intent intent = new Intent(mContext, ShowPictureActivity.class);
							intent.putExtra("imagePos", imagePos);
							intent.putStringArrayListExtra("picUrls", picUrls);
							boolean useWaterMark = true;
							intent.putExtra("message_image_save_use_watermark", useWaterMark);
							intent.putExtra("message_image_save_use_water_nick", tag.getNick());
							// Starting an activity from a context that is not an Activity needs
							// FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
							if (!(mContext instanceof Activity)) {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							mContext.startActivity(intent);
						}
					}
				});
				minLine = 2;
			}

		} else {
			// Resets every media view so a recycled row from an image or video post shows no
			// media.
			holder.multiImageView.setImages(null, null, null, null, false);
			holder.multiImageView.setVisibility(View.GONE);
			holder.videoView.setVisibility(View.GONE);
			holder.multiImageView.setOnClickListener(null);

			holder.imageView.setVisibility(View.GONE);
			holder.imageView.setOnClickListener(null);

			minLine = 5;
		}

		// Defaults to a single space when the message is empty, so buildTopicText still has text
		// to append.
		String showText = " ";
		if (!TextUtils.isEmpty(normalPosts.getMessage())) {
			// Cuts the message to fit minLine lines at the screen width minus 35dp.
			showText = holder.contentView.getAutoSplitString(normalPosts.getMessage(), ScreenUtils.getScreenWidth()
			- ScreenUtils.dip2px(mContext, 35), minLine);
		}
		// Clears the movement method and text first, so a recycled row that had clickable topic
		// spans loses them before plain text is set.
		holder.contentView.setMovementMethod(null);
		holder.contentView.setText(null, TextView.BufferType.SPANNABLE);
		// Handles three text cases. A topic name gives the clickable prefix plus text, even when
		// the message is empty. Without one, an empty message hides the view; otherwise the text
		// is shown with expressions replaced.
		if (normalPosts.getTopicName() != null && !TextUtils.isEmpty(normalPosts.getTopicName().trim())) {
			holder.contentView.setVisibility(View.VISIBLE);
			SpannableStringBuilder topicText = buildTopicText(normalPosts, showText);
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentView.setText(topicText, TextView.BufferType.SPANNABLE);
			holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
		} else if (TextUtils.isEmpty(normalPosts.getMessage())) {
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.contentView.setVisibility(View.VISIBLE);
			SpannableString newContent = EmojiManager.getInstance().dealExpressionWithResId(mContext, showText);
			holder.contentView.setText(newContent);
			holder.contentView.setEllipsize(TextUtils.TruncateAt.END);
		}

		// The row tap passes only the post id. Grid and topic-text taps pass the whole post under
		// a different extra.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PostsDetailActivity.class);
				intent.putExtra("intent_extra_posts_id", normalPosts.postid);
				mContext.startActivity(intent);
			}
		});
		holder.headView.setClickable(true);
		holder.headView.setTag(normalPosts);
		// Reads the post from the tag, so the listener follows the post bound last to this
		// recycled row. Secret posts show a toast instead of opening the author's home page.
		holder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NormalPosts tag = (NormalPosts) v.getTag();
				if (tag != null) {
					if (tag.isSecret()) {
						ToastUtils.showShortToast(R.string.homepage_visit_secret_info);
					} else {
						LinkRouter.openPersonalHomePage(mContext, tag.getuId(), tag.getNick());
					}
				}
			}
		});
	}

	private class ViewHolder {
		private View itemLayout;
		private FrescoImageView imageView; // 帖子配图
		private MultiDraweeView multiImageView; // 多宫格图片
		private TextView timeView; // 创建时间
		private PatchedTextView contentView; // 帖子内容
		private HeadView headView;
		private TextView nickView;
		private JCVideoPlayerStandard videoView;
	}

	private class ImageLoadCallback extends BaseControllerListener<ImageInfo> {
		private SimpleDraweeView simpleDraweeView;

		public ImageLoadCallback(SimpleDraweeView view) {
			this.simpleDraweeView = view;
		}

		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			if (imageInfo != null) {
				int width = imageInfo.getWidth();
				int height = imageInfo.getHeight();
				if (width != 0 && height != 0 && simpleDraweeView != null) {
					if (ThreadUtils.getMainHandler() != null) {
						ThreadUtils.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();

							}
						});
					}
				}
			}
		}
	}

	/**
	 * Chooses the detail screen by post type. Type 0 opens post detail with the post. Type 1 opens
	 * the vote topic screen when the topic type is 3, and topic detail otherwise. Other types, and
	 * null posts, are only logged.
	 */
	private void onItemClick(BasePosts basePosts) {
		if (basePosts == null) {
			LogUtils.e(TAG, "onItemClick --- basePosts is null！ return.");
			return;
		}
		switch (basePosts.getPostsType()) {
			case 0:

				Intent intent = new Intent(mContext, PostsDetailActivity.class);
				intent.putExtra("intent_extra_posts_data", (NormalPosts) basePosts);
				mContext.startActivity(intent);
				break;
			case 1:
				Intent topicIntent = new Intent();
				TopicPosts topicPosts = (TopicPosts) basePosts;
				if (topicPosts.getTopicType() == 3) {
					topicIntent.setClass(mContext, VoteTopicDetailActivity.class);
				} else {
					topicIntent.setClass(mContext, TopicDetailActivity.class);
				}
				topicIntent.putExtra("intent_extra_topic_data", (TopicPosts) basePosts);
				mContext.startActivity(topicIntent);
				break;
			default:
				LogUtils.d(TAG, "onItemClick --- basePosts is not normal posts！ return.");
				break;
		}
	}

	private SpannableStringBuilder buildTopicText(final NormalPosts normalPosts, String showContent) {
		String topicStr = "# " + normalPosts.getTopicName();
		// Labels longer than 12 characters keep their first 9 and add '...'. For example, '# '
		// plus a 14-letter name is 16 characters and becomes 9 + 3 = 12.
		if (topicStr.length() > 12) {
			topicStr = topicStr.substring(0, 9) + "...";
		}
		final SpannableStringBuilder topicText = new SpannableStringBuilder(topicStr + " ");
		topicText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, TopicDetailActivity.class);
				// The TopicPosts carries only the topic id, set as its post id, and the topic
				// name.
				TopicPosts topicPosts = new TopicPosts();
				topicPosts.setPostid(normalPosts.getTopicId());
				topicPosts.setTopicName(normalPosts.getTopicName());
				intent.putExtra("intent_extra_topic_data", topicPosts);
				mContext.startActivity(intent);
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Draws the topic label pink at 12sp without an underline, in place of the default
				// link look.
				ds.setColor(mContext.getResources().getColor(R.color.pink));
				ds.setTextSize(ScreenUtils.sp2px(12));
				ds.setUnderlineText(false);
			}
		}, 0, topicStr.length(), 0);
		SpannableString newContent = EmojiManager.getInstance().dealExpressionWithResId(mContext, showContent);
		topicText.append(newContent);

		topicText.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PostsDetailActivity.class);
				intent.putExtra("intent_extra_posts_data", normalPosts);
				mContext.startActivity(intent);
			}

			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// The message part keeps the default text color and no underline, so it looks like
				// plain text while still opening the post detail on tap.
				ds.setColor(mContext.getResources().getColor(R.color.txt_default));
				ds.setUnderlineText(false);
			}
		}, topicStr.length(), topicStr.length() + newContent.length(), 0);

		return topicText;
	}

	/**
	 * Refreshes the list, which also shows any posts added since the last refresh.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
