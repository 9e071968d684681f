/*
 * Shows a pull-to-refresh, paged list of market posts requested with searchType 2 for the
 * logged-in account. loadData sends the request, and the reply comes back as session event 1138.
 * handleUIEvent then uses the reply's bundle to fill or extend models, switch the view state and
 * keep page in step. Events 1146 and 1147 patch the already loaded list in place when a post is
 * changed, deleted or collected elsewhere. The three listeners added in onCreate are removed in
 * onDestroy.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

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

public class SecMarCollectActivity extends BaseActivity implements
		UIEventListener, XListView.XListViewListener {

	private SecondNavigationTitleView titleView;
	private XListView listView;
	private RefreshView refreshView;
	private TraMarketPostAdapter adapter;
	/**
	 * Page number sent as pageNo: 1 on refresh, raised on load-more, and lowered again when that
	 * load-more fails.
	 */
	private int page = 1;
	/**
	 * Accumulates every page loaded since the last refresh and is handed to the adapter after each
	 * successful page.
	 */
	List<SecondaryTraMarketModel> models = new ArrayList<SecondaryTraMarketModel>();
	/**
	 * Server time of the last successful refresh, formatted by getRefreshTime; 0 until the first
	 * one.
	 */
	private long lastRefreshTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secmarhistoryrecord);
		initView();
		// initView must run first, because initData sets the adapter on listView.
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
				.addUiListener(1146,
						this);
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.addUiListener(1147,
						this);
	}

	private void setupListeners() {

	}

	private void initData() {
		adapter = new TraMarketPostAdapter(SecMarCollectActivity.this);
		listView.setAdapter(adapter);
		loadData(true);
	}

	private void loadData(boolean refresh) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Without a logged-in account, uid is sent as 0.
		map.put("uid",
				AccountManager.getLoginAccount() != null ? AccountManager
						.getLoginAccount().getUin() : 0L);
		map.put("searchType", 2);
		map.put("pageNo", page);
		String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
		// The final argument 3 is the handler_key_msg_type that handleUIEvent accepts, so 1138
		// replies tagged with another type are ignored here.
		HttpClient2.getInstance().requestMarketList(
				"http://conn.market.example:8014//market/list.do", jsonString, refresh,
				3);
	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
		titleView.setActivityContext(this);
		titleView.setTitle(this.getResources().getString(
				R.string.my_favpst_list_title));

		listView = (XListView) findViewById(R.id.xListView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		refreshView = (RefreshView) findViewById(R.id.refresh_view);
		// Starts in the loading state until the first reply arrives.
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
			// Retry from the disconnected view shows loading again and repeats a refresh with the
			// current page.
			refreshView.getNetWorkView_Disconnect().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refreshView.showLoading();
							loadData(true);
						}
					});
		} else if (flag == 3) {
			// Unlike states 1 and 2, the list stays visible while the empty hint is shown.
			listView.setVisibility(View.VISIBLE);
			refreshView.showEmpty();
			refreshView.setEmptyIcon(R.drawable.ic_empty_fav);
			refreshView.setEmptyText(getString(R.string.empty_collect_hint));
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
		// Raised before the request; the 1138 handler lowers it again if this page fails, so the
		// next pull asks for the same page.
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
				// Example for a load-more of page 3: a non-empty list is appended to models; an
				// empty list with state "0" means no further pages and disables pull-load; an
				// empty list with another state, or success false, drops page back to 2 and shows
				// a toast.
				if (type == 3) {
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
							// A refresh replaces everything loaded so far and re-enables
							// pull-load, which an earlier end of data may have turned off.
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
								// State "0" with no posts is a normal empty result, so the empty
								// state is shown instead of an error.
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
								if (jsStateString.equals("0")) {
									setViewState(4);
									listView.stopLoadMore();
									listView.setPullLoadEnable(false);
								} else {
									listView.stopLoadMore();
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
						// On request failure, a refresh shows the disconnected view with its
						// retry, while a load-more keeps the current rows and only shows a toast.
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
		case 1146:
			// Posts are matched by id: arg1 2 removes the match, arg1 1 copies its reply count, up
			// count and up flag into the loaded copy, and any other arg1 changes nothing.
			if (msg.obj != null && msg.obj instanceof SecondaryTraMarketModel) {
				SecondaryTraMarketModel post = (SecondaryTraMarketModel) msg.obj;
				List<SecondaryTraMarketModel> posts = adapter.getPosts();
				SecondaryTraMarketModel upPost = null;
				if (posts != null) {
					for (SecondaryTraMarketModel item : posts) {
						if (item instanceof SecondaryTraMarketModel
								&& item.getId() == post.getId()) {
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
				// Removal waits until the loop has ended, so the list is not changed during
				// iteration; an emptied list shows the empty state.
				if (upPost != null) {
					posts.remove(upPost);
					adapter.notifyDataSetChanged();
					if (posts.size() == 0) {
						setViewState(3);
					}
				}
			}
			break;
		case 1147:
			if (msg.obj != null && msg.obj instanceof SecondaryTraMarketModel) {
				SecondaryTraMarketModel post = (SecondaryTraMarketModel) msg.obj;
				List<SecondaryTraMarketModel> posts = adapter.getPosts();
				if (posts != null) {
					// isCollect 0 removes the post from this list; any other value puts it first
					// unless a post with the same id is already loaded.
					if (post.isCollect() == 0) {
						for (SecondaryTraMarketModel item : posts) {
							if (item.getId() == post.getId()) {
								posts.remove(item);
								adapter.notifyDataSetChanged();
								if (posts.size() == 0) {
									setViewState(3);
								}
								// Leaving the loop right after remove is needed, because
								// continuing the for-each over the changed list could throw
								// ConcurrentModificationException.
								break;
							}
						}
					} else {
						boolean isExist = false;
						for (SecondaryTraMarketModel item : posts) {
							if (item.getId() == post.getId()) {
								isExist = true;
								break;
							}
						}
						if (!isExist) {
							posts.add(0, post);
							adapter.notifyDataSetChanged();
						}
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
				.removeUiListener(1146,
						this);
		PaoMoApplication
				.getInstance()
				.getSessionManager()
				.removeUiListener(1147,
						this);
	}

}
