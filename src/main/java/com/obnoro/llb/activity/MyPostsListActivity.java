/*
 * Shows the signed-in user's own posts in a paged list. On creation it shows a loading view and
 * requests the PGT_MINE list through PostRequests. The callback decodes the Wire-encoded Response
 * and PostsGetListResp into NormalPosts and posts the outcome as MSG_POSTS_LOADED to the handler.
 * The handler appends the posts, sets up the empty view and swaps the loading view for the list.
 * UI events with code 1036, registered in onCreate and removed in onDestroy, keep shown posts in
 * step with deletions or count changes made elsewhere. A scroll listener pauses Fresco image
 * loading on fast flings and stops video playback once its row leaves the screen.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.MyPublicPostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostsGetListResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的所有帖子
 */
public class MyPostsListActivity extends BaseActivity implements UIEventListener,
		XListView.XListViewListener {
	private static final String TAG = MyPostsListActivity.class.getSimpleName();

	/**
	 * Both callback paths hand results to the handler under this code: arg1 carries the condition,
	 * arg2 the result flag (0 failure, 1 success) and obj the converted list or null.
	 */
	private final static int MSG_POSTS_LOADED = 10001;
	/**
	 * The only condition used here, both for first loads and load-more, and also passed as the
	 * last argument of getPostList.
	 */
	private static final int REFRESH_PAGE = 1;

	private Context mContext;

	private XListView listView;
	private RefreshView emptyView;
	private MyPublicPostsAdapter adapter;
	private SecondNavigationTitleView navigationTitleView;
	private RefreshView loadingView;
	private View placeholderView;

	/**
	 * Paging cursor holding the post time of the last post in the latest successful page; it is
	 * sent with the next request and reset to 0 on a first load.
	 */
	private int lastPostTime = 0;

	/**
	 * Scroll-rate state for onScroll: the first visible row and the time it last changed.
	 */
	private int lastFirstVisibleItem = -1;
	private long lastScrollTime = 0L;

	/**
	 * A Handler built without a Looper binds to the thread creating the activity, so results from
	 * the network callbacks are applied to views on that thread.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_POSTS_LOADED: {
                int condition = msg.arg1;
                int result = msg.arg2;
                // Defaults to an empty list so a failure (obj null) still goes through the same
                // update path.
                List<NormalPosts> list = new ArrayList<NormalPosts>();
                if (msg.obj != null) {
                   list = (List<NormalPosts>) msg.obj;
                }

                // Posts are appended, not replaced, so a load-more page extends what is already
                // shown.
                if (condition == REFRESH_PAGE) {
                    adapter.addPosts(list);
                    adapter.notifyDataSetChanged();
                    // Picks the network-disconnect or empty state from the result flag before the
                    // empty check below.
                    updateEmptyView(result);
                    if (adapter.isEmpty()) {
                        listView.setEmptyState(true);
                    }
                }
                // Loading is hidden and the list shown for every result, failures included, so the
                // spinner never stays up.
                hideLoading();
                showList();
                // Must follow updateEmptyView, which attaches emptyView as the list's empty view
                // that this method inspects.
                setNetworkRetryListener();
                break;
            }
            default:
                break;
            }
        };
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_posts_list);
		mContext = this;
		initView();
		initData();
		// Subscribes to event 1036, handled in handleUIEvent; onDestroy removes the same
		// registration.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);

		MobclickAgent.onEvent(mContext, "20040");
		LogUtils.v("pao_stat", TAG + " report 20040");
	}

	private void initView() {
		navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationTitleView.setTitle(getResources().getString(R.string.my_posts_list_title));
		navigationTitleView.setBackButtonVisible(false);
		navigationTitleView.setActivityContext(this);

		adapter = new MyPublicPostsAdapter(mContext);

		listView = (XListView) findViewById(R.id.content_list);
		listView.setDivider(null);
		listView.setXListViewListener(this);
		// Load-more starts disabled; onDataReceived enables it once a page reports it is not the
		// last.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					int videoPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
					if (videoPosition != -1) {
						// Visible positions include header rows while the video position is
						// compared as an adapter index, so headers are subtracted first: with one
						// header and rows 3 to 7 visible, adapter items 2 to 6 keep the video
						// playing.
						if (videoPosition < listView.getFirstVisiblePosition()
								- listView.getHeaderViewsCount()
								|| videoPosition > listView.getLastVisiblePosition()
										- listView.getHeaderViewsCount()) {
							VideoPlayerUtil.stopPlayback();
						}
					}
					// Resumes image loading when scrolling stops, since onScroll may have paused
					// it mid-fling.
					if (Fresco.getImagePipeline().isPaused()) {
						Fresco.getImagePipeline().resume();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// onScroll fires for every pixel moved; work is done only when the first visible
				// row changes.
				if (lastFirstVisibleItem == firstVisibleItem) {
					return;
				}
				long nowTime = System.currentTimeMillis();
				// Rows per second, estimated as one row over the elapsed milliseconds: 100 ms
				// gives 10 and pauses loading, 400 ms gives 2.5 and resumes it.
				double speed = 1.0d / (nowTime - lastScrollTime) * 1000;
				lastFirstVisibleItem = firstVisibleItem;
				lastScrollTime = nowTime;

				if (speed > 5.0d) {
					Fresco.getImagePipeline().pause();
				} else {
					if (Fresco.getImagePipeline().isPaused()) {
						Fresco.getImagePipeline().resume();
					}
				}
			}
		});

		loadingView = (RefreshView) findViewById(R.id.loading_all);

		emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
	}

	private void showLoading() {
        // The visibility check keeps repeated calls from restarting the loading animation.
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

	private void showList() {
	    if (listView != null && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
	}

	private void hideList() {
        if (listView != null && listView.getVisibility() != View.GONE) {
            listView.setVisibility(View.GONE);
        }
    }

	/**
	 * Runs from onCreate and from the network retry click, each time starting over from a reset
	 * cursor.
	 */
	private void initData() {
		showLoading();
        hideList();
		loadPosts(true);
	}

	/**
	 * first resets the cursor; onLoadMore passes false so the cursor from the previous page is
	 * reused.
	 */
	private void loadPosts(boolean first) {
       if(first) {
           lastPostTime = 0;
       }
       PostRequests.getPostList(mContext, newResponseListener(REFRESH_PAGE),
               PostGetType.PGT_MINE, 0, lastPostTime, REFRESH_PAGE);
	}

	/**
	 * Builds a callback bound to one condition; both onError and onDataReceived end by sending
	 * MSG_POSTS_LOADED, so the handler always runs once per request.
	 */
	private LoginStateChecker.DataCallback newResponseListener(final int condition) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.d(TAG, "getPostsListReqCallBack.onError : condition=" + condition + ",str=" + str);
                if (condition == REFRESH_PAGE && listView != null) {
                    listView.stopRefresh();
                }
                // 加载帖子列表失败
                Message msg = new Message();
                msg.what = MSG_POSTS_LOADED;
                msg.arg1 = condition;
                msg.arg2 = 0;// 表示加载帖子列表失败
                msg.obj = null;
                handler.sendMessage(msg);
            }

            @Override
            public void onDataReceived(byte[] bs) {
                LogUtils.d(TAG, "getPostsListReqCallBack.textLoaded : condition=" + condition);

                if (condition == REFRESH_PAGE && listView != null) {
                    listView.stopRefresh();
                }

                // Defaults mean failure; resultFlag becomes 1 as soon as the body decodes, before
                // posts are converted, so a later exception still reports success with whatever
                // was converted.
                boolean isLast = false;
                int resultFlag = 0;// 表示加载帖子列表失败
                List<NormalPosts> normalPostsList = new ArrayList<NormalPosts>();
                try {
                    Wire instance = new Wire();
                    // The outer Response is passed to LoginStateChecker before its head is read.
                    Response res = instance.parseFrom(bs, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, res);
                    Response.ResponseHead resHead = res.head;
                    LogUtils.d("pao_protocal", "getPostsListReqCallBack : responseHead = " + resHead);

                    if (null != resHead) {
                        // Only the success code leads to body parsing; any other code keeps
                        // resultFlag 0, which shows the network-disconnect state.
                        if (resHead.ret.intValue() == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                            // 解析
                            PostsGetListResp detailListResp = instance.parseFrom(res.body.toByteArray(),
                                    PostsGetListResp.class);
                            LogUtils.d("pao_protocal", "getPostsListReqCallBack : responseBody= " + detailListResp);
                            if (detailListResp != null) {
                                // 是不是最后一页
                                isLast = (detailListResp.islast == 1) ? true : false;
                                // 加载帖子列表成功
                                resultFlag = 1;// 表示加载帖子列表成功

                                // 转换
                                List<PostDetail> postsDetailList = detailListResp.posts;
                                if (postsDetailList != null && postsDetailList.size() != 0) {
                                    // After the loop this holds the post time of the last
                                    // converted post, which becomes the next cursor.
                                    int tmpPostTime = 0;
                                    PostsRequest posts = new PostsRequest(mContext);
                                    int length = postsDetailList.size();
                                    for (int i = 0; i < length; i++) {
                                        NormalPosts normal = posts.convertPostDetail(postsDetailList.get(i));
                                        normalPostsList.add(normal);
                                        tmpPostTime = normal.getPostTime();
                                    }
                                    if (normalPostsList != null) {
                                        LogUtils.d(TAG, "textLoaded --- normalPostsList.size() = "
                                                + normalPostsList.size());
                                    }

                                    // 更新上次最后一个帖子的时间
                                    if (condition == REFRESH_PAGE) {
                                        // Only a positive time advances the cursor, so a page
                                        // whose last post has time 0 keeps the previous cursor.
                                        if (tmpPostTime > 0) {
                                            lastPostTime = tmpPostTime;
                                        }
                                    }
                                } else {
                                    LogUtils.w(TAG, "postsDetailList is empty.");
                                }
                            } else {
                                LogUtils.d(TAG, "getPostsListReqCallBack: responseBody is null or empty.");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally runs after success, a bad response or an exception alike; since
                    // isLast stays false on failure, load-more is then enabled.
                    if (condition == REFRESH_PAGE && listView != null) {
                        listView.setPullLoadEnable(!isLast);
                    }

                    // 更新列表
                    Message msg = new Message();
                    msg.what = MSG_POSTS_LOADED;
                    msg.arg1 = condition;
                    msg.arg2 = resultFlag;
                    msg.obj = normalPostsList;
                    handler.sendMessage(msg);
                }
            }
        };
    }

	/**
	 * When the empty view is showing its network-disconnect state, a click on it hides the empty
	 * view and restarts loading through initData.
	 */
	private void setNetworkRetryListener() {
        if (this.listView.getEmptyView() != null
                && this.listView.getEmptyView() instanceof RefreshView) {
            if (((RefreshView)this.listView.getEmptyView()).isNetworkDisconnectVisible()) {
                ((RefreshView)this.listView.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emptyView.setVisibility(View.GONE);
                            initData();
                        }
                    }
                );
            }
        }
    }

	/**
	 * 0 means the load failed and selects the disconnect state; 1 means it succeeded and selects
	 * the empty state with a publish button label; the view is hidden before being attached as the
	 * list's empty view.
	 */
	private void updateEmptyView(int commonsListNull) {
        if (commonsListNull == 0) {
            this.emptyView.showNetworkDisconnect();
        } else if (commonsListNull == 1){
            this.emptyView.showEmpty();
            this.emptyView.setEmptyBtnText(getString(R.string.go_to_publish_post));
        }
        this.emptyView.setVisibility(View.GONE);
        this.listView.setEmptyView(this.emptyView);
        if (this.listView.getEmptyView() != null
                && this.listView.getEmptyView() instanceof RefreshView) {
            ((RefreshView)this.listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_post);
            ((RefreshView)this.listView.getEmptyView()).setEmptyText(getString(R.string.empty_mypost_hint));
            ((RefreshView)this.listView.getEmptyView()).setEmptyBtnClick(1);
        }
     }

	/**
	 * Stops any playing video as the activity leaves the foreground.
	 */
	protected void onPause() {
		super.onPause();
		VideoPlayerUtil.stopPlayback();
	};

	@Override
	public void onBackPressed() {
		// The back press goes to the video player first and closes the activity only if the player
		// does not consume it.
		if (!VideoPlayerUtil.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroy() {
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
		super.onDestroy();
	}

	@Override
	public String getRefreshTime() {
		return null;
	}

	@Override
	public void onRefresh(XListView xListView) {
	}

	@Override
	public void onLoadMore(XListView xListView) {
		// Continues from lastPostTime, which the previous successful page set.
		loadPosts(false);
	}

	@Override
	public void handleUIEvent(Message msg) {
		// Event 1036 carries the changed post in obj; arg1 0 removes the matching post, arg1 1
		// copies reply count, up count and up state onto it, matched by post id and stopping at
		// the first match.
		switch (msg.what) {
		case 1036: {

			if (msg.obj == null || !(msg.obj instanceof NormalPosts)) {
				return;
			}
			NormalPosts normal = (NormalPosts) msg.obj;
			List<BasePosts> tempPostsList = adapter.getPosts();
			BasePosts obj = null;

			if (tempPostsList != null) {
				for (BasePosts x : tempPostsList) {
					if (x instanceof NormalPosts) {
						NormalPosts temp = (NormalPosts) x;
						if (temp.getPostid() == normal.getPostid()) {
							// 0表示帖子详情删除，1表示帖子详情其他属性变更
							if (msg.arg1 == 0) {
								obj = x;
							} else if (msg.arg1 == 1) {
								temp.setReplyNum(normal.getReplyNum());
								temp.setUpNum(normal.getUpNum());
								temp.setUp(normal.isUp());
								adapter.notifyDataSetChanged();
								obj = null;
							}
							break;
						}
					}
				}
			}
			// Removal happens after the loop, since removing from the list inside the for-each
			// would throw ConcurrentModificationException.
			if (obj != null) {
				tempPostsList.remove(obj);
				adapter.notifyDataSetChanged();
			}
			break;
		}
		}
	}

}
