/*
 * Shows a paged list of companies fetched from the server and opens a company's post list when a
 * row is tapped. onCreate sets up the views and then calls initData, which wires the list and
 * sends the first request with page 0 and leave time 0. Each response goes to a fresh callback
 * from createFactoryListCallback. The callback parses the Wire protobuf envelope, checks the login
 * state and converts each NewFactoryDetail into FactoryData through FactoryCache. It then appends
 * the rows, advances pageIndex and stores the last row's leave time, and onLoadMore sends both
 * values back as the cursor for the next page.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.FactoryListAdapter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.model.FactoryData;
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
 * 热门企业列表
 */
public class MyPastCompanyActivity extends BaseActivity implements XListView.XListViewListener {

    private static final String TAG = MyPastCompanyActivity.class.getSimpleName();

    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;
    private XListView listView;
    private FactoryListAdapter adapter;

    /**
     * Holds this activity. It is set in onCreate before initView and initData, which both read it.
     */
    private Context mContext;

    //下一次请求的页码
    private int pageIndex = 0;
    //查询下一页所需要的离职时间（第一页传0）
    private int lastLeaveTime;
    //没有网络提示页面
    private RemindMessageView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hot_company);
        mContext = this;

        // initView must run first because initData uses listView and the click handler uses
        // mContext.
        initView();
        initData();

        MobclickAgent.onEvent(mContext, "20029");
        LogUtils.v("pao_stat", TAG + " report 20029");
    }


    private void initView() {

        titleView = (SecondNavigationTitleView)findViewById(R.id.navigation_view);
        titleView.setTitle(this.getResources().getString(R.string.hot_company_title));
        titleView.hideRightButton();
        titleView.setActivityContext(MyPastCompanyActivity.this);

        loadingView = (LoadingView) findViewById(R.id.past_factory__loading);
        showLoading();

        listView = (XListView) findViewById(R.id.past_factory_list);

        noDataView = (RemindMessageView)findViewById(R.id.past_factory__no_found_info);

    }


    private void initData() {
        listView.setDivider(null);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(MyPastCompanyActivity.this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The log line treats position as counting from 1, so position-1 is used as the
                // adapter index. A null item ends the click without opening anything.
                FactoryData factoryData = (FactoryData) adapter.getItem(position-1);

                LogUtils.d(TAG, "您选中了列表的索引:" + position + ",从1开始计数, factoryData=" + factoryData);
                if (factoryData == null) {
                    return;
                }
                Intent intent = new Intent(mContext, PeepPostsListActivity.class);
                intent.putExtra("intent_extra_factory_data", factoryData);
                mContext.startActivity(intent);

            }

        });
        adapter = new FactoryListAdapter(mContext);
        listView.setAdapter(adapter);

        // The first request always uses page 0 and a leave time of 0. Later pages come from
        // onLoadMore with the values this callback updates.
        pageIndex = 0;
        PostRequests.getFactoryList(mContext,createFactoryListCallback(), 3, pageIndex, 0);
    }

    /**
     * 企业列表返回接口
     */
    private DataCallback createFactoryListCallback() {
        return new DataCallback() {
            @Override
            public void onDataReceived(byte[] data) {
                // The loading view is hidden on every response, including one that later fails the
                // login check or cannot be parsed.
                hideLoading();
                boolean isLast = false;//是否是最后一页
                boolean status = false;
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }
                List<FactoryData> factoryDataList = new ArrayList<FactoryData>();
                try {
                    Wire wire = new Wire();
                    Response responsePackage = wire.parseFrom(data, Response.class);

                    boolean isValid = LoginStateChecker.isLoginStateValid(mContext, responsePackage);
                    // Returning here still runs the finally block, which stops the refresh and
                    // load-more indicators. Because status is still false, nothing is appended and
                    // pageIndex does not move.
                    if (!isValid) {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }

                    PostsGetFactoryListResp responseBody = wire.parseFrom(responsePackage.body.toByteArray(), PostsGetFactoryListResp.class);

                    LogUtils.d(TAG, "getFactoryListReqCallBack : responseBody = " + responseBody);
                    // status becomes true only after the body parses. A parse exception leaves it
                    // false, so the page is retried with the same pageIndex on the next load-more.
                    status = true;

                    if (responseBody != null) {
                        // An islast value of 1 marks the final page, and that later turns
                        // pull-to-load off.
                        isLast = NumberUtils.toInt(responseBody.islast) == 1 ? true : false;

                        List<NewFactoryDetail> newFactoryDetailList = null;
                        if (responseBody.factories != null && responseBody.factories.size() > 0) {
                            newFactoryDetailList = responseBody.factories;

                            if (newFactoryDetailList != null && newFactoryDetailList.size() != 0) {
                                for (int i = 0; i < newFactoryDetailList.size(); i++) {
                                    NewFactoryDetail s = newFactoryDetailList.get(i);
                                    FactoryData data2 = FactoryCache.getInstance().toFactoryData(s);
                                    factoryDataList.add(data2);
                                }
                            } else {
                                LogUtils.e(TAG, "newFactoryDetailList is empty.");
                            }

                            if (factoryDataList != null && factoryDataList.size() > 0) {
                                LogUtils.d(TAG, "textLoaded --- factoryDataList.size() = " + factoryDataList.size());
                                FactoryData factoryData = factoryDataList.get(factoryDataList.size() - 1);
                                // The leave time of the last row on this page becomes the cursor
                                // for the next request. If the page ends with a row whose leave
                                // time is T, the next onLoadMore sends T along with the
                                // incremented pageIndex.
                                lastLeaveTime = factoryData.getLeaveTime();
                            }
                        } else {
                            LogUtils.d(TAG, "getFactoryListReqCallBack: factories is null or empty");
                        }
                    } else {
                        LogUtils.d(TAG, "getFactoryListReqCallBack: responseBody is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    listView.stopRefresh();    //停止刷新
                    listView.stopLoadMore();
                    // On success, pageIndex is incremented even when the page had no rows.
                    // Pull-to-load stays on unless the server marked the page as last.
                    if (status) {
                        if(factoryDataList.size() > 0){
                            adapter.addFactories(factoryDataList);    //加载企业列表
                        }
                        pageIndex++;// 取下一页的内容
                        listView.setPullLoadEnable(isLast ? false : true);//添加上拉加载功能
                    }
                }
            }

            @Override
            public void onError(String str) {
                // The network-problem view is shown only if no page has loaded yet. Later failures
                // leave the existing rows visible and only show the toast.
                if (pageIndex == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                    noDataView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
                }
                hideLoading();
                listView.stopRefresh();    //停止刷新
                listView.stopLoadMore();
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getFactoryListReqCallBack : onError --- str = " + str);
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
     * Pull-to-refresh is turned off in initData, so this callback has nothing to do.
     */
    @Override
    public void onRefresh(XListView listView) {
    }

    @Override
    public void onLoadMore(XListView listView) {
        // Requests the page after the last successful one, using the cursor saved by the response
        // callback.
        PostRequests.getFactoryList(mContext,createFactoryListCallback(), 3, pageIndex, lastLeaveTime);
    }

    /**
     * 刷新页面时间
     */
    @Override
    public String getRefreshTime() {
        return null;
    }

    /**
     * Used only once, in initView, before the first request. hideLoading reverses it when any
     * response or error arrives.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
