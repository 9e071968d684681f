/*
 * Shows a paged, pull-to-refresh list of activities for a topic, either "applied" or "joined"
 * depending on intent extras. Each load serialises a fixed set of filter fields with Gson, posts
 * them as JSON and parses the reply into ParentActivityListModel. Rows are then handed to
 * ActivityListAdapter2 together with a flag saying whether this was a refresh. pageNo is the
 * shared paging state: XListView's refresh callback resets it to 1 and its load-more callback
 * advances it. A failed, empty or unparsable reply switches to a network-error view whose click
 * resets paging and reloads from page 1.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ActivityListAdapter2;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.model.ActivityListModel;
import com.obnoro.llb.model.ParentActivityListModel;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题-我参与的，我申请的
 *
 */
public class PartListActivity extends BaseActivity implements XListView.XListViewListener {
    /**
     * Intent extras read in initView. Both flags are ints, defaulting to 0 when absent, and are
     * sent unchanged as request fields.
     */
    public static final String APPLY_PARAM = "isApply";//是否是“我申请的”参数
    public static final String ME_PARAM = "isMe";//是否是“我参与的”参数
    public static final String TYPE_NAME_PARAM = "typeName";//专题名称

    private String typeName;
    private Context mContext;
    private SecondNavigationTitleView titleView;
    private XListView listView;
    private RefreshView loadingView;
    private RefreshView emptyView;
    private ActivityListAdapter2 adapter;

    private Gson gson = null;
    /**
     * Server time of the last completed refresh, shown by getRefreshTime. It stays 0 until a first
     * refresh or error is recorded.
     */
    private long lastRefreshTime = 0;
    private List<ActivityListModel> items = new ArrayList<ActivityListModel>();

    /**
     * Starts at 1. onRefresh and the retry click reset it to 1, and onLoadMore increments it
     * before loading, so loads go 1, 2, 3…
     */
    private int pageNo = 1;//页码，默认为1
    /**
     * Within this class aid, type, activityType, fid, price and activityTime keep their initial
     * zero values, so every request sends them as 0.
     */
    private long aid = 0;
    private long type = 0;//类型
    private long activityType = 0;//活动类型
    private long uid = 0;//用户id
    private long fid = 0;
    private int isApply = 0;
    private int isMe = 0;
    private double price = 0;
    private long activityTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_list);
        mContext = this;

        initView();
        initData();
    }

    public void initView() {
        typeName = getIntent().getStringExtra(TYPE_NAME_PARAM);
        isApply = getIntent().getIntExtra(APPLY_PARAM, 0);
        isMe = getIntent().getIntExtra(ME_PARAM, 0);
        // If no account is logged in, uid stays 0 and is sent as 0.
        if (AccountManager.getLoginAccount() != null) {
            uid = AccountManager.getLoginAccount().getUin();
        }

        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(typeName);
        titleView.setBackButtonVisible(false);//后退按钮不可见
        titleView.setActivityContext(PartListActivity.this);

        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.empty_layout);

        listView = (XListView) findViewById(R.id.xListView);
        listView.setDivider(null);
        listView.setXListViewListener(this);// 设置监听器
        // Both gestures are enabled at start. Load-more is switched off after a last, empty page
        // and switched back on by onRefresh.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
    }

    public void initData() {
        adapter = new ActivityListAdapter2(mContext);
        listView.setAdapter(adapter);

        gson = new GsonBuilder().disableHtmlEscaping().create();
        loadList(true);
    }

    private void showLoading() {
        // Visibility is changed, and showLoading or hideAll called, only when the view is not
        // already in the target state, so repeated calls do nothing.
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

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showNetworkDisconnect();
        // Each showEmpty sets a fresh click listener. A retry hides the error view, shows loading
        // and restarts from page 1 as a refresh.
        emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                emptyView.hideAll();
                showLoading();

                Map<String, Object> params = new HashMap<String, Object>();
                pageNo = 1;
                loadList(true);
            }
        });
    }

    /**
     * 下载数据列表
     *
     * @param refresh 是否刷新列表
     */
    public void loadList(final boolean refresh) {
        // Example: a load-more after the first page sends pageNo 2 with refresh false; a
        // pull-refresh sends pageNo 1 with refresh true.
        showLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("aid", aid);
        params.put("type", type);
        params.put("activityType", activityType);
        params.put("uid", uid);
        params.put("fid", fid);
        params.put("isApply", isApply);
        params.put("isMe", isMe);
        params.put("price", price);
        params.put("atime", activityTime);

        // The map of filter fields becomes the JSON request body.
        String json = gson.toJson(params);
        HttpClient2.postJsonAsync("http://api.example:8014//activity/list.do", json,
                new HttpClient2.HttpCallback() {
                    @Override
                    public void onError(okhttp3.Request request, IOException ex) {
                        hideLoading();
                        lastRefreshTime = TimeUtils.getServerTime();
                        listView.stopRefresh();
                        showEmpty();
                    }

                    @Override
                    public void onSuccess(String content) {
                        hideLoading();

                        // A null or zero-length body is handled like a failure: showEmpty.
                        if (content != null && content.length() > 0) {
                            if (refresh) {
                                lastRefreshTime = TimeUtils.getServerTime();
                                // Only a refresh stops the pull-refresh header and updates the
                                // refresh time. A load-more stops its footer through stopLoadMore
                                // below.
                                listView.stopRefresh();
                            }
                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping().create();
                            }

                            // A body that Gson cannot parse leaves reslut null, which leads to
                            // showEmpty rather than an exception.
                            ParentActivityListModel reslut = null;
                            try {
                                reslut = gson.fromJson(content, ParentActivityListModel.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only the code string "0" counts as success; any other code, or a
                            // missing result, shows the error view.
                            if (reslut != null && "0".equals(reslut.getCode())) {
                                int isLast = reslut.getIsLast();
                                listView.stopLoadMore();
                                // items is replaced by this page's rows only. Combining them with
                                // earlier pages is left to the adapter through the refresh flag.
                                items = reslut.getData();
                                if (items != null && items.size() > 0) {
                                    adapter.setData(items, refresh);
                                    adapter.notifyDataSetChanged();
                                    if (listView.getVisibility() != View.VISIBLE) {
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                    if (emptyView.getVisibility() != View.GONE) {
                                        emptyView.setVisibility(View.GONE);
                                    }
                                } else {
                                    // An empty page on refresh means there is nothing to list. On
                                    // load-more the list stays as it is, and only isLast == 1 ends
                                    // paging.
                                    if (refresh) {
                                        showEmpty();
                                    } else {
                                        // When the server marks the last page, load-more is
                                        // disabled and the footer shows no-more-data until
                                        // onRefresh re-enables it.
                                        if (isLast == 1) {
                                            listView.stopLoadMore();
                                            listView.setPullLoadEnable(false);
                                            listView.setNoMoreData(true);
                                        }
                                    }
                                }
                            } else {
                                showEmpty();
                            }
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(XListView view) {
        // Load-more is turned back on because an earlier last page may have disabled it.
        view.setPullLoadEnable(true);
        pageNo = 1;
        loadList(true);
    }

    @Override
    public void onLoadMore(XListView view) {
        // The page number advances before the request, so the load asks for the next page.
        pageNo++;
        loadList(false);
    }

    @Override
    public String getRefreshTime() {
        // Formats lastRefreshTime relative to server time for the pull-refresh header.
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }
}
