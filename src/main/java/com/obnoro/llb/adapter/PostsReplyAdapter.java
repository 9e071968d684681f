/*
 * Binds a post's replies into a list with four sections: hot replies, an "all" header, an
 * old-reply header that carries the full reply list as its items, and a new-reply loading header.
 * setHotReplies and setAllReplies copy the caller's lists and refresh each section's item count,
 * and the sectioned base class then asks for counts, rows and headers. fillValue binds each row,
 * styling the viewer's, the poster's and others' replies differently, and sends likes through
 * ReportManager when type is 0 or HttpClient2 when type is 1. Rendering the new-reply header is
 * what starts loading more replies, so type, post id and uids should be set before the list is
 * refreshed.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.GuidanceManager;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.ReportManager;
import com.obnoro.llb.model.PostsReply;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.ReplyLoadingView;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostsReplyAdapter extends SectionedBaseAdapter {

	private static final String TAG = PostsReplyAdapter.class.getSimpleName();

	/**
	 * Callbacks to the host screen; within this adapter only onReplyClick is fired, from a tap on
	 * a quoted reply, with that quote's pid.
	 */
	public static interface ReplyActionListener {
		public void onFilterChanged(boolean posterOnly);

		public void onSecretChanged(boolean secret);

		public void onReplyPageChanged(int offset, int pageIndex);

		public void onReplyClick(int replypid);
	}

	/**
	 * Every Section is created in INIT by the adapter constructor.
	 */
	public enum LoadState {
		HIDE("HIDE", 0), LOADING("LOADING", 1), INIT("INIT", 2);

		private String name;
		private int index;

		private LoadState(String name, int index) {
			this.name = name;
			this.index = index;
		}
	}

	/**
	 * Order matters: the constructor and getSectionHeaderView map a section index to its type with
	 * values()[i], so HOT must stay at 0 through HAS_NEW at 3, matching SECTION_COUNT.
	 */
	public enum SectionType {
		HOT(0), ALL(1), HAS_OLD(2), HAS_NEW(3);

		private int index;

		private SectionType(int idx) {
			this.index = idx;
		}
	}

	/**
	 * Cached child views of one reply row, stored as the row's tag by getItemView and read back by
	 * fillValue; showMaskGuidance also uses this tag type to recognise a reply row.
	 */
	private class ViewHolder {
		TextView titleView;

		HeadView headView;

		TextView nickView;

		TextView contentView;

		TextView dateView;

		Button likeButton;

		TextView timeView;

		TextView floorView;

		TextView ownerLabelView;

		RelativeLayout replyLayout;

		TextView replyNickView;

		TextView replyFloorView;

		TextView replyTimeView;

		TextView replyContentView;
		
		View highlightLine;
	}

	/**
	 * headerView is built once in the constructor and returned on every header request, whatever
	 * convertView the list passes in.
	 */
	private class Section {
		View headerView;

		List<PostsReply> items;

		/**
		 * computeSectionItemCount and getSectionItem read this count rather than items.size(), so
		 * the setters must update both together; sections 1 and 3 never get items and keep 0.
		 */
		int itemCount = 0;

		LoadState state;

		int type;
	}

	/**
	 * The same list instance for the adapter's life: setHotReplies refills it in place and hands
	 * it to section 0.
	 */
	private List<PostsReply> mHotReplies = new ArrayList<PostsReply>();

	/**
	 * Stays null until the first setAllReplies; the header code treats null as "not loaded yet",
	 * which differs from an empty list meaning the post has no replies.
	 */
	private List<PostsReply> mAllReplies = null;

	private List<Section> mSections = new ArrayList<Section>();

	private static final int SECTION_COUNT = 4;

	private int mPostId;

	private int mAuthorUid;

	private int mMyUid;

	private Drawable mLikedDrawable = null;

	private Drawable mLikeDrawable = null;

	private Drawable mSortPositiveDrawable = null;

	private Drawable mSortReverseDrawable = null;

	private Drawable mShowPosterOnlyDrawable = null;

	private Drawable mShowAllReplyDrawable = null;

	private Drawable mFlagPopUserDrawable = null;

	private Drawable mFlagOfficerDrawable = null;

	private Drawable mFlagServerDrawable = null;

	private Context mContext;

	private LayoutInflater mInflater;

	private String mFloorSuffix;

	private String mDotSuffix;

	private String mReplyLabel;

	private String mOwnerLabel;

	private String mMyLabel;

	private boolean mIsAnonymous = false;

	private ReplyLoadingView mNewReplyHeader;

	private View mOldReplyHeader;

	private String mSecretNickLabel;

	private ReportManager mDataManager;

	private ReplyActionListener mReplyClickListener;

	/**
	 * 0 means no reply is highlighted; fillValue only matches ids above 0.
	 */
	private int mHighLightReplyId = 0;

	private boolean mHideEmptyHint = false;

	private boolean mShowGuidance = false;

	private String mKeyword = null;

	/**
	 * Chooses the backend: 0 routes likes and new-reply loading through ReportManager, 1 through
	 * HttpClient2; any other value sends neither.
	 */
	public int type = 0;

	public PostsReplyAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataManager = ReportManager.getInstance();

		mLikedDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
		mLikeDrawable = mContext.getResources().getDrawable(R.drawable.ic_card_like);
		mSortPositiveDrawable = mContext.getResources().getDrawable(R.drawable.ic_reply_sort_positive);
		mSortReverseDrawable = mContext.getResources().getDrawable(R.drawable.ic_reply_sort_reverse);
		mShowPosterOnlyDrawable = mContext.getResources().getDrawable(R.drawable.ic_show_poster_only);
		mShowAllReplyDrawable = mContext.getResources().getDrawable(R.drawable.ic_show_all_reply);
		mFlagPopUserDrawable = mContext.getResources().getDrawable(R.drawable.ic_flag_pop_user);
		mFlagOfficerDrawable = mContext.getResources().getDrawable(R.drawable.ic_flag_officer);
		mFlagServerDrawable = mContext.getResources().getDrawable(R.drawable.ic_flag_server);
		mFloorSuffix = mContext.getResources().getString(R.string.posts_reply_floor);
		mDotSuffix = mContext.getResources().getString(R.string.posts_reply_dot);
		mReplyLabel = mContext.getResources().getString(R.string.posts_reply);
		mOwnerLabel = mContext.getResources().getString(R.string.posts_reply_owner);
		mMyLabel = mContext.getResources().getString(R.string.posts_reply_me);
		mSecretNickLabel = mContext.getResources().getString(R.string.posts_nick_secret);

		Section section;
		for (int i = 0; i < SECTION_COUNT; ++i) {
			section = new Section();
			section.type = i;
			section.state = LoadState.INIT;
			// Section i gets the SectionType with ordinal i, so header i belongs to HOT, ALL,
			// HAS_OLD, HAS_NEW in that order.
			SectionType sectionType = SectionType.values()[i];
			switch (sectionType) {
			case HOT:
			{
				View headerView = mInflater.inflate(R.layout.reply_list_title, null);
				TextView titleView = (TextView) headerView.findViewById(R.id.tv_title);
				titleView.setText(R.string.posts_reply_hot);
				section.headerView = headerView;
			}
				break;
			case ALL:
			{
				View headerView = mInflater.inflate(R.layout.reply_list_title, null);
				TextView titleView = (TextView) headerView.findViewById(R.id.tv_title);
				titleView.setText(R.string.posts_reply_all);
				titleView.setTextColor(mContext.getResources().getColor(R.color.common_gray888888_color));
				headerView.findViewById(R.id.v_line).setBackgroundColor(mContext.getResources().getColor(R.color.list_divider));
				section.headerView = headerView;
			}
				break;
			case HAS_OLD:
				// 加载旧回复
				mOldReplyHeader = mInflater.inflate(R.layout.list_header_view_add_old_reply, null);
				section.headerView = mOldReplyHeader;
				break;
			case HAS_NEW:
				// 加载新回复
				mNewReplyHeader = new ReplyLoadingView(mContext);
				mNewReplyHeader.setState(0);
				mNewReplyHeader.hide();
				section.headerView = mNewReplyHeader;
				break;
			default:
				break;
			}
			mSections.add(section);
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	/**
	 * A null hotReply list leaves the hot section empty; the call also replaces the full list
	 * through setAllReplies, so one call refreshes both. Neither setter calls
	 * notifyDataSetChanged, so the caller must refresh the list.
	 */
	public void setHotReplies(List<PostsReply> allReply, List<PostsReply> hotReply) {
		mHotReplies.clear();
		if (hotReply != null) {
			mHotReplies.addAll(hotReply);
		}

		mSections.get(0).items = mHotReplies;
		mSections.get(0).itemCount = mHotReplies.size();
		setAllReplies(allReply);
	}

	public void setAuthorUid(int Uid) {
		mAuthorUid = Uid;
	}

	public void setMyUid(int Uid) {
		mMyUid = Uid;
	}

	public void setPostId(int postId) {
		mPostId = postId;
	}

	public void setHighLightReplyId(int replyId) {
		mHighLightReplyId = replyId;
	}

	public void setAnonymous(boolean isAnonymous) {
		mIsAnonymous = isAnonymous;
	}

	public void setHideEmptyHint(boolean isHint) {
		mHideEmptyHint = isHint;
	}

	public void setReplyClickListener(ReplyActionListener replyClickListener) {
		mReplyClickListener = replyClickListener;
	}

	public void setShowGuidance(boolean showGuidance) {
		mShowGuidance = showGuidance;
	}

	public void setAllReplies(List<PostsReply> replies) {
		// Creating the list lazily keeps mAllReplies null until data first arrives, which the ALL,
		// HAS_OLD and HAS_NEW headers depend on.
		if (null == mAllReplies) {
			mAllReplies = new ArrayList<PostsReply>();
		}

		mAllReplies.clear();
		if (replies != null) {
			mAllReplies.addAll(replies);
		}

		// The full list is placed in section 2, below the old-reply header; section 1 (ALL) shows
		// only its header.
		mSections.get(2).items = mAllReplies;
		mSections.get(2).itemCount = mAllReplies.size();
	}

	public void onSectionUpdated(int section, String information) {
	}

	/**
	 * Maps a flat list position to a reply. Positions 0 and 1 hold no reply, hot replies follow,
	 * then two header positions, then the full list. With 2 hot replies: positions 2 and 3 are hot
	 * items 0 and 1, 4 and 5 return null, and position 6 is full-list item 0.
	 */
	public Object getItemByIndex(int position) {
		if (position < 0)
			return null;

		if (position == 0) {
			return null;
		}

		if (position == 1) {
			return null;
		}

		// 以下填充面积数据
		int index = position;
		int start = 1;
		int size = mSections.get(0).itemCount;
		if (size > 0) {
			// start is 1 here, so hot item k sits at position k + 2; for example, position 3 gives
			// 3 - 1 - 1 = item 1.
			if (index <= size + start) {
				return mSections.get(0).items.get(index - start - 1);
			} else {
				// With no hot replies start stays 1, and the following header positions become 2
				// and 3.
				start += size;
			}
		}

		// First header position after the hot replies: 2 + hot count.
		start++;
		if (position == start) {
			return null;
		}

		start++;
		// Second header position: 3 + hot count; the full list begins right after it.
		if (position == start) {
			// 非填充位置
			return null;
		}

		size = mSections.get(2).itemCount;
		if (size > 0) {
			// With 2 hot replies start is 5 here, so position 6 maps to 6 - 5 - 1 = item 0 and the
			// last valid position is 5 + list size.
			if (index <= size + start) {
				return mSections.get(2).items.get(index - start - 1);
			}
		}

		return null;
	}

	public int getOffsetIndex() {
		// Equals the flat position of the first full-list reply in getItemByIndex: 4 with no hot
		// replies, 6 with two.
		int index = 4 + mSections.get(0).itemCount;
		LogUtils.d(TAG, "getOffsetIndex --- indexOffset = " + index);

		return index;
	}

	@Override
	public Object getSectionItem(int section, int position) {
		LogUtils.d(TAG, "getItem --- section = " + section + " position = " + position);
		Object item = null;
		// A negative position is clamped to 0, so it returns the section's first item when the
		// section has one.
		if (position < 0)
			position = 0;

		// Any out-of-range section or position yields null instead of throwing; getItemView then
		// leaves the row unbound.
		if (section < 0 || section >= SECTION_COUNT || position < 0 || position >= mSections.get(section).itemCount) {
			LogUtils.d(TAG, "getItem ---return null! section = " + section + " position = " + position);
		} else {
			item = mSections.get(section).items.get(position);
		}
		return item;
	}

	@Override
	public long getSectionItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int computeSectionCount() {
		return SECTION_COUNT;
	}

	@Override
	public int computeSectionItemCount(int section) {
		return mSections.get(section).itemCount;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		View contentView = null;
		ViewHolder holder = null;

		// A row is inflated and its views looked up only when no recycled view is passed;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_posts_reply_item, null);
			holder = new ViewHolder();
			holder.headView = (HeadView) convertView.findViewById(R.id.iv_head_view);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.likeButton = (Button) convertView.findViewById(R.id.btn_like);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_info_time);
			holder.floorView = (TextView) convertView.findViewById(R.id.tv_info_floor);
			holder.ownerLabelView = (TextView) convertView.findViewById(R.id.tv_label_owner);
			holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reply_message_layout);
			holder.replyNickView = (TextView) convertView.findViewById(R.id.tv_reply_nick);
			holder.replyFloorView = (TextView) convertView.findViewById(R.id.tv_info_reply_floor);
			holder.replyTimeView = (TextView) convertView.findViewById(R.id.tv_info_reply_time);
			holder.replyContentView = (TextView) convertView.findViewById(R.id.tv_reply_comment);
			holder.highlightLine = convertView.findViewById(R.id.v_high_light_line);
			convertView.setTag(holder);
		}
		// story is null when the position falls outside the section, and then no data is bound.
		PostsReply story = (PostsReply) getSectionItem(section, position);
		if (null != story) {
			fillValue(convertView, story, position);
		}
		contentView = convertView;
		return contentView;
	}

	private void fillValue(View view, final PostsReply postsReply, final int position) {
		LogUtils.d(TAG, "fillValue ----- position = " + position + " postsReply = " + postsReply);

		// The poster is masked only when the post is anonymous and this reply is the poster's own.
		boolean isSecret = mIsAnonymous && (mAuthorUid == postsReply.getUid());
		ViewHolder holder = (ViewHolder) view.getTag();

		holder.headView.setClickable(true);
		// A masked poster gets a fixed avatar whose tap only shows a toast, so their profile is
		// not reachable from here.
		if (isSecret) {
			holder.headView.setHeadResource(R.drawable.nimeng_normal, 0);
			holder.headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ToastUtils.showShortToast(R.string.homepage_visit_secret_info);
				}
			});
		} else {
			holder.headView.setHeadUrl(postsReply.getHeadImageUrl(), postsReply.getGender());
			// The reply is stored on the view so the shared-style listener reads the row's current
			// reply even after the view is recycled.
			holder.headView.setTag(postsReply);
			holder.headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostsReply temp = (PostsReply) v.getTag();
					if (temp != null) {
						LinkRouter.openPersonalHomePage(mContext, temp.getUid(), temp.getNick());
					}
				}
			});
		}

		// The viewer's own replies are checked first, so a viewer who is also the poster is
		// labelled with the "me" text rather than the poster's nick.
		if (mMyUid == postsReply.getUid()) {
			holder.nickView.setText(mMyLabel);
			holder.nickView.setTextColor(mContext.getResources().getColor(R.color.posts_reply_mine_color));
			holder.contentView.setTextColor(mContext.getResources().getColor(R.color.posts_reply_mine_color));
			holder.nickView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else if (mAuthorUid == postsReply.getUid()) {
			if (isSecret) {
				holder.nickView.setText(mSecretNickLabel);
			} else {
				holder.nickView.setText(postsReply.getNick());
			}
			holder.nickView.setTextColor(mContext.getResources().getColor(R.color.common_text_green_color));
			holder.contentView.setTextColor(mContext.getResources().getColor(R.color.common_text_green_color));
			holder.nickView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			holder.nickView.setText(postsReply.getNick());
			holder.nickView.setTextColor(mContext.getResources().getColor(R.color.common_text_nick_color));
			holder.contentView.setTextColor(mContext.getResources().getColor(R.color.posts_reply_comment_text_color));
		}

		// The owner label follows the poster test alone, so it also shows on the viewer's own
		// replies when the viewer is the poster.
		if (mAuthorUid == postsReply.getUid()) {
			holder.ownerLabelView.setVisibility(View.VISIBLE);
		} else {
			holder.ownerLabelView.setVisibility(View.GONE);
		}

		// 显示楼层及发布时间
		holder.floorView.setText(postsReply.getFloor() + mFloorSuffix);
		// Server times are in seconds; the long multiplier avoids int overflow, e.g. 1500000000 s
		// becomes 1500000000000 ms, which an int could not hold.
		String time = TimeUtils.formatRelativeServerTime(postsReply.getReplyTime() * 1000L);
		holder.timeView.setText(time);

		// 显示引用楼层
		if (postsReply.getReplyFloor() <= 0) {
			// 不引用
			holder.replyLayout.setVisibility(View.GONE);
		} else {
			// A quote block is shown only when getReplyFloor() is above 0.
			holder.replyLayout.setVisibility(View.VISIBLE);

			// A valid quote shows nick, floor, time and text; otherwise the quoted reply is
			// treated as deleted and only a gray notice is shown.
			if (postsReply.isReplyValid()) {
				// 引用正常的回复
				holder.replyNickView.setVisibility(View.VISIBLE);
				holder.replyFloorView.setVisibility(View.VISIBLE);
				holder.replyTimeView.setVisibility(View.VISIBLE);

				// The tap re-reads the reply from the tag and reports the quoted pid only while
				// its floor is above 0 and a listener is set.
				holder.replyLayout.setTag(postsReply);
				holder.replyLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						PostsReply temp = (PostsReply) view.getTag();
						if (temp != null) {
							LogUtils.d(TAG, "fillValue ----- postsReply.getReplyFloor() = " + temp.getReplyFloor());
							if (temp.getReplyFloor() > 0) {
								if (mReplyClickListener != null) {
									mReplyClickListener.onReplyClick(temp.getReplypid());
								}
							}
						}
					}
				});

				// 昵称显示
				if (mMyUid == postsReply.getReplyuid()) {
					// 是自己回复内容，昵称显示为 「我」
					holder.replyNickView.setText(mMyLabel);
				} else if (mAuthorUid == postsReply.getReplyuid()) {
					// 是楼主回复内容，匿名时显示为「秘密」，否则显示真实昵称
					if (mIsAnonymous) {
						// mIsAnonymous alone is enough here because the quoted author already
						// matched mAuthorUid, the same test isSecret makes for the row itself.
						holder.replyNickView.setText(mSecretNickLabel);
					} else {
						holder.replyNickView.setText(postsReply.getReplyNick());
					}
				} else {
					// 是他人回复内容，昵称显示为真实昵称
					holder.replyNickView.setText(postsReply.getReplyNick());
				}

				// The quoted floor uses the same suffix as the row's own floor, and its seconds
				// timestamp is converted to milliseconds the same way.
				holder.replyFloorView.setText(postsReply.getReplyFloor() + mFloorSuffix);
				String replyTime = TimeUtils.formatRelativeServerTime(postsReply.getReplyMsgTime() * 1000L);
				holder.replyTimeView.setText(replyTime);
				holder.replyContentView.setTextColor(mContext.getResources().getColor(R.color.posts_reply_comment_text_color));
				SpannableString replyMessage = EmojiManager.getInstance().dealExpressionWithResId(mContext,
						postsReply.getReplyMessage());
				holder.replyContentView.setText(replyMessage);
			} else {
				// 引用已被删除的回复
				holder.replyNickView.setVisibility(View.GONE);
				holder.replyFloorView.setVisibility(View.GONE);
				holder.replyTimeView.setVisibility(View.GONE);
				holder.replyContentView.setTextColor(mContext.getResources().getColor(R.color.common_gray888888_color));
				holder.replyContentView.setText(mContext.getResources().getString(R.string.posts_reply_deleted_info));
			}
		}

		// The like count is shown as plain digits, e.g. 12 becomes "12".
		int num = postsReply.getUpNum();
		holder.likeButton.setText(String.valueOf(num));

		SpannableString content = EmojiManager.getInstance().dealExpressionWithResId(mContext, postsReply.getMessage());
		holder.contentView.setText(content);

		// The tag lets the click handler read the reply this recycled button currently shows.
		holder.likeButton.setTag(postsReply);
		if (postsReply.isUp()) {
			holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(mLikedDrawable, null, null, null);
		} else {
			holder.likeButton.setCompoundDrawablesWithIntrinsicBounds(mLikeDrawable, null, null, null);
		}
		holder.likeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PostsReply temp = (PostsReply) v.getTag();
				// Every like tap first logs an analytics event with a fixed FROM value, before any
				// request is sent.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("FROM", "1000303");
				MobclickAgent.onEvent(mContext, "10003", map);
				// The like request goes to the backend chosen by type; with any other value only
				// the analytics event is sent.
				if (type == 0) {
					mDataManager.upPosts(temp);
				} else if (type == 1) {
					HttpClient2.getInstance().upReply(temp);
				}

			}
		});

		LogUtils.d(TAG, "fillValue ----- mHighLightReplyId = " + mHighLightReplyId);
		if (mHighLightReplyId > 0 && mHighLightReplyId == postsReply.getReplyId()) {
			holder.highlightLine.setVisibility(View.GONE);
		} else {
			holder.highlightLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the prebuilt header for the section and resets its child visibility on every call,
	 * because the list asks for headers again on each refresh.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

		SectionType sectionType;

		View headerView = mSections.get(section).headerView;
		sectionType = SectionType.values()[section];
		switch (sectionType) {
		case HOT:
			// The hot header collapses fully when there are no hot replies, so the section takes
			// no visible space.
			if (mHotReplies.isEmpty()) {
				((TextView) headerView.findViewById(R.id.tv_title)).setVisibility(View.GONE);
				headerView.findViewById(R.id.v_line).setVisibility(View.GONE);
				headerView.findViewById(R.id.v_line_gray).setVisibility(View.GONE);
			} else {
				((TextView) headerView.findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.v_line_gray).setVisibility(View.VISIBLE);
			}

			break;
		// The ALL header has three states: data not loaded (null), loaded but empty, and
		// non-empty.
		case ALL:
			// 没有初始化
			if (mAllReplies == null) {
				((TextView) headerView.findViewById(R.id.tv_title)).setVisibility(View.GONE);
				headerView.findViewById(R.id.no_found_reply).setVisibility(View.GONE);
				headerView.findViewById(R.id.v_line).setVisibility(View.GONE);
				headerView.findViewById(R.id.v_line_gray).setVisibility(View.VISIBLE);
			} else if (mAllReplies.isEmpty()) {
				// 没有回复才显示
				if (mHideEmptyHint) {
					// With the empty hint suppressed, only the divider is turned on and the other
					// header views keep their previous visibility.
					headerView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
				} else {
					((TextView) headerView.findViewById(R.id.tv_title)).setVisibility(View.GONE);
					((RemindMessageView) headerView.findViewById(R.id.no_found_reply)).setRemindType(RemindMessageView.REMIND_REPLY_EMPTY);
					headerView.findViewById(R.id.no_found_reply).setVisibility(View.VISIBLE);
					headerView.findViewById(R.id.v_line).setVisibility(View.GONE);
					headerView.findViewById(R.id.v_line_gray).setVisibility(View.VISIBLE);
				}
			} else {
				// 有回复才显示
				((TextView) headerView.findViewById(R.id.tv_title)).setVisibility(View.VISIBLE);
				((TextView) headerView.findViewById(R.id.tv_title)).setText(R.string.posts_reply_all);
				headerView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.v_line_gray).setVisibility(View.VISIBLE);
				headerView.findViewById(R.id.no_found_reply).setVisibility(View.GONE);
			}
			break;
		case HAS_OLD:
			// 有内容并且还有旧回复时显示，否则隐藏
			if (mAllReplies == null || mAllReplies.isEmpty() || !mDataManager.isHasOldReply()) {
				// The progress bar is hidden in both branches, and the old-reply flag is read from
				// ReportManager whatever the type.
				mOldReplyHeader.findViewById(R.id.pb_progress).setVisibility(View.GONE);
				mOldReplyHeader.findViewById(R.id.tv_content).setVisibility(View.GONE);
				mOldReplyHeader.findViewById(R.id.v_line).setVisibility(View.GONE);
			} else {
				mOldReplyHeader.findViewById(R.id.pb_progress).setVisibility(View.GONE);
				mOldReplyHeader.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
				mOldReplyHeader.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
				mOldReplyHeader.postInvalidate();
			}
			break;

		// Shown only with a non-empty full list and more replies available: ReportManager's flag
		// when type is 0, or HttpClient2 not at its last page when type is 1.
		case HAS_NEW:
			// 有内容并且还有新回复时显示并加载，否则隐藏
			if (mAllReplies == null || mAllReplies.isEmpty()
					|| !(mDataManager.isHasNewReply() && type == 0 || type == 1 && !HttpClient2.getInstance().isLast())) {
				((ReplyLoadingView) headerView).hide();
			} else {
				((ReplyLoadingView) headerView).show();
				((ReplyLoadingView) headerView).setState(2);

				// Every call that shows this header issues a load request, so each refresh of the
				// list while the header is visible, including onResume, asks for new replies
				// again.
				if (type == 0) {
					mDataManager.loadPostsReplyList(mPostId, true, false);
				} else if (type == 1) {
					HttpClient2.getInstance().requestReplyList(mPostId, mMyUid);
				}
			}
			break;

		default:
			break;
		}

		return headerView;
	}

	/**
	 * Rebinding all rows and headers also re-evaluates the new-reply header, which may start a
	 * load.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}

	/**
	 * Places a guidance overlay over a reply row using a bitmap snapshot of that row. It returns
	 * true only when the overlay was requested.
	 */
	public boolean showMaskGuidance(ViewGroup view, View showView, final int page) {
		LogUtils.d(TAG, "--- showMaskGuidance ---");
		boolean isShow = false;

		GuidanceManager guidanceManager = GuidanceManager.getInstance();

		// 找到参考控件所占的区域
		Object tag = showView.getTag();
		// Only views built by getItemView carry a ViewHolder tag, so any other view is rejected
		// here.
		if (tag == null || !(tag instanceof ViewHolder)) {
			LogUtils.d(TAG, "showMaskGuidance --- viewHolder is not ReplyViewHolder.");
		} else {

			Bitmap toShow = null;
			if (showView != null) {
				// The drawing cache gives a bitmap of the row as currently drawn; it can be null,
				// for instance for a view not yet laid out, which the next check handles.
				showView.setDrawingCacheEnabled(true);
				showView.buildDrawingCache();
				toShow = showView.getDrawingCache();
			}

			// 数据非空判断
			if (toShow == null || showView == null || view == null) {
				LogUtils.d(TAG, "showMaskGuidance ---  continue!  showView is null");
			} else {
				int[] viewLocation = new int[2];
				view.getLocationOnScreen(viewLocation);
				int containerX = viewLocation[0];
				int containerY = viewLocation[1];

				int[] location = new int[2];
				showView.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				int w = showView.getWidth();
				int h = showView.getHeight();

				LogUtils.d(TAG, "showMaskGuidance ----- xx = " + containerX + " --- yy = " + containerY);
				LogUtils.d(TAG, "showMaskGuidance ----- x = " + x + " --- y = " + y);
				LogUtils.d(TAG, "showMaskGuidance ----- w = " + w + " --- h = " + h);
				LogUtils.d(TAG, "showMaskGuidance ----- getWidth = " + showView.getWidth() + " --- getHeight = " + showView.getHeight());

				// 目标位于屏幕上半部分时取 3，否则取 4
				int gravity = y < ScreenUtils.getScreenHeight() / 2 ? 3 : 4;

				// 作用区域
				int padding = w / 2;

				// y - containerY converts the row's screen y into a position relative to the
				// container view.
				guidanceManager.getMaskGuidanceView(view, x, y - containerY, padding, h, 1007, gravity, toShow);
				// Reached only when the tag check, the bitmap and both views passed.
				isShow = true;

				LogUtils.d(TAG, "showMaskGuidance --- isShow = " + isShow);
			}
		}

		return isShow;
	}

}
