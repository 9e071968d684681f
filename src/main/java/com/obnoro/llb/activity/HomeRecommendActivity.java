/*
 * Shows recommended posts as an expandable list whose groups are all kept open, with a header that
 * holds an ad banner. Data comes from an asynchronous HTTP GET that sends the account uid and app
 * version, and Gson parses the reply into SqareRecommendData. The loading view, error view and
 * list take turns being visible: loadData shows loading, and its callbacks either fill the adapter
 * or show the retry view, which calls loadData again. Pull-to-refresh goes through onRefresh to
 * loadData(true). Session UI events 1036 and 1037 patch reply counts and start the banner; the
 * listeners are added in onCreate and initView and removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.SquareRecommendAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.SqareRecommendData;
import com.obnoro.llb.model.SqareRecommendDataList;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.AdBannerView;
import com.obnoro.llb.view.XExpandableListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRecommendActivity extends BaseFragment implements UIEventListener, XExpandableListView.OnRefreshListener {
    private Context mContext;
    private XExpandableListView listView;
    private View mHeaderView;
    private Gson gson = null;
    private SquareRecommendAdapter recommendAdapter;
    /**
     * Cleared and then replaced by the parsed list on each non-empty response. The adapter is
     * handed this list through updateData, and handleUIEvent reads it back through getDataList.
     */
    private List<SqareRecommendDataList> dataList = new ArrayList<SqareRecommendDataList>();
    private RefreshView loadingView;
    private RefreshView networkRefreshView;

    /**
     * Stays 0 until the first pull refresh succeeds or any request fails; getRefreshTime formats
     * it for the pull header.
     */
    private long lastRefreshTime = 0;
    private boolean needRefresh = false;
    private AdBannerView adBannerView;
    private PostSourceReporter statManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_recommend);
        mContext = getActivity();
        statManager = PostSourceReporter.getInstance();
        initView();
        // The first load passes false, so a success does not touch the pull header or the
        // timestamp.
        loadData(false);
        // Together with the 1037 registration in initView, this must be matched by the two
        // removals in onDestroy.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
    }

    public void initView() {
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1037, this);
        listView = (XExpandableListView) findViewById(R.id.square_recommend_list);
        loadingView = (RefreshView) findViewById(R.id.loadingView);
        networkRefreshView = (RefreshView) findViewById(R.id.networkRefresh);

        // The banner lives inside this list header, so it scrolls with the list; it is made
        // visible and loaded only on a 1037 event.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.square_recommend_activity_header_view, null);
        adBannerView = (AdBannerView) mHeaderView.findViewById(R.id.ad_banner_top);
        listView.addHeaderView(mHeaderView);

        recommendAdapter = new SquareRecommendAdapter(mContext);
        listView.setAdapter(recommendAdapter);
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setChildDivider(null);
        listView.setSelector(R.drawable.transparent_selector);
        // Pull refresh is on and load-more is off, which matches the empty onLoadMore.
        listView.setPullLoadEnableSquare(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Returning true consumes the tap, so groups opened by expandAllGroups cannot be collapsed
        // by the user.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;   // 拦截点击，分组保持展开
            }
        });
    }

    /**
     * showToast is true only from onRefresh. On success it decides whether the pull header is
     * stopped and the time stamped, and it is also passed on to the adapter.
     */
    private void loadData(final boolean showToast) {
        showLoading();
        statManager.loadSpecifyOperationsPosts(GetPostSource.GPS_UNKNOW, 0);

        gson = new GsonBuilder().disableHtmlEscaping().create();

        Map<String, String> params = new HashMap<String, String>();
        // With no logged-in account the uid is sent as "0".
        params.put("uid", String.valueOf(AccountManager.getLoginAccount() != null ? AccountManager.getLoginAccount().getUin() : 0L));
        params.put("version", AccountManager.getVersionName());
        HttpClient2.getAsyncWithMap("http://api.example:81/channel/index.cgi", params, new HttpClient2.HttpCallback() {
            @Override
            public void onError(Request request, IOException errMsg) {
                hideLoading();
                lastRefreshTime = TimeUtils.getCurrentTime();
                listView.stopRefresh();
                showNetworkError();
            }
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // A null or empty body is handled like a failed request.
                if(result != null  &&  result.length() > 0) {
                    if(showToast) {
                        lastRefreshTime = TimeUtils.getCurrentTime();
                        listView.stopRefresh();
                    }

                    if(gson == null) gson = new GsonBuilder().disableHtmlEscaping().create();
                    // The list is cleared before parsing, so it stays empty if the JSON cannot be
                    // parsed.
                    if(dataList != null) {
                        dataList.clear();
                    }

                    SqareRecommendData mSqareRecommendData = null;
                    // Every parse exception is printed and swallowed; the null result then leads
                    // to the error view.
                    try {
                        mSqareRecommendData = gson.fromJson(result, SqareRecommendData.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(mSqareRecommendData != null) {
                        dataList = mSqareRecommendData.getData();
                        // A reply that parses but has no groups also shows the network error view,
                        // so the list is hidden.
                        if(dataList != null  &&  dataList.size() > 0) {
                            recommendAdapter.updateData(dataList, showToast);
                            if(listView.getVisibility() != View.VISIBLE) listView.setVisibility(View.VISIBLE);
                            if(networkRefreshView.getVisibility() != View.GONE) networkRefreshView.setVisibility(View.GONE);
                            // This runs after updateData so that getGroupCount already counts the
                            // new groups.
                            expandAllGroups();
                        } else {
                            showNetworkError();
                        }
                    } else {
                        showNetworkError();
                    }
                } else {
                    showNetworkError();
                }
            }
        });
    }

    private void showLoading() {
        // The guard keeps the animation from restarting when the retry click and loadData both
        // call showLoading.
        if(loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    private void hideLoading() {
        if(loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideAll();
        }
    }

    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        networkRefreshView.setVisibility(View.VISIBLE);
        networkRefreshView.showNetworkDisconnect();
        // The listener is set again on each error. A tap hides the error view and reloads with
        // showToast false.
        networkRefreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkRefreshView.setVisibility(View.GONE);
                networkRefreshView.hideAll();
                showLoading();
                loadData(false);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageReset() {

    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getPageOffset() {
        return 0;
    }

    @Override
    protected void onLazyLoad() {
        // Reloads only when a refresh is pending and the page is visible to the user, then clears
        // the flag so later lazy loads do nothing.
        if(needRefresh  &&  userVisible) {
            loadData(false);
            needRefresh = false;
        }
    }

    private void expandAllGroups() {
        for(int i = 0; i < recommendAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onRefresh() {
        // showToast true makes the success path stop the pull header and record the refresh time.
        loadData(true);
        statManager.loadSpecifyOperationsPosts(GetPostSource.GPS_UNKNOW, 0);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatTime(lastRefreshTime);
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // 帖子回复数更新
            case 1036: {
                // Only arg1 == 1 with a NormalPosts payload is handled. Every group and item is
                // scanned, so every item with a matching id gets the new reply count, and the
                // adapter is notified once per match.
                if(msg.arg1 == 1  &&  msg.obj != null  &&  msg.obj instanceof NormalPosts) {
                    NormalPosts postData = (NormalPosts)msg.obj;
                    List<SqareRecommendDataList> list = recommendAdapter.getDataList();
                    if(list != null  &&  list.size() > 0) {
                        for(int i = 0; i < list.size(); i++) {
                            if(list.get(i).getList() != null  &&  list.get(i).getList().size() > 0) {
                                for(int j = 0; j < list.get(i).getList().size(); j++) {
                                    if(list.get(i).getList().get(j).getPostId() == postData.getPostid()) {
                                        list.get(i).getList().get(j).setReviewNum(postData.getReplyNum());
                                        recommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }

            // 显示广告
            case 1037:
                // Makes the header banner visible and starts loading an ad into it.
                adBannerView.setVisibility(View.VISIBLE);
                adBannerView.loadAd(GetPostSource.GPS_VIDEO.getValue(), 2, "20008008");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both UI listeners are removed before the base teardown.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1037, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        super.onDestroy();
    }
}
