/*
 * Adapts topic posts for a sectioned list with an optional "my posts" section above an "all posts"
 * section. Callers fill it through setMyPosts and setAllPosts, which keep copies in
 * myPosts/allPosts and rebuild the matching Section entry. The SectionedBaseAdapter callbacks then
 * read rows and counts from the sections list. Each post row is bound in fillValue, whose click
 * handlers open post details, the poster's home page, the full image or the factory list, or
 * toggle a like and redraw.
 */
package com.obnoro.llb.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.PeepPostsListActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicPostsAdapter extends SectionedBaseAdapter {
	private static final String TAG = TopicPostsAdapter.class.getSimpleName();
	
	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Copies of the lists last passed to setMyPosts and setAllPosts, returned by the getters; the
	 * Section objects keep the caller's own list references, which is what the row callbacks read.
	 */
	private List<BasePosts> myPosts = new ArrayList<BasePosts>();
	private List<BasePosts> allPosts = new ArrayList<BasePosts>();
	/**
	 * Section order is kept by the setters: a MY_POSTS entry, when present, is inserted at index 0
	 * and ALL_POSTS is appended last, so at most one section of each type exists.
	 */
	private List<Section> sections = new ArrayList<Section>();

	private Drawable likedIcon = null;
	private Drawable unlikedIcon = null;
	
	private int topicId = 0;
	/**
	 * Set from setMyPosts; header binding branches on it but currently changes nothing.
	 */
	private boolean isMyPostsLoaded = false;

	/**
	 * Scene code used only to pick the FROM value sent with the like event.
	 */
	private String sourceScene = null;
	private int pageType = 0;
	private int postsSource = 0;
	
    public enum SectionType{
    	MY_POSTS(0),
		ALL_POSTS(1);
    	private int index = 0;
    	
    	SectionType(int index) {
			this.index = index;
    	}
    	
    }

	/**
	 * Sends like and unlike changes for a post id; obtained once as a singleton in the
	 * constructor.
	 */
	private PostsManager postLikeManager;

	/**
	 * Loads both like-state icons once here so every row bind reuses the same drawables instead of
	 * fetching resources per row.
	 */
	public TopicPostsAdapter(Context context) {
		mContext = context;
		inflater  = LayoutInflater.from(mContext);
		likedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_liked);
		unlikedIcon = mContext.getResources().getDrawable(R.drawable.ic_card_like);
		postLikeManager = PostsManager.getInstance();
	}

	/**
	 * 用于标识不同的页面来源，以供统计
	 * @param sourceScene
	 */
	public void setSourceScene(String sourceScene) {
		this.sourceScene = sourceScene;
	}
	
	public void setPageType(int page) {
		this.pageType = page;
	}
	
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	/** Where the listed posts come from (a GetPostSource value), as on the other post adapters. */
	public void setPostsSource(int postsSource) {
		this.postsSource = postsSource;
	}
	
	/**
	 * Replaces the my-posts section: any old MY_POSTS entry is removed, and a new one is put at
	 * the top only when the list is non-empty, so null or empty input leaves no such section. It
	 * does not call notifyDataSetChanged.
	 */
	public void setMyPosts(List<BasePosts> posts, boolean loadSucess) {
		this.isMyPostsLoaded = loadSucess;
		this.myPosts.clear();
		int count = 0;
		if (posts != null) {
			count = posts.size();
			this.myPosts.addAll(posts);
		}
		
		if (sections.size() > 0) {
			int removePos = -1;
			for (int i = 0; i < sections.size(); i++) {
				if (sections.get(i).type == SectionType.MY_POSTS) {
					removePos = i;
					break;
				}
			}
			
			if (removePos >= 0) {
				sections.remove(removePos);
			}
		}
		
		if (count > 0) {
			Section myPostsSection = new Section();
			myPostsSection.type = SectionType.MY_POSTS;
			// The section keeps the caller's list rather than the myPosts copy, so later changes
			// the caller makes to that list show in the rows while itemCount stays at the size
			// counted here.
			myPostsSection.posts = posts;
			myPostsSection.itemCount = count;
			sections.add(0, myPostsSection);
		}
	}
	
	/**
	 * Unlike setMyPosts, this always leaves an ALL_POSTS section, even for null or empty input,
	 * with itemCount 0 and posts possibly null.
	 */
	public void setAllPosts(List<BasePosts> posts) {
		this.allPosts.clear();
		int count = 0;
		if (posts != null) {
			count = posts.size();
			this.allPosts.addAll(posts);
		}
		
		if (sections.size() > 0) {
			int removePos = -1;
			for (int i = 0; i < sections.size(); i++) {
				if (sections.get(i).type == SectionType.ALL_POSTS) {
					removePos = i;
					break;
				}
			}
			
			if (removePos >= 0) {
				sections.remove(removePos);
			}
		}

		Section allPostsSection = new Section();
		allPostsSection.type = SectionType.ALL_POSTS;
		allPostsSection.posts = posts;
		allPostsSection.itemCount = count;
		
		// Appending after removal keeps ALL_POSTS after MY_POSTS whichever setter runs first.
		sections.add(allPostsSection);
	}
	
	public List<BasePosts> getMyPosts() {
		return myPosts;
	}
	
	public List<BasePosts> getAllPosts() {
		return allPosts;
	}
	
	public void onStart() {
	}

	public void onStop() {
	}

	public void onSectionUpdate(int section, String args) {
	}

	/**
	 * Rebinds the visible rows from the current data, so changes made to the post objects
	 * elsewhere appear on return.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
	
	@Override
	public Object getSectionItem(int section, int position) {
		LogUtils.d(TAG, "getItem --- section = " + section + " position = " + position);
		// A negative position, or an empty section list, is reset to 0; for example section 0,
		// position -3 returns the first post of that section.
		if (position < 0 || sections == null || sections.size() == 0) {
			position = 0;
		}
		
		if (section >= 0 && section < sections.size()) {
			// Positions at or beyond itemCount fall through to the null return.
			if (position >= 0 && position < sections.get(section).itemCount) {
				return sections.get(section).posts.get(position);
			} 
		}
		
		LogUtils.d(TAG, "getItem ---return null! section = " + section + " position = " + position);
		return null;
	}
	
	@Override
	public long getSectionItemId(int section, int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int computeSectionCount() {
		if (sections == null || sections.size() == 0) {
			return 0;
		}

		return sections.size();
	}
	
	@Override
	public int computeSectionItemCount(int section) {
		// A section counts as many rows as its stored itemCount, and 0 when that count is not
		// positive.
		if (section <= sections.size() && sections.get(section) != null && sections.get(section).itemCount > 0) {
			return sections.get(section).itemCount;
		}
		
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		TitleViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_posts_list_title_layout, null);
			holder = new TitleViewHolder();
			holder.layout = convertView.findViewById(R.id.rl_topic_list_title_layout);
			holder.divider = convertView.findViewById(R.id.divider);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.loadMoreText = (TextView) convertView.findViewById(R.id.tv_load_more);
			convertView.setTag(holder);
		} else {
			holder = (TitleViewHolder) convertView.getTag();
		}

		// A section index out of range throws inside get; the exception is caught so the header is
		// still returned without a title.
		Section theSection = null;
		try {
			theSection = sections.get(section);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (theSection != null) {
			switch (theSection.type) {
			case MY_POSTS:
				holder.titleText.setText(R.string.topic_adventure_my_posts);
				if (isMyPostsLoaded) {
					
				} else {
					
				}
				break;
			case ALL_POSTS:
				holder.titleText.setText(R.string.topic_adventure_all_posts);
				break;
			default:
				break;
			}
		}

		// All four header views are hidden after the title is chosen, so whatever section type is
		// bound, the header shows no visible content.
		holder.layout.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.loadMoreText.setVisibility(View.GONE);
		holder.titleText.setVisibility(View.GONE);
		
		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		LogUtils.d(TAG, "getView, position=" + position + ", convertView=" + convertView);
		View postRow = convertView;
		// A new row is inflated only when no view is recycled; a recycled view is assumed to carry
		// the PostViewHolder set here.
		if (postRow == null) {
			postRow = inflater.inflate(R.layout.adapter_topic_normal_posts_item, null);
			PostViewHolder viewHolder = new PostViewHolder();
			viewHolder.contentLayout = postRow.findViewById(R.id.item_content_layout);
			viewHolder.headView = (HeadView) postRow.findViewById(R.id.iv_head_view);

			viewHolder.bgImage = (FrescoImageView) postRow.findViewById(R.id.iv_bg_image);
			viewHolder.nickText = (TextView) postRow.findViewById(R.id.tv_nick);
			viewHolder.addressButton = (Button) postRow.findViewById(R.id.btn_address);

			viewHolder.messageText = (PatchedTextView) postRow.findViewById(R.id.tv_posts_content);

			viewHolder.likeText = (TextView) postRow.findViewById(R.id.tv_like);
			viewHolder.divider = postRow.findViewById(R.id.divider);

			postRow.setTag(viewHolder);
		}
		
		Section theSection = sections.get(section);
		List<BasePosts> topicPostsList = theSection.posts;
		
		// Rows of a null or empty section are returned without binding, keeping whatever the
		// recycled view showed.
		if (topicPostsList != null && topicPostsList.size() != 0) {
			fillValue(postRow, topicPostsList, position);
		}

		return postRow;
	}

	private void fillValue(View row, final List<BasePosts> topicPostsList, final int position) {
		LogUtils.d(TAG, "fillValue ----- position=" + position + ", topicPostsList.size=" + topicPostsList.size());
		// Positions past the list end bind nothing.
		if (topicPostsList.size() > position) {
			final NormalPosts normalPosts = (NormalPosts) topicPostsList.get(position);

			PostViewHolder viewHolder = (PostViewHolder) row.getTag();
			// This listener captures the post directly, while the others below read it back from
			// the view's tag; the detail screen gets a fixed scene code and the topic post source,
			// not the sourceScene field.
			viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PostsDetailActivity.class);
					intent.putExtra("intent_extra_posts_data", normalPosts);
					intent.putExtra("intent_stat_page_source_scene", "20018");
					intent.putExtra("intent_extra_posts_source", GetPostSource.GPS_TOPIC.getValue());
					mContext.startActivity(intent);
				}
			});

			// Secret posts show a fixed head drawable instead of the poster's image, and tapping
			// the head then shows a toast instead of opening the poster's home page.
			if (normalPosts.isSecret()) {
				viewHolder.headView.setHeadResource(R.drawable.nimeng_normal, normalPosts.getGender());
			} else {
				viewHolder.headView.setHeadUrl(normalPosts.getHeadImageUrl(), normalPosts.getGender());
			}
			viewHolder.headView.setClickable(true);

			viewHolder.headView.setTag(normalPosts);
			viewHolder.headView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NormalPosts normalPosts = (NormalPosts) v.getTag();
					if (normalPosts != null) {
						if (normalPosts.isSecret()) {
							ToastUtils.showShortToast(R.string.homepage_visit_secret_info);
						} else {
							LinkRouter.openPersonalHomePage(mContext, normalPosts.getuId(), normalPosts.getNick());
						}
					}
				}
			});

			viewHolder.nickText.setVisibility(View.VISIBLE);
			viewHolder.nickText.setText(normalPosts.getNick());
			viewHolder.likeText.setText(Integer.toString(normalPosts.getUpNum()));
			
			// 有图片时正文最多显示2行，否则5行
			int showMaxLine = 5;
			
			// A null, empty or blank image URL hides the image view and clears its URI so a
			// recycled row keeps no old picture; otherwise the body text is limited to 2 lines.
			String imageUrl = normalPosts.getImageUrl();
			if (imageUrl == null || TextUtils.isEmpty(imageUrl.trim())) {
				viewHolder.bgImage.setImageURI("");
				viewHolder.bgImage.setVisibility(View.GONE);
			} else {
				LogUtils.d(TAG, "fillValue ----- imageUrl = " + imageUrl);
				viewHolder.bgImage.setVisibility(View.VISIBLE);
				//清除前面设置的图片
				viewHolder.bgImage.setImageBitmap(null);
				// The URL is cut at its first "@" and the suffix appended, so "a.jpg@x" loads
				// "a.jpg" plus BitmapUtils.SINGLE_IMAGE_SUFFIX; the keyed tag and the plain tag
				// holding the post are separate slots on the view.
				viewHolder.bgImage.setTag(R.id.url, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
				FrescoLoader.loadImage(viewHolder.bgImage, imageUrl.split("@")[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX);
				showMaxLine = 2;
				viewHolder.bgImage.setTag(normalPosts);
				viewHolder.bgImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NormalPosts normalPosts = (NormalPosts) v.getTag();
						if (normalPosts != null && !TextUtils.isEmpty(normalPosts.getDetailImageUrl())) {
							// The full-image viewer opens only when the post has a detail image
							// URL; pos ends with the view's screen coordinates, passed with its
							// width and height as four ints, and the list sent holds the post's
							// image URL.
							int[] pos = new int[2];
							v.getLocationInWindow(pos);
							v.getLocationOnScreen(pos);
							int[] pos2 = new int[4];
							pos2[0] = pos[0];
							pos2[1] = pos[1];
							pos2[2] = v.getWidth();
							pos2[3] = v.getHeight();
							ArrayList<String> path = new ArrayList<String>();
							path.add(normalPosts.getImageUrl());
							Intent displayIntent = new Intent(mContext, ShowPictureActivity.class);
							displayIntent.putExtra("imagePos", pos2);
							displayIntent.putStringArrayListExtra("picUrls", path);
							displayIntent.putExtra("message_image_save_use_watermark", true);
							displayIntent.putExtra("message_image_save_use_water_nick", normalPosts.getNick());
							// Starting an activity from a non-Activity context requires
							// FLAG_ACTIVITY_NEW_TASK on Android.
							if (!(mContext instanceof Activity))
								displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(displayIntent);
						}
					}
				});
			}
			
			// Empty messages keep a single space here, but the text view is hidden for them below.
			String content = " ";
			if (!TextUtils.isEmpty(normalPosts.getMessage())) {
				// The text is split for the screen width less 35dp and limited to showMaxLine
				// lines, so 2 lines with an image and 5 without.
				int textWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(mContext, 35.0F);
				content = viewHolder.messageText.getAutoSplitString(normalPosts.getMessage(), textWidth, showMaxLine);
			}
			// Movement method and text are cleared first so a recycled row keeps no spans from its
			// previous post.
			viewHolder.messageText.setMovementMethod(null);
			viewHolder.messageText.setText(null, TextView.BufferType.SPANNABLE);
			if (TextUtils.isEmpty(normalPosts.getMessage())) {
				viewHolder.messageText.setVisibility(View.GONE);
			} else {
				viewHolder.messageText.setVisibility(View.VISIBLE);
				SpannableString spannable = EmojiManager.getInstance().dealExpressionWithResId(mContext, content);
				viewHolder.messageText.setText(spannable);
				viewHolder.messageText.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			viewHolder.addressButton.setVisibility(View.VISIBLE);
			// Tapping the factory name builds a FactoryData from the post's factory id and name
			// and opens that factory's post list.
			viewHolder.addressButton.setText(normalPosts.getFactoryName());
			viewHolder.addressButton.setTag(normalPosts);
			viewHolder.addressButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final NormalPosts normalPosts = (NormalPosts) v.getTag();
					FactoryData factoryData = new FactoryData();
					factoryData.setFactoryId(normalPosts.getFactoryId());
					factoryData.setFactoryName(normalPosts.getFactoryName());
					Intent intent = new Intent(mContext, PeepPostsListActivity.class);
					intent.putExtra("intent_extra_factory_data", factoryData);
					mContext.startActivity(intent);
				}
			});

			viewHolder.likeText.setTag(normalPosts);
			// The icon follows the post's isUp flag on each bind, so rebinding after a toggle
			// swaps it.
			if (normalPosts.isUp()) {
				viewHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(likedIcon, null, null ,null);
			} else {
				viewHolder.likeText.setCompoundDrawablesWithIntrinsicBounds(unlikedIcon, null, null ,null);
			}
			viewHolder.likeText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The FROM value is "1000301" for scenes "20006" or "20052", "1000304" for
					// "20018", and "unknow" otherwise, including a null scene.
					String fromType = "unknow";
					if (!TextUtils.isEmpty(sourceScene)) {
						if (sourceScene.equals("20006") || sourceScene.equals("20052")) {
							fromType = "1000301";
						} else if (sourceScene.equals("20018")) {
							fromType = "1000304";
						}
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("FROM", fromType);
					MobclickAgent.onEvent(mContext, "10003", map);
					final NormalPosts normalPosts = (NormalPosts) v.getTag();
					// The toggle edits the post object in place: a post with 7 likes not yet liked
					// becomes liked with 8, and liking it again returns it to 7; the new state is
					// sent to the manager and notifyDataSetChanged redraws the count and icon.
					if (normalPosts.isUp()) {
						normalPosts.setUp(false);
						normalPosts.setUpNum(normalPosts.getUpNum() - 1);
					} else {
						normalPosts.setUpNum(normalPosts.getUpNum() + 1);
						normalPosts.setUp(true);
					}
					postLikeManager.upPosts(normalPosts.getPostid(), normalPosts.isUp());
					notifyDataSetChanged();	
				}
			});
		}
	}

	/**
	 * Header views cached on a recycled header through setTag.
	 */
	private class TitleViewHolder {
		private View layout;
		private View divider;
		private TextView titleText;
		private TextView loadMoreText;
	}

	/**
	 * Row views cached on a recycled post row so findViewById runs only when the row is inflated.
	 */
	private class PostViewHolder {
		private View contentLayout;

		private HeadView headView;

		private TextView nickText;

		private Button addressButton;

		private PatchedTextView messageText;

		private FrescoImageView bgImage;

		private TextView likeText;

		private View divider;
	}

	/**
	 * One list section: its type, the posts it reads from, and the row count reported for it.
	 */
	private class Section {
		SectionType type;
		List<BasePosts> posts;
		int itemCount = 0;
	}

}
