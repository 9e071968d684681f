/*
 * Shows a grouped list of activities fetched as JSON from a fixed endpoint, keyed by the logged-in
 * uin and the app version code. loadActivities sends the asynchronous request, and its callbacks
 * switch between three views: a loading indicator, the expandable list, and a network-error view
 * that retries on tap. Only pull-to-refresh is supported. Each successful load replaces the
 * adapter data and expands every group, and group clicks are consumed so groups cannot be
 * collapsed. The first load starts in onCreate, and one more runs the first time the page becomes
 * visible to the user.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.SquareActivityListAdapter;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.SquareActivityData;
import com.obnoro.llb.model.SquareActivityDataList;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XExpandableListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareActivity extends BaseFragment implements XExpandableListView.OnRefreshListener {

    private Context mContext;

    private XExpandableListView activityListView;

    private SquareActivityListAdapter activityAdapter;

    private RefreshView loadingView;

    private RefreshView networkRefreshView;

    private Gson gson = null;

    private List<SquareActivityDataList> activityDataList = new ArrayList<SquareActivityDataList>();

    /**
     * Server time of the last completed refresh, shown relatively in the pull header through
     * getRefreshTime; 0 until then.
     */
    private long lastRefreshTime = 0;

    /**
     * Set in onCreate and cleared after the first visible reload in onUserVisible, so that extra
     * load happens only once.
     */
    private boolean needsInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_activity);
        mContext = getActivity();
        initView();
        needsInit = true;
        loadActivities(true);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void initView() {
        activityListView = (XExpandableListView) this.findViewById(R.id.square_activity_list);
        loadingView = (RefreshView) this.findViewById(R.id.loadingView);
        networkRefreshView = (RefreshView) this.findViewById(R.id.networkRefresh);

        activityAdapter = new SquareActivityListAdapter(mContext);
        activityListView.setAdapter(activityAdapter);

        // Groups are kept expanded by expandAllGroups and the click listener below, so the expand
        // indicator is removed.
        activityListView.setGroupIndicator(null);

        activityListView.setDivider(null);
        activityListView.setChildDivider(null);
        // 设置选中背景
        activityListView.setSelector(R.drawable.transparent_selector);
        // Only pull-to-refresh is enabled, which is why onLoadMore is empty.
        activityListView.setPullLoadEnableSquare(false);
        activityListView.setPullRefreshEnable(true);
        activityListView.setXListViewListener(this);

        activityListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;// 消费点击事件，点击分组无效
            }
        });

    }

    /**
     * 加载网络数据
     */
    private void loadActivities(final boolean refresh) {

        // Each call shows the spinner and rebuilds Gson with HTML escaping off; both response
        // callbacks hide the spinner first.
        showLoading();
        gson = new GsonBuilder().disableHtmlEscaping().create();

        Map<String, String> map = new HashMap<String, String>();
        // Precondition: a login account exists, since its uin is read without a check.
        map.put("uid", AccountManager.getLoginAccount().getUin() + "");
        map.put("version", AccountManager.getVersionCode() + "");// 版本号
        HttpClient2.getAsyncWithMap("http://conn.server.example:8014/active/index.cgi", map, new HttpClient2.HttpCallback() {

            @Override
            public void onError(Request request, IOException e) {
                // A transport failure still ends the pull gesture and stamps the refresh time
                // before showing the retry view.
                hideLoading();
                lastRefreshTime = TimeUtils.getServerTime();
                activityListView.stopRefresh();
                showNetworkDisconnected();
            }

            @Override
            public void onSuccess(String response) {
                hideLoading();
                // An empty body is treated like a network failure.
                if (response == null || response.length() <= 0) {
                    showNetworkDisconnected();
                    return;
                }
                // Only refresh loads stop the pull-to-refresh animation and update the header
                // time.
                if (refresh) {
                    lastRefreshTime = TimeUtils.getServerTime();
                    activityListView.stopRefresh();

                }

                if (gson == null) {
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                }
                if (null != activityDataList) {
                    activityDataList.clear();
                }
                SquareActivityData activityData = null;
                // A JSON error is caught and leaves activityData null, and the check below turns
                // that into the error view.
                try {
                    activityData = gson.fromJson(response, SquareActivityData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activityDataList = activityData != null ? activityData.getData() : null;
                if (null == activityDataList || activityDataList.size() <= 0) {
                    showNetworkDisconnected();
                    return;
                }
                // The refresh flag is passed to the adapter; list and error-view visibility are
                // then set for the success case.
                activityAdapter.updateData(activityDataList, refresh);
                if (activityListView.getVisibility() != View.VISIBLE) {
                    activityListView.setVisibility(View.VISIBLE);
                }
                if (networkRefreshView.getVisibility() != networkRefreshView.GONE) {
                    networkRefreshView.setVisibility(networkRefreshView.GONE);
                }

                // Expanding after each update makes newly added groups show their children too.
                expandAllGroups();

            }
        });
    }

    private void showLoading() {
        // The visibility check turns repeated calls into no-ops, so the loading animation is not
        // restarted.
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

    private void showNetworkDisconnected() {
        activityListView.setVisibility(View.GONE);
        networkRefreshView.setVisibility(View.VISIBLE);
        networkRefreshView.showNetworkDisconnect();
        // Each call installs a fresh retry listener that hides the error view and reloads with
        // refresh true.
        networkRefreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkRefreshView.setVisibility(View.GONE);
                networkRefreshView.hideAll();
                showLoading();
                loadActivities(true);
            }
        });
    }

    private void expandAllGroups() {
        // Uses the group count after updateData; for example, 3 groups expands 0, 1 and 2.
        for (int i = 0; i < activityAdapter.getGroupCount(); i++) {
            activityListView.expandGroup(i);
        }
    }

    @Override
    public void dispatchVisibility(boolean isVisible) {

    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    protected void onUserVisible() {
        // userVisible comes from the base class; together with needsInit, this reload fires at
        // most once.
        if (needsInit && userVisible) {
            loadActivities(true);
            needsInit = false;
        }

    }

    @Override
    public void onRefresh() {
        loadActivities(true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }
}
