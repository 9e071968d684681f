/*
 * Shows a list of hot factories fetched page by page from the server and opens a factory's post
 * list when a row is tapped. onCreate sets up the views, then initData wires the list and requests
 * page 0; each response is handled by a fresh callback that decodes the Wire protobuf reply,
 * checks login state, converts entries to FactoryData and appends them to the adapter. The shared
 * pageIndex field drives paging: a successful page 0 immediately triggers page 1, and later pages
 * are fetched only through onLoadMore once the server says more remain.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.FactoryListAdapter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.FactoryCache;
import com.obnoro.llb.protomodle.NewFactoryDetail;
import com.obnoro.llb.protomodle.PostsGetFactoryListResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门工厂列表界面
 */
public class HotFactoryListActivity extends BaseActivity implements XListView.XListViewListener {

    private static final String TAG = HotFactoryListActivity.class.getSimpleName();
    private Context mContext;

    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;
    private XListView listView;

    private RemindMessageView emptyView;

    private FactoryListAdapter adapter;

    /**
     * Index of the next page to request; it advances only after a response passes the login check
     * and parses, so failed requests are retried with the same index.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_factory_list);

        mContext = this;

        initViews();
        initData();

        // Reports the analytics event once per creation of this screen.
        MobclickAgent.onEvent(mContext, "20029");
        LogUtils.v("pao_stat", TAG + " report 20029");
    }

    private void initViews() {

        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.title_hot_factory_list));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading_all);
        // Loading stays visible until the first callback, success or error, hides it.
        showLoading();

        listView = (XListView) findViewById(R.id.content_list);

        emptyView = (RemindMessageView) findViewById(R.id.no_found_info);
    }

    private void initData() {
        listView.setDivider(null);
        //不支持加载更多
        listView.setPullLoadEnable(false);
        //不支持下拉刷新
        listView.setPullRefreshEnable(false);
        // Pull-to-load starts disabled here and is switched on by the response handler only when
        // the server reports more pages.
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions start at 1 here, as the log notes, so one is subtracted to get
                // the adapter index.
                FactoryData factoryData = (FactoryData) adapter.getItem(position - 1);
                LogUtils.d(TAG, "您选中了列表的索引:" + position + ",从1开始计数, factoryData=" + factoryData);
                if (factoryData != null) {
                    Intent intent = new Intent(mContext, PeepPostsListActivity.class);
                    intent.putExtra("intent_extra_factory_data", factoryData);

                    mContext.startActivity(intent);
                }
            }
        });

        adapter = new FactoryListAdapter(mContext);
        listView.setAdapter(adapter);

        pageIndex = 0;
        // Requests page 0; its callback chains the request for page 1.
        PostRequests.getFactoryList(mContext, createFactoryListCallback(), 4,//热门
                pageIndex, 0);
    }

    /**
     * Builds a new callback per request; all callbacks share pageIndex, adapter and the views
     * through the activity fields.
     */
    private LoginStateChecker.DataCallback createFactoryListCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String s) {

                // Only a failure before any page was accepted shows the network-problem view;
                // later failures keep the loaded rows and only show a toast.
                if (pageIndex == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
                }
                hideLoading();
                listView.stopRefresh();
                ToastUtils.showShortToast(s);
                LogUtils.e(TAG, "getFactoryListReqCallBack : onError --- str = " + s);
            }

            @Override
            public void onDataReceived(byte[] data) {
                hideLoading();

                // Any reply clears a network-problem view left by an earlier failed request.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }

                PostsGetFactoryListResp responseBody = null;
                boolean textLoaded = false;
                boolean isLast = false;
                List<FactoryData> factoryDataList = new ArrayList<>();
                try {
                    Wire wire = new Wire();
                    Response res = wire.parseFrom(data, Response.class);

                    // The outer Response wraps the real body; it is parsed only when the login
                    // state is valid, otherwise the page is not counted.
                    if (LoginStateChecker.isLoginStateValid(mContext, res)) {
                        responseBody = wire.parseFrom(res.body.toByteArray(), PostsGetFactoryListResp.class);
                        LogUtils.d(TAG, "getFactoryListReqCallBack : responseBody = " + responseBody);
                        // Marks the page as accepted even if it holds no factories, so paging
                        // still advances.
                        textLoaded = true;
                        if (responseBody != null) {
                            // islast converts to 1 on the final page; for example islast of 1
                            // gives isLast true, which later disables pull-to-load.
                            isLast = NumberUtils.toInt(responseBody.islast) == 1;
                            if (responseBody.factories == null || responseBody.factories.size() <= 0) {
                                LogUtils.d(TAG, "getFactoryListReqCallBack: factories is null or empty");
                            } else {
                                List<NewFactoryDetail> newFactoryDetailList = responseBody.factories;
                                if (newFactoryDetailList != null && newFactoryDetailList.size() != 0) {
                                    for (int i = 0; i < newFactoryDetailList.size(); i++) {
                                        NewFactoryDetail newFactoryDetail = newFactoryDetailList.get(i);
                                        // Each server entry is converted through the shared
                                        // FactoryCache before being shown.
                                        FactoryData factoryData = FactoryCache.getInstance().toFactoryData(newFactoryDetail);
                                        factoryDataList.add(factoryData);
                                    }
                                    if (factoryDataList != null) {
                                        LogUtils.d(TAG, "textLoaded --- factoryDataList.size() = " + factoryDataList.size());
                                    }
                                } else {
                                    LogUtils.e(TAG, "newFactoryDetailList is empty.");
                                }
                            }
                        } else {
                            LogUtils.d(TAG, "getFactoryListReqCallBack: responseBody is null");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome so the list's loading state is always reset.
                    listView.stopRefresh();

                    if (textLoaded) {

                        if (factoryDataList.size() > 0) {

                            adapter.addFactories(factoryDataList);
                        }

                        // For example, after page 0 succeeds pageIndex becomes 1, which the check
                        // below uses to fetch page 1 at once.
                        pageIndex++;
                        listView.setPullLoadEnable(!isLast);

                        // Only the first page chains a request; once pageIndex reaches 2, further
                        // pages come from onLoadMore.
                        if (pageIndex == 1) {
                            //加载下一页
                            PostRequests.getFactoryList(mContext, createFactoryListCallback(), 4,//热门
                                    pageIndex, 0);
                        }
                    }
                }

            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty because pull-to-refresh is disabled in initData.
     */
    @Override
    public void onRefresh(XListView view) {

    }

    @Override
    public void onLoadMore(XListView view) {
        // Requests the page pageIndex currently points to; the callback appends it and advances
        // the index.
        PostRequests.getFactoryList(mContext, createFactoryListCallback(), 4,//热门
                pageIndex, 0);
    }

    @Override
    public String getRefreshTime() {
        // No last-refresh time is supplied to the list.
        return null;
    }

    /**
     * Checks visibility first so an already visible view is not set again.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading view, using GONE so it takes no layout space.
     */
    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
