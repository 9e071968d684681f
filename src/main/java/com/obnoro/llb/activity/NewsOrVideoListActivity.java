/*
 * Shows a paged, pull-to-refresh list for one channel: the title and channel id come from the
 * launching intent, and each page is fetched with an async GET whose query map carries the user
 * id, app version, page number, page size and channel id. Pull-to-refresh and the network-error
 * retry reset to page 1, load-more advances the page, and each parsed reply is handed to
 * NewsListAdapter together with the refresh flag. It also listens for UI event 1036 to update the
 * reply count of a matching list item.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.NewsListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.NewsOrVideoList;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsOrVideoListActivity extends BaseActivity implements
		UIEventListener, XListView.XListViewListener {

	private RefreshView loadingView;
	private RefreshView emptyView;
	private XListView listView;
	private SecondNavigationTitleView titleView;

	/**
	 * Intent extra keys read in initView; a missing channel id defaults to 0.
	 */
	public static final String TYPE_NAME = "typeName";
	public static final String CHANNELID = "channelId";
	private String typeName;
	private int channelId;

	private Context mContext;
	private NewsListAdapter newsAdapter;

	private Gson gson = null;

	private long lastRefreshTime = 0L;
	private long uid = 0L;
	private String version;

	/**
	 * Page numbers start at 1; pageSize is also given to the adapter as items per page.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	private List<SqareRecommendDelList> dataList = new ArrayList<SqareRecommendDelList>();
	/**
	 * Filled once in initData; after that only pageNum changes, in loadList.
	 */
	Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_or_video_list);

		mContext = NewsOrVideoListActivity.this;

		initView();
		initData();

		PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
	}

	public void initView() {
		// Falls back to uid 0 when nobody is logged in.
		uid = (AccountManager.getLoginAccount() != null) ? AccountManager.getLoginAccount()
				.getUin() : 0;
		version = AccountManager.getVersionName();

		typeName = this.getIntent().getStringExtra(TYPE_NAME);
		channelId = this.getIntent().getIntExtra(CHANNELID, 0);
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(typeName);
		titleView.hideRightButton();
		titleView.setActivityContext(this);

		loadingView = (RefreshView) findViewById(R.id.loading_all);
		emptyView = (RefreshView) findViewById(R.id.empty_layout);

		listView = (XListView) findViewById(R.id.xListView);
		listView.setDivider(null);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
	}

	public void initData() {
		showLoading();

		newsAdapter = new NewsListAdapter(mContext);
		newsAdapter.setItemsPerPage(pageSize);
		listView.setAdapter(newsAdapter);

		gson = new GsonBuilder().disableHtmlEscaping().create();

		map.put("uid", "" + uid);
		map.put("version", version);
		map.put("pageNum", "" + pageNum);
		map.put("pageSize", "" + pageSize);
		map.put("channelId", "" + channelId);
		loadList(true);
	}

	private void showLoading() {
		// The visibility check keeps a visible spinner from being restarted.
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
		// The retry tap hides the error view, shows the spinner and reloads from page 1.
		emptyView.getNetWorkView_Disconnect().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						emptyView.setVisibility(View.GONE);
						emptyView.hideAll();
						showLoading();
						pageNum = 1;
						loadList(true);// 点击加载数据
					}
				});
	}

	public void loadList(final boolean isRefresh) {

		// Writes the current pageNum into the shared query map before each request.
		if (map.containsKey("pageNum")) {
			map.remove("pageNum");
		}
		map.put("pageNum", "" + pageNum);

		HttpClient2.getAsyncWithMap(
				"http://api.example:81/channel/list.cgi", map,
				new HttpClient2.HttpCallback() {

					@Override
					public void onError(Request request, IOException exception) {
						// Runs the same way for refresh and load-more: the list is hidden and the
						// error view shown.
						hideLoading();

						lastRefreshTime = TimeUtils.getCurrentTime();
						listView.stopRefresh();
						showNetworkError();
					}

					@Override
					public void onSuccess(String result) {
						hideLoading();
						// A null or empty body is treated like a network error.
						if (null != result && result.length() > 0) {

							if (isRefresh) {
								lastRefreshTime = TimeUtils.getCurrentTime();
								listView.stopRefresh();
								
							}
							NewsOrVideoList data = null;
							// A parse failure leaves data null, so neither branch below runs and
							// the list keeps its current contents.
							try {
								data = (gson.fromJson(result,
										NewsOrVideoList.class));
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Code 0 marks success.
							if (null != data && 0 == data.getCode()) {
								listView.stopLoadMore();
								dataList = data.getData();
								if (dataList != null && dataList.size() > 0) {

									newsAdapter.updateData(dataList, isRefresh, channelId);

									if (listView.getVisibility() != View.VISIBLE) {
										listView.setVisibility(View.VISIBLE);
									}

									if (emptyView.getVisibility() != View.GONE) {
										emptyView.setVisibility(View.GONE);
									}

								} else {
									// An empty page turns off load-more and shows the no-more-data
									// state; onRefresh turns load-more back on.
									listView.stopLoadMore();
									listView.setPullLoadEnable(false);
									listView.setNoMoreData(true);
								}
							}

						} else {
							showNetworkError();
						}

					}

				});
	}

	@Override
	public void handleUIEvent(Message msg) {
		super.handleUIEvent(msg);
		switch (msg.what) {
		case 1036:
			// Only arg1 == 1 with a NormalPosts payload is handled; the reply count is copied onto
			// every list item with the same post id.
			if (msg.arg1 == 1) {
				if ((msg.obj != null) && (msg.obj instanceof NormalPosts)) {
					NormalPosts post = (NormalPosts) msg.obj;
					List<SqareRecommendDelList> items = newsAdapter.getPostList();
					if (items != null && items.size() > 0) {
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i).getPostId() == post.getPostid()) {
								items.get(i).setReviewNum(post.getReplyNum());
								newsAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onRefresh(final XListView view) {
		// Re-enables load-more, which an empty page may have turned off.
		view.setPullLoadEnable(true);
		pageNum = 1;
		loadList(true);// 刷新
	}

	@Override
	public void onLoadMore(final XListView view) {
		pageNum++;
		loadList(false);// 加载更多
	}

	@Override
	public String getRefreshTime() {
		// Formats the time of the last response; it is 0 until the first one arrives.
		return TimeUtils.formatTime(lastRefreshTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1036, this);
	}

}
