/*
 * Shows a pull-to-refresh, paged list of market posts requested with searchType 1 for the
 * logged-in account, with a header button that opens PublishShopActivity. Replies arrive as
 * session event 1138 tagged type 2. handleUIEvent merges them into models, sets the view state and
 * rolls page back after a failed load-more. Event 1139 reloads from the first page, and 1146
 * updates or removes one loaded post. All three listeners registered in onCreate are removed in
 * onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.GsonBuilder;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.TraMarketPostAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.model.SecondaryTraMarketModel;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecMarHistoryRecordActivity extends BaseActivity implements
		UIEventListener, XListView.XListViewListener {

	private SecondNavigationTitleView titleView;
	private ImageButton publishButton;
	private XListView listView;
	private RefreshView refreshView;
	private TraMarketPostAdapter adapter;
	/**
	 * Sent as pageNo: reset to 1 by a refresh and by event 1139, incremented per load-more, and
	 * decremented when that load-more fails.
	 */
	private int page = 1;
	/**
	 * Holds all rows loaded since the last refresh; set on the adapter after each successful page.
	 */
	List<SecondaryTraMarketModel> models = new ArrayList<SecondaryTraMarketModel>();
	/**
	 * Set from server time on each successful refresh and formatted by getRefreshTime; 0 before
	 * the first one.
	 */
	private long lastRefreshTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secmarhistoryrecord);
		initView();
		// Order matters: initData needs listView and setupListeners needs publishButton, and
		// initView finds both.
		initData();
		setupListeners();
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.addUiListener(1138,
						this);
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.addUiListener(1139,
						this);
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.addUiListener(1146,
						this);
	}

	private void setupListeners() {
		publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecMarHistoryRecordActivity.this,
						PublishShopActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initData() {
		adapter = new TraMarketPostAdapter(SecMarHistoryRecordActivity.this);
		listView.setAdapter(adapter);
		loadData(true);
	}

	private void loadData(boolean refresh) {
		Map<String, Object> map = new HashMap<String, Object>();
		// uid falls back to 0 when no account is logged in.
		map.put("uid",
				AccountManager.getLoginAccount() != null ? AccountManager
						.getLoginAccount().getUin() : 0L);
		map.put("searchType", 1);
		map.put("pageNo", page);
		String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
		// The type 2 passed here is the handler_key_msg_type that the 1138 branch checks, which
		// keeps this screen's replies apart from other list requests.
		HttpClient2.getInstance().requestMarketList(
				"http://conn.market.example:8014//market/list.do", jsonString, refresh,
				2);

	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
		titleView.setActivityContext(this);
		titleView.setTitle(this.getResources().getString(
				R.string.publish_record));
		// Inflated without a parent and attached to the list as a header, so it scrolls with the
		// rows.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.head_secmarhistoryrecord, null);
		// Looked up in the inflated header, because the header is not part of the activity layout.
		publishButton = (ImageButton) headView.findViewById(R.id.ib_publish);
		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// Added here in initView, before initData calls setAdapter.
		listView.addHeaderView(headView);
		refreshView = (RefreshView) findViewById(R.id.refresh_view);
		setViewState(1);
	}

	// 1: loading, 2: disconnected, 3: empty, 4: show content
	private void setViewState(int flag) {
		if (flag == 1) {
			listView.setVisibility(View.GONE);
			refreshView.showLoading();
		} else if (flag == 2) {
			listView.setVisibility(View.GONE);
			refreshView.showNetworkDisconnect();
			// The retry refreshes with whatever value page currently holds.
			refreshView.getNetWorkView_Disconnect().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refreshView.showLoading();
							loadData(true);
						}
					});
		} else if (flag == 3) {
			listView.setVisibility(View.VISIBLE);
			refreshView.showEmpty();
			refreshView.setEmptyIcon(R.drawable.nearby_img_niu);
			refreshView.setEmptyText(getResources().getString(
					R.string.shop_publish_empty));
		} else if (flag == 4) {
			listView.setVisibility(View.VISIBLE);
			refreshView.hideAll();
		}
	}

	@Override
	public void onRefresh(XListView view) {
		page = 1;
		loadData(true);
	}

	@Override
	public void onLoadMore(XListView view) {
		// Incremented before the request; a failed reply undoes it.
		page++;
		loadData(false);
	}

	@Override
	public String getRefreshTime() {
		return TimeUtils.formatRelativeServerTime(lastRefreshTime);
	}

	@Override
	public void handleUIEvent(Message msg) {
		super.handleUIEvent(msg);
		switch (msg.what) {
		case 1138:
			if (null != msg.getData()) {
				Bundle bundle = msg.getData();
				int type = bundle
						.getInt("handler_key_msg_type");
				// Example of a refresh reply: posts present replace models and re-enable
				// pull-load; no posts with state "0" show the empty state and mark no more data;
				// no posts with another state show the disconnected view plus the server error
				// text or a default toast.
				if (type == 2) {
					boolean success = bundle
							.getBoolean("handler_key_success");
					String jsStateString = bundle
							.getString("json_response_state");
					String errorString = bundle
							.getString("handler_key_err_type");
					boolean refresh = bundle
							.getBoolean("handler_key_refresh");
					if (success) {
						List<SecondaryTraMarketModel> posts = (List<SecondaryTraMarketModel>) msg.obj;
						if (posts != null && posts.size() > 0) {
							setViewState(4);
							if (refresh) {
								lastRefreshTime = TimeUtils.getServerTime();
								models.clear();
								models.addAll(posts);
								adapter.setPosts(models);
								listView.stopRefresh(true);
								listView.setPullLoadEnable(true);
							} else {
								listView.stopLoadMore();
								models.addAll(posts);
								adapter.setPosts(models);
							}
						} else {
							if (refresh) {
								if (jsStateString.equals("0")) {
									lastRefreshTime = TimeUtils
											.getServerTime();
									listView.stopRefresh(true);
									listView.setNoMoreData(true);
									setViewState(3);
								} else {
									setViewState(2);
									listView.stopRefresh();
									if (!TextUtils.isEmpty(errorString)) {
										ToastUtils.showShortToast(errorString);
									} else {
										ToastUtils
												.showShortToast(getString(R.string.data_wfq_error));
									}
								}
							} else {
								// An empty later page ends paging by disabling pull-load while
								// keeping the loaded rows.
								if (jsStateString.equals("0")) {
									setViewState(4);
									listView.stopLoadMore();
									listView.setPullLoadEnable(false);
								} else {
									listView.stopLoadMore();
									// Undoes the increment from onLoadMore, so the same page is
									// requested next time.
									page--;
									if (!TextUtils.isEmpty(errorString)) {
										ToastUtils.showShortToast(errorString);
									} else {
										ToastUtils
												.showShortToast(getString(R.string.data_wfq_error));
									}
								}
							}
						}
					} else {
						// With success false, only a refresh swaps the list for the disconnected
						// view; a load-more keeps its rows.
						if (refresh) {
							setViewState(2);
							listView.stopRefresh(false);
						} else {
							page--;
							listView.stopLoadMore();
							ToastUtils
									.showShortToast(getResources()
											.getString(
													R.string.network_disconnected));
						}
					}
				}
			}

			break;
		case 1139:
			// Restarts from the first page; the list is replaced when the 1138 reply arrives.
			page = 1;
			loadData(true);
			break;
		case 1146:
			if (msg.obj != null && msg.obj instanceof SecondaryTraMarketModel) {
				SecondaryTraMarketModel post = (SecondaryTraMarketModel) msg.obj;
				List<SecondaryTraMarketModel> posts = adapter.getPosts();
				SecondaryTraMarketModel upPost = null;
				if (posts != null) {
					for (SecondaryTraMarketModel item : posts) {
						if (item instanceof SecondaryTraMarketModel
								&& item.getId() == post.getId()) {
							// arg1 2 marks the matching post for removal, arg1 1 refreshes its
							// reply count, up count and up flag in place, and any other arg1
							// leaves it unchanged.
							if (msg.arg1 == 2) {
								upPost = item;
								break;
							} else if (msg.arg1 == 1) {
								item.setReplynum(post.getReplynum());
								item.setUpnum(post.getUpnum());
								item.setUp(post.isUp());
								adapter.notifyDataSetChanged();
								upPost = null;
								break;
							}
						}
					}
				}
				// Deletion waits until the loop ends, so the list is not modified while it is
				// being iterated; if nothing is left, the empty state appears.
				if (upPost != null) {
					posts.remove(upPost);
					adapter.notifyDataSetChanged();
					if (posts.size() == 0) {
						setViewState(3);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.removeUiListener(1138,
						this);
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.removeUiListener(1139,
						this);
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.removeUiListener(1146,
						this);
	}
}
