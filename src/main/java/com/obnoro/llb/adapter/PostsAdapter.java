/*
 * Turns a list of posts into ListView rows, choosing one of several row layouts per item and
 * binding its data and tap handlers. Callers set display flags, the scene string and the source
 * code, then pass data to setPosts, which copies the list and may add a read-record marker and a
 * trailing no-more marker. getItemViewType works out each item's view type from its post type and
 * sub-fields. getView inflates a row or reuses one whose tag holds the matching holder class, and
 * bindViewHolder fills it. Taps start other screens through Intents, while like, change and close
 * actions go to the PostsManager and PostSourceReporter singletons.
 */
package com.obnoro.llb.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VoteTopicDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.StrokeTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.fresco.view.MultiDraweeView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.GuidanceManager;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.VoteManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.SupportColor;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.view.NoTouchSeekBar;
import com.obnoro.llb.view.SlideShowView;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter keeps its own list of posts. The mode given at construction drives row details in
 * bindViewHolder, and also decides whether the read-record marker, the empty placeholder and the
 * home-feed ad handling apply.
 */
public class PostsAdapter extends BaseAdapter {

	/**
	 * Called when the refresh button on a read-record or no-more row is tapped; with no listener
	 * set, the tap does nothing.
	 */
	public interface RefreshListener {
		public void onRefresh();
	}

	private static final String TAG = PostsAdapter.class.getSimpleName();

	/**
	 * The mode values are distinct but not contiguous. MODE_LIST hides the avatar. MODE_AREA and
	 * MODE_HOME show province and city. Other modes show the factory name as a link. MODE_HOME
	 * also turns on the read-record marker, the empty placeholder and the PostsManager paths for
	 * closing and changing ads.
	 */
	public static final int MODE_HOME = 101;
	public static final int MODE_AREA = 102;
	public static final int MODE_NEARBY = 112;
	public static final int MODE_LIST = 109;
	public static final int MODE_FACTORY = 107;
	public static final int MODE_PERSONAL = 114;
	public static final int MODE_MINE = 110;
	public static final int MODE_TOPIC = 103;
	public static final int MODE_TOPIC_DETAIL = 104;
	public static final int MODE_TOPIC_VOTE = 105;
	public static final int MODE_TOPIC_TRUTH = 106;
	public static final int MODE_TOPIC_DARE = 117;
	public static final int MODE_SEARCH = 108;
	public static final int MODE_HISTORY = 111;
	public static final int MODE_RECOMMEND = 113;
	public static final int MODE_FAVORITE = 116;

	/**
	 * Types 0, 1 and 2 come straight from a post's type (normal, topic, ad). Types 3 to 6 are
	 * derived in getItemViewType, and 7 and 8 are set on marker AdPosts. ListView requires every
	 * type below getViewTypeCount, so VIEW_TYPE_COUNT must stay above the largest type.
	 */
	public static final int VIEW_TYPE_AD_SLIDE = 3; // 滑动广告
	public static final int VIEW_TYPE_VOTE = 4; // 投票帖
	public static final int VIEW_TYPE_TRUTH = 5; // 真心话
	public static final int VIEW_TYPE_DARE = 6; // 大冒险
	public static final int VIEW_TYPE_READ_RECORD = 7; // 已读记录线
	public static final int VIEW_TYPE_NO_MORE = 8; // 没有了
	private static final int VIEW_TYPE_COUNT = 9;

	public static final int SOURCE_SCENE_PROVINCE = 10201;
	public static final int SOURCE_SCENE_CITY = 10202;
	public static final int SOURCE_SCENE_ALL = 10203;

	/**
	 * Like-count icons, loaded once in the constructor and swapped on each bind and on each like
	 * tap.
	 */
	private Drawable likedDrawable = null;
	private Drawable likeDrawable = null;

	/**
	 * Display flags read by bindViewHolder; callers set them before rows are bound. The digest and
	 * stick badges start hidden, and the other parts start shown.
	 */
	private boolean hideTopicName = false;
	private boolean hideNick = false;
	private boolean hideArea = false;
	private boolean hideDistance = false;
	private boolean hideChannel = false;
	private boolean hideDigestBadge = true;
	private boolean hideStickBadge = true;
	private boolean showPostFooter = false;
	private boolean factoryMode = false;

	/**
	 * The Context used to inflate rows, resolve resources and start every Intent. When it is not
	 * an Activity, some taps add FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	private PostsManager postsManager;
	private PostSourceReporter adStatsManager;

	private List<BasePosts> postsList = new ArrayList<BasePosts>();
	private RefreshListener refreshListener;

	/**
	 * Passed to detail screens and the slide view, and mapped to an analytics value on like taps;
	 * null is handled as no scene.
	 */
	private String sourceScene = null;
	/**
	 * Source code passed to both managers to find operation posts by slot position, and compared
	 * with GetPostSource.GPS_LIST in setPosts.
	 */
	private int postsSource = 0;
	/**
	 * A single animation instance shared by every change button and loaded once.
	 */
	private Animation rotateAnimation = null;
	private int mode = MODE_HOME;
	/**
	 * Created on the first join tap of a plain topic row and reused after that.
	 */
	private PublishPopupMenu topicPopup = null;
	// 列表底部是否显示“没有更多”提示项
	private boolean hasBottomAd = false;

	/**
	 * Loads the drawables and the animation up front and takes the two manager singletons. After
	 * this, only setTopicDetailMode changes mode.
	 */
	public PostsAdapter(Context context, int mode) {
		mContext = context;
		this.mode = mode;
		inflater = LayoutInflater.from(mContext);
		likedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
		likeDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);
		postsManager = PostsManager.getInstance();
		adStatsManager = PostSourceReporter.getInstance();
		rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.button_rotate_once);
	}

	public void setSourceScene(String sourceScene) {
		this.sourceScene = sourceScene;
	}

	public void setPostsSource(int postsSource) {
		this.postsSource = postsSource;
	}

	/**
	 * Views of a vote topic row: background, title, and the names, counts and shared progress bar
	 * of the red and blue sides.
	 */
	private class VoteViewHolder {
		// 帖子背景图片
		private SimpleDraweeView bgImage;
		private RelativeLayout itemLayout;
		private StrokeTextView titleText;
		private StrokeTextView contentText;
		private TextView redNameText;
		private TextView blueNameText;
		private TextView totalNumText;
		private ImageButton redVoteButton;
		private ImageButton blueVoteButton;
		private NoTouchSeekBar voteProgress;
		private TextView redNumberText;
		private TextView blueNumberText;
		private ImageButton changeButton;
		private FrameLayout maskLayout;
	}

	/**
	 * Shared by plain topic, truth and dare rows with different layouts. Plain topic rows fill
	 * coverView and maskLayout, while truth and dare rows fill postsNumText instead. ListView
	 * hands back a convertView only of the same view type, so each holder is filled for its own
	 * layout.
	 */
	private class TopicViewHolder {
		// 帖子背景图片
		private SimpleDraweeView bgImage;
		private RelativeLayout itemLayout;
		private StrokeTextView titleText;
		private StrokeTextView contentText;
		private Button joinButton;
		private ImageView coverView;

		private TextView postsNumText;
		private ImageButton changeButton;
		private FrameLayout maskLayout;
	}

	private class EmptyViewHolder{
		private LinearLayout rootLayout;
		private HeadView avatarView;
		private ImageView iconView;
		private TextView hintText;
		private TextView subtitleText;
		private TextView titleText;
		private Button retryButton;
	}

	/**
	 * Holds the views of a single-image ad row: image, text, a close button, and a change button
	 * used when the slot has alternatives.
	 */
	private class AdViewHolder {
		// 广告图
		SimpleDraweeView bgImage;
		// 广告文字
		PatchedTextView contentText;
		ImageView closeButton;
		ImageButton changeButton;
	}

	// 幻灯片广告
	private class SlideAdViewHolder {
		SlideShowView slideView;
		// 广告文字
		PatchedTextView contentText;
		ImageView closeButton;
	}

	/**
	 * Keeps the views of a normal post row so bindViewHolder avoids repeated lookups; getView sets
	 * the fields it finds when the row is inflated.
	 */
	private class NormalViewHolder {
		// 条目布局
		private RelativeLayout itemLayout;
		// 头像
		private HeadView headView;
		// 用户昵称
		private TextView nickText;
		// 已离职
		private TextView leaveOfficeText;
		// 地址
		private Button addressButton;
		// 离用户距离
		private TextView distanceText;
		// 精华
		private ImageView jhFlag;
		// 置顶
		private ImageView topFlag;
		// 头像、昵称布局
		private View spacerView;
		/**
		 * Its layout params are replaced on every bind: wrap-content height in MODE_LIST, 45dp
		 * otherwise.
		 */
		private View titleInfoLayout;
		// 帖子内容
		private PatchedTextView postsContentText;
		// 回复的文字
		private TextView replyCountText;
		// 赞
		private TextView likeText;
		// 时间
		private TextView timeText;
		// 图片
		private FrescoImageView imageView;
		// 多张图片
		private MultiDraweeView multiImageView;
		// 视频播放
		private JCVideoPlayerStandard videoPlayer;
		// 底部布局
		private RelativeLayout bottomLayout;
		// 底部标识文字
		private TextView footerText;
		// 底部标识图片
		private SimpleDraweeView footerImage;
		// 新手引导遮罩
		private FrameLayout maskLayout;
		// 帖子标识标记View
		private ImageView postFlagView;
		// 帖子所有群组标签文字
		private TextView groupTagText;
		// 帖子所有群名称
		private TextView groupNameText;
		// 推荐标识
		private TextView recommendFlag;
		private TextView placeholderText;
		private Button extraButton;
	}

	public void setHideTopicName(boolean hideTopicName) {
		this.hideTopicName = hideTopicName;
	}

	public void setHideNick(boolean hideNick) {
		this.hideNick = hideNick;
	}

	/**
	 * Area hides both the address button and the distance text. The distance flag only matters in
	 * modes other than MODE_AREA and MODE_HOME, where the address shows a factory link.
	 */
	public void setHideAreaAndDistance(boolean hideAreaFlag, boolean hideDistanceFlag) {
		this.hideArea = hideAreaFlag;
		this.hideDistance = hideDistanceFlag;
	}

	public void setHideChannel(boolean hide) {
		this.hideChannel = hide;
	}

	public void setHideDigestBadge(boolean hideDigestFlag) {
		this.hideDigestBadge = hideDigestFlag;
	}

	/**
	 * When shown, the stick badge is placed by the state of the digest badge, so the two flags
	 * work together.
	 */
	public void setHideStickBadge(boolean hideStickFlag) {
		this.hideStickBadge = hideStickFlag;
	}

	/** Topic detail pages list the posts of one topic (mode MODE_TOPIC_DETAIL instead of MODE_TOPIC). */
	public void setTopicDetailMode(boolean topicDetail) {
		// Turning it on overrides any mode. Turning it off only reverts MODE_TOPIC_DETAIL to
		// MODE_TOPIC, so other modes stay as they are.
		if (topicDetail) {
			this.mode = MODE_TOPIC_DETAIL;
		} else if (this.mode == MODE_TOPIC_DETAIL) {
			this.mode = MODE_TOPIC;
		}
	}

	/** Marks the list as one factory's posts; the row layout still follows the constructor's mode. */
	public void setFactoryMode(boolean factoryMode) {
		this.factoryMode = factoryMode;
	}

	/** Whether a row's bottom label (footerText / footerImage) is wanted. */
	public void setShowPostFooter(boolean show) {
		this.showPostFooter = show;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Replaces the contents of postsList rather than the reference, so a null argument leaves an
	 * empty list. Markers are added in a set order: the read-record line first, so its index
	 * counts only real posts, then the no-more line at the end. The method does not call
	 * notifyDataSetChanged, so the caller must.
	 */
	public void setPosts(List<BasePosts> list) {
		postsList.clear();
		if (null != list) {
			postsList.addAll(list);
		}
		// Only the home feed from GPS_LIST gets the read-record marker. Example: with ten posts
		// and a record index of 4, the marker becomes item 4 and the old items 4 to 9 move to 5 to
		// 10. An index of 0 or less adds nothing. The index must not exceed the post count, as
		// List.add requires.
		if (mode == MODE_HOME && postsSource == GetPostSource.GPS_LIST.getValue()) {
			int firstRecordIndex = postsManager.getLocalRecordIndex();
			if (firstRecordIndex > 0) {
				AdPosts localRecordPosts = new AdPosts();
				// The marker is an empty AdPosts whose post type is set straight to a view type,
				// so getItemViewType returns it unchanged.
				localRecordPosts.setPostsType(VIEW_TYPE_READ_RECORD);
				postsList.add(firstRecordIndex, localRecordPosts);
			}
		}
		// hasBottomAd outlives setPosts calls, so each new list gets the no-more marker appended
		// again.
		if (hasBottomAd) {
			AdPosts bottomAdPosts = new AdPosts();
			bottomAdPosts.setPostsType(VIEW_TYPE_NO_MORE);
			postsList.add(bottomAdPosts);
		}
	}

	// 设置列表底部是否显示“没有更多”提示项
	public void setBottomAdEnabled(boolean enabled) {
		// Adds or removes the marker only when the state changes, so repeated calls with the same
		// value add no duplicates. Removal checks that the last item really is a no-more marker
		// before dropping it.
		if (enabled && !hasBottomAd) {
			AdPosts bottomAdPosts = new AdPosts();
			bottomAdPosts.setPostsType(VIEW_TYPE_NO_MORE);
			postsList.add(bottomAdPosts);
		} else if (!enabled && hasBottomAd) {
			if (null != postsList) {
				if (postsList.size() > 0 && postsList.get(postsList.size() - 1).getPostsType() == VIEW_TYPE_NO_MORE) {
					postsList.remove(postsList.size() - 1);
				}
			}
		}
		hasBottomAd = enabled;
	}

	@Override
	public int getCount() {
		// Counts the items in the list. For an empty list it returns either 0 or 1 for a
		// placeholder row.
		int count = 1;
		boolean loginAccountInfofull = true;
		// The placeholder shows only in MODE_HOME when a logged-in account lacks a positive
		// factory id or a non-empty factory name. With no login account the flag stays true and
		// the count is 0.
		if (null == postsList || 0 == postsList.size()) {
			if (mode == MODE_HOME) {
				LoginAccount loginAccount = AccountManager.getLoginAccount();
				if (loginAccount != null) {
					if (loginAccount.getFactoryId() > 0 && !TextUtils.isEmpty(loginAccount.getFactoryName())) {
						loginAccountInfofull = true;
					} else {
						loginAccountInfofull = false;
					}
				}
				if (!loginAccountInfofull) {
					return count;// 返回空白占位视图
				}
			}
			return 0;
		}

		return postsList.size();
	}

	/**
	 * Counts real items, markers included, unlike getCount, which may report one placeholder row
	 * for an empty list.
	 */
	public int getPostsCount() {
		return (postsList != null ? postsList.size() : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Starts from the post's own type and refines it. An ad with show mode 1 becomes the slide
		// type, and a topic of topic type 3, 1 or 2 becomes vote, truth or dare. Other topic types
		// stay 1 and other ads stay 2. Positions past the list, such as the placeholder row,
		// report 0.
		if (getPostsCount() > 0 && position < getPostsCount()) {
			int type = postsList.get(position).getPostsType();
			if (type == 2) {// 广告帖子
				// The cast relies on type 2 posts being AdPosts and type 1 posts being TopicPosts;
				// any other class here throws ClassCastException.
				AdPosts adPosts = (AdPosts) postsList.get(position);
				if (adPosts.getShowMode() == 1) {
					type = VIEW_TYPE_AD_SLIDE;
				}
			} else if (type == 1) {// 话题帖子
				TopicPosts topicPosts = (TopicPosts) postsList.get(position);
				if (topicPosts.getTopicType() == 3) {
					type = VIEW_TYPE_VOTE;
				} else if (topicPosts.getTopicType() == 1) {
					type = VIEW_TYPE_TRUTH;
				} else if (topicPosts.getTopicType() == 2) {
					type = VIEW_TYPE_DARE;
				}
			}
			return type;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		LogUtils.d(TAG, "getItem --- position = " + position + " size = " + postsList.size());
		// Returns null for positions outside the list instead of throwing, and logs every call
		// with the list size.
		return (position < 0 || position > postsList.size() - 1) ? null : postsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id moves to another post when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		// An empty list has at most one placeholder row from getCount, and this branch inflates
		// that layout fresh without using convertView.
		if ((mode == MODE_HOME && null == postsList) || 0 == postsList.size()) {// 添加一个空白占位视图
			EmptyViewHolder viewHolder = new EmptyViewHolder();
			convertView = inflater.inflate(R.layout.activity_collegue_not_login, null);
		} else if ((mode == MODE_FACTORY && null == postsList) || 0 == postsList.size()) {
			//this view for factory;
			EmptyViewHolder viewHolder = new EmptyViewHolder();
			convertView = inflater.inflate(R.layout.xlist_empty_view_set_factory, null);
		} else {
			long startTime = System.currentTimeMillis();
			switch (viewType) {
				case 0:// 普通帖子
					// A convertView is reused only when its tag holds the holder class this type
					// needs. Otherwise a new row is inflated, its views are looked up once, and
					// the holder is stored in the tag for bindViewHolder.
					if (convertView == null || !(convertView.getTag() instanceof NormalViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_normal_posts_item, null);
						NormalViewHolder viewHolder = new NormalViewHolder();
						viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
						viewHolder.titleInfoLayout = convertView.findViewById(R.id.ll_title_info_layout);
						viewHolder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
						viewHolder.imageView = (FrescoImageView) convertView.findViewById(R.id.iv_bg_image);
						viewHolder.videoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videocontroller);
						viewHolder.multiImageView = (MultiDraweeView) convertView.findViewById(R.id.iv_multi_bg_image);
						viewHolder.nickText = (TextView) convertView.findViewById(R.id.tv_nick);
						viewHolder.leaveOfficeText = (TextView) convertView.findViewById(R.id.tv_leave_office);
						viewHolder.addressButton = (Button) convertView.findViewById(R.id.btn_address);
						viewHolder.jhFlag = (ImageView) convertView.findViewById(R.id.posts_jh);
						viewHolder.topFlag = (ImageView) convertView.findViewById(R.id.posts_top);
						viewHolder.postsContentText = (PatchedTextView) convertView.findViewById(R.id.tv_posts_content);
						viewHolder.replyCountText = (TextView) convertView.findViewById(R.id.tv_reply_count);
						viewHolder.likeText = (TextView) convertView.findViewById(R.id.tv_like);
						viewHolder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
						viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
						viewHolder.maskLayout = (FrameLayout) convertView.findViewById(R.id.fl_mask_guidance_layout);
						viewHolder.postFlagView = (ImageView) convertView.findViewById(R.id.iv_post_flag);
						viewHolder.groupTagText = (TextView) convertView.findViewById(R.id.tv_group_text);
						viewHolder.groupNameText = (TextView) convertView.findViewById(R.id.tv_group_name);
						viewHolder.recommendFlag = (TextView)convertView.findViewById(R.id.tv_recommend_flag);
						convertView.setTag(viewHolder);
					}
					break;
				case VIEW_TYPE_READ_RECORD:
				case VIEW_TYPE_NO_MORE:
					// Marker rows are inflated fresh on every call and carry no holder, so their
					// text and refresh listener are set here instead of in bindViewHolder.
					convertView = inflater.inflate(R.layout.adapter_record_line_item, null);
					Button refreshButton = (Button) convertView.findViewById(R.id.btn_refresh);
					refreshButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
						}

					});
					// Read-record and no-more rows share one layout and differ only in the info
					// text and the button label.
					if (viewType == VIEW_TYPE_READ_RECORD) {
						TextView infoText = (TextView) convertView.findViewById(R.id.tv_info_text);
						infoText.setText(R.string.posts_read_record_info);
						refreshButton.setText(R.string.button_refresh_title);
					} else {
						TextView infoText = (TextView) convertView.findViewById(R.id.tv_info_text);
						infoText.setText(R.string.no_more_old_posts_info);
						refreshButton.setText(R.string.button_refresh_once_title);
					}
					break;
				case 1:// 话题帖子
					// Topic, truth and dare rows share the holder class, but ListView recycles by
					// view type, so a topic layout is not handed to a truth or dare position.
					if (convertView == null || !(convertView.getTag() instanceof TopicViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_topic_posts_item, null);
						TopicViewHolder viewHolder = new TopicViewHolder();
						viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
						viewHolder.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
						viewHolder.titleText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_title);
						viewHolder.contentText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_content);
						viewHolder.changeButton = (ImageButton) convertView.findViewById(R.id.btn_change);
						viewHolder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
						viewHolder.coverView = (ImageView) convertView.findViewById(R.id.v_bg_cover);
						viewHolder.maskLayout = (FrameLayout) convertView.findViewById(R.id.fl_mask_guidance_layout);
						// Fake bold is set once at inflation; the paint is reused with the row, so
						// later binds need not set it again.
						viewHolder.contentText.getPaint().setFakeBoldText(true);
						viewHolder.joinButton.getPaint().setFakeBoldText(true);
						convertView.setTag(viewHolder);
					}
					break;
				case 2:// 广告帖子
					// Ad rows keep their holder the same way; the image height is set later in
					// bindViewHolder, since it depends on each ad's size.
					if (convertView == null || !(convertView.getTag() instanceof AdViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_ad_posts_item, null);
						AdViewHolder viewHolder = new AdViewHolder();
						viewHolder.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
						viewHolder.contentText = (PatchedTextView) convertView.findViewById(R.id.tv_ad_content);
						viewHolder.closeButton = (ImageView) convertView.findViewById(R.id.btn_close);
						viewHolder.changeButton = (ImageButton) convertView.findViewById(R.id.btn_change);
						convertView.setTag(viewHolder);
					}
					break;
				case VIEW_TYPE_AD_SLIDE:
					if (convertView == null || !(convertView.getTag() instanceof SlideAdViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_ad_slide_posts_item, null);
						SlideAdViewHolder viewHolder = new SlideAdViewHolder();
						viewHolder.slideView = (SlideShowView) convertView.findViewById(R.id.v_slide_view);
						viewHolder.contentText = (PatchedTextView) convertView.findViewById(R.id.tv_ad_content);
						viewHolder.closeButton = (ImageView) convertView.findViewById(R.id.btn_close);
						convertView.setTag(viewHolder);
					}
					break;
				case VIEW_TYPE_VOTE:
					// Vote rows look up both vote buttons, the counts and the progress bar, which
					// bindViewHolder refreshes on every bind.
					if (convertView == null || !(convertView.getTag() instanceof VoteViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_topic_vote_posts_item, null);
						VoteViewHolder viewHolder = new VoteViewHolder();
						viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
						viewHolder.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
						viewHolder.titleText = (StrokeTextView) convertView.findViewById(R.id.tv_title);
						viewHolder.contentText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_content);
						viewHolder.changeButton = (ImageButton) convertView.findViewById(R.id.btn_change);
						viewHolder.maskLayout = (FrameLayout) convertView.findViewById(R.id.fl_mask_guidance_layout);
						viewHolder.redNameText = (TextView) convertView.findViewById(R.id.tv_vote_red_name);
						viewHolder.blueNameText = (TextView) convertView.findViewById(R.id.tv_vote_blue_name);
						viewHolder.totalNumText = (TextView) convertView.findViewById(R.id.tv_vote_total_num);
						viewHolder.redVoteButton = (ImageButton) convertView.findViewById(R.id.btn_vote_red);
						viewHolder.blueVoteButton = (ImageButton) convertView.findViewById(R.id.btn_vote_blue);
						viewHolder.voteProgress = (NoTouchSeekBar) convertView.findViewById(R.id.setting_seekbar);
						viewHolder.redNumberText = (TextView) convertView.findViewById(R.id.tv_vote_red_number);
						viewHolder.blueNumberText = (TextView) convertView.findViewById(R.id.tv_vote_blue_number);
						viewHolder.contentText.getPaint().setFakeBoldText(true);
						convertView.setTag(viewHolder);
					}
					break;
				case VIEW_TYPE_TRUTH:
					if (convertView == null || !(convertView.getTag() instanceof TopicViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_topic_truth_posts_item, null);
						TopicViewHolder viewHolder = new TopicViewHolder();
						viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
						viewHolder.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
						viewHolder.titleText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_title);
						viewHolder.contentText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_content);
						viewHolder.changeButton = (ImageButton) convertView.findViewById(R.id.btn_change);
						viewHolder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
						viewHolder.postsNumText = (TextView) convertView.findViewById(R.id.tv_topic_posts_number);
						viewHolder.contentText.getPaint().setFakeBoldText(true);
						convertView.setTag(viewHolder);
					}
					break;
				case VIEW_TYPE_DARE:
					if (convertView == null || !(convertView.getTag() instanceof TopicViewHolder)) {
						convertView = inflater.inflate(R.layout.adapter_topic_dare_posts_item, null);
						TopicViewHolder viewHolder = new TopicViewHolder();
						viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
						viewHolder.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_bg_image);
						viewHolder.titleText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_title);
						viewHolder.contentText = (StrokeTextView) convertView.findViewById(R.id.tv_topic_content);
						viewHolder.changeButton = (ImageButton) convertView.findViewById(R.id.btn_change);
						viewHolder.joinButton = (Button) convertView.findViewById(R.id.btn_join);
						viewHolder.postsNumText = (TextView) convertView.findViewById(R.id.tv_topic_posts_number);
						viewHolder.contentText.getPaint().setFakeBoldText(true);
						convertView.setTag(viewHolder);
					}
					break;
			}
			// Binding needs the post; if getItem gives none, getView returns null instead of a
			// row.
			final BasePosts basePosts = (BasePosts) getItem(position);
			if (basePosts == null) {
				return null;
			}
			long initTime = System.currentTimeMillis();
			// Showing the read-record row marks the local record dirty in PostsManager. No-more
			// rows need no binding, and every other type goes to bindViewHolder.
			if (viewType == VIEW_TYPE_READ_RECORD) {
				postsManager.markLocalRecordDirty();
			} else if (viewType != VIEW_TYPE_NO_MORE) {
				bindViewHolder(convertView, basePosts, position, viewType);
			}
		}

		return convertView;
	}

	/**
	 * Casts the post and the row tag to the classes matching viewType, so it must run only after
	 * getView has set up a holder of that class. Most listeners read their post back from a view
	 * tag; the like listener uses final locals. Both stay correct because each bind installs new
	 * listeners.
	 */
	private void bindViewHolder(View convertView, BasePosts basePosts, int position, int viewType) {
		long startTime = System.currentTimeMillis();
		switch (viewType) {
			case 0:// 普通帖子
				final NormalPosts normalPosts = (NormalPosts) basePosts;
				final NormalViewHolder normalViewHolder = (NormalViewHolder) convertView.getTag();
				// The post goes in a keyed tag, so the row tap opens whatever post the row shows
				// now.
				normalViewHolder.itemLayout.setTag(R.id.view_tag_data,normalPosts);
				normalViewHolder.itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NormalPosts parentNormalPosts = (NormalPosts)v.getTag(R.id.view_tag_data);
						openPostsDetail(parentNormalPosts);
					}

				});

				// 判断不同模块，隐藏头像/昵称布局
				if (mode == MODE_LIST) {
					// In MODE_LIST the avatar is gone and the title row wraps its content, with
					// nick, distance and address all hidden.
					normalViewHolder.headView.setVisibility(View.GONE);
					normalViewHolder.titleInfoLayout.setVisibility(View.VISIBLE);
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_head_view);
					normalViewHolder.titleInfoLayout.setLayoutParams(layoutParams);

					normalViewHolder.nickText.setVisibility(View.GONE);
					normalViewHolder.distanceText.setVisibility(View.GONE);
					normalViewHolder.addressButton.setVisibility(View.GONE);
				} else {
					// Other modes show the avatar and fix the title row at 45dp; new layout params
					// are set on each bind.
					normalViewHolder.headView.setVisibility(View.VISIBLE);
					normalViewHolder.titleInfoLayout.setVisibility(View.VISIBLE);
					LayoutParams layoutParams = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							ScreenUtils.dip2px(mContext, 45));
					layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_head_view);
					normalViewHolder.titleInfoLayout.setLayoutParams(layoutParams);

					// Secret posts show a fixed avatar. Tapping a secret avatar shows a toast
					// instead of opening the poster's home page.
					if (normalPosts.isSecret()) {
						normalViewHolder.headView.setHeadResource(R.drawable.nimeng_normal, normalPosts.getGender());
					} else {
						normalViewHolder.headView.setHeadUrl(normalPosts.getHeadImageUrl(), normalPosts.getGender());
					}
					normalViewHolder.headView.setClickable(true);
					normalViewHolder.headView.setTag(normalPosts);
					normalViewHolder.headView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							NormalPosts normalPosts = (NormalPosts) v.getTag();
							if (normalPosts != null) {
								if (normalPosts.isSecret()) {
									ToastUtils.showShortToast(R.string.homepage_visit_secret_info);
								} else {
									LinkRouter.openPersonalHomePage(mContext,
											normalPosts.getuId(),normalPosts.getNick());
								}
							}
						}

					});

					// Visibility is set on both paths, so a reused row never keeps the nick of a
					// hidden-nick state.
					if (hideNick) {
						normalViewHolder.nickText.setVisibility(View.GONE);
					} else {
						normalViewHolder.nickText.setVisibility(View.VISIBLE);
						normalViewHolder.nickText.setText(normalPosts.getNick());
					}

					if (hideDigestBadge) {
						normalViewHolder.jhFlag.setVisibility(View.GONE);
					} else {
						// With badges enabled, the digest mark shows only for a digest value of
						// exactly 1; any other value hides it.
						if (normalPosts.getIsdigest() == 1) {
							normalViewHolder.jhFlag.setVisibility(View.VISIBLE);
						} else {
							normalViewHolder.jhFlag.setVisibility(View.GONE);
						}
					}

					if (hideStickBadge) {
						normalViewHolder.topFlag.setVisibility(View.GONE);
					} else {
						if (normalPosts.getIsstick() == 1) {
							normalViewHolder.topFlag.setVisibility(View.VISIBLE);
							// The stick badge sits 15dp from the right edge when the digest badge
							// is gone, or 6dp left of the digest badge when both show; each case
							// gets fresh 20dp params.
							if (normalViewHolder.jhFlag.getVisibility() == View.GONE) {
								// 设置 topFlag 的位置
								RelativeLayout.LayoutParams lpTopFlag = new RelativeLayout.LayoutParams(
										ScreenUtils.dip2px(mContext, 20),
										ScreenUtils.dip2px(mContext, 20));
								lpTopFlag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								lpTopFlag.rightMargin = ScreenUtils.dip2px(mContext, 15);
								normalViewHolder.topFlag.setLayoutParams(lpTopFlag);

							} else {
								RelativeLayout.LayoutParams lpTopFlag = new RelativeLayout.LayoutParams(
										ScreenUtils.dip2px(mContext, 20),
										ScreenUtils.dip2px(mContext, 20));
								lpTopFlag.addRule(RelativeLayout.LEFT_OF,R.id.posts_jh);
								lpTopFlag.rightMargin = ScreenUtils.dip2px(mContext, 6);
								normalViewHolder.topFlag.setLayoutParams(lpTopFlag);
							}

						} else {
							normalViewHolder.topFlag.setVisibility(View.GONE);
						}
					}
					// The leave-office label follows the post's history flag on every bind.
					if (normalPosts.isHistory()) {
						normalViewHolder.leaveOfficeText.setVisibility(View.VISIBLE);
					} else {
						normalViewHolder.leaveOfficeText.setVisibility(View.GONE);
					}

					// Secret posts never show a location. MODE_AREA and MODE_HOME put the province
					// in a non-clickable, transparent address button and the city in the distance
					// text, and hide the recommend flag.
					if (hideArea || normalPosts.isSecret()) {
						normalViewHolder.addressButton.setVisibility(View.GONE);
						normalViewHolder.distanceText.setVisibility(View.GONE);
					} else {
						if (mode == MODE_AREA) {
							normalViewHolder.addressButton.setClickable(false);
							normalViewHolder.addressButton.setText(normalPosts.getProvince());
							normalViewHolder.distanceText.setText(normalPosts.getCity());
							normalViewHolder.addressButton.setVisibility(View.VISIBLE);
							normalViewHolder.distanceText.setVisibility(View.VISIBLE);
							normalViewHolder.addressButton.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
							normalViewHolder.addressButton.setTextColor(mContext.getResources().getColor(R.color.common_gray888888_color));
							normalViewHolder.recommendFlag.setVisibility(View.GONE);
						} else if (mode == MODE_HOME) {
							normalViewHolder.addressButton.setClickable(false);
							normalViewHolder.addressButton.setText(normalPosts.getProvince());
							normalViewHolder.distanceText.setText(normalPosts.getCity());
							normalViewHolder.addressButton.setVisibility(View.VISIBLE);
							normalViewHolder.distanceText.setVisibility(View.VISIBLE);
							normalViewHolder.addressButton.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
							normalViewHolder.addressButton.setTextColor(mContext.getResources().getColor(R.color.common_gray888888_color));
							normalViewHolder.recommendFlag.setVisibility(View.GONE);
						}  else {
							// Other modes turn the address button into a link to the post's
							// factory. They hide the distance text when the factory is the
							// viewer's own, in MODE_MINE, or when hideDistance is set.
							normalViewHolder.addressButton.setVisibility(View.VISIBLE);
							normalViewHolder.addressButton.setText(normalPosts.getFactoryName());
							normalViewHolder.addressButton.setTag(normalPosts);
							normalViewHolder.addressButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									NormalPosts normalPosts = (NormalPosts) v.getTag();
									FactoryData selectFactoryData = new FactoryData();
									selectFactoryData.setFactoryId(normalPosts.getFactoryId());
									selectFactoryData.setFactoryName(normalPosts.getFactoryName());
									// Opens PeepPostsListActivity with a FactoryData built from
									// the post. FLAG_ACTIVITY_NEW_TASK is added when the context
									// is not an Activity, as Android requires when starting an
									// activity from such a context.
									Intent factorydIntent = new Intent(mContext, PeepPostsListActivity.class);
									factorydIntent.putExtra("intent_extra_factory_data", selectFactoryData);
									if (!(mContext instanceof Activity)) {
										factorydIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									}
									mContext.startActivity(factorydIntent);
								}
							});

							if ((AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getFactoryId() == normalPosts.getFactoryId()) || (mode == MODE_MINE) || hideDistance) {
								normalViewHolder.distanceText.setVisibility(View.GONE);
							}
						}
					}
				}
				// Post time is scaled from seconds to milliseconds with a long factor, so large
				// values cannot overflow int: 1,500,000,000 becomes 1,500,000,000,000.
				normalViewHolder.timeText
						.setText(" " + TimeUtils.formatRelativeServerTime(normalPosts.getPostTime() * 1000L));
				// Lines allowed for the message: 5 when the post has no media, 2 when it has
				// media. getAutoSplitString uses this count to cut the text.
				int maxLines = 0;
				String imgUrl = normalPosts.getImageUrl();
				int type = normalPosts.getExtype();
				// A blank image URL clears and hides every media view and removes its click
				// listener, so a reused row shows nothing left over from its last post.
				if (imgUrl == null || TextUtils.isEmpty(imgUrl.trim())) {// 没有图片时隐藏图片相关View
					normalViewHolder.multiImageView.setImages(null,null,null,null,false);
					normalViewHolder.multiImageView.setVisibility(View.GONE);
					normalViewHolder.videoPlayer.setVisibility(View.GONE);
					normalViewHolder.multiImageView.setOnClickListener(null);
					normalViewHolder.imageView.setImageURI("");
					normalViewHolder.imageView.setVisibility(View.GONE);
					normalViewHolder.imageView.setOnClickListener(null);
					maxLines = 5;
				} else  {
					// More than one image uses the multi-image view. The part of a URL from its
					// first '@' is kept as a parameter suffix for the thumbnail and the detail
					// image, but only when '@' is not the first character. Example: 'p.jpg@100w'
					// gives '@100w', and a URL without '@' gives null.
					if (normalPosts.getImageList() != null && normalPosts.getImageList().size() > 1 ) {//多张图片
						int paramsIndexDlpic = -1;
						String dlparmsImg = null;
						paramsIndexDlpic = imgUrl.indexOf("@");
						if (paramsIndexDlpic > 0) {
							dlparmsImg = imgUrl.substring(paramsIndexDlpic);
						}
						String dlparmsDetail = null;
						String detailImgUrl = normalPosts.getDetailImageUrl();
						if (!TextUtils.isEmpty(detailImgUrl)) {
							paramsIndexDlpic = detailImgUrl.indexOf("@");
							if (paramsIndexDlpic > 0) {
								dlparmsDetail = detailImgUrl.substring(paramsIndexDlpic);
							}
						}
						// The image list is copied into a new ArrayList before it goes to the
						// view, so later changes to the post's own list do not reach it.
						List<String> imageList = new ArrayList<String>();
						imageList.addAll(normalPosts.getImageList());
						normalViewHolder.imageView.setImageURI("");
						normalViewHolder.imageView.setVisibility(View.GONE);
						normalViewHolder.videoPlayer.setVisibility(View.GONE);
						normalViewHolder.imageView.setOnClickListener(null);
						normalViewHolder.multiImageView.setVisibility(View.VISIBLE);
						normalViewHolder.multiImageView.setImages(imageList,dlparmsImg,dlparmsDetail,normalPosts.getNick(),true);
						normalViewHolder.multiImageView.setTag(R.id.view_tag_data,normalPosts);
						normalViewHolder.multiImageView.setOnTouchInvalidPositionListener(new MultiDraweeView.OnTouchInvalidPositionListener() {
							@Override
							public boolean onTouchInvalidPosition(View view, int pointPos) {
								// A touch that misses every image reports a position; position 1
								// opens the post detail and other positions do nothing.
								if (pointPos == 1) {
									NormalPosts parentNormalPosts = (NormalPosts)view.getTag(R.id.view_tag_data);
									openPostsDetail(parentNormalPosts);
								}
								return false;
							}
						});

					} else {
						if (type == 1) {// 视频
							normalViewHolder.imageView.setVisibility(View.GONE);
							normalViewHolder.multiImageView.setVisibility(View.GONE);
							normalViewHolder.videoPlayer.setVisibility(View.VISIBLE);
							// Video posts carry a cover image URL, and the playable URL is derived
							// from it: cut at the last "@", change ".jpg" to ".mp4", and drop
							// every "_v". For example "a_v.jpg@200w" becomes "a.mp4". An image
							// URL without "@" is used whole.
							int atIndex = imgUrl.lastIndexOf("@");
							String videoUrl = atIndex >= 0 ? imgUrl.substring(0, atIndex) : imgUrl;
							videoUrl = videoUrl.replace(".jpg", ".mp4").replace("_v", "");
							if (null != videoUrl) {
								// The thumbnail is the URL before its first '@' plus the video
								// cover suffix, and the player records the row's list position.
								normalViewHolder.videoPlayer.thumbImageView.setImageURI(imgUrl.split("@")[0] + BitmapUtils.VIDEO_COVER_SUFFIX);
								normalViewHolder.videoPlayer.setUp(videoUrl, 1, " ");
								normalViewHolder.videoPlayer.setmCurrentVideoPosition(position);
							}
						} else if (type == 0 || type == 2) {// 单张图

							// A single image clears the multi-image view, then loads the URL
							// before its first '@' plus the single-image suffix. For example,
							// 'p.jpg@100w' becomes 'p.jpg' plus the suffix. The same URL is stored
							// under the url key, and the post under the plain tag for the tap
							// handler.
							normalViewHolder.multiImageView.setImages(null,null,null,null,false);
							normalViewHolder.multiImageView.setVisibility(View.GONE);
							normalViewHolder.multiImageView.setOnClickListener(null);
							normalViewHolder.videoPlayer.setVisibility(View.GONE);
							normalViewHolder.imageView.setVisibility(View.VISIBLE);
							normalViewHolder.imageView.setImageBitmap(null);
							normalViewHolder.imageView.setTag(R.id.url,imgUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
							FrescoLoader.loadImage(normalViewHolder.imageView,imgUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
							normalViewHolder.imageView.setTag(normalPosts);
							normalViewHolder.imageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									NormalPosts parentNPosts = (NormalPosts) v.getTag();
									// Opens ShowPictureActivity only when the post has a detail
									// image URL. It passes the view's on-screen box as x, y, width
									// and height, a one-item list holding the post's image URL,
									// and watermark extras carrying the nick.
									if (parentNPosts != null && !TextUtils.isEmpty(parentNPosts.getDetailImageUrl())) { // 进入大图界面
										int[] location = new int[2];
										v.getLocationInWindow(location);
										int[] location2 = new int[2];
										v.getLocationOnScreen(location2);
										int[] pos = {location2[0], location2[1], v.getWidth(), v.getHeight()};
										ArrayList<String> picUrls = new ArrayList<String>();
										picUrls.add(parentNPosts.getImageUrl());
										Intent showPictureActivityIntent = new Intent(mContext,
												ShowPictureActivity.class);
										showPictureActivityIntent.putExtra("imagePos", pos);
										showPictureActivityIntent.putStringArrayListExtra("picUrls", picUrls);
										showPictureActivityIntent.putExtra("message_image_save_use_watermark", true);
										showPictureActivityIntent.putExtra("message_image_save_use_water_nick", parentNPosts.getNick());
										if (!(mContext instanceof Activity)) {
											showPictureActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										}
										mContext.startActivity(showPictureActivityIntent);

									}
								}
							});
						}
					}
					// Reached after either media branch, so any post with a non-blank image URL
					// gets two message lines.
					maxLines = 2;
				}
				// A post with no message keeps a single space. Otherwise the message is stripped
				// of markup and cut to fit the screen width minus 35dp over maxLines lines.
				String postsMessage = " ";
				if (!TextUtils.isEmpty(normalPosts.getMessage())) {
					int maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35);
					// The lazy groups remove whole img tags and either self-closing or paired
					// video elements, as well as paragraph and line-break tags. Example:
					// 'hi<br><img src=x>' becomes 'hi'.
					String message = normalPosts.getMessage()
							.replaceAll("<img(.*?>)|<video(.*?/>|.*?</video>)|</img>|</video>|<br>|</br>|<p>|</p >", "");
					postsMessage = normalViewHolder.postsContentText.getAutoSplitString(message, maxWidth, maxLines);
				}

				// 防止复用View导致文字出错，先置空
				normalViewHolder.postsContentText.setMovementMethod(null);
				normalViewHolder.postsContentText.setText(null, BufferType.SPANNABLE);
				// With hideTopicName off and a non-blank topic name, the text becomes a topic link
				// followed by the message. LinkMovementMethod is needed for those spans to receive
				// taps. Otherwise an empty message hides the text view, and any other message
				// shows with emoji replaced and no link handling.
				if (!hideTopicName && normalPosts.getTopicName() != null
						&& !TextUtils.isEmpty(normalPosts.getTopicName().trim())) {
					normalViewHolder.postsContentText.setVisibility(View.VISIBLE);
					SpannableStringBuilder ssb = buildPostsContent(normalPosts, postsMessage);
					normalViewHolder.postsContentText.setMovementMethod(LinkMovementMethod.getInstance());
					normalViewHolder.postsContentText.setText(ssb, BufferType.SPANNABLE);
					normalViewHolder.postsContentText.setEllipsize(TruncateAt.END);
				} else if (TextUtils.isEmpty(normalPosts.getMessage())) {
					normalViewHolder.postsContentText.setVisibility(View.GONE);
				} else {
					normalViewHolder.postsContentText.setVisibility(View.VISIBLE);
					SpannableString ss = EmojiManager.getInstance().dealExpressionWithResId(mContext, postsMessage);
					normalViewHolder.postsContentText.setText(ss);
					normalViewHolder.postsContentText.setEllipsize(TruncateAt.END);
				}

				// Tapping the reply count opens the post detail with the input-shown extra, which
				// the plain row tap leaves out.
				normalViewHolder.replyCountText.setText(Integer.toString(normalPosts.getReplyNum()));
				normalViewHolder.replyCountText.setTag(normalPosts);
				normalViewHolder.replyCountText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						NormalPosts normalPosts = (NormalPosts) v.getTag();
						if (normalPosts == null) {
							LogUtils.e(TAG, "onItemClick --- normalPosts is null！ return.");
						} else {
							Intent intent = new Intent(mContext, PostsDetailActivity.class);
							intent.putExtra("intent_extra_posts_data", normalPosts);
							intent.putExtra("intent_stat_page_source_scene", sourceScene);
							intent.putExtra("intent_extra_posts_source", postsSource);
							intent.putExtra("intent_extra_show_input", true);
							mContext.startActivity(intent);
						}
					}
				});

				normalViewHolder.likeText.setText(Integer.toString(normalPosts.getUpNum()));
				normalViewHolder.likeText.setTag(normalPosts);
				if (normalPosts.isUp()) {
					normalViewHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null, null, null);
				} else {
					normalViewHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
				}
				// The tap logs an analytics event, flips the like flag and count on the post,
				// redraws the count and icon, then sends the new state with PostsManager.upPosts.
				// Example: 4 likes, not yet liked, becomes 5 and liked; a second tap returns it to
				// 4.
				normalViewHolder.likeText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Three known scene strings map to scene values for the event; any other
						// scene, or none, reports 'unknow'.
						String sceneStr = "unknow";
						if (!TextUtils.isEmpty(sourceScene)) {
							if (sourceScene.equals("20006")
									|| sourceScene.equals("20052")) {
								sceneStr = "1000301";
							} else if (sourceScene.equals("20018")) {
								sceneStr =  "1000304";
							}
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("FROM", sceneStr);
						MobclickAgent.onEvent(mContext, "10003", map);
						if (normalPosts.isUp()) {
							normalPosts.setUp(false);
							normalPosts.setUpNum(normalPosts.getUpNum() - 1);
						} else {
							normalPosts.setUpNum(normalPosts.getUpNum() + 1);
							normalPosts.setUp(true);
						}
						normalViewHolder.likeText.setText(Integer.toString(normalPosts.getUpNum()));
						if (normalPosts.isUp()) {
							normalViewHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(likedDrawable, null,
									null, null);
						} else {
							normalViewHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null,
									null, null);
						}
						postsManager.upPosts(normalPosts.getPostid(), normalPosts.isUp());
					}
				});

				// The channel label shows only with hideChannel off, a positive channel id and a
				// non-empty name, written as '#name#'. The group tag text is hidden in both cases.
				if(hideChannel || normalPosts.getChannelId() <= 0 || TextUtils.isEmpty(normalPosts.getChannelName())) {
					normalViewHolder.groupTagText.setVisibility(View.GONE);
					normalViewHolder.groupNameText.setVisibility(View.GONE);
				} else {
					normalViewHolder.groupTagText.setVisibility(View.GONE);
					normalViewHolder.groupNameText.setVisibility(View.VISIBLE);

					normalViewHolder.groupNameText.setText("#" + normalPosts.getChannelName() + "#");
					normalViewHolder.groupNameText.setTag(normalPosts);
					normalViewHolder.groupNameText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							NormalPosts normalPosts = (NormalPosts)v.getTag();
							Intent intent=new Intent(mContext, TopicDetailActivity.class);
							//构造TopicPosts来传递信息
							TopicPosts topicPosts = new TopicPosts();
							topicPosts.setTopicSource(1);
							topicPosts.setPostid(normalPosts.getChannelId());
							topicPosts.setTopicName(normalPosts.getChannelName());
							intent.putExtra("intent_extra_topic_data",topicPosts);
							if (!(mContext instanceof Activity)) {
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							mContext.startActivity(intent);
						}
					});
				}
				break;
			case 1:// 话题帖子
				final TopicPosts topicPosts = (TopicPosts) basePosts;
				final TopicViewHolder topicViewHolder = (TopicViewHolder) convertView.getTag();
				topicViewHolder.itemLayout.setTag(R.id.view_tag_data,topicPosts);
				topicViewHolder.itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts)v.getTag(R.id.view_tag_data);
						openPostsDetail(parentTopicPosts);
					}

				});
				// A reused topic row may still hold a guidance mask; it is cleared and
				// GuidanceManager's mask state reset before the row is bound.
				if (topicViewHolder.maskLayout.getChildCount() > 0) {
					GuidanceManager.getInstance().resetMaskState(true);
					topicViewHolder.maskLayout.removeAllViews();
					topicViewHolder.maskLayout.setVisibility(View.GONE);
				}

				topicViewHolder.titleText.setText(topicPosts.getTopicTitle());
				topicViewHolder.contentText.setText(topicPosts.getTopicDesc());

				if (topicPosts.getImageUrl() == null || TextUtils.isEmpty(topicPosts.getImageUrl().trim())) {
					topicViewHolder.bgImage.setImageURI("");
				} else {
					topicViewHolder.bgImage.setImageURI(topicPosts.getImageUrl());
				}

				// The change button shows only when the reporter holds at least two operation
				// posts for this slot, so there is another to switch to. The first argument is 1
				// for topic rows and 2 for ad rows. Topic rows use INVISIBLE, which keeps the
				// button's space.
				if (adStatsManager.getOperationsSizeByPosition(1, postsSource,
						topicPosts.getPosition()) < 2) {
					topicViewHolder.changeButton.setVisibility(View.INVISIBLE);
				} else {
					topicViewHolder.changeButton.setVisibility(View.VISIBLE);
					topicViewHolder.changeButton.setTag(topicPosts);
					topicViewHolder.changeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
							v.startAnimation(rotateAnimation);
							// The swap is left to PostsManager with the slot position and the
							// current post id; postsList is not changed here.
							postsManager.changeOperationsPostsByPosition(1, postsSource,
									parentTopicPosts.getPosition(), parentTopicPosts.getPostid());
						}
					});
				}

				topicViewHolder.joinButton.setTag(topicPosts);
				// Join logs an analytics event, stores the topic in pendingTopic, and shows the
				// shared publish popup at the bottom centre of this button's window. The popup's
				// click listener then reads pendingTopic.
				topicViewHolder.joinButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("FROM", "1000502");
						MobclickAgent.onEvent(mContext, "10005", map);
						pendingTopic = (TopicPosts) v.getTag();
						if (topicPopup == null) {
							topicPopup = new PublishPopupMenu(mContext, popupClickListener);
						}
						topicPopup.showAtLocation(topicViewHolder.joinButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				});
				break;
			case VIEW_TYPE_VOTE:
				final TopicPosts voteTopic = (TopicPosts) basePosts;
				final VoteViewHolder voteViewHolder = (VoteViewHolder) convertView.getTag();
				voteViewHolder.itemLayout.setTag(R.id.view_tag_data, voteTopic);
				voteViewHolder.itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts) v.getTag(R.id.view_tag_data);
						openPostsDetail(parentTopicPosts);
					}

				});

				// Vote rows show the topic name with emoji replaced as their content, instead of
				// the description that other topic rows use.
				voteViewHolder.titleText.setText(voteTopic.getTopicTitle());
				SpannableString ss = EmojiManager.getInstance().dealExpressionWithResId(mContext,
						voteTopic.getTopicName());
				voteViewHolder.contentText.setText(ss);
				if (voteTopic.getImageUrl() == null || TextUtils.isEmpty(voteTopic.getImageUrl().trim())) {
					voteViewHolder.bgImage.setImageURI("");
				} else {
					voteViewHolder.bgImage.setImageURI(voteTopic.getImageUrl());
				}

				if (adStatsManager.getOperationsSizeByPosition(1, postsSource,
						voteTopic.getPosition()) < 2) {
					voteViewHolder.changeButton.setVisibility(View.INVISIBLE);
				} else {
					voteViewHolder.changeButton.setVisibility(View.VISIBLE);
					voteViewHolder.changeButton.setTag(voteTopic);
					voteViewHolder.changeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
							if (parentTopicPosts != null) {
								v.startAnimation(rotateAnimation);
								postsManager.changeOperationsPostsByPosition(1, postsSource,
										parentTopicPosts.getPosition(), parentTopicPosts.getPostid());
							}
						}
					});
				}
				voteViewHolder.redNameText.setText(voteTopic.getRedName());
				voteViewHolder.blueNameText.setText(voteTopic.getBlueName());
				voteViewHolder.redNameText.getPaint().setFakeBoldText(true);
				voteViewHolder.blueNameText.getPaint().setFakeBoldText(true);

				// The total-voters text is formatted from a resource template with the topic's
				// user count.
				String voteNumberStr = String.format(mContext.getResources().getString(R.string.total_vote_number_info),
						voteTopic.getUserNum());
				voteViewHolder.totalNumText.setText(voteNumberStr);
				// The bar's max is the total voter count and its progress is the red count, so the
				// red share fills the bar: 30 red out of 100 users fills 30%.
				voteViewHolder.voteProgress.setMax(voteTopic.getUserNum());
				voteViewHolder.voteProgress.setProgress(voteTopic.getRedCount());
				voteViewHolder.redNumberText.setText("" + voteTopic.getRedCount());
				voteViewHolder.blueNumberText.setText("" + voteTopic.getBlueCount());

				// Button backgrounds follow the viewer's side. The chosen side shows as selected
				// and the other as disabled, and both show plain when no side is chosen.
				if (voteTopic.getSpColor() == SupportColor.SC_RED.getValue()) {
					voteViewHolder.redVoteButton.setBackgroundResource(R.drawable.vote_support_bg_red_seleted);
					voteViewHolder.blueVoteButton.setBackgroundResource(R.drawable.vote_support_bg_blue_disable);
				} else if (voteTopic.getSpColor() == SupportColor.SC_BLUE.getValue()) {
					voteViewHolder.redVoteButton.setBackgroundResource(R.drawable.vote_support_bg_red_disable);
					voteViewHolder.blueVoteButton.setBackgroundResource(R.drawable.vote_support_bg_blue_seleted);
				}

				if (voteTopic.getSpColor() == SupportColor.SC_UNKOWN.getValue()) {
					voteViewHolder.redVoteButton.setBackgroundResource(R.drawable.vote_support_bg_red);
					voteViewHolder.blueVoteButton.setBackgroundResource(R.drawable.vote_support_bg_blue);
				}
				voteViewHolder.redVoteButton.setTag(voteTopic);
				// A vote starts only from the undecided state: it opens the vote detail screen
				// with the join flag and hands the side to VoteManager. A topic already voted on
				// shows a repeat-vote toast instead.
				voteViewHolder.redVoteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
						if (parentTopicPosts != null) {
							if (parentTopicPosts.getSpColor() == SupportColor.SC_UNKOWN.getValue()) {
								Intent intent = new Intent();
								intent.setClass(mContext, VoteTopicDetailActivity.class);
								intent.putExtra("intent_extra_topic_data", parentTopicPosts);
								intent.putExtra("intent_extra_topic_join_flag", true);
								mContext.startActivity(intent);
								VoteManager.getInstance().startVote(parentTopicPosts, SupportColor.SC_RED);
							} else {
								ToastUtils.showShortToast(R.string.vote_repeat_vote_info);
							}
						}
					}
				});
				voteViewHolder.blueVoteButton.setTag(voteTopic);
				voteViewHolder.blueVoteButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicPosts vTopicPosts = (TopicPosts) v.getTag();
						if (vTopicPosts != null) {
							if (vTopicPosts.getSpColor() == SupportColor.SC_UNKOWN.getValue()) {
								Intent intent = new Intent();
								intent.setClass(mContext, VoteTopicDetailActivity.class);
								intent.putExtra("intent_extra_topic_data", vTopicPosts);
								intent.putExtra("intent_extra_topic_join_flag", true);
								mContext.startActivity(intent);
								VoteManager.getInstance().startVote(vTopicPosts, SupportColor.SC_BLUE);
							} else {
								ToastUtils.showShortToast(R.string.vote_repeat_vote_info);
							}
						}
					}
				});
				break;
			case VIEW_TYPE_TRUTH:
				final TopicPosts truthTopic = (TopicPosts) basePosts;
				final TopicViewHolder truthViewHolder = (TopicViewHolder) convertView.getTag();
				truthViewHolder.itemLayout.setTag(R.id.view_tag_data, truthTopic);
				truthViewHolder.itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts) v.getTag(R.id.view_tag_data);
						openPostsDetail(parentTopicPosts);
					}

				});

				truthViewHolder.titleText.setText(truthTopic.getTopicTitle());
				truthViewHolder.contentText.setText(truthTopic.getTopicDesc());

				if (truthTopic.getImageUrl() == null || TextUtils.isEmpty(truthTopic.getImageUrl().trim())) {
					truthViewHolder.bgImage.setImageURI("");
				} else {
					truthViewHolder.bgImage.setImageURI(truthTopic.getImageUrl());
				}
				// The count is formatted into a resource template, and its first occurrence in the
				// result gets a yellow colour and 16dp size. Example: if the text is 'x 25 y',
				// both spans cover '25'. The number must appear in the formatted text for indexOf
				// to place the spans.
				String postsNumStr = truthTopic.getPostsNum() + "";
				String postsNumber = String.format(mContext.getResources().getString(R.string.topic_truth_posts_number),
						postsNumStr);

				SpannableStringBuilder builder = new SpannableStringBuilder(postsNumber); // 针对帖子样式处理
				if (!TextUtils.isEmpty(postsNumber) || !TextUtils.isEmpty(postsNumStr)) {
					builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.topic_posts_number_color_yellow)),
									postsNumber.indexOf(postsNumStr),
									postsNumber.indexOf(postsNumStr) + postsNumStr.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					AbsoluteSizeSpan numberSizeSpan = new AbsoluteSizeSpan(ScreenUtils.dip2px(mContext, 16));
					builder.setSpan(numberSizeSpan,
							postsNumber.indexOf(postsNumStr),
							postsNumber.indexOf(postsNumStr) + postsNumStr.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				truthViewHolder.postsNumText.setText(builder);
				LogUtils.d(TAG, "topicPosts.getPostsNum()=" + truthTopic.getPostsNum());

				if (adStatsManager.getOperationsSizeByPosition(1, postsSource,
						truthTopic.getPosition()) < 2) {
					truthViewHolder.changeButton.setVisibility(View.INVISIBLE);
				} else {
					truthViewHolder.changeButton.setVisibility(View.VISIBLE);
					truthViewHolder.changeButton.setTag(truthTopic);
					truthViewHolder.changeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
							v.startAnimation(rotateAnimation);
							postsManager.changeOperationsPostsByPosition(1, postsSource,
									parentTopicPosts.getPosition(), parentTopicPosts.getPostid());
						}
					});
				}

				truthViewHolder.joinButton.setTag(truthTopic);
				// Truth and dare join buttons open the topic detail with the join flag directly,
				// without the publish popup that plain topics use.
				truthViewHolder.joinButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
						Intent intent = new Intent(mContext, TopicDetailActivity.class);
						intent.putExtra("intent_extra_topic_data", parentTopicPosts);
						intent.putExtra("intent_extra_topic_join_flag", true);
						mContext.startActivity(intent);
					}
				});
				break;
			case VIEW_TYPE_DARE:
				final TopicPosts dareTopic = (TopicPosts) basePosts;
				final TopicViewHolder dareViewHolder = (TopicViewHolder) convertView.getTag();

				dareViewHolder.itemLayout.setTag(R.id.view_tag_data, dareTopic);
				dareViewHolder.itemLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts) v.getTag(R.id.view_tag_data);
						openPostsDetail(parentTopicPosts);
					}

				});

				dareViewHolder.titleText.setText(dareTopic.getTopicTitle());
				dareViewHolder.contentText.setText(dareTopic.getTopicDesc());

				if (dareTopic.getImageUrl() == null || TextUtils.isEmpty(dareTopic.getImageUrl().trim())) {
					dareViewHolder.bgImage.setImageURI("");
				} else {
					dareViewHolder.bgImage.setImageURI(dareTopic.getImageUrl());
				}

				// Dare rows build their highlighted count the same way as truth rows, from their
				// own template.
				String postsNumStr2 = dareTopic.getPostsNum() + "";
				String postsNumber2 = String.format(
						mContext.getResources().getString(R.string.topic_adventure_posts_number), postsNumStr2);

				SpannableStringBuilder builder2 = new SpannableStringBuilder(postsNumber2); // 针对帖子样式处理
				if (!TextUtils.isEmpty(postsNumber2) || !TextUtils.isEmpty(postsNumStr2)) {
					builder2.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.topic_posts_number_color_yellow)),
							postsNumber2.indexOf(postsNumStr2),
							postsNumber2.indexOf(postsNumStr2) + postsNumStr2.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					AbsoluteSizeSpan numberSizeSpan = new AbsoluteSizeSpan(ScreenUtils.dip2px(mContext, 16));
					builder2.setSpan(numberSizeSpan,
							postsNumber2.indexOf(postsNumStr2),
							postsNumber2.indexOf(postsNumStr2) + postsNumStr2.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				dareViewHolder.postsNumText.setText(builder2);
				LogUtils.d(TAG, "topicPosts.getPostsNum()=" + dareTopic.getPostsNum());

				if (adStatsManager.getOperationsSizeByPosition(1, postsSource,
						dareTopic.getPosition()) < 2) {
					dareViewHolder.changeButton.setVisibility(View.INVISIBLE);
				} else {
					dareViewHolder.changeButton.setVisibility(View.VISIBLE);
					dareViewHolder.changeButton.setTag(dareTopic);
					dareViewHolder.changeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
							v.startAnimation(rotateAnimation);
							postsManager.changeOperationsPostsByPosition(1, postsSource,
									parentTopicPosts.getPosition(), parentTopicPosts.getPostid());
						}
					});
				}

				dareViewHolder.joinButton.setTag(dareTopic);
				dareViewHolder.joinButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TopicPosts parentTopicPosts = (TopicPosts) v.getTag();
						Intent intent = new Intent(mContext, TopicDetailActivity.class);
						intent.putExtra("intent_extra_topic_data", parentTopicPosts);
						intent.putExtra("intent_extra_topic_join_flag", true);
						mContext.startActivity(intent);
					}
				});
				break;
			case VIEW_TYPE_AD_SLIDE:
				final AdPosts adSlidePosts = (AdPosts) basePosts;
				final SlideAdViewHolder adSlideViewHolder = (SlideAdViewHolder) convertView.getTag();
				// The height keeps the ad's aspect ratio across the screen width and falls back to
				// 90dp when either size is missing. Example: a 750x300 ad on a 1080px screen gets
				// 1080*300/750 = 432px; integer division drops any fraction.
				int height = ScreenUtils.dip2px(mContext, 90);
				if (adSlidePosts.getWidth() > 0 && adSlidePosts.getHeight() > 0) {
					height = ScreenUtils.getScreenWidth() * adSlidePosts.getHeight() / adSlidePosts.getWidth();
				}
				LogUtils.d(TAG, "fillValue --- Slide Posts View --- slideViewHeight = " + height);
				adSlideViewHolder.slideView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));//设置高度,达到等比缩放
				// The slide view gets all the operation posts the reporter holds for this slot
				// (first argument 2), not just this item.
				adSlideViewHolder.slideView.setPostsData(adStatsManager.getOperationsPostsListByPosition(2, postsSource, adSlidePosts.getPosition()), postsSource, sourceScene);
				if (adSlidePosts.isCanClose()) {// 如果可以关闭，则显示叉号
					adSlideViewHolder.closeButton.setVisibility(View.VISIBLE);
					adSlideViewHolder.closeButton.setTag(adSlidePosts);
					// Closing removes the ad from the home feed through PostsManager, or in other
					// modes from the reporter's slot. It then drops the ad from postsList by
					// equality and refreshes the list.
					adSlideViewHolder.closeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AdPosts adPosts = (AdPosts) v.getTag();
							if (mode == MODE_HOME) {
								postsManager.deleteAdPostsById(postsSource, adPosts);
							} else {
								adStatsManager.deleteOperationsPostsByPosition(2, postsSource, adPosts.position);
							}
							postsList.remove(adPosts);
							notifyDataSetChanged();
						}
					});
				} else {
					adSlideViewHolder.closeButton.setVisibility(View.GONE);
				}
				break;
			case 2:// 广告帖子
				final AdPosts adPosts = (AdPosts) basePosts;
				AdViewHolder adViewHolder = (AdViewHolder) convertView.getTag();

				SpannableString adContent = EmojiManager.getInstance().dealExpressionWithResId(mContext,
						adPosts.getMessage());
				adViewHolder.contentText.setText(adContent);

				// Only a non-blank image URL resizes and loads the image, using the same
				// aspect-ratio height rule as slide ads.
				if (adPosts.getImageUrl() != null && !TextUtils.isEmpty(adPosts.getImageUrl().trim())) {
					int viewHeight = ScreenUtils.dip2px(mContext, 90);
					if (adPosts.getWidth() > 0 && adPosts.getHeight() > 0) {
						viewHeight = ScreenUtils.getScreenWidth() * adPosts.getHeight() / adPosts.getWidth();
					}

					LogUtils.d(TAG, "fillValue --- ad Posts View --- adHeight = " + viewHeight);
					adViewHolder.bgImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight));
					adViewHolder.bgImage.setImageURI(adPosts.getImageUrl());
				}
				if (adPosts.isCanClose()) {// 如果可以关闭，则显示叉号
					adViewHolder.closeButton.setVisibility(View.VISIBLE);
					adViewHolder.closeButton.setTag(adPosts);
					adViewHolder.closeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AdPosts adPosts = (AdPosts) v.getTag();
							if (mode == MODE_HOME) {
								postsManager.deleteAdPostsById(postsSource, adPosts);
							} else {
								adStatsManager.deleteOperationsPostsByPosition(2, postsSource, adPosts.position);
							}
							postsList.remove(adPosts);
							notifyDataSetChanged();
						}
					});
				} else {
					adViewHolder.closeButton.setVisibility(View.GONE);
				}

				// Ad rows hide the change button with GONE when the slot has fewer than two posts,
				// so it takes no space.
				if (adStatsManager.getOperationsSizeByPosition(2, postsSource,
						adPosts.getPosition()) < 2) {
					adViewHolder.changeButton.setVisibility(View.GONE);
				} else {
					adViewHolder.changeButton.setVisibility(View.VISIBLE);
					adViewHolder.changeButton.setTag(adPosts);
					adViewHolder.changeButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							AdPosts parentAdPosts = (AdPosts) v.getTag();
							v.startAnimation(rotateAnimation);
							// On the home feed PostsManager does the swap. In other modes the
							// reporter returns the replacement, which takes the old ad's index in
							// postsList before a refresh; an ad no longer in the list gives index
							// -1 and is left alone.
							if (mode == MODE_HOME) {
								postsManager.changeOperationsPostsByPosition(2, postsSource,
										parentAdPosts.getPosition(), parentAdPosts.postid);
							} else {
								BasePosts changePosts = adStatsManager.changeOperationsPostsByPosition(2,
										postsSource, parentAdPosts.getPosition(), parentAdPosts.postid);
								int index = postsList.indexOf(parentAdPosts);
								if (index >= 0 && index < postsList.size()) {
									postsList.remove(index);
									postsList.add(index, changePosts);
									notifyDataSetChanged();
								}
							}
						}
					});
				}

				// Tapping the image sends the ad to LinkRouter along with the scene and the
				// source.
				adViewHolder.bgImage.setClickable(true);
				adViewHolder.bgImage.setTag(adPosts);
				adViewHolder.bgImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AdPosts parentAdPosts = (AdPosts) v.getTag();
						LogUtils.d(TAG, "onClickAdPosts: adPosts = " + parentAdPosts);
						LinkRouter.dispatchAdPosts(mContext, parentAdPosts, sourceScene, postsSource);
					}
				});
				break;
		}
	}




	/**
	 * Routes by post type. Normal posts go to PostsDetailActivity with the scene and source.
	 * Topics go to VoteTopicDetailActivity for topic type 3 and to TopicDetailActivity otherwise.
	 * Null returns at once, and other types only log.
	 */
	private void openPostsDetail(BasePosts posts) {
		if (posts == null) {
			return;
		}
		switch (posts.getPostsType()) {
			case 0:// 普通帖子
				Intent intent = new Intent(mContext, PostsDetailActivity.class);
				intent.putExtra("intent_extra_posts_data", (NormalPosts) posts);
				intent.putExtra("intent_stat_page_source_scene", sourceScene);
				intent.putExtra("intent_extra_posts_source", postsSource);
				mContext.startActivity(intent);
				break;
			case 1:// 话题帖子
				Intent intent2 = new Intent();
				if (((TopicPosts) posts).getTopicType() == 3) {
					intent2.setClass(mContext, VoteTopicDetailActivity.class);
				} else {
					intent2.setClass(mContext, TopicDetailActivity.class);
				}
				intent2.putExtra("intent_extra_topic_data", (TopicPosts) posts);
				mContext.startActivity(intent2);
				break;
			default:
				LogUtils.d(TAG, "onItemClick --- basePosts is not normal posts！ return.");
				break;
		}
	}

	/**
	 * Dismisses the popup, then opens PublishPostsActivity for pendingTopic with the image or
	 * video picture type chosen by the tapped view id; any other id only dismisses.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			topicPopup.dismiss();
			Intent intent = new Intent(mContext, PublishPostsActivity.class);
			intent.putExtra("intent_extra_topic_data", pendingTopic);
			switch (v.getId()) {
				case R.id.pic_tv:
					intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
					mContext.startActivity(intent);
					break;
				case R.id.video_tv:
					intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
					mContext.startActivity(intent);
					break;
			}
		}
	};
	/**
	 * Set by a plain topic join tap just before the popup shows, and read when an option is
	 * chosen, so it holds the last topic tapped.
	 */
	private TopicPosts pendingTopic = null;

	public void onResume() {
		// Rebinds the visible rows from postsList when the screen resumes.
		notifyDataSetChanged();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/**
	 * 提取video的一帧作为缩略图
	 * 
	 * @param videoUrl
	 *            地址路径
	 * @param widthPx
	 *            像素
	 * @param heightPx
	 *            像素
	 */
	@SuppressLint("NewApi")
	private Bitmap decodeVideoFrame(String videoUrl, int widthPx, int heightPx) {
		// Returns a frame of the video at the URL, or null when setting the source or reading the
		// frame throws. The retriever is released whether or not that succeeds. From API 14 the
		// header-map overload of setDataSource is used, which accepts network URLs.
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(videoUrl, new HashMap<String, String>());
			} else {
				retriever.setDataSource(videoUrl);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}

		return bitmap;
	}

	/**
	 * "# " plus the topic name (cut to 9 characters plus "..." when longer than 12) and the
	 * message: the topic opens the topic page, the message the post.
	 */
	private SpannableStringBuilder buildPostsContent(final NormalPosts normalPosts, String message) {
		// Example: the name 'Weekend plans' gives '# Weekend plans', 15 characters and over 12, so
		// it is cut to '# Weekend' plus '...'. A name of 10 characters or fewer is kept whole.
		String topic = "# " + normalPosts.getTopicName();
		if (topic.length() > 12) {
			topic = topic.substring(0, 9) + "...";
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder(topic + " ");
		ssb.setSpan(new android.text.style.ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, TopicDetailActivity.class);
				TopicPosts topicPosts = new TopicPosts();
				topicPosts.setPostid(normalPosts.getTopicId());
				topicPosts.setTopicName(normalPosts.getTopicName());
				intent.putExtra("intent_extra_topic_data", topicPosts);
				mContext.startActivity(intent);
			}

			@Override
			public void updateDrawState(android.text.TextPaint ds) {
				super.updateDrawState(ds);
				// Topic text is drawn pink at 12sp without an underline, so it reads as a tag
				// rather than a link.
				ds.setColor(mContext.getResources().getColor(R.color.pink));
				ds.setTextSize(ScreenUtils.sp2px(12));
				ds.setUnderlineText(false);
			}
		}, 0, topic.length(), 0);
		// The message gets emoji replaced before it is appended; its span opens the post detail
		// with the scene and source, and keeps the default text colour.
		SpannableString content = EmojiManager.getInstance().dealExpressionWithResId(mContext, message);
		ssb.append(content);
		ssb.setSpan(new android.text.style.ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, PostsDetailActivity.class);
				intent.putExtra("intent_extra_posts_data", normalPosts);
				intent.putExtra("intent_stat_page_source_scene", sourceScene);
				intent.putExtra("intent_extra_posts_source", postsSource);
				mContext.startActivity(intent);
			}

			@Override
			public void updateDrawState(android.text.TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(mContext.getResources().getColor(R.color.txt_default));
				ds.setUnderlineText(false);
			}
		}, topic.length(), topic.length() + content.length(), 0);
		return ssb;
	}

}
