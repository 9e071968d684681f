/*
 * Shows one topic's header and a paged list of its posts, with data fetched through PostsManager.
 * initData stores the topic, fills the header and asks for page 0. Pull-to-refresh and load-more
 * repeat that request with a different page and msgType. Results arrive later as UI event 1026,
 * and handleUIEvent copies the manager's lists into the adapter and sets footers and paging state.
 * The three event ids registered during construction are removed again in onDestroy. Scroll
 * callbacks pause image loading on fast flings and stop a video that has left the screen.
 */
package com.obnoro.llb.component.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.TopicPostsAdapter3;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.activity.TopicTruthPublishPostsActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.StrokeTextView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class TopicTruthDetailView extends RelativeLayout implements
		AbsListView.OnScrollListener, UIEventListener, XListView.XListViewListener {

	private static final String TAG = TopicTruthDetailView.class.getSimpleName();

	private Context mContext;

	private TopicPostsAdapter3 adapter;

	private XListView listView; // 帖子内容的listview

	private RemindMessageView remindView; // 无数据提示

	private LoadingView loadingView; // 加载提示

	private TextView titleView;

	private ImageButton mBtnBack; // 返回按钮
	private ImageView shareButton; // 分享按钮
	
	private PostsManager dataManager = PostsManager.getInstance();

	/**
	 * Copied from the topic's postid in initData; used both to request posts and to filter
	 * incoming 1026 results.
	 */
	private int topicId = 0;

	/**
	 * Updated from each accepted 1026 result; 0 enables the join toast on event 1016 and forces
	 * paging off, and 1 hides the join footer.
	 */
	private int hasPublic = 0;
	
	private int publicTotal = 0;

	/**
	 * Reset to 0 on every refresh, raised by one on each load-more, and lowered by one when a
	 * result carries no post list.
	 */
	private int page = 0;

	private int msgType = 0; // 消息类型：0-实时消息；2-历史消息更多

	/**
	 * Set when the topic has no posts, when the list is exhausted or when the server marks the
	 * last page; while true, the final step of a 1026 result leaves load-more off.
	 */
	private boolean noMore = false; // 辅助判断是否继续请求更多数据

	/**
	 * Stamped only when a refresh result arrives; getRefreshTime formats it for the list header.
	 */
	private long lastRefreshTime;

	private Button headerJoinButton;
	private View footerJoinButton;

	private TextView postsNumView; // 参加活动人数

	private View headerView;
	private View footerView;
	private View emptyFooterView;

	private TopicPosts topic;

	/**
	 * This field and the next hold the previous first visible row and when it changed, which
	 * onScroll uses to estimate scroll speed.
	 */
	private int lastFirstItem = -1;

	private long lastScrollTime = 0;

	public TopicTruthDetailView(Context context) {
		this(context, null);
		mContext = context;
	}

	public TopicTruthDetailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	/**
	 * The shorter constructors chain into this one, so inflation and listener registration happen
	 * once per instance.
	 */
	public TopicTruthDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		initLayout(context, attrs);
	}

	private void initLayout(Context context, AttributeSet attrs) {
        // Passing this as root attaches the layout's children directly to this RelativeLayout, so
        // findViewById below finds them.
        inflate(context, R.layout.component_topic_detail_truth, this);
		initView();
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1016, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1012, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1026, this);
	}

	private void initView() {
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});

		titleView = (TextView) findViewById(R.id.tv_topic_title);

		shareButton = (ImageView) findViewById(R.id.btn_share_topic);
		shareButton.setVisibility(View.INVISIBLE);

		remindView = (RemindMessageView) findViewById(R.id.no_found_info);
		loadingView = (LoadingView) findViewById(R.id.loading);
		// Stays visible until the first 1026 result, a 1016 event or a missing topic hides it.
		showLoading();

		listView = (XListView) findViewById(R.id.content_list);
		listView.setDivider(null);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		// Starts GONE; handleUIEvent shows it only once posts exist and the user has not joined.
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.list_bottom_view_topic_truth_more, listView, false);
		footerView.setVisibility(View.GONE);
		footerJoinButton = (ImageView) footerView.findViewById(R.id.btn_join);
		footerJoinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "20019003");
				LogUtils.v("pao_stat", "" + TAG + " report 20019003");
				publishPost();
			}
		});

		// Added before the empty-hint footer, so the join footer sits above it.
		listView.addFooterView(footerView);

		// 添加listview的emptyView
		emptyFooterView = LayoutInflater.from(mContext).inflate(
				R.layout.no_found_data_info, listView, false);
		// A local that shadows the remindView field; this one is the hint inside the list footer,
		// not the full-screen hint.
		RemindMessageView remindView = (RemindMessageView) emptyFooterView
				.findViewById(R.id.no_found_info);
		remindView.setRemindType(RemindMessageView.REMIND_NO_JOIN_TOPIC);
		listView.addFooterView(emptyFooterView);

		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.topic_detail_truth_header_view, null);
		// Header and footers are added before setAdapter, since older platform versions reject
		// addHeaderView after an adapter is set.
		listView.addHeaderView(headerView);

		adapter = new TopicPostsAdapter3(mContext);
		adapter.setStatPageSource("20018");
		adapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	/**
	 * 打开发布界面；未选择工厂时先打开选择工厂界面
	 */
	public void publishPost() {
		// A login without a positive factory id and a non-empty factory name is sent to the search
		// screen instead of the publish screen.
		LoginAccount account = AccountManager.getLoginAccount();
		if (account == null || account.getFactoryId() <= 0
				|| TextUtils.isEmpty(account.getFactoryName())) { // 如果用户之前未选择过工厂,弹出选择工厂界面
			ToastUtils.showShortToast(R.string.empty_factory_message);
			Intent searchIntent = new Intent(mContext, SearchPoiActivity.class);
			mContext.startActivity(searchIntent);
		} else { // 如果用户选过工厂，直接跳转到topic发布晒图界面
			// Before initData supplies a topic, the click does nothing even for a complete
			// account.
			if (topic != null) {
				Intent publishIntent = new Intent(
						(Activity) mContext,
						TopicTruthPublishPostsActivity.class);
				publishIntent.putExtra("topic_id", topic.getPostid());
				publishIntent.putExtra("topic_name", topic.getTopicName());
				mContext.startActivity(publishIntent);
			}
		}
	}

	/**
	 * Called from initData and again from a 1026 result, so it rebinds views and the join listener
	 * each time. The background image prefers the detail URL, then the plain URL, and for
	 * text-only topics uses a default drawable.
	 */
	private void initHeaderView(TopicPosts topicPosts) {
		if (topicPosts == null) {
			LogUtils.e(TAG, "initHeaderView --- topicPosts is null!");
			return;
		}
		if (!TextUtils.isEmpty(topicPosts.getDetailImageUrl())) {
			((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image))
					.setImageURI(topicPosts.getDetailImageUrl());
		} else if (!TextUtils.isEmpty(topicPosts.getImageUrl())) {
			((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image))
					.setImageURI(topicPosts.getImageUrl());
		} else if (!TextUtils.isEmpty(topicPosts.getTopicDesc())) { // 文本帖子类型
			headerView.findViewById(R.id.item_layout).setBackgroundResource(
					R.drawable.default_image_bg);
		}

		((StrokeTextView) headerView.findViewById(R.id.tv_topic_content))
				.setText(topicPosts.getTopicDesc());
		((StrokeTextView) headerView.findViewById(R.id.tv_topic_content))
				.getPaint().setFakeBoldText(true);

		postsNumView = (TextView) headerView
				.findViewById(R.id.tv_topic_posts_number);
		// With a user count of 37, numStr is "37", and the span below covers the first "37" in the
		// formatted string at 12dp.
		String numStr = topicPosts.getUserNum() + "";
		String str = String.format(getResources().getString(
				R.string.topic_truth_posts_number), numStr);
		SpannableStringBuilder sb = new SpannableStringBuilder(str);
		if (!TextUtils.isEmpty(str) || !TextUtils.isEmpty(numStr)) {
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(
					ScreenUtils.dip2px(mContext, 12.0f));
			int pos = str.indexOf(numStr);
			// Exclusive at both ends, so text typed at either edge does not take the 12dp size.
			sb.setSpan(span, pos, pos + numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		postsNumView.setText(sb);
		LogUtils.d(TAG, "initHeaderView --- topicPosts.getPostsNum()="
				+ topicPosts.getPostsNum());

		headerJoinButton = (Button) headerView.findViewById(R.id.btn_join);
		headerJoinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "20019002");
				LogUtils.v("pao_stat", "" + TAG + " report 20019002");
				publishPost();
			}
		});
	}

	/**
	 * 修改Topic的标题
	 */
	public void setTopicTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
	}

	/**
	 * Initiate data.
	 * 
	 * @param errorCode
	 *            a negative value skips the request; 1 shows the no-data hint
	 *            when the topic is missing
	 */
	public void initData(int errorCode, TopicPosts topicPosts) {
		LogUtils.d(TAG, "initData, errorCode=" + errorCode + ", currentTopic="
				+ topicPosts);
		// A null topic skips the request entirely and shows the full-screen hint instead of the
		// list.
		if (topicPosts != null) {
			this.topic = topicPosts;
			topicId = topic.postid;
			if (topic != null) {
				titleView.setText(topic.getTopicName());
			}
			initHeaderView(topic);
			// A topic with no posts turns paging off at once, before any result arrives.
			if (topic.getPostsNum() <= 0) {
				// 没有真相帖子，就没有更多数据可刷新
				listView.setPullLoadEnable(false);
				noMore = true;
			}
			// Every request from here resets to page 0 with msgType 0, so only a live-type 1026
			// reply is accepted afterwards.
			if(errorCode >= 0){
				page = 0;
				this.msgType = 0;
				dataManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH,
						page, this.msgType);
			}
		} else {
			hideLoading();
			listView.setVisibility(View.GONE);
			remindView.setVisibility(View.VISIBLE);
			if (errorCode == 1) {
				remindView.setRemindType(RemindMessageView.REMIND_POSTS_DELETED);
			} else {
				remindView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
			}
		}
	}

	@Override
	public void handleUIEvent(Message aMsg) {
		LogUtils.d(TAG, "handleUIEvent --- msg.what=" + aMsg.what
				+ ", msg.arg1=" + aMsg.arg1 + ", msg.arg2=" + aMsg.arg2);
		switch (aMsg.what) {
		// arg1 above 0 means joining succeeded; the list reloads from page 0 and scrolls back to
		// the top to show the new post.
		case 1016: // 参与成功
			hideLoading();
			if (aMsg.arg1 > 0) {
				// hasPublic still holds the value from the last 1026 result, so the toast appears
				// only if the user had not joined before.
				if (hasPublic == 0) {
					ToastUtils.showShortToast(R.string.topic_truth_join_sucess);
				}
				// 获取刷新后的数据
				page = 0;
				this.msgType = 0;
				dataManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH,
								page, this.msgType);
				listView.setSelection(0);
			}
			break;

		case 1012: // refresh topic view
			page = 0;
			this.msgType = 0;
			dataManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH,
					page, this.msgType);
			break;

		// Replies are dropped unless both topic id and message type match the current request. For
		// example, a load-more reply (type 2) that arrives after a refresh has reset msgType to 0
		// is ignored.
		case 1026: {
			Bundle bundle = aMsg.getData();
			int topicId = bundle.getInt("handler_key_id_type", 0);
			int msgType = bundle.getInt("handler_key_msg_type", 0);
			if (topicId != this.topicId || msgType != this.msgType)
				return;

			hasPublic = bundle
					.getInt("handler_key_topic_has_public", 0);
			publicTotal = bundle.getInt("handler_key_topic_public_total", 0);
			hideLoading();

			List<com.obnoro.llb.model.NormalPosts> topicMyPostsList = dataManager.getTopicHotMyPosts();
			List<com.obnoro.llb.model.NormalPosts> topicAllPostsList = dataManager.getTopicHotAllPosts();
			adapter.setTopicId(this.topicId);
			adapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());

			// Besides GONE, a negative top padding equal to the footer height collapses the empty
			// hint.
			if (topicAllPostsList != null && topicAllPostsList.size() > 0) {
				emptyFooterView.setVisibility(View.GONE);
				emptyFooterView
						.setPadding(
								0,
								-(int) mContext
										.getResources()
										.getDimension(
												R.dimen.topic_posts_list_empty_footer_height),
								0, 0);
			} else {
				emptyFooterView.setVisibility(View.VISIBLE);
				emptyFooterView.setPadding(0, 0, 0, 0);
			}

			// The join footer appears only when there are posts and the user has not joined;
			// otherwise it is collapsed the same way as the empty hint.
			if (hasPublic != 1
					&& (topicAllPostsList != null && topicAllPostsList.size() != 0)) {
				footerView.setVisibility(View.VISIBLE);
				footerView.setPadding(0, 0, 0, 0);
			} else {
				footerView.setVisibility(View.GONE);
				footerView.setPadding(
						0,
						-(int) mContext
								.getResources()
								.getDimension(
										R.dimen.topic_adven_result_list_more_height),
						0, 0);
			}

			// Stepping the page back means the next load-more asks for the same page again; for
			// example, a failed page 2 leaves page at 1, and the next onLoadMore requests 2.
			if (topicAllPostsList == null) {
				page--;
			} else {
				LogUtils.d(TAG, "handleUIEvent, topicMyPostsList.size()="
						+ topicMyPostsList.size());
				LogUtils.d(TAG, "handleUIEvent, topicAllPostsList.size()="
						+ topicAllPostsList.size());
				if (adapter != null) {
					List<com.obnoro.llb.model.NormalPosts> myPostsList = new ArrayList<com.obnoro.llb.model.NormalPosts>();
					myPostsList.addAll(topicMyPostsList);
					List<com.obnoro.llb.model.BasePosts> allPostsList = new ArrayList<com.obnoro.llb.model.BasePosts>();
					allPostsList.addAll(topicAllPostsList);
					adapter.setAllPosts(allPostsList);
					adapter.notifyDataSetChanged();
				}

				// Paging is set from the user count against the loaded list size. With 30 users,
				// 20 loaded posts and hasPublic 1, load-more is enabled. With 20 users it turns
				// off, and with hasPublic 0 it turns off and the list shows its empty state. If
				// the count is below the list size, the header is redrawn instead.
				if (topic != null) {
					int totalNum = topic.getUserNum();
					if (totalNum < topicAllPostsList.size()) {
						topic.setPostsNum(totalNum);
						initHeaderView(topic);
					} else {
						if (hasPublic == 0) {
							listView.setPullLoadEnable(false);
							listView.setEmptyState(true);
							noMore = true;
						} else {
							if (totalNum == topicAllPostsList.size()) {
								listView.setPullLoadEnable(false);
								listView.setEmptyState(false);
								noMore = true;
							} else {
								listView.setPullLoadEnable(true);
								listView.setEmptyState(false);
								noMore = false;
							}
						}
					}
				}

			}

			// A refresh reply records the time and ends the pull indicator with the success flag.
			// Any other reply ends the load-more indicator, and a last-page flag stops further
			// paging.
			if (bundle.getBoolean("handler_key_refresh", false)) {
				lastRefreshTime = TimeUtils.getCurrentTime();
				if (bundle.getBoolean("handler_key_success", false)) {
					listView.stopRefresh(true);
				} else {
					listView.stopRefresh(false);
				}
			} else {
				listView.stopLoadMore();

				if (bundle.getBoolean("handler_key_last", false)) {
					listView.setPullLoadEnable(false);
					noMore = true;
				}
			}
			// Runs last and can only turn paging on, never off, so it never overrides the stops
			// set above.
			if (topicAllPostsList != null) {
				if (!topicAllPostsList.isEmpty() && !noMore) {
					listView.setPullLoadEnable(true);
				}
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh(XListView listView) {
		page = 0;
		msgType = 0;
		dataManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH,
				page, msgType);
	}

	/**
	 * Message type 2 marks a history page; replies are matched against it in handleUIEvent.
	 */
	@Override
	public void onLoadMore(XListView listView) {
		page++;
		msgType = 2;
		dataManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH,
				page, msgType);
	}

	@Override
	public String getRefreshTime() {
		return TimeUtils.formatRefreshTime(lastRefreshTime);
	}

	private void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE)
			loadingView.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		if (loadingView.getVisibility() != View.GONE)
			loadingView.setVisibility(View.GONE);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Unregisters the same three ids added in initLayout; the hosting screen has to call this
	 * itself.
	 */
	public void onDestroy() {
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1016, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1012, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1026, this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtils.i("test","onScroll中2");
		// Positions from getFirstVisiblePosition include header rows, so the header count is
		// subtracted to compare with the adapter's video position. For example, with one header
		// and rows 3 to 6 visible, data items 2 to 5 are on screen, and a video at position 1 is
		// stopped.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int prePlayPosition = VideoPlayerManager.getInstance()
					.getmCurrentVideoPosition();
			// 正在播放的视频已滑出可见区域时停止播放
			if (prePlayPosition != -1) {
				if (prePlayPosition < (listView.getFirstVisiblePosition() - listView
                        .getHeaderViewsCount())
						|| prePlayPosition > (listView
						.getLastVisiblePosition() - listView.getHeaderViewsCount())) {
					VideoPlayerUtil.stopPlayback();
				}
			}
            // Resumes image loading on idle in case onScroll paused it during a fling.
            if (Fresco.getImagePipeline().isPaused()) {
                Fresco.getImagePipeline().resume();
            }
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Speed is measured only when the first visible row changes, as rows per second: 1000
		// divided by the milliseconds since the last change. A change after 150 ms gives about 6.7
		// and pauses Fresco, while one after 250 ms gives 4 and resumes it. Two changes in the
		// same millisecond divide by zero in double arithmetic, which gives infinity and pauses
		// Fresco.
		if (lastFirstItem != firstVisibleItem) {
			long curTime = System.currentTimeMillis();
			double speed = (1.0 / ((curTime - lastScrollTime))) * 1000;
			lastFirstItem = firstVisibleItem;
			lastScrollTime = curTime;
			// 快速滑动时暂停图片加载
            if (speed > 5.0) {
                Fresco.getImagePipeline().pause();
            } else if(Fresco.getImagePipeline().isPaused()){
                Fresco.getImagePipeline().resume();
            }
		}
	}
}
