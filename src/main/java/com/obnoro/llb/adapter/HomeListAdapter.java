/*
 * Feeds the home-page list with a mix of row kinds, each drawn from its own layout and bound to
 * one HomeItem. getItemViewType tells ListView which kind a position is, and getView then inflates
 * a row or reuses one through a holder kept in the view's tag. getView fills the row's views and
 * attaches click listeners that start activities or hand off to LinkRouter. The adapter also
 * registers with the session manager for event 1096 when it is built. A title row with pid 9 asks
 * ErrorReporter to load an option tagged with TAG, and handleUIEvent opens a mall web page when
 * the matching reply arrives. onDestroy must be called to drop that registration.
 */
package com.obnoro.llb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.ActiComingActivity;
import com.obnoro.llb.activity.ChannelDetailActivity;
import com.obnoro.llb.activity.ChannelListActivity;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.ExeCommActivity;
import com.obnoro.llb.activity.FactoryMateStoryActivity;
import com.obnoro.llb.activity.NearbyActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.TopicDetailActivity;
import com.obnoro.llb.activity.VideoPlayActivity;
import com.obnoro.llb.activity.YouZanWebActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.HomeItem;
import com.obnoro.llb.model.NearbyModel;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.obnoro.llb.model.Terminal;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.WorkerStoryModel;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.protomodle.SysOptions;
import com.obnoro.llb.event.UIEventListener;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.CountdownView;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements UIEventListener so the session manager can pass it the event 1096 messages it
 * registers for in the constructor.
 */
public class HomeListAdapter extends BaseAdapter implements UIEventListener {

	/**
	 * Serves as the request tag given to loadOptionsValue; handleUIEvent acts only on replies
	 * whose pair.first equals it, which skips replies meant for other listeners of the same event.
	 */
	private static final String TAG = HomeListAdapter.class.getSimpleName();
	/**
	 * These constants must match the values returned by HomeItem.getItemType().getValue(): getView
	 * switches on them and getItemViewType returns them to ListView unchanged.
	 */
	private static final int TITLE = 0;
	// 大图样式，显示大图即可
	private static final int TYPE_PICTURE = 1;
	// 附近的人
	private static final int TYPE_NEARBY_PEOPLE = 2;
	// 即将到来活动
	private static final int TYPE_ACTIVITY_COME = 3;
	// 热门频道
	private static final int TYPE_HOT_CHANNEL = 4;
	// 工人故事
	private static final int TYPE_WORKER_STORY = 5;
	// 精彩推荐
	private static final int TYPE_WONDER_RECOMMEND = 6;
	// 购物悦读
	private static final int TYPE_SHOP_PIC_MORE = 7;
	// 单个购物悦读大图
	private static final int TYPE_SHOP_AD = 8;
	// 推荐精品
	private static final int TYPE_RECOMMEND_GOODS = 9;
	/**
	 * getView has no case for this value, so such a row goes to the default branch and gets back
	 * the convertView it was given.
	 */
	private static final int TYPE_DEL_LIST = 10;

	/**
	 * Evaluates to 9 + 2 = 11, which covers the type values 0 through 10. ListView requires every
	 * value from getItemViewType to be below this count.
	 */
	private static final int TYPE_COUNT = TYPE_RECOMMEND_GOODS + 2;
	/**
	 * Used to inflate rows, to start every activity opened from a click, and to show toasts.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The adapter owns this list; setItems replaces its contents and never keeps the caller's
	 * list.
	 */
	private List<HomeItem> items = new ArrayList<HomeItem>();
	private TextView headerText;
	/**
	 * The encrypted "uin@sid" string, rebuilt at the start of each getView while an account is
	 * logged in. Click listeners read this field when they fire, so they get the value from the
	 * latest bind. It stays null until a logged-in account has been seen, and it keeps its old
	 * value once the user logs out.
	 */
	private String userToken = null;
	/**
	 * Set on the UI thread in handleUIEvent and read by the event-reporting thread through a local
	 * copy.
	 */
	private Terminal terminal = null;

	/**
	 * Registration keeps this adapter reachable from the session manager, so every adapter built
	 * here needs a matching onDestroy call.
	 */
	public HomeListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1096, this);
	}

	/**
	 * A null argument leaves the list empty. This method does not call notifyDataSetChanged, so
	 * the caller must do that after setting items.
	 */
	public void setItems(List<HomeItem> datas) {
		this.items.clear();
		if (datas != null) {
			this.items.addAll(datas);
		}
	}

	@Override
	public int getCount() {
		// Returns 0 for an empty list, otherwise its size.
		return (((items != null && items.size() > 0 ? items.size() : 0)));
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across setItems calls.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// An out-of-range position falls back to BaseAdapter, which reports type 0, the same value
		// as TITLE.
		if (items == null || position >= items.size()) {
			return super.getItemViewType(position);
		}
		return items.get(position).getItemType().getValue();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The token is recomputed for each row because the login can change between binds. If no
		// account is logged in, the field keeps whatever it held before.
		if (AccountManager.getLoginAccount() != null) {
			userToken = CryptoUtils.encrypt(
					AccountManager.getLoginAccount().getUin()
							+ "@"
							+ AccountManager.getLoginAccount().getSid(),
					"<encryption-key>");
		}
		// ListView only passes back a convertView of the same view type, so each branch below can
		// cast getTag() to its own holder class.
		final HomeItem item = items.get(position);
		switch (item.getItemType().getValue()) {
		case TITLE:
			final String title = item.getTitle();
			final int pid = item.getPid();
			final int rpid = item.getRpid();
			final TitleHolder titleHolder;
			// A new row gets its child views looked up once and stored in a holder tag; a reused
			// row takes its holder from the tag instead.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_page_title_item,
						null);
				titleHolder = new TitleHolder();
				titleHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.load_more_rl);
				titleHolder.titleText = (TextView) convertView
						.findViewById(R.id.top_type);
				titleHolder.moreText = (TextView) convertView
						.findViewById(R.id.more_tv);
				convertView.setTag(titleHolder);
			} else {
				titleHolder = (TitleHolder) convertView.getTag();
			}
			titleHolder.titleText.setText(title);
			// The listener is replaced on every bind, so a reused title row captures this item's
			// pid, rpid and title rather than those of the row it showed before.
			titleHolder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The pid picks the list screen: 2 nearby, 3 upcoming activities, 4 channel
					// list, 5 worker stories (which also gets rpid), 6 recommendations.
					if (pid == 2) {
						// 加标题
						intent.putExtra("title", title);
						intent.setClass(mContext, NearbyActivity.class);
					} else if (pid == 3) {
						intent.putExtra("title", title);
						intent.setClass(mContext, ActiComingActivity.class);
					} else if (pid == 4) {
						intent.putExtra("title", title);
						intent.setClass(mContext, ChannelListActivity.class);
					} else if (pid == 5) {
						intent.putExtra("rpid", rpid);
						intent.putExtra("title", title);
						intent.setClass(mContext, FactoryMateStoryActivity.class);
					} else if (pid == 6) {
						intent.putExtra("title", title);
						intent.setClass(mContext, ExeCommActivity.class);
					} else if (pid == 9) {
						// 工友商城跳转
						ErrorReporter.getInstance().loadOptionsValue(mContext,
								"homemall", TAG);
					}
					// The component stays null when no branch set a class, as for pid 9 or any
					// unknown pid, so nothing is started.
					if (intent.getComponent() != null) mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_PICTURE:
			// 显示一张大图
			final SqareRecommendDelList picture = item.getOne_picture();
			final PictureHolder pictureHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_page_picture,
						null);
				pictureHolder = new PictureHolder();
				pictureHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.picture_iv);
				convertView.setTag(pictureHolder);
			} else {
				pictureHolder = (PictureHolder) convertView.getTag();
			}
			// With no picture the image keeps whatever the recycled row last showed; the click
			// listener then returns early.
			if (picture != null) {
				pictureHolder.image.setImageURI(picture.getImgUrl());
			}
			pictureHolder.image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (picture == null) return;
					Intent intent = new Intent(mContext,
							CommonWebViewShowActivity.class);
					// Builds SHAREURL + "activity/" + id + "/" + token; for example, activity id
					// 42 with token T gives SHAREURL + "activity/42/T". The token is whatever
					// userToken holds when the click happens.
					intent.putExtra(
							"web_type",
							AppConfig.SHAREURL + "activity/"
									+ picture.getActivityId() + "/"
									+ userToken);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_NEARBY_PEOPLE:
			// 附近的人部分
			final NearbyModel nearbyModel = item.getNearbyModel();
			NearbyPeopleHolder peopleHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_nearby_people, null);
				peopleHolder = new NearbyPeopleHolder();
				peopleHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout_nearby_people);
				peopleHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv);
				peopleHolder.nameText = (TextView) convertView
						.findViewById(R.id.name_tv);
				peopleHolder.distanceText = (TextView) convertView
						.findViewById(R.id.distance_tv);
				peopleHolder.ageText = (TextView) convertView
						.findViewById(R.id.age_tv);
				peopleHolder.commentText = (TextView) convertView
						.findViewById(R.id.comment_tv);
				peopleHolder.sexLayout = (LinearLayout) convertView
						.findViewById(R.id.sex_ll);
				peopleHolder.sexIcon = (ImageView) convertView
						.findViewById(R.id.sex_iv);
				convertView.setTag(peopleHolder);
			} else {
				peopleHolder = (NearbyPeopleHolder) convertView.getTag();
			}
			if (nearbyModel != null) {
				peopleHolder.image.setImageURI(nearbyModel
						.getImgurl());
				peopleHolder.nameText.setText(nearbyModel.getNickname());
				// Shows the distance and the distance time text joined by a middle dot.
				peopleHolder.distanceText.setText(nearbyModel.getDistance()
						+ "·" + nearbyModel.getDistanceTimeText());
				peopleHolder.ageText.setText(nearbyModel.getAge() + "");
				// Gender 1 gets the man background and icon and gender 2 the woman ones; any other
				// value leaves the backgrounds as the recycled row had them.
				if (nearbyModel.getGender() == 1) {
					peopleHolder.sexLayout
							.setBackgroundResource(R.drawable.home_sex_man_bg);
					peopleHolder.sexIcon
							.setBackgroundResource(R.drawable.home_icon_man);
				} else if (nearbyModel.getGender() == 2) {
					peopleHolder.sexLayout
							.setBackgroundResource(R.drawable.home_sex_woman_bg);
					peopleHolder.sexIcon
							.setBackgroundResource(R.drawable.home_icon_woman);
				}
				peopleHolder.commentText.setText(nearbyModel.getUsersign());
			}
			peopleHolder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads items.get(position) when the click happens rather than the captured
					// nearbyModel, so it reflects the list contents at that moment.
					LinkRouter.openPersonalHomePage(mContext,items.get(position).getNearbyModel().getUid(), items.get(position).getNearbyModel().getNickname());
				}
			});
			break;
		case TYPE_ACTIVITY_COME:
			// 即将到来的活动
			final SqareRecommendDelList activityModel = item.getActivityModel();
			ActivityComeHolder comeHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_activity_come, null);
				comeHolder = new ActivityComeHolder();
				comeHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout_activity_come);
				comeHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv);
				comeHolder.contentText = (TextView) convertView
						.findViewById(R.id.content_tv);
				comeHolder.dateText = (TextView) convertView
						.findViewById(R.id.date_tv);
				comeHolder.numText = (TextView) convertView
						.findViewById(R.id.num_tv);
				comeHolder.priceText = (TextView) convertView
						.findViewById(R.id.menoy_tv);
				convertView.setTag(comeHolder);
			} else {
				comeHolder = (ActivityComeHolder) convertView.getTag();
			}
			// Unlike the other branches, this one reads activityModel without a null check before
			// binding.
			comeHolder.image.setImageURI(activityModel.getImgUrl());
			comeHolder.contentText.setText(activityModel.getTitle());
			comeHolder.dateText.setText(activityModel.getTimeFrame());
			comeHolder.numText.setText(activityModel.getReadNum() + "");
			// Overwrites the time frame set two lines above with a relative time; begintime is in
			// seconds and is multiplied by 1000L to give milliseconds.
			comeHolder.dateText.setText( TimeUtils.formatRelativeServerTime(activityModel.getBegintime() * 1000L)+"");
			// A price of "0", "0.0", "" or null shows 免费; any other value such as "25" shows
			// "￥25元起".
			if ("0".equals(activityModel.getPrice())
					|| "0.0".equals(activityModel.getPrice())
					|| "".equals(activityModel.getPrice())||activityModel.getPrice()==null) {
				comeHolder.priceText.setText("免费");
			} else {
				comeHolder.priceText
						.setText("￥" + activityModel.getPrice() + "元起");
			}
			comeHolder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							CommonWebViewShowActivity.class);
					intent.putExtra(
							"web_type",
							AppConfig.SHAREURL + "activity/"
									+ activityModel.getActivityId() + "/"
									+ userToken);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_HOT_CHANNEL:
			// 热门频道
			final TopicPosts topicPosts = item.getTopicPosts();
			HotChannelHolder hotChannelHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_hot_channel, null);
				hotChannelHolder = new HotChannelHolder();
				hotChannelHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout_hot_channel);
				hotChannelHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv);
				hotChannelHolder.contentText = (TextView) convertView
						.findViewById(R.id.content_tv);
				hotChannelHolder.postNumText = (TextView) convertView
						.findViewById(R.id.post_num_tv);
				convertView.setTag(hotChannelHolder);
			} else {
				hotChannelHolder = (HotChannelHolder) convertView.getTag();
			}
			if (topicPosts != null) {
				hotChannelHolder.image.setImageURI(topicPosts
						.getImageUrl());
				hotChannelHolder.contentText.setText(topicPosts.getTopicName());
				hotChannelHolder.postNumText.setText("已产生"
						+ topicPosts.getPostsNum() + "个帖子");
			}
			hotChannelHolder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topicPosts == null) return;
					// Sets source and posts type to 1 on the model held in the list itself before
					// handing it to the detail screen.
					topicPosts.setTopicSource(1);
					topicPosts.setPostsType(1);
					Intent intent = new Intent();
					// Topic type 6 opens the channel detail screen; every other type opens topic
					// detail.
					if (topicPosts.getTopicType() == 6) {
						intent.setClass(mContext, ChannelDetailActivity.class);

					} else {
						intent.setClass(mContext, TopicDetailActivity.class);

					}
					intent.putExtra("intent_extra_topic_data", topicPosts);
					mContext.startActivity(intent);
				}
			});
			break;
		case TYPE_WORKER_STORY:
			// 工人故事
			final WorkerStoryModel workerStories[] = item
					.getWorkerStoryModel();
			WorkerStoryHolder storyHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_worker_story, null);
				storyHolder = new WorkerStoryHolder();
				storyHolder.layout = (LinearLayout) convertView
						.findViewById(R.id.layout_worker_story);
				storyHolder.leftLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_left);
				storyHolder.middleLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_middle);
				storyHolder.rightLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_right);
				storyHolder.imageLeft = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_left);
				storyHolder.imageMiddle = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_middle);
				storyHolder.imageRight = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_right);
				storyHolder.textLeft = (TextView) convertView
						.findViewById(R.id.tv_left);
				storyHolder.textMiddle = (TextView) convertView
						.findViewById(R.id.tv_middle);
				storyHolder.textRight = (TextView) convertView
						.findViewById(R.id.tv_right);

				convertView.setTag(storyHolder);
			} else {
				storyHolder = (WorkerStoryHolder) convertView.getTag();
			}
			if (workerStories != null) {
				// A null slot leaves that column's text, image and listener as the recycled row
				// had them.
				if (workerStories[0] != null) {
					// 加表情解析
	                SpannableString spannableString = EmojiManager
	                        .getInstance().dealExpressionWithResId(mContext,
	                        		workerStories[0].getStoryTitle());					
					storyHolder.textLeft.setText(spannableString);
					storyHolder.imageLeft.setImageURI(workerStories[0].getImageUrl());
					storyHolder.leftLayout.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							openPostsDetail(workerStories[0].getPid());
						}
					});
				}
				if (workerStories[1] != null) {
					// 加表情解析
	                SpannableString spannableString = EmojiManager
	                        .getInstance().dealExpressionWithResId(mContext,
	                        		workerStories[1].getStoryTitle());
					storyHolder.textMiddle.setText(spannableString);
					storyHolder.imageMiddle.setImageURI(workerStories[1].getImageUrl());
					storyHolder.middleLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openPostsDetail(workerStories[1].getPid());
						}
					});
				}
				if (workerStories[2] != null) {
					// 加表情解析
	                SpannableString spannableString = EmojiManager
	                        .getInstance().dealExpressionWithResId(mContext,
	                        		workerStories[2].getStoryTitle());
					storyHolder.textRight.setText(spannableString);
					storyHolder.imageRight.setImageURI(workerStories[2].getImageUrl());
					storyHolder.rightLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openPostsDetail(workerStories[2].getPid());
						}
					});
				}
			}
			break;
		case TYPE_WONDER_RECOMMEND:
			// 精彩推荐
			final SqareRecommendDelList wonderRec = item.getWonderRec();
			WonderRecommendHolder recommendHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_wonder_recommend, null);
				recommendHolder = new WonderRecommendHolder();
				recommendHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout_wonder_recommend);
				recommendHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv);
				recommendHolder.videoIcon = (ImageView) convertView.findViewById(R.id.iv_video);
				recommendHolder.contentText = (TextView) convertView
						.findViewById(R.id.content_tv);
				recommendHolder.postNumText = (TextView) convertView
						.findViewById(R.id.post_num_tv);
				recommendHolder.timeText = (TextView) convertView
						.findViewById(R.id.time_tv);
				convertView.setTag(recommendHolder);
			} else {
				recommendHolder = (WonderRecommendHolder) convertView.getTag();
			}
			if (wonderRec != null) {
				// Post type 1 marks a video: it shows the video badge here, and the click opens
				// the video player. Other types open the news URL or the post detail.
				if (wonderRec.getPostType() == 1) {
					recommendHolder.videoIcon.setVisibility(View.VISIBLE);
				} else {
					recommendHolder.videoIcon.setVisibility(View.GONE);
				}
               SpannableString spannableString = EmojiManager.getInstance()
                        .dealExpressionWithResId(mContext,
                        		wonderRec.getTitle());

				recommendHolder.image.setImageURI(wonderRec.getImgUrl());
				recommendHolder.contentText.setText(spannableString);
				recommendHolder.postNumText.setText(wonderRec.getReviewNum()
						+ "次浏览");
				recommendHolder.timeText.setText( TimeUtils.formatRelativeServerTime(wonderRec.getPostTime() * 1000L)+"");
				// The listener is only attached when wonderRec exists, so a reused row with no
				// data keeps its previous listener.
				recommendHolder.layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						if(wonderRec.getPostType() == 1){
							// 视频
                            intent.setClass(mContext, VideoPlayActivity.class);
                            intent.putExtra("pageNum", 1);
                            intent.putExtra("channelId", wonderRec.getChannelId());
                            intent.putExtra("sqareRecommendDel", (Parcelable) wonderRec);
						}else {
							String url = wonderRec.getNewsUrl();
							if (url != null && url.length() > 0) {
								intent.setClass(mContext,
										CommonWebViewShowActivity.class);
								intent.putExtra("web_source", "saoyisao");
								// The token is built when the click happens and is empty when no
								// one is logged in; it adds no version suffix, unlike the one in
								// handleUIEvent.
								String tk = AccountManager.getLoginAccount() == null ? "" : CryptoUtils.encrypt(
										AccountManager.getLoginAccount().getUin()
												+ "@"
												+ AccountManager.getLoginAccount()
														.getSid(), "<encryption-key>");
								
								// Chooses the separator from the URL: "a?b=1" becomes "a?b=1&tk=T"
								// and "a" becomes "a?tk=T".
								intent.putExtra(
										"web_type",
										url.contains("?") ? wonderRec.getNewsUrl()
												+ "&tk=" + tk : wonderRec.getNewsUrl()
												+ "?tk=" + tk);
							} else {
								// With no news URL, the post detail screen is opened by id alone,
								// with an explicit null posts-data extra.
								intent.setClass(mContext, PostsDetailActivity.class);
								intent.putExtra("intent_extra_posts_data",
										(Serializable) null);
								intent.putExtra("intent_extra_posts_id",
										wonderRec.getPostId());
							}
						}
						mContext.startActivity(intent);
					}
				});
			}
			break;
		case TYPE_SHOP_PIC_MORE:
			// 购物悦读
			final AdPosts shopAdPosts[] = item.getShop_AdPosts();
			ShopPicMoreHolder picMoreHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_shop_pic_more, null);
				picMoreHolder = new ShopPicMoreHolder();
				picMoreHolder.countText = (TextView) convertView
						.findViewById(R.id.count_tv);
				picMoreHolder.countdownView = (CountdownView) convertView
						.findViewById(R.id.countdownView);
				picMoreHolder.imageLeft = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_left);
				picMoreHolder.imageMiddleTop = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_middle_top);
				picMoreHolder.imageMiddleBottom = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_middle_bottom);
				picMoreHolder.imageRightTop = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_right_top);
				picMoreHolder.imageRightBottom = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_right_bottom);
				convertView.setTag(picMoreHolder);
			} else {
				picMoreHolder = (ShopPicMoreHolder) convertView.getTag();
			}
			if (shopAdPosts != null) {
				if (shopAdPosts[0] != null) {
					// Server time in milliseconds is divided by 1000 because expiresDate is
					// compared in seconds.
					long currentTime = TimeUtils.getServerTime() / 1000;
					long surplusTime = shopAdPosts[0].getExpiresDate()
							- currentTime;
					// More than 86400 seconds left shows text. For example, 90000 seconds left is
					// passed to formatDaysAndHours as 90,000,000 ms.
					if (surplusTime > 24 * 60 * 60l) {
						// 显示几天几小时
						picMoreHolder.countText.setVisibility(View.VISIBLE);
						picMoreHolder.countText.setText("剩余"
								+ TimeUtils.formatDaysAndHours(surplusTime * 1000));
						picMoreHolder.countdownView.setVisibility(View.GONE);
					} else {
						// A negative remainder shows a fixed "00:00:00". From 0 to 86400 seconds,
						// the live countdown view is shown instead of the text.
						if (surplusTime < 0) {
							picMoreHolder.countText.setVisibility(View.VISIBLE);
							picMoreHolder.countText.setText("00:00:00");
							picMoreHolder.countdownView.setVisibility(View.GONE);
						} else {
							// 显示倒计时
							picMoreHolder.countText.setVisibility(View.GONE);
							picMoreHolder.countdownView.setVisibility(View.VISIBLE);
							// The countdown restarts from a freshly computed remainder each time
							// the row is bound, in milliseconds.
							picMoreHolder.countdownView.startCountdown(surplusTime * 1000);		
						}
						
					}
					picMoreHolder.imageLeft.setImageURI(shopAdPosts[0].getImageUrl());
					picMoreHolder.imageLeft.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							LinkRouter.openAdPosts(mContext, shopAdPosts[0].getJumpType(), shopAdPosts[0].getJumpUrl());							
						}
					});
				}
				if (shopAdPosts[1] != null) {
					picMoreHolder.imageMiddleTop.setImageURI(shopAdPosts[1].getImageUrl());
					picMoreHolder.imageMiddleTop.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							LinkRouter.openAdPosts(mContext, shopAdPosts[1].getJumpType(), shopAdPosts[1].getJumpUrl());							
						}
					});
				}
				if (shopAdPosts[2] != null) {
					picMoreHolder.imageRightTop.setImageURI(shopAdPosts[2].getImageUrl());
					picMoreHolder.imageRightTop.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							LinkRouter.openAdPosts(mContext, shopAdPosts[2].getJumpType(), shopAdPosts[2].getJumpUrl());							
						}
					});
				}
				if (shopAdPosts[3] != null) {
					picMoreHolder.imageMiddleBottom.setImageURI(shopAdPosts[3].getImageUrl());
					picMoreHolder.imageMiddleBottom.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							LinkRouter.openAdPosts(mContext, shopAdPosts[3].getJumpType(), shopAdPosts[3].getJumpUrl());							
						}
					});
				}
				if (shopAdPosts[4] != null) {
					picMoreHolder.imageRightBottom.setImageURI(shopAdPosts[4].getImageUrl());
					picMoreHolder.imageRightBottom.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							LinkRouter.openAdPosts(mContext, shopAdPosts[4].getJumpType(), shopAdPosts[4].getJumpUrl());							
						}
					});
				}
			}
			break;
		case TYPE_SHOP_AD:
			// 单个购物悦读大图
			final AdPosts oneAd = item.getOne_ad();
			ShopAdHolder shopAdHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_page_shop_ad, null);
				shopAdHolder = new ShopAdHolder();
				shopAdHolder.remainingTimeText = (TextView) convertView
						.findViewById(R.id.remaining_time);
				shopAdHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv);
				convertView.setTag(shopAdHolder);
			} else {
				shopAdHolder = (ShopAdHolder) convertView.getTag();
			}
			if (oneAd != null) {
				// Converts server time to seconds to match expiresDate.
				long currentTime = TimeUtils.getServerTime() / 1000;
				long surplusTime = oneAd.getExpiresDate()
					- currentTime;
				// A positive remainder is formatted as days and hours. Zero or a negative
				// remainder shows the fixed "剩余0天0小时".
				if (surplusTime > 0) {
					shopAdHolder.remainingTimeText.setText("剩余"
							+ TimeUtils.formatDaysAndHours(surplusTime * 1000));
				} else {
					shopAdHolder.remainingTimeText.setText("剩余0天0小时");
				}
				shopAdHolder.image.setImageURI(oneAd.getImageUrl());
				shopAdHolder.image.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						LinkRouter.openAdPosts(mContext, oneAd.getJumpType(), oneAd.getJumpUrl());						
					}
				});
			}
			break;
		case TYPE_RECOMMEND_GOODS:
			// 推荐精品
			final AdPosts recGoodsAd = item.getRecGoods_AdPosts();
			RecommendGoodsHolder goodsHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.home_page_recommend_goods_pic, null);
				goodsHolder = new RecommendGoodsHolder();
				goodsHolder.image = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_top);
				convertView.setTag(goodsHolder);
			} else {
				goodsHolder = (RecommendGoodsHolder) convertView.getTag();
			}
			// A null ad leaves the recycled image and its previous click listener in place.
			if (recGoodsAd != null) {
				goodsHolder.image.setImageURI(recGoodsAd.getImageUrl());
				goodsHolder.image.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						LinkRouter.openAdPosts(mContext, recGoodsAd.getJumpType(), recGoodsAd.getJumpUrl());					
					}
				});
			}
			break;
		default:
			break;
		}
		// The default branch returns convertView exactly as it was passed in.
		return convertView;
	}
	
	/**
	 * Each holder caches the child views of one row layout, found once when that layout is
	 * inflated and stored as the row's tag.
	 */
	public class TitleHolder {
		RelativeLayout layout;
		TextView titleText;
		TextView moreText;
	}
	
	public class PictureHolder {
		SimpleDraweeView image;
	}
		
	public class NearbyPeopleHolder {
		RelativeLayout layout;
		SimpleDraweeView image;
		TextView nameText;
		TextView distanceText;
		TextView ageText;
		TextView commentText;
		LinearLayout sexLayout;
		ImageView sexIcon;	
	}
	
	public class ActivityComeHolder {
		RelativeLayout layout;
		SimpleDraweeView image;
		TextView contentText;
		TextView dateText;
		TextView numText;
		TextView priceText;
	}
	
	public class HotChannelHolder {
		RelativeLayout layout;
		SimpleDraweeView image;
		TextView contentText;
		TextView postNumText;
	}

	public class ChannelHolder {
		SimpleDraweeView image;
		TextView titleText;
		TextView countText;
		TextView timeText;
		TextView priceText;
	}
	
	public class WorkerStoryHolder {
		LinearLayout layout;
		LinearLayout leftLayout;
		LinearLayout middleLayout;
		LinearLayout rightLayout;
		SimpleDraweeView imageLeft;
		SimpleDraweeView imageMiddle;
		SimpleDraweeView imageRight;
		TextView textLeft;
		TextView textMiddle;
		TextView textRight;
	}
	
	public class WonderRecommendHolder {
		RelativeLayout layout;
		SimpleDraweeView image;
		ImageView videoIcon;
		TextView contentText;
		TextView postNumText;
		TextView timeText;
	}
	
	/**
	 * countText and countdownView are never shown together; getView shows one and hides the other
	 * depending on the time left.
	 */
	public class ShopPicMoreHolder {
		TextView countText;
		CountdownView countdownView;
		SimpleDraweeView imageLeft;
		SimpleDraweeView imageMiddleTop;
		SimpleDraweeView imageMiddleBottom;
		SimpleDraweeView imageRightTop;
		SimpleDraweeView imageRightBottom;
	}
	
	public class ShopAdHolder {
		TextView remainingTimeText;
		SimpleDraweeView image;
	}
	
	public class RecommendGoodsHolder {
		SimpleDraweeView image;
	}
	
	/**
	 * arg2 == 1 means the option load succeeded and obj is a Pair of request tag and option list.
	 * Any other arg2 is treated as a network failure.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
		case 1096:
			if (msg.arg2 == 1) {
				if (msg.obj != null) {
					final Pair<String, List<SysOptions>> pair = (Pair<String, List<SysOptions>>) msg.obj;
					// Assigned before the thread starts; the thread copies it to a local and skips
					// reporting if it is null.
					terminal = AccountManager.getTerminalIfNoPid();
					if (pair.first.equals(TAG)) {
						// Records the analytics event locally; the thread below reports the same
						// event id to the server.
						MobclickAgent.onEvent(mContext, "20036007");
						new Thread() {
							public void run() {
								Terminal term = terminal;
								// Reports nothing when no one is logged in or no terminal is
								// known.
								if (AccountManager.getLoginAccount() == null || term == null) return;
								// Sends form data of the shape "u=<uin>&i=<event id>&t=1&d=<imei>"
								// to SHAREURL + "getEvent".
								String postContent = "u=" + AccountManager.getLoginAccount().getUin() + "&i="
										+ 20036007 + "&t="
										+ 1 + "&d=" + term.getImei();
								HttpPoster.postRequest(
										AppConfig.SHAREURL
												+ "getEvent",
										postContent);

							}
						}.start();
						
						
						int packetType = 0;
						String url = "";
						// Only the first option is used. An empty or missing list leaves
						// packetType 0 and url "", so the mall web activity opens with a web_type
						// of just "?tk=...".
						if (pair.second != null && pair.second.size() > 0) {
							SysOptions sysOption = pair.second.get(0);
							// Only an all-digit value is parsed: "1" gives 1, while "abc" or ""
							// gives 0. A digit string beyond int range would make Integer.valueOf
							// throw.
							packetType = !TextUtils.isEmpty(sysOption.value)
									&& TextUtils.isDigitsOnly(sysOption.value) ? Integer
									.valueOf(sysOption.value) : 0;
							url = sysOption.exparam;
						}
						Intent intent = null;
						// packetType 1 opens the common web view; any other value opens
						// YouZanWebActivity.
						if (packetType == 1) {
							intent = new Intent(mContext,
									CommonWebViewShowActivity.class);
						} else {
							intent = new Intent(mContext,
									YouZanWebActivity.class);
						}
						// The token here also adds "@android@" and the version code before
						// encryption, and the URL always uses "?tk=" whatever the URL already
						// contains.
						intent.putExtra(
								"web_type",
								url
										+ "?tk="
										+ (AccountManager.getLoginAccount() == null ? "" : CryptoUtils
												.encrypt(
														AccountManager.getLoginAccount()
																.getUin()
														+ "@"
														+ AccountManager
																		.getLoginAccount().getSid()
														+ "@android@"
														+ AccountManager.getVersionCode(),
														"<encryption-key>")));
						mContext.startActivity(intent);
					}
				}
			} else {
				// The failure toast is shown only for replies tagged with TAG, so failures from
				// other requesters stay silent here.
				if (msg.obj != null
						&& ((Pair<String, ?>) msg.obj).first.equals(TAG)) {
					ToastUtils.showShortToast(mContext
							.getString(R.string.no_network_disconnected));
				}

			}
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Removes the event 1096 registration made in the constructor; after this call handleUIEvent
	 * no longer receives messages.
	 */
	public void onDestroy() {
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1096, this);
	}
	
	/**
	 * Opens a post by id alone, passing an explicit null for the posts-data extra, the same way
	 * the news branch does when it has no URL.
	 */
	private void openPostsDetail(int postId) {
		Intent intent = new Intent();
		intent.setClass(mContext, PostsDetailActivity.class);
		intent.putExtra("intent_extra_posts_data", (Serializable) null);
		intent.putExtra("intent_extra_posts_id", postId);
		mContext.startActivity(intent);
	}
	
}
