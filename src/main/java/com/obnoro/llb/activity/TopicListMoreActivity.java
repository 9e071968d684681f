/*
 * Shows a list of topics fetched through PostRequests. It starts with one initial request, then
 * lets the user switch to the hot or newest listing from the title menu, or page further with
 * load-more. Every request gets a fresh DataCallback that decodes the Wire-encoded Response, turns
 * each TopicDetail into a TopicPosts, and records the last positive begin time for the next page
 * request. Every onDataReceived call posts its list to uiHandler, and listMode decides whether
 * that is a refresh or an append message. A failure before any begin time is known shows a retry
 * view.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.TopicPostsAdapter2;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.PostsGetTopicListResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.TopicDetail;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements XListViewListener so the list can call onLoadMore; pull-to-refresh is switched off in
 * initView, so onRefresh has no body.
 */
public class TopicListMoreActivity extends BaseActivity implements XListView.XListViewListener{
	
	private static final String TAG = TopicListMoreActivity.class.getSimpleName();

	private Context mContext;
	
	/**
	 * Message codes for uiHandler: refresh is sent while listMode is 0, append while it is 1 or 2.
	 */
	private static final int MSG_REFRESH_TOPICS = 1001;
	private static final int MSG_APPEND_TOPICS = 1002;
	
	/** 导航 **/
	private SecondNavigationTitleView titleView;
	private TopicPostsAdapter2 adapter;
	private RefreshView loadingView;
	private RefreshView emptyView;
	private XListView listView;
	
	/**
	 * Begin time of the last topic that had a positive one; onLoadMore sends it as its paging
	 * argument, and while it is still 0 onError shows the retry view. Nothing in this class sets
	 * it back to 0.
	 */
	public int lastBeginTime = 0;
	/**
	 * Set by the title menu before its request and put back to 0 by the append branch of
	 * uiHandler.
	 */
	private int listMode = 0; // 0，默认刷新话题，1热门话题，2最新话题
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_list_more);
		mContext = this;

		// initView must run first, because it creates listView, the adapter and the views that the
		// request callback touches.
		initView();
		initData();
		
		MobclickAgent.onEvent(mContext, "20016");
		LogUtils.v("pao_stat", TAG + " report 20016");
	}
	
	private void initData() {
		// First request; its response takes the refresh path because listMode is still 0.
		PostRequests.getTopicList(mContext, createTopicListCallback(), 1, 1);
	}
	
	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(
				R.string.topic_list_more_navigation_title));
		titleView.hideRightButton();
		titleView.showRightImg();
		titleView.setActivityTag("hottopic");
		titleView.setActivityContext(this);
		// Each menu entry sets listMode before requesting, so its response is posted as an append
		// message. Both pass 0 as the third argument where onLoadMore passes lastBeginTime, and
		// both close the popup.
		titleView.setOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.hottopic:
					LogUtils.e(TAG, "------hottopic-------.");
					listMode = 1;
					PostRequests.getTopicListByPage(mContext, createTopicListCallback(), 2, 0, 1);
					titleView.getHomeMenuPopWindow().dismiss();
					break;
				case R.id.newtopic:
					LogUtils.e(TAG, "------newtopic-------.");
					listMode = 2;
					PostRequests.getTopicListByPage(mContext, createTopicListCallback(), 1, 0, 1);
					titleView.getHomeMenuPopWindow().dismiss();
					break;
				default:
					break;
				}
			}
		});
		
		loadingView = (RefreshView) findViewById(R.id.loadingbig_all);
		emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
		// The loading view stays up until a callback hides it.
		showLoading();
		
		listView = (XListView) findViewById(R.id.listView);
		adapter = new TopicPostsAdapter2(mContext);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setSelector(R.drawable.transparent_selector);
		listView.setPullLoadEnable(false); // 初始化时，没有更多数据，直到首次数据拉取完成时才提供拉取更多的功能
		listView.setPullRefreshEnable(false); // 不提供下拉刷新的功能
		listView.setXListViewListener(this);
		// The list stays invisible until uiHandler handles its first message.
		listView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The visibility check keeps showLoading from being called again while the loading view is
	 * already shown.
	 */
	private void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoading();
		}
	}

	private void hideLoading() {
		if (loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
			loadingView.hideAll();
		}
	}
	
	/**
	 * A new callback is built for each request, but all of them share listMode, lastBeginTime and
	 * the views of this activity.
	 */
	private DataCallback createTopicListCallback() {
		return new DataCallback() {
			
			@Override
			public void onError(String error) {
				listView.stopLoadMore(); // TODO 请求不到数据时，是不是也需要停止刷新
				
				hideLoading();
				
				// The error view appears only while no topic with a positive begin time has
				// arrived; later failures just stop the load-more footer. The retry click shows
				// loading inside emptyView and reissues the initial request with a fresh callback.
				if(lastBeginTime==0){
					emptyView.setVisibility(View.VISIBLE);
					emptyView.showNetworkDisconnect();
					View network = emptyView.getNetWorkView_Disconnect();
					network.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							emptyView.setVisibility(View.GONE);
							emptyView.hideAll();
							// 数据加载前先显示loading控件
							emptyView.setVisibility(View.VISIBLE);
							emptyView.showLoading();
							PostRequests.getTopicList(mContext, createTopicListCallback(), 1, 1);
						}
					});
				}
				
			}

			@Override
			public void onDataReceived(byte[] data) {
				
				// Clears any error or retry view left from an earlier failure before handling the
				// new data.
				if (emptyView.getVisibility() == View.VISIBLE) {
					emptyView.setVisibility(View.GONE);
					emptyView.hideAll();
				}
				
				// Declared outside the try so the finally block posts a list even when parsing
				// throws or the server reports an error; in those cases the list is empty.
				List<TopicPosts> topicPostsList = new ArrayList<TopicPosts>(); 
				
				try {
					listView.stopLoadMore();
					
					Wire wire = new Wire();
					Response response = wire.parseFrom(data, Response.class);
					// Lets LoginStateChecker inspect the response; its return value is not used
					// here.
					LoginStateChecker.isLoginStateValid(mContext, response);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d("pao_protocal", "getTopicListReqCallBack : responseHead = " + responseHead);
					if(responseHead != null){
						final int ret = responseHead.ret;
						// Only the success code leads to decoding the body; any other code shows
						// the message from getErrorMessage as a toast.
						if(ret == ErrMsgPosts.EM_POSTS_SUC.getValue()){
							PostsGetTopicListResp topicList = wire.parseFrom(response.body.toByteArray(), PostsGetTopicListResp.class);
							LogUtils.d("pao_protocal", "getTopicListReqCallBack : responseBody = " + topicList);
							if(topicList != null){
								final List<TopicDetail> topics = topicList.topics;
								if(topics != null && topics.size() != 0){
									for(int i = 0; i < topics.size(); i++){
										TopicPosts tp = PostRequests.buildTopicPosts(topics.get(i), 0);
										
										topicPostsList.add(tp);
										
										// Keeps the begin time of the last topic whose value is
										// positive; for example, begin times 500, 0, 300 leave
										// lastBeginTime at 300.
										if(tp.getBeginTime()>0){
											lastBeginTime = tp.getBeginTime();
										}
									}
									
									// A non-empty page turns load-more on; an empty one turns it
									// off.
									listView.setPullLoadEnable(true);
									
									if (topicPostsList != null) {
										LogUtils.d(TAG, "textLoaded --- topicPostsList.size() = "
												+ topicPostsList.size());
									}
								} else {
									listView.setPullLoadEnable(false);
									LogUtils.e(TAG, "postsDetailList is empty.");
								}
								
							} else {
								LogUtils.d(TAG, "getPostsListReqCallBack: responseBody is null or empty");
							}
						} else {
							ToastUtils.showShortToast(PostRequests.getErrorMessage(mContext, responseHead));
						}
					} else {
						ToastUtils.showShortToast(R.string.posts_connect_result_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// Both branches hand the same list to uiHandler and hide the loading view;
					// only the message code differs.
					if(listMode == 0){
						Message msg = new Message();
						msg.what = MSG_REFRESH_TOPICS;
						msg.obj = topicPostsList;
						uiHandler.sendMessage(msg);
						hideLoading();
					}else{
						Message msg = new Message();
						msg.what = MSG_APPEND_TOPICS;
						msg.obj = topicPostsList;
						uiHandler.sendMessage(msg);
						hideLoading();
					}
				}
			}
		};
	}

	/**
	 * Built with the no-argument Handler constructor during activity construction, so messages are
	 * handled on that thread's looper, where the adapter and list are changed.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_TOPICS:
			{
				List<TopicPosts> topicPostsList = (List<TopicPosts>)msg.obj;
				
				// Passes true to updateTopics where the append branch passes false; either branch
				// makes the list visible on its first result.
				adapter.updateTopics(topicPostsList, true);
				adapter.notifyDataSetChanged();

				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}
			}
				break;
			case MSG_APPEND_TOPICS:
			{
				List<TopicPosts> topicPostsList = (List<TopicPosts>)msg.obj;
				
				adapter.updateTopics(topicPostsList, false);
				adapter.notifyDataSetChanged();
				
				if (listView.getVisibility() != View.VISIBLE) {
					listView.setVisibility(View.VISIBLE);
				}
				// Resets the mode so the next response, such as a load-more page, is posted as a
				// refresh message again.
				listMode = 0;
			}
			break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh(final XListView v) {
	}

	/** xlist的加载更多数据 */
	@Override
	public void onLoadMore(final XListView v) {
		// Passes lastBeginTime as the paging argument; the response takes the refresh path unless
		// a menu choice has set listMode since.
		PostRequests.getTopicListByPage(mContext, createTopicListCallback(), 1, lastBeginTime, 1);
	}

	@Override
	public String getRefreshTime() {
		// No refresh time is given, since pull refresh is disabled.
		return null;
	}
}
