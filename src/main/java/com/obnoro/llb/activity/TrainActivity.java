/*
 * Shows a paged training list fetched over HTTP, with pull-to-refresh and load-more driven by the
 * XListView callbacks. Each request sends the current pageNo through map: onRefresh resets it to
 * 1, onLoadMore increments it, and a failed load-more decrements it again so the same page is
 * requested next time. Responses are parsed with Gson into TrainDataModel and used only when their
 * code is "0"; an isLast of 1 turns off further loading. Failed or empty refreshes show the empty
 * view's network-disconnect screen, and a click on it reloads page 1.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.TrainAdapter;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.TrainDataModel;
import com.obnoro.llb.model.TrainModel;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainActivity extends BaseActivity implements
XListView.XListViewListener{
	/** 培训列表 */
	private SecondNavigationTitleView navigationView;
	private XListView listView;
	private TrainAdapter adapter;
	/**
	 * Holds the most recently received page from the server, not an accumulated list.
	 */
	private List<TrainModel> trainList = new ArrayList<TrainModel>();
	private Context mContext;
	private RefreshView loadingView;
	private RefreshView emptyView;

	/** 网络访问 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Built with HTML escaping disabled, and rebuilt in onSuccess if it is still null.
	 */
	private Gson gson = null;
	
	// 页码和到上次刷新的时间
	private int pageNo = 1;
	/**
	 * Zero until the first refresh finishes or fails; getRefreshTime formats it for the XListView.
	 */
	private long lastRefreshTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train);
		mContext = this;
		initView();
		initData();
	}
	
	private void initView() {
		navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationView.setActivityContext(this);
		navigationView.setTitle(getResources().getString(R.string.train_title));

		loadingView = (RefreshView) findViewById(R.id.loading_all);
		emptyView = (RefreshView) findViewById(R.id.empty_layout);

		listView = (XListView)findViewById(R.id.listview);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);// 一直加载更多
		listView.setPullRefreshEnable(true);

		listView.setDivider(null);
		adapter = new TrainAdapter(this);
		listView.setAdapter(adapter);
	}

	/**
	 * Shows the full-screen loader, sets a fresh adapter and requests the page in pageNo (1 at
	 * start); a response of any kind hides the loader again.
	 */
	private void initData() {
		showLoading();
		adapter = new TrainAdapter(mContext);
		listView.setAdapter(adapter);
		gson = new GsonBuilder().disableHtmlEscaping().create();
		loadTrainList(true);
	}

	/** http请求 */
	private void loadTrainList(final boolean refresh) {
		// Only the pageNo entry is written, so each request carries the page chosen by onRefresh,
		// onLoadMore or the retry click.
		if (map.containsKey("pageNo")) {
			map.remove("pageNo");
		}
		map.put("pageNo", pageNo + "");

		HttpClient2.getAsyncWithMap("http://api.example:8014/portal/specialList.do",
				map, new HttpClient2.HttpCallback() {
					@Override
					public void onError(Request request, IOException exception) {
						hideLoading();
						if (refresh) {
							lastRefreshTime = TimeUtils.getCurrentTime();
							listView.stopRefresh(false);
						} else {
							pageNo--;
							listView.stopLoadMore();
						}
						showNetworkError();
					}

					@Override
					public void onSuccess(String rawResp) {
						hideLoading();
						if (rawResp != null && rawResp.length() > 0) {
							if (refresh) {
								lastRefreshTime = TimeUtils.getCurrentTime();
								listView.stopRefresh(true);
							}

							try {
								if (gson == null) {
									gson = new GsonBuilder().disableHtmlEscaping().create();
								}
								TrainDataModel trainData = gson.fromJson(rawResp,
										TrainDataModel.class);
								if (trainData != null
										&& "0".equals(trainData.getCode())) {
									int isLast = trainData.getIsLast();
									trainList = trainData.getData();

									// 根据返回是否有数据更新状态。
									if (null != trainList && trainList.size() > 0) {
										// A non-empty page makes the list visible and hides the
										// empty view; a refresh re-enables load-more, which an
										// earlier isLast may have turned off.
										if (listView.getVisibility() != View.VISIBLE) {
											listView.setVisibility(View.VISIBLE);
										}

										if (emptyView.getVisibility() != View.GONE) {
											emptyView.setVisibility(View.GONE);
										}

										if (refresh) {
											listView.setPullLoadEnable(true);
											lastRefreshTime = TimeUtils.getCurrentTime();
											listView.stopRefresh(true);
											adapter.refreshData(refresh, trainList);
										} else {
											listView.stopLoadMore();
											// An isLast of 1 marks the final page, so load-more is
											// switched off and the no-more-data state is shown.
											if (isLast == 1) {
												listView.setPullLoadEnable(false);
												listView.setNoMoreData(true);
											}

											adapter.refreshData(refresh, trainList);
										}
									} else {// 没有数据的情况区分是刷新没数据还是上拉没有数据了。则动作不同
										// An empty first page hides the list and shows the error
										// view, while an empty later page leaves the existing list
										// visible.
										if (refresh) {
											listView.stopRefresh(true);
											listView.setVisibility(View.GONE);
											lastRefreshTime = TimeUtils.getCurrentTime();
											showNetworkError();
										} else {
											listView.stopLoadMore();
											listView.setVisibility(View.VISIBLE);
											if (isLast == 1) {
												listView.setPullLoadEnable(false);
												listView.setNoMoreData(true);
											}
											adapter.refreshData(refresh,
													trainList);
										}
									}

								} else {
									showNetworkError();
								}

							} catch (JsonSyntaxException e) {
								// A parse failure undoes the page increment of a load-more, just
								// as a network error does.
								e.printStackTrace();
								if (!refresh) {
									pageNo--;
									listView.stopLoadMore();
								}
								showNetworkError();
							} catch (Exception e) {
								e.printStackTrace();
								if (!refresh) {
									pageNo--;
									listView.stopLoadMore();
								}
								showNetworkError();
							}

						} else {
							showNetworkError();
						}
					}
				});
	}

	/**
	 * 显示全屏加载动画并开始播放，收到网络响应后隐藏
	 */
	private void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE) {
			// 显示全屏等待Loading
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoading();
		}
	}

	/** 隐藏Loading */
	private void hideLoading() {
		if (loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
			loadingView.hideAll();
		}
	}

	// 网络链接失败或没有数据时显示
	private void showNetworkError() {
		// Also used when a refresh returns no rows, so an empty list and a failed connection look
		// the same to the user.
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showNetworkDisconnect();
		// The retry click resets to page 1 and shows the loader, the same as the first load in
		// initData.
		emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyView.setVisibility(View.GONE);
				emptyView.hideAll();

				// 按钮重新访问网络，动作等同于加载一次数据
				showLoading();
				pageNo = 1;
				loadTrainList(true);
			}
		});
	}

	@Override
	public void onRefresh(XListView view) {
		pageNo = 1;
		loadTrainList(true);
	}

	@Override
	public void onLoadMore(XListView view) {
		// Incremented before the request; loadTrainList(false) reverts it if the request or
		// parsing fails.
		pageNo++;
		loadTrainList(false);
	}

	@Override
	public String getRefreshTime() {
		return TimeUtils.formatRefreshTime(lastRefreshTime);
	}

}
