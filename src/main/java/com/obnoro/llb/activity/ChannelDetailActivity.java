/*
 * Shows one topic's detail page: a header with the topic's image and name, a pull-to-refresh list
 * of its posts, and a publish menu. The topic comes from the launching intent, either as a
 * serialized TopicPosts or as string id and type extras. The type picks the data source: type 6
 * uses ChannelDataManager's channel-detail call and PostsManager, and every other type uses
 * ChannelDataManager's hometown calls. Replies arrive through handleUIEvent for the six event
 * codes registered in onCreate and removed in onDestroy, and they fill postList, the header and
 * the empty view. initData must run before initView, because initView gives the list the adapter
 * that initData creates.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts both as the session UI listener and as the list's refresh and load-more listener, so list
 * gestures and server replies work on the same fields.
 */
public class ChannelDetailActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {

	private static final String TAG = ChannelDetailActivity.class.getSimpleName();
	private Context mContext;
	private XListView listView;//列表视图
	private View headerView;
	private TextView titleView;
	private PostsAdapter adapter;//列表适配器
	private LoadingView loadingView;//加载显示框
	private RemindMessageView emptyView;//提示视图
	private ImageButton publishButton;// 发布视图

	private ChannelDataManager hometownPostsManager;//故乡帖子管理类
	private PostsManager channelPostsManager;//频道帖子管理类
	private PostSourceReporter postSourceManager;//post来源管理类

	/**
	 * Both values stay 0 unless the topic extra or the string extras supply them. Type 6 selects
	 * the channel branch wherever this class branches; any other value, 0 included, takes the
	 * hometown branch.
	 */
	private int channelId = 0;//主题Id
	private int channelType = 0;//主题类型
	/**
	 * Each 1052 or 1054 event overwrites this with its message object, even when that object is
	 * null.
	 */
	private TopicPosts currentTopic = null;//当前主题
	/**
	 * A single list instance that is cleared and refilled on every update and then handed to the
	 * adapter, so the adapter and this activity share it.
	 */
	private List<BasePosts> postList = new ArrayList<BasePosts>();//列表数据
	/**
	 * Set when a load-more reply carries handler_key_last. While it is set, pull-to-load is never
	 * re-enabled, and only onNewIntent clears it.
	 */
	private boolean noMoreData = false;//无更多数据
    /**
     * Refreshed from the login account in initData and onNewIntent. The uin is cast to int, and
     * the field keeps its previous value when no one is logged in.
     */
    private int currentUin = 0;//当前登陆的用户Uin
	/**
	 * Server time of the latest refresh reply, 0 until the first one. getRefreshTime formats it
	 * for the list.
	 */
	private long lastRefreshTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

        setContentView(R.layout.activity_channel_detail);

		Intent currentIntent = getIntent();
		// The serialized topic takes priority. When it is present, its post id becomes the channel
		// id and the string extras are ignored.
		currentTopic = (TopicPosts) currentIntent.getSerializableExtra("intent_extra_topic_data");

		// 没有主题数据时，从字符串参数中解析频道Id和类型
		if (currentTopic != null) {
			channelId = currentTopic.getPostid();
			channelType = currentTopic.getTopicType();
		}else {
            // Both string extras are parsed with 0 as the fallback passed in.
            channelId = StringUtils.parseIntValue(currentIntent.getStringExtra("intent_extra_topic_id"), 0);
            channelType = StringUtils.parseIntValue(currentIntent.getStringExtra("intent_extra_topic_type"), 0);
		}

		LogUtils.d(TAG, "onCreate ----- mCurrentChannelId = " + channelId);
		LogUtils.d(TAG, "onCreate ----- mCurrentChannelType = " + channelType);

		// initData reads channelType, so the id and type must already be set here. It also starts
		// the first loads, whose replies are handled in handleUIEvent.
		initData();

		initView();

		// Registered after initView because the handler touches listView, adapter, publishButton
		// and the header. onDestroy removes the same six codes.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1052, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1053, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1054, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1027, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1038, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 一定要调用这个方法，否则getIntent还是老的intent
		setIntent(intent);
		LogUtils.d(TAG, "--- onNewIntent --- ");
		// Repeats onCreate's parsing so this instance can switch to another topic. The adapter
		// keeps the mode chosen in initData from the first type.
		currentTopic = (TopicPosts) intent.getSerializableExtra("intent_extra_topic_data");

		// 没有主题数据时，从字符串参数中解析频道Id和类型
		if (currentTopic != null) {
			channelId = currentTopic.getPostid();
			channelType = currentTopic.getTopicType();
		} else {
			channelId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_id"), 0);
			channelType = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_type"), 0);
		}

		LogUtils.d(TAG, "onNewIntent ----- mCurrentChannelId = " + channelId);
		LogUtils.d(TAG, "onNewIntent ----- mCurrentChannelType = " + channelType);
		// Reset so pull-to-load can be enabled again once the new topic's first page arrives.
		noMoreData = false;

		// Starts the same loads as initData, but sends no analytics event.
		if (channelType == 6) {
			// 获取频道详细信息
			hometownPostsManager.loadChannelDetail(channelId);

			// 获取二级页面帖子类表
			channelPostsManager.loadMoreChannelPosts(channelId, true);

			// 获取列表view在发送等状态时的来源数据
			postSourceManager.loadSpecifyOperationsPosts(GetPostSource.GPS_CHANNELDETAIL, channelId);
		} else {
			// 删除上一个故乡的帖子
			hometownPostsManager.clearHometownPosts();

			// 获取二级页面详细信息
			hometownPostsManager.loadHometownDetail();

			// 获取二级页面帖子列表
			hometownPostsManager.loadHometownPosts(true);

			// 获取列表view在发送等状态时的来源数据
			postSourceManager.loadSpecifyOperationsPosts(GetPostSource.GPS_HOMETOWNDETAIL, 0);
		}

		// 显示默认的loading页面
		showLoadingView();
		// 调整列表到顶部
		listView.setSelection(0);

		// Calls getLoginAccount twice. The cast keeps only the low 32 bits of the uin.
		if (AccountManager.getLoginAccount() != null) {
			currentUin = (int) AccountManager.getLoginAccount().getUin();
		}
	}

	private void initData() {
		// The adapter mode is fixed here from channelType: 106 for type 6, otherwise 107.
		adapter = new PostsAdapter(this, channelType == 6 ? 106 : 107);
		adapter.setHideChannel(true);

		// 故乡帖子管理类
		hometownPostsManager = ChannelDataManager.getInstance();

		// 频道帖子管理类
		channelPostsManager = PostsManager.getInstance();

		// 列表数据第二操作数据管理类
		postSourceManager = PostSourceReporter.getInstance();

        LoginAccount loginAccount = AccountManager.getLoginAccount();
        if (loginAccount != null) {
            currentUin = (int) loginAccount.getUin();
        }

		// dataId starts as the channel id. The hometown branch replaces it with the account's
		// hometown code, but only when someone is logged in.
		String dataId = String.valueOf(channelId);
		String statEvent = "";

		// Type 6 loads detail and the first post page for channelId. The other branch first clears
		// the cached hometown posts and then loads without an id.
		if (channelType == 6) {
			// 获取频道详细信息
			hometownPostsManager.loadChannelDetail(channelId);
			// 获取频道帖子类表
			channelPostsManager.loadMoreChannelPosts(channelId, true);
			// 获取列表view在发送等状态时的来源数据
			postSourceManager.loadSpecifyOperationsPosts(GetPostSource.GPS_CHANNELDETAIL, channelId);

			statEvent = "20026";
			dataId = String.valueOf(channelId);
		} else {
			// 删除上一个故乡的帖子
			hometownPostsManager.clearHometownPosts();
			// 获取二级页面详细信息
			hometownPostsManager.loadHometownDetail();
			// 获取二级页面帖子列表
			hometownPostsManager.loadHometownPosts(true);
			// 获取列表view在发送等状态时的来源数据
			postSourceManager.loadSpecifyOperationsPosts(GetPostSource.GPS_HOMETOWNDETAIL, 0);

			statEvent = "20027";
			if (loginAccount != null) {
				dataId = loginAccount.getHometownCode();
			}
		}

		// Sent once per creation, with DATA_ID set to the value chosen above. For example, type 6
		// with id 42 sends event 20026 with DATA_ID "42".
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DATA_ID", dataId);
		MobclickAgent.onEvent(mContext, statEvent, map);
		LogUtils.v("pao_stat", TAG + " report " + statEvent);
	}

	/**
	 * Binds views and sets up the list. Pull-to-load starts disabled and is enabled in
	 * handleUIEvent only after a non-empty page arrives.
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.tv_title);
		// The title comes from the intent's topic when present. loadHeaderView later replaces it
		// with the topic name.
		if(currentTopic != null){
			titleView.setText(currentTopic.getTopicTitle());
		}

		publishButton = (ImageButton) findViewById(R.id.btn_publish);

		loadingView = (LoadingView) findViewById(R.id.loading_all);
		// Stays visible until the first post-list reply hides it.
		showLoadingView();

		emptyView = (RemindMessageView) findViewById(R.id.no_found_info);

		// 初始化列表试图
		listView = (XListView) findViewById(R.id.content_list);
		listView.setDivider(null);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(ChannelDetailActivity.this);
		// Inflated without a parent and added before setAdapter, the order that older ListView
		// versions require for header views.
		headerView = LayoutInflater.from(this).inflate(R.layout.list_header_view_channel_detail,null);
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滑动时处理视频播放
				if (scrollState == SCROLL_STATE_IDLE) {
					VideoPlayerUtil.stopPlayback();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Fills the header from a topic. The background uses the detail image URL, or else the image
	 * URL, or else the default drawable, and the drawable only when the name is non-empty. When
	 * all three are empty, the image view is left as it was.
	 */
	private void loadHeaderView(TopicPosts currentChannel) {

		LogUtils.d(TAG, "initHeaderView --- currentChannel = " + currentChannel);
		if (currentChannel == null) {
			LogUtils.e(TAG, "initHeaderView --- currentChannel is null!");
			return;
		}

		// Reads currentTopic rather than the parameter. The only caller passes currentTopic, so
		// the two are the same object.
		titleView.setText(currentTopic.getTopicName());

		if (!TextUtils.isEmpty(currentChannel.getDetailImageUrl())) {
			((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setImageURI(currentChannel.getDetailImageUrl());
		} else if (!TextUtils.isEmpty(currentChannel.getImageUrl())) {
			((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setImageURI(currentChannel.getImageUrl());
		} else if (!TextUtils.isEmpty(currentChannel.getTopicName())) {// 没有图片时使用默认背景
			if (channelType == 6) {
				headerView.findViewById(R.id.iv_bg_image).setBackgroundResource(R.drawable.default_image_bg);
			} else {
				headerView.findViewById(R.id.iv_bg_image).setBackgroundResource(R.drawable.default_image_bg);
			}
		}

		// Hidden for type 6 with its listener cleared. Otherwise it is shown and opens
		// HometownUserListActivity.
		Button hometownUsersButton = (Button) headerView.findViewById(R.id.btn_view_hometown_users);
		if (channelType == 6) {
			// INVISIBLE rather than GONE, so the hidden button still takes its space in the header
			// layout.
			hometownUsersButton.setVisibility(View.INVISIBLE);
			hometownUsersButton.setOnClickListener(null);
		} else {
			hometownUsersButton.setVisibility(View.VISIBLE);

			hometownUsersButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentUserlist = new Intent(mContext, HometownUserListActivity.class);
					mContext.startActivity(intentUserlist);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Removes exactly the codes added in onCreate before the base class tears down.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1052, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1053, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1054, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1027, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1038, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);

		super.onDestroy();
	}

	public void clickOnButtonBack(View view) {
		finish();
	}

	// ###############################发布帖子######################################
	public void clickOnButtonPublishPosts(View view) {

		// Reports a generic publish event, then a type-specific one: 20026001 for type 6,
		// otherwise 20027001.
		MobclickAgent.onEvent(this, "10000");
		String statId = channelType == 6 ? "20026001" : "20027001";
		MobclickAgent.onEvent(mContext, statId);
		LogUtils.v("pao_stat", TAG + " report " + statId);

		// 实例化发布菜单
		publishPopupWindow = new PublishPopupMenu(mContext, publishClickListener);
		// 显示窗口
		// 设置layout在PopupWindow中显示的位置
		publishPopupWindow.showAtLocation(publishButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Replaced by a new menu on every publish click. The click listener dismisses whichever menu
	 * was shown last.
	 */
	PublishPopupMenu publishPopupWindow; // 发布菜单

	/**
	 * Dismisses the menu on every click, but only video_tv and pic_tv open PublishPostsActivity.
	 */
	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			publishPopupWindow.dismiss();

			Intent intent = new Intent(mContext, PublishPostsActivity.class);
			// A type of 0 or less is sent as 5. For example, a topic opened with no type extra has
			// type 0 and publishes with type 5.
			intent.putExtra("intent_extra_special_channel_type", channelType > 0 ? channelType : 5);
			intent.putExtra("intent_extra_special_channel_id", channelId);

			switch (v.getId()) {
			case R.id.video_tv:// 视频
				intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
				startActivity(intent);
				break;
			case R.id.pic_tv:// 相册
				intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
    /**
     * Dispatches on msg.what. 1027/1053 carry a post list plus flags in the data bundle, 1052/1054
     * carry a TopicPosts, 1036 carries a NormalPosts, and 1038 rebuilds the list from the
     * managers' cached lists.
     */
    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what + " msg.arg1 = " + msg.arg1 + " --- msg.arg2 = " + msg.arg2);
        switch (msg.what) {
            case 1027:
            case 1053: {
                hideLoadingView();
                Bundle data = msg.getData();

                // Unchecked cast. A null object leaves postList unchanged, but the refresh or
                // load-more state below still ends.
                List<BasePosts> channelPostsList = (List<BasePosts>) msg.obj;
                if (channelPostsList != null) {
                    LogUtils.d(TAG, "handleUIEvent, channelPostsList.size() = " + channelPostsList.size());
                    // Cleared and refilled rather than replaced, so the adapter keeps the same
                    // list reference.
                    postList.clear();
                    postList.addAll(channelPostsList);

                    // 构建列表数据第二操作数据
                    if (channelType == 6) {
                        // The post-source operations are applied to postList in place before the
                        // adapter sees it.
                        postSourceManager.buildPostsListWithOperations(GetPostSource.GPS_CHANNELDETAIL, postList);
                    } else {
                        postSourceManager.buildPostsListWithOperations(GetPostSource.GPS_HOMETOWNDETAIL, postList);
                    }

                    if (adapter != null) {
                        adapter.setPosts(postList);
                        adapter.notifyDataSetChanged();
                    }
                }

                // A refresh reply records the server time and stops the refresh with the success
                // flag. Any other reply ends load-more, and a last-page flag disables pull-to-load
                // for good.
                if (data.getBoolean("handler_key_refresh", false)) {
					lastRefreshTime = TimeUtils.getServerTime();
                    if (data.getBoolean("handler_key_success", false)) {
                        listView.stopRefresh(true);
                    } else {
                        listView.stopRefresh(false);
                    }
                } else {
                    listView.stopLoadMore();

                    if (data.getBoolean("handler_key_last", false)) {
                        listView.setPullLoadEnable(false);
                        this.noMoreData = true;
                    }
                }
                // Pull-to-load is enabled only while there are posts and no response has marked
                // the last page. Only a new intent clears noMoreData.
                if (postList != null && !postList.isEmpty() && !noMoreData) {
                    listView.setPullLoadEnable(true);
                }

                // The network-problem notice appears only when the list is empty and the reply
                // lacks the success flag. An empty successful reply leaves the empty view as it
                // was.
                if (postList != null && postList.isEmpty() && !data.getBoolean("handler_key_success", false)) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
                } else if (postList != null && !postList.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            }
            case 1052:
            case 1054: {// 频道详细信息在返回的时候
                currentTopic = (TopicPosts) msg.obj;
                if (currentTopic != null) {
                    loadHeaderView(currentTopic);

                    // The button is hidden only for a 1054 reply whose topic disallows posting. A
                    // 1052 reply always shows it.
                    if (!currentTopic.isAllowPost() && msg.what == 1054) {
                        publishButton.setVisibility(View.INVISIBLE);
                    } else {
                        publishButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An arg2 of 1 suppresses the error state. Any other value hides the list and
                    // shows the network-problem notice.
                    if (msg.arg2 != 1) {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
                    }
                }
                break;
            }
            case 1036: {// 帖子详情返回
                NormalPosts normalPost = (NormalPosts) msg.obj;

                // Only hometown mode passes the returned post to ChannelDataManager. For type 6
                // the event changes nothing.
                if (channelType != 6) {
                    // 更新到管理类
                    hometownPostsManager.updateNormalPosts(normalPost);
                }
                break;
            }
            case 1038: {
                // Rebuilds from the manager that matches the type, then applies the post-source
                // operations as the 1027/1053 path does.
                if (postList != null) {
                    postList.clear();
                    if (channelType == 6) {
                        postList.addAll(channelPostsManager.getChannelPosts());
                        postSourceManager.buildPostsListWithOperations(GetPostSource.GPS_CHANNELDETAIL, postList);
                    } else {
                        postList.addAll(hometownPostsManager.getHometownPosts());
                        postSourceManager.buildPostsListWithOperations(GetPostSource.GPS_HOMETOWNDETAIL, postList);
                    }

                    if (adapter != null) {
                        adapter.setPosts(postList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

	@Override
	public void onRefresh(XListView listView) {
		// Passing true asks for a fresh first page. The reply comes back as a refresh event and
		// ends the pull state in handleUIEvent.
		if (channelType == 6) {
			// 获取频道帖子类表
			channelPostsManager.loadMoreChannelPosts(channelId, true);
		} else {
			// 获取二级页面帖子列表
			hometownPostsManager.loadHometownPosts(true);
		}
	}

	@Override
	public void onLoadMore(XListView listView) {
		// Passing false asks for the next page. A reply marked last disables further load-more.
		if (channelType == 6) {
			// 获取频道帖子类表
			channelPostsManager.loadMoreChannelPosts(channelId, false);
		} else {
			// 获取二级页面帖子列表
			hometownPostsManager.loadHometownPosts(false);
		}
	}

	@Override
	public String getRefreshTime() {
		// Returns lastRefreshTime formatted relative to server time, which is still 0 before the
		// first refresh reply.
		return TimeUtils.formatRelativeServerTime(lastRefreshTime);
	}

	private void showLoadingView() {
		// Checks the current visibility first, so repeated calls skip redundant setVisibility
		// calls.
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoadingView() {
		if (loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing video whenever the page leaves the foreground.
		VideoPlayerUtil.stopPlayback();
	}

	@Override
	public void onBackPressed() {
		// 视频播放器未处理返回键时才执行返回
		if (!VideoPlayerUtil.handleBackPressed()) {
			super.onBackPressed();
		}
	}
}
