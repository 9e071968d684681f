/*
 * Shows a paged list of train entries loaded over HTTP in an XListView that supports
 * pull-to-refresh and pull-to-load-more. onRefresh resets pageNo to 1 and onLoadMore increments
 * it, and both then call loadTrainList. loadTrainList writes the page into the shared query map,
 * parses the JSON reply with Gson into a TrainDataModel, and hands the rows to the adapter. It
 * also stops the list's refresh or load-more indicator and switches between the list and a
 * disconnected view. A failed load-more rolls pageNo back, and tapping the disconnected view
 * restarts from page 1.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import okhttp3.Request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.TrainListAdapter;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.TrainDataModel;
import com.obnoro.llb.model.TrainModel;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XListView;
import com.obnoro.llb.http2.HttpClient2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrainRaiseActivity extends BaseActivity implements XListView.XListViewListener {

    private SecondNavigationTitleView titleView;
    private Context mContext;
    private XListView listView;
    private TrainListAdapter adapter;

    private RefreshView loadingView;
    private RefreshView emptyView;

    private List<TrainModel> trainList = new ArrayList<TrainModel>();

    /**
     * Query parameters sent with every list request; only "pageNo" is ever written, and it is
     * replaced before each call.
     */
    Map<String, String> map = new HashMap<String, String>();
    private Gson gson = null;
    /**
     * 1-based page index shared by refresh, load-more and retry; load-more raises it before the
     * request and the failure paths lower it again, so the same page is requested on the next
     * pull.
     */
    private int pageNo = 1;
    /**
     * Set on a refresh that succeeds, returns no rows or fails with a network error;
     * getRefreshTime hands it to the XListView formatted.
     */
    private long lastRefreshTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_raise);
        mContext = TrainRaiseActivity.this;
        initView();
        // initData depends on loadingView and listView, which initView looks up, so the order
        // matters.
        initData();
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setActivityContext(this);
        titleView.setTitle(getResources().getString(R.string.train_raise_title));
        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.empty_layout);
        listView = (XListView) findViewById(R.id.listview);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);

        adapter = new TrainListAdapter(TrainRaiseActivity.this);
        listView.setAdapter(adapter);
    }

    private void initData() {
        showLoading();
        // A fresh adapter built from mContext replaces the one set in initView before any data is
        // loaded.
        adapter = new TrainListAdapter(mContext);
        listView.setAdapter(adapter);

        // One Gson instance is reused for every response; onSuccess builds it again if it is still
        // null.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        loadTrainList(true);
    }

    private void loadTrainList(final boolean isRefresh){
        if(map.containsKey("pageNo")){
            map.remove("pageNo");
        }
        // The page goes out as a decimal string, e.g. pageNo 3 is sent as "3".
        map.put("pageNo", pageNo + "");

        HttpClient2.getAsyncWithMap("http://api.example:8014/portal/trainList.do", map,
                new HttpClient2.HttpCallback() {
                    @Override
                    public void onError(Request request, IOException e) {
                        hideLoading();
                        // On a network error a refresh records the time and stops the header as
                        // failed, while a load-more undoes the increment from onLoadMore; both
                        // then replace the list with the disconnected view.
                        if (isRefresh) {
                            lastRefreshTime = TimeUtils.getCurrentTime();
                            listView.stopRefresh(false);
                        } else {
                            pageNo--;
                            listView.stopLoadMore();
                        }

                        showEmptyView();
                    }

                    @Override
                    public void onSuccess(String httpResp) {
                        hideLoading();

                        // A null or empty body shows the disconnected view but leaves pageNo and
                        // the list indicators as they are.
                        if(httpResp != null && httpResp.length() > 0){
                            if (isRefresh) {
                                lastRefreshTime = TimeUtils.getCurrentTime();
                                listView.setPullLoadEnable(true);
                            }
                            try {
                                if (gson == null) {
                                    gson = new GsonBuilder().disableHtmlEscaping().create();
                                }
                                TrainDataModel data = gson.fromJson(httpResp, TrainDataModel.class);
                                // Only a parsed body whose code is the string "0" is used; any
                                // other code, or a null parse, just shows the disconnected view.
                                if (data != null && "0".equals(data.getCode())) {
                                    // An isLast of 1 on a load-more turns off pull-to-load and
                                    // marks no more data; a refresh re-enables load-more instead.
                                    int isLast = data.getIsLast();
                                    // trainList is overwritten with this page's rows, not
                                    // accumulated; refreshData gets isRefresh so the adapter can
                                    // tell a first page from a following one.
                                    trainList = data.getData();
                                    if (trainList != null && trainList.size() > 0) {
                                        if (listView.getVisibility() != View.VISIBLE) {
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                        if (emptyView.getVisibility() != View.GONE) {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                        if (isRefresh) {
                                            listView.setPullLoadEnable(true);
                                            lastRefreshTime = TimeUtils.getCurrentTime();
                                            listView.stopRefresh(true);
                                            adapter.refreshData(isRefresh, trainList);
                                        } else {
                                            listView.stopLoadMore();
                                            if (isLast == 1) {
                                                listView.setPullLoadEnable(false);
                                                listView.setNoMoreData(true);
                                            }
                                            adapter.refreshData(isRefresh, trainList);
                                        }
                                    } else {
                                        // An empty first page hides the list and shows the
                                        // disconnected view, while an empty later page keeps the
                                        // list visible and still passes the empty or null rows to
                                        // the adapter.
                                        if (isRefresh) {
                                            listView.stopRefresh(true);
                                            listView.setVisibility(View.GONE);
                                            lastRefreshTime = TimeUtils.getCurrentTime();
                                            showEmptyView();
                                        } else {
                                            listView.stopLoadMore();
                                            listView.setVisibility(View.VISIBLE);
                                            if (isLast == 1) {
                                                listView.setPullLoadEnable(false);
                                                listView.setNoMoreData(true);
                                            }
                                            adapter.refreshData(isRefresh, trainList);
                                        }
                                    }
                                } else {
                                    showEmptyView();
                                }
                            }catch (JsonSyntaxException je){
                                je.printStackTrace();
                                if (isRefresh) {
                                    listView.stopRefresh(false);
                                } else {
                                    pageNo--;
                                    listView.stopLoadMore();
                                }
                                showEmptyView();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else{
                            showEmptyView();
                        }
                    }
                });
    }

    @Override
    public void onRefresh(XListView xListView) {
        // Refresh and the retry tap both reload starting from page 1.
        pageNo = 1;
        loadTrainList(true);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Raised before the request; the failure paths in loadTrainList lower it again.
        pageNo ++;
        loadTrainList(false);
    }

    @Override
    public String getRefreshTime() {
        // lastRefreshTime stays 0 until the first refresh completes; how 0 is rendered is up to
        // TimeUtils.
        return TimeUtils.formatTime(lastRefreshTime);
    }

    private void showLoading() {
        // The visibility check avoids calling showLoading again on a view that is already shown.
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
    /**
     * Used for every failure and empty outcome; each call sets a new retry listener, replacing the
     * last one.
     */
    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showNetworkDisconnect();
        emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                // The retry hides the disconnected view, shows loading and reloads page 1 as a
                // refresh.
                emptyView.setVisibility(View.GONE);
                emptyView.hideAll();
                showLoading();

                pageNo = 1;
                loadTrainList(true);
            }
        });
    }
}
