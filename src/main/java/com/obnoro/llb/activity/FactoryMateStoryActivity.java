/*
 * Shows a topic's post list with a banner header. An ad request and a paged post request start
 * together, and the loading view hides when either answers. Ad results come back as UI event 1148
 * from the session manager, which is registered in onCreate and removed in onDestroy.
 * handleUIEvent takes the first ad of the matching source for the header image and stores its jump
 * fields for the header click. Posts are fetched as JSON with topic id rpid and a lastPid cursor:
 * pull-to-refresh resets the cursor and replaces the adapter data, and load-more continues from
 * the last pid of the newest page.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import okhttp3.Request;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsListAdapter4;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.PostsListBaseModel;
import com.obnoro.llb.model.PostsListModel;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FactoryMateStoryActivity extends BaseActivity implements
		UIEventListener, XListView.XListViewListener {

	private SecondNavigationTitleView navigationView;
	private String title;
	private XListView listView;
	private RefreshView loadingView;
	private RefreshView emptyView;
	private View headerView;
	private SimpleDraweeView headerImage;
	private TextView headerTitle;
	/**
	 * Time cursor sent with each post request; reset to 0 on refresh and retry.
	 */
	private int lastPostsTime = 0;
	/**
	 * Pid of the last post in the latest page, set by onLoadMore and reset to 0 for a fresh load.
	 */
	private int lastPid = 0;
	/**
	 * Server time of the last successful fresh load, shown by getRefreshTime as relative text.
	 */
	private long refreshTime = 0;
	private PostsListAdapter4 adapter;

	private Gson gson = null;
	/**
	 * Holds only the most recently received page, not every loaded post, because each success
	 * reassigns it.
	 */
	private List<PostsListModel> postsList = new ArrayList<PostsListModel>();
	/**
	 * Jump fields copied from the first matching ad; the header click does nothing while jumpUrl
	 * is null or empty.
	 */
	private String jumpUrl;
	private int jumpType = 0;
	private int postId = 0;
	/**
	 * Topic id from the launching intent, 0 when absent; sent as topicid and passed on to the
	 * publish screen.
	 */
	private int rpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_factorymatestory);
		gson = new GsonBuilder().disableHtmlEscaping().create();
		initView();
		initData();
		setupHeaderClick();
		// Ad results arrive only as UI event 1148 to this listener, so it stays registered until
		// onDestroy removes it.
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1148, this);
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		rpid = getIntent().getIntExtra("rpid", 0);
		navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationView.setActivityContext(FactoryMateStoryActivity.this);
		navigationView.setBackButtonVisible(false);
		navigationView.setTitle(title);
		navigationView.setActivityTag("factorymatestory");
		navigationView.showRightImg();
		navigationView.setOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the tv_wtg menu item acts: it closes the popup and opens the long-post
				// editor for this topic.
				switch (v.getId()) {
				case R.id.tv_wtg:
					navigationView.getHomeMenuPopWindow().dismiss();
					Intent publishIntent = new Intent(
							FactoryMateStoryActivity.this,
							PublishLongPostActivity.class);
					publishIntent.putExtra("topicId", rpid);
					publishIntent.putExtra("from", "factorymatestory");
					startActivity(publishIntent);
					break;
				default:
					break;
				}
			}
		});
		loadingView = (RefreshView) findViewById(R.id.loading_all);
		emptyView = (RefreshView) findViewById(R.id.empty_layout);
		listView = (XListView) findViewById(R.id.xlv_fms);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.head_factorymatestory, null);
		headerImage = (SimpleDraweeView) headerView
				.findViewById(R.id.fresco_image);
		headerTitle = (TextView) headerView.findViewById(R.id.tv_title);

		adapter = new PostsListAdapter4(this);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		// Inflated without a parent and added as the list's first row to hold the banner image and
		// title.
		listView.addHeaderView(headerView);

	}

	private void initData() {
		showLoading();
		loadAds();
		// Both requests run at once, and the loading view hides on whichever responds first.
		loadPosts(true);
	}

	private void loadAds() {
		HashMap<String, Object> map_adsSize = new HashMap<String, Object>();
		map_adsSize
				.put("source", GetPostSource.GET_WORKERSTORY.getValue());
		String adsParamsStr = gson.toJson(map_adsSize);

		com.obnoro.llb.posts.HttpClient2.getInstance()
				.requestAdList(
						"http://server.example:8014/ad/list.do",
						adsParamsStr,
						GetPostSource.GET_WORKERSTORY
								.getValue());
	}

	/**
	 * clear true is a fresh load that replaces the adapter data; false appends the page that
	 * follows lastPid.
	 */
	private void loadPosts(final boolean clear) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("topicid", rpid);
		map.put("lastPostsime", lastPostsTime);
		map.put("lastPid", lastPid);
		gson = new GsonBuilder().disableHtmlEscaping().create();
		String paramsStr = gson.toJson(map);
		String url_postsList = "http://server.example:8014//posts/topicPostsList.do";
		HttpClient2.postJsonAsync(url_postsList, paramsStr,
				new HttpClient2.HttpCallback() {

					@Override
					public void onError(Request request, IOException e) {
						hideLoading();
						// A failed fresh load replaces the list with the retry view, while a
						// failed load-more only stops the footer and keeps the list.
						if (clear) {
							listView.stopRefresh();
							showNetworkError();
						} else {
							listView.stopLoadMore();
						}
					}

					@Override
					public void onSuccess(String result) {
						hideLoading();
						// A null or empty body leads to the retry view in both modes.
						if (result != null && result.length() > 0) {
							if (clear) {
								refreshTime = TimeUtils.getServerTime();
								listView.stopRefresh();
							}
							if (gson == null) {
								gson = new GsonBuilder().disableHtmlEscaping().create();
							}
							try {
								PostsListBaseModel postsBaseModel = gson.fromJson(
										result, PostsListBaseModel.class);
								if (postsBaseModel != null
										&& "0".equals(postsBaseModel.getCode())) {
									// isLast is 1 when the server has no further pages; it turns
									// off pull-to-load and marks the list as finished.
									int isLast = postsBaseModel.getIsLast();
									postsList = postsBaseModel.getData();
									if (postsList != null
											&& postsList.size() > 0) {
										if (listView.getVisibility() != View.VISIBLE) {
											listView.setVisibility(View.VISIBLE);
										}
										if (emptyView.getVisibility() != View.GONE) {
											emptyView.setVisibility(View.GONE);
										}

										// A fresh load turns pull-to-load back on, because an
										// earlier last page may have turned it off.
										if (clear) {
											listView.setPullLoadEnable(true);
											refreshTime = TimeUtils
													.getServerTime();
											listView.stopRefresh(true);
											adapter.setData(clear, postsList);
										} else {
											listView.stopLoadMore();
											if (isLast == 1) {
												listView.setPullLoadEnable(false);
												listView.setNoMoreData(true);
											}
											adapter.setData(clear, postsList);
										}

									} else {
										// An empty first page shows the retry view, but an empty
										// later page keeps the list visible and still passes the
										// page to the adapter.
										if (clear) {
											listView.stopRefresh(true);
											listView.setVisibility(View.GONE);
											refreshTime = TimeUtils
													.getServerTime();
											showNetworkError();
										} else {
											listView.stopLoadMore();
											listView.setVisibility(View.VISIBLE);
											if (isLast == 1) {
												listView.setPullLoadEnable(false);
												listView.setNoMoreData(true);
											}
											adapter.setData(clear, postsList);
										}
									}
								} else {
									showNetworkError();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showNetworkError();
						}

					}
				});
	}

	private void setupHeaderClick() {
		headerImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jumpUrl != null && jumpUrl.length() > 0) {
					AdPosts adPosts = new AdPosts();
					adPosts.setJumpType(jumpType);
					adPosts.setJumpUrl(jumpUrl);
					adPosts.setJumpId(postId);
					LinkRouter.dispatchAdPosts(FactoryMateStoryActivity.this, adPosts,
							null, 0);
				}
			}
		});
	}

	@Override
	public void onRefresh(XListView v) {
		lastPostsTime = 0;
		lastPid = 0;
		loadPosts(true);
	}

	@Override
	public void onLoadMore(XListView v) {
		// Takes the cursor from the newest page: e.g. a page with pids 50, 49, 48 sets lastPid to
		// 48. If that page was null or empty, the previous lastPid is sent again.
		if (postsList != null && postsList.size() > 0) {
			lastPid = postsList.get(postsList.size() - 1).getPid();
		}
		loadPosts(false);
	}

	/**
	 * Gives the XListView header the time of the last fresh load, relative to server time.
	 */
	@Override
	public String getRefreshTime() {
		return TimeUtils.formatRelativeServerTime(refreshTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so events stop reaching this activity once it is
		// destroyed.
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1148, this);
	}

	private void showLoading() {
		// The check skips the calls when the loading view is already visible; hideLoading does the
		// same for the hidden state.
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

	private void showNetworkError() {
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showNetworkDisconnect();
		// Retry resets both cursors and reloads ads and posts, the same as the first load.
		emptyView.getNetWorkView_Disconnect().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						emptyView.setVisibility(View.GONE);
						emptyView.hideAll();
						showLoading();
						lastPostsTime = 0;
						lastPid = 0;
						loadAds();
						loadPosts(true);
					}
				});
	}

	@Override
	public void handleUIEvent(Message msg) {
		super.handleUIEvent(msg);
		switch (msg.what) {
		case 1148:
			// Every 1148 event hides the loading view, including one for another source.
			hideLoading();
			Bundle bundle = msg.getData();
			boolean isSuccess = bundle.getBoolean("handler_key_success");
			String errInfo = bundle.getString("handler_key_err_type");
			int source = bundle.getInt("ad_key_source");
			List<AdPosts> adsList = new ArrayList<AdPosts>();
			if (isSuccess) {
				// Successful results for other sources are ignored, while failures toast errInfo
				// whatever their source.
				if (source == GetPostSource.GET_WORKERSTORY.getValue()) {
					// msg.obj is cast unchecked to a list of AdPosts, and only its first entry is
					// used.
					adsList = (List<AdPosts>) msg.obj;
					if (adsList != null && adsList.size() > 0) {
						AdPosts adPosts = adsList.get(0);
						headerImage.setImageURI(adPosts.getImageUrl());
						jumpType = adPosts.getJumpType();
						jumpUrl = adPosts.getJumpUrl();
						postId = adPosts.getPostid();
					}
				}
			} else {
				ToastUtils.showShortToast(errInfo);
			}
		}
	}

}
