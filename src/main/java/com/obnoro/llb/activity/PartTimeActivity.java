/*
 * Runs a screen with a paged, filterable job list and one ad banner, all loaded from the network.
 * onCreate builds the views, then starts three independent async requests: the ad list, the filter
 * options (job type, region, level) and the first page of jobs. The ad result does not come back
 * through a callback. It arrives as UI message 1148 in handleUIEvent, which fills the banner. The
 * filter popups, pull-to-refresh and load-more all change the shared pageNo and filter ids and
 * then call loadJobs, whose callbacks switch between the list, the empty view and the
 * network-error view.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PartTimeListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.JobTypeModel;
import com.obnoro.llb.model.LevelTypeModel;
import com.obnoro.llb.model.PartTimeDataModel;
import com.obnoro.llb.model.PartTimeListDataModel;
import com.obnoro.llb.model.PartTimeListModel;
import com.obnoro.llb.model.PartTimeSelectModel;
import com.obnoro.llb.model.RegionModel;
import com.obnoro.llb.model.SelectModel;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.SelectPopupHelper;
import com.obnoro.llb.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兼职广场
 */
public class PartTimeActivity extends BaseActivity implements UIEventListener,
        XListView.XListViewListener {
    /**
     * Set to the activity itself in onCreate and used for the adapter, the drawables and link
     * routing.
     */
    private Context mContext;

    // 展示类型的标题
    private SecondNavigationTitleView titleView;
    /**
     * Shown instead of the list when a refresh returns a successful response with no jobs.
     */
    private LinearLayout noDataLayout;

    /**
     * Covers the screen until the first job-list callback or ad message calls hideLoading.
     */
    private RefreshView loadingView; // 加载界面
    /**
     * Shows the network-error state, and its retry view reloads the filters and the first page.
     */
    private RefreshView emptyView; // 空白界面

    // 兼职列表切换类型
    private TextView typeText;
    /**
     * Opens the region popup, while typeText opens the job-type popup.
     */
    private TextView addressText;
    /**
     * Despite its name, this tab opens the level popup and sets the level filter.
     */
    private TextView sortText;
    private XListView listView;
    /**
     * Gets each page through setData together with the isRefresh flag of the request that produced
     * it.
     */
    private PartTimeListAdapter adapter;

    /**
     * Banner whose image and click target come from the first ad of a successful message 1148.
     */
    private FrescoImageView backgroundImage;

    // 广告
    private String jumpUrl;

    /**
     * Built in onCreate before loadAds, which uses it with no null check; the HTTP callbacks
     * rebuild it if it is null.
     */
    private Gson gson = null;

    /**
     * The three filter lists start empty, so a popup opened before loadJobTypes succeeds shows no
     * options; a response without a field can set one to null, hence the null checks in the click
     * listeners.
     */
    private List<JobTypeModel> jobTypes = new ArrayList<JobTypeModel>();
    private List<RegionModel> regions = new ArrayList<RegionModel>();
    private List<LevelTypeModel> levels = new ArrayList<LevelTypeModel>();

    /**
     * Holds only the most recent page from loadJobs, not everything shown in the list.
     */
    private List<PartTimeListDataModel> partTimeList = new ArrayList<PartTimeListDataModel>();

    /**
     * Server time of the last refresh, formatted by getRefreshTime for the pull header; 0 until
     * the first refresh completes.
     */
    private long lastRefreshTime = 0;
    /**
     * 1-based page sent to the server; onLoadMore raises it before requesting, and failure paths
     * lower it again so the same page is asked for next time.
     */
    private int pageNo = 1;

    /**
     * -1 means no filter chosen and is sent as the string "-1"; the first request therefore
     * carries jobType=-1, region=-1, level=-1, pageNo=1.
     */
    private int jobType = -1;
    private int region = -1;
    private int level = -1;

    /**
     * Comes from the same ad as jumpUrl and is passed with it to LinkRouter.
     */
    private int jumpType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // gson must be created before initData, because loadAds uses it directly; initView must
        // run before initData, because showLoading touches loadingView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_time);
        mContext = this;
        gson = new GsonBuilder().disableHtmlEscaping().create();
        initView();
        initData();
        // Runs after initView because every listener references views that initView looks up.
        setupListeners();
        // 注册广告加载消息事件
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1148, this);
    }

    // 初始化视图
    private void initView() {
        // The title bar has no back button and a right-hand button with a fixed label and a
        // location icon.
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.part_time_title));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);
        titleView.setRightButtonText("深圳");
        // Bounds are set from the drawable's minimum size so it has a nonzero size when placed
        // beside the button text.
        Drawable drawable = getResources().getDrawable(
                R.drawable.jianzhi_icon_smalllocation);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        titleView.setRightButtonDrawables(drawable, null, null, null);
        titleView.setRightButtonTextColor(getResources().getColor(
                R.color.topic_color_on_dark));
        // Passes a color resource id rather than a resolved color, unlike the text color call
        // above it.
        titleView.setBgColor(R.color.common_gray_color333333);
        titleView.showRightButton();

        listView = (XListView) findViewById(R.id.listview);
        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.empty_layout);
        backgroundImage = (FrescoImageView) findViewById(R.id.fresco_bg_image);
        typeText = (TextView) findViewById(R.id.partTime_type);
        addressText = (TextView) findViewById(R.id.partTime_address);
        sortText = (TextView) findViewById(R.id.partTime_sort);
        noDataLayout = (LinearLayout) findViewById(R.id.noData_ll);

        // The adapter is attached empty, and this activity receives the list's refresh and
        // load-more callbacks.
        adapter = new PartTimeListAdapter(mContext);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load-more starts enabled and is switched off only when the server reports the last page.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setDivider(null);
    }

    // 初始化数据
    private void initData() {
        // The three requests run in parallel and none waits for another; whichever job or ad
        // response arrives first hides the loading overlay.
        showLoading();
        loadAds();
        loadJobTypes();
        loadJobs(true);
    }

    /**
     * 加载广告位数据
     */
    private void loadAds() {
        // Sends the JSON body {"source": value}; the result is delivered later as message 1148,
        // carrying the same source value in its bundle.
        Map map = new HashMap();
        map.put("source", GetPostSource.GPS_PARTTIME.getValue());
        String data = gson.toJson(map);
        com.obnoro.llb.posts.HttpClient2
                .getInstance()
                .requestAdList("http://api.parttime.example:8014/ad/list.do", data,
                        GetPostSource.GPS_PARTTIME.getValue());
    }

    /**
     * 加载兼职筛选数据：兼职类型，兼职区域，级别筛选
     */
    private void loadJobTypes() {
        // Takes no query parameters; a failure only shows a toast and leaves the current filter
        // lists unchanged.
        HttpClient2.getAsyncWithMap("http://api.parttime.example:8014/job/jobType.do", null,
                new HttpClient2.HttpCallback() {

                    @Override
                    public void onError(Request request, IOException e) {
                        ToastUtils
                                .showShortToast(getResources().getString(
                                        R.string.network_disconnected));
                    }

                    @Override
                    public void onSuccess(String response) {
                        // An empty body is ignored without any message.
                        if (response != null && response.length() > 0) {
                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping()
                                        .create();
                            }
                            try {
                                PartTimeSelectModel model = gson.fromJson(response,
                                        PartTimeSelectModel.class);
                                if (model != null) {
                                    // Only the code "0" updates the lists, and other codes keep
                                    // the previous options.
                                    if ("0".equals(model
                                            .getCode())) {
                                        PartTimeDataModel partTimeData = model
                                                .getData();
                                        if (partTimeData != null) {
                                            // All three lists are replaced, even when a field is
                                            // null; the popups guard against null.
                                            jobTypes = partTimeData
                                                    .getJobType();
                                            regions = partTimeData.getRegion();
                                            levels = partTimeData.getLevel();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged, so the filters simply stay empty.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 加载兼职列表
     * 
     * @param isRefresh 是否为下拉刷新
     */
    private void loadJobs(final boolean isRefresh) {
        // Every value is sent as a string built from the current page and filter fields.
        Map map = new HashMap();
        map.put("jobType", jobType + "");
        map.put("region", region + "");
        map.put("level", level + "");
        map.put("pageNo", pageNo + "");

        HttpClient2.getAsyncWithMap("http://api.parttime.example:8014/job/list.do", map,
                new HttpClient2.HttpCallback() {

                    @Override
                    public void onError(Request request, IOException e) {
                        // On a transport failure, each path rolls back its own state before the
                        // error view is shown.
                        hideLoading();
                        if (isRefresh) {
                            // A failed refresh still records the time, so the pull header shows
                            // when the last attempt finished.
                            lastRefreshTime = TimeUtils.getServerTime();
                            listView.stopRefresh(false);
                        } else {
                            // If loading page 2 fails, pageNo drops back to 1, so the next pull-up
                            // asks for page 2 again.
                            pageNo--;
                            listView.stopLoadMore();
                        }
                        // This hides the list even when earlier pages were already on screen.
                        showNetworkError();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        if (response != null && response.length() > 0) {
                            // Stops the refresh header as soon as any body arrives; the branches
                            // below may stop it again with a success flag.
                            if (isRefresh) {
                                lastRefreshTime = TimeUtils.getServerTime();
                                listView.stopRefresh();
                            }

                            if (gson == null) {
                                gson = new GsonBuilder().disableHtmlEscaping()
                                        .create();
                            }
                            try {
                                PartTimeListModel listModel = gson.fromJson(response,
                                        PartTimeListModel.class);
                                if (listModel != null) {
                                    if ("0".equals(listModel
                                            .getCode())) {
                                        // A value of 1 marks the final page; it is checked only on
                                        // load-more, and a refresh re-enables load-more
                                        // regardless.
                                        int isLast = listModel.getIsLast();
                                        // 兼职列表数据
                                        partTimeList = listModel.getData();
                                        if (partTimeList != null
                                                && partTimeList.size() > 0) {
                                            // Restores the list and hides the empty view in case a
                                            // previous refresh had switched them.
                                            if (listView.getVisibility() != View.VISIBLE) {
                                                listView.setVisibility(View.VISIBLE);
                                            }
                                            if (noDataLayout.getVisibility() != View.GONE) {
                                                noDataLayout
                                                        .setVisibility(View.GONE);
                                            }

                                            // A refresh that returns data re-enables load-more,
                                            // because an earlier last page may have disabled it.
                                            if (isRefresh) {
                                                listView.setPullLoadEnable(true);
                                                lastRefreshTime = TimeUtils
                                                        .getServerTime();
                                                listView.stopRefresh(true);
                                                adapter.setData(isRefresh,
                                                        partTimeList);
                                            } else {
                                                // On load-more, when isLast is 1, further pulls are
                                                // disabled and the no-more footer is shown.
                                                listView.stopLoadMore();
                                                if (isLast == 1) {
                                                    // 已经是最后一页了，显示没有更多的加载控件
                                                    listView.setPullLoadEnable(false);
                                                    listView.setNoMoreData(true);
                                                }
                                                adapter.setData(isRefresh,
                                                        partTimeList);
                                            }
                                        } else {
                                            // An empty first page switches to the no-data layout
                                            // instead of showing an empty list.
                                            if (isRefresh) {
                                                listView.stopRefresh(true);
                                                listView.setVisibility(View.GONE);
                                                noDataLayout
                                                        .setVisibility(View.VISIBLE);
                                            } else {
                                                // An empty page on load-more keeps the list visible
                                                // and still passes the empty page to the adapter;
                                                // pageNo is not rolled back here.
                                                listView.stopLoadMore();
                                                noDataLayout
                                                        .setVisibility(View.GONE);
                                                listView.setVisibility(View.VISIBLE);
                                                if (isLast == 1) {
                                                    // 已经是最后一页了，显示没有更多的加载控件
                                                    listView.setPullLoadEnable(false);
                                                    listView.setNoMoreData(true);
                                                }
                                                adapter.setData(isRefresh,
                                                        partTimeList);
                                            }
                                        }
                                    } else if (!isRefresh) {
                                        pageNo--;
                                        listView.stopLoadMore();
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty body is handled like a network error.
                            if (isRefresh) {
                                listView.stopRefresh();
                            } else {
                                pageNo--;
                                listView.stopLoadMore();
                            }
                            showNetworkError();
                        }
                    }
                });
    }

    private void setupListeners() {
        // Tapping the banner does nothing until handleUIEvent has stored a non-empty jumpUrl.
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpUrl != null && jumpUrl.length() > 0) {
                    LinkRouter.openAdPosts(mContext, jumpType, jumpUrl);
                }
            }
        });

        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is highlighted with an up arrow while its popup is open, and onDismiss
                // restores the gray text and down arrow.
                typeText.setTextColor(getResources().getColor(
                        R.color.new_topic_color));
                Drawable drawable = mContext.getResources().getDrawable(
                        R.drawable.jianzhi_icon_up);
                // setCompoundDrawables uses the drawable's existing bounds, so without this the
                // arrow would draw with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                typeText.setCompoundDrawables(null, null, drawable, null);

                // The options are rebuilt from jobTypes on every click, so they reflect the latest
                // loadJobTypes result.
                List<SelectModel> list = new ArrayList<SelectModel>();
                if (jobTypes != null && jobTypes.size() > 0) {
                    for (int i = 0; i < jobTypes.size(); i++) {
                        SelectModel selectModel = new SelectModel();
                        selectModel.setId(jobTypes.get(i).getJobType());
                        selectModel.setSelectName(jobTypes.get(i)
                                .getJobTypeName());
                        list.add(selectModel);
                    }
                }
                SelectPopupHelper.showSelectPopup(PartTimeActivity.this,
                        typeText, list, new SelectPopupHelper.OnSelectListener() {
                            @Override
                            public void onSelect(String selectName, int selectId) {
                                // Only this filter changes and the others keep their values, so
                                // filters combine; choosing region 3 and then job type 5 requests
                                // jobType=5, region=3, level=-1, pageNo=1.
                                typeText.setText(selectName);
                                pageNo = 1;
                                jobType = selectId;
                                loadJobs(true);
                            }

                            @Override
                            public void onDismiss() {
                                typeText.setTextColor(mContext.getResources()
                                        .getColor(R.color.common_gray_color333333));
                                Drawable drawable = mContext.getResources()
                                        .getDrawable(R.drawable.jianzhi_icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                typeText.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                        });
            }
        });

        // Same pattern as the type tab, with options taken from regions by region id and name.
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressText.setTextColor(getResources().getColor(
                        R.color.new_topic_color));
                Drawable drawable = mContext.getResources().getDrawable(
                        R.drawable.jianzhi_icon_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                addressText.setCompoundDrawables(null, null, drawable, null);
                List<SelectModel> list = new ArrayList<SelectModel>();
                if (regions != null && regions.size() > 0) {
                    for (int i = 0; i < regions.size(); i++) {
                        SelectModel selectModel = new SelectModel();
                        selectModel.setId(regions.get(i).getRegionId());
                        selectModel
                                .setSelectName(regions.get(i).getRegionName());
                        list.add(selectModel);
                    }
                }
                SelectPopupHelper.showSelectPopup(PartTimeActivity.this,
                        addressText, list, new SelectPopupHelper.OnSelectListener() {
                            @Override
                            public void onSelect(String selectName, int selectId) {
                                addressText.setText(selectName);
                                pageNo = 1;
                                region = selectId;
                                loadJobs(true);
                            }

                            @Override
                            public void onDismiss() {
                                addressText.setTextColor(mContext.getResources()
                                        .getColor(R.color.common_gray_color333333));
                                Drawable drawable = mContext.getResources()
                                        .getDrawable(R.drawable.jianzhi_icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                addressText.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                        });
            }
        });

        // Same pattern again, with options taken from levels; the selection sets level.
        sortText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortText.setTextColor(getResources().getColor(
                        R.color.new_topic_color));
                Drawable drawable = mContext.getResources().getDrawable(
                        R.drawable.jianzhi_icon_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                sortText.setCompoundDrawables(null, null, drawable, null);
                List<SelectModel> list = new ArrayList<SelectModel>();
                if (levels != null && levels.size() > 0) {
                    for (int i = 0; i < levels.size(); i++) {
                        SelectModel selectModel = new SelectModel();
                        selectModel.setId(levels.get(i).getLevelId());
                        selectModel
                                .setSelectName(levels.get(i).getLevelName());
                        list.add(selectModel);
                    }
                }
                SelectPopupHelper.showSelectPopup(PartTimeActivity.this,
                        sortText, list, new SelectPopupHelper.OnSelectListener() {
                            @Override
                            public void onSelect(String selectName, int selectId) {
                                sortText.setText(selectName);
                                pageNo = 1;
                                level = selectId;
                                loadJobs(true);
                            }

                            @Override
                            public void onDismiss() {
                                sortText.setTextColor(mContext.getResources()
                                        .getColor(R.color.common_gray_color333333));
                                Drawable drawable = mContext.getResources()
                                        .getDrawable(R.drawable.jianzhi_icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                sortText.setCompoundDrawables(null, null,
                                        drawable, null);
                            }
                        });
            }
        });
    }

    @Override
    public void onRefresh(XListView listView) {
        // Load-more is re-enabled and the page reset before fetching, so a list that had hit its
        // last page can page again.
        listView.setPullLoadEnable(true);
        pageNo = 1;
        loadJobs(true);
    }

    @Override
    public void onLoadMore(XListView listView) {
        // The increment happens before the request, and loadJobs undoes it on failure.
        pageNo += 1;
        loadJobs(false);
    }

    @Override
    public String getRefreshTime() {
        // Formats lastRefreshTime relative to server time for the pull header.
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same code 1148 used in onCreate, so ad results stop reaching a
        // destroyed activity.
        super.onDestroy();
        PaoMoApplication
                .getInstance()
                .getSessionManager()
                .removeUiListener(1148, this);
    }

    /**
     * 显示加载的loading
     */
    private void showLoading() {
        // The visibility guard keeps repeated calls from restarting the loading animation.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        // The guard makes repeated calls harmless when several callbacks finish.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideAll();
        }
    }

    /**
     * 显示网络错误界面
     */
    private void showNetworkError() {
        // The retry click listener is set again on every call, replacing the previous one.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showNetworkDisconnect();
        emptyView.getNetWorkView_Disconnect().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reloads the filters and the first page with the current filters;
                        // it does not reload ads.
                        emptyView.setVisibility(View.GONE);
                        emptyView.hideAll();
                        showLoading();
                        loadJobTypes();
                        pageNo = 1;
                        loadJobs(true);
                    }
                });
    }

    @Override
    public void handleUIEvent(Message msg) {
        // The base class handles the message first, and only code 1148 is processed here.
        super.handleUIEvent(msg);
        switch (msg.what) {
        case 1148: {
            hideLoading();
            Bundle bundle = msg.getData();
            // The bundle carries a success flag, an error text shown on failure, and the source
            // the ads were requested for.
            boolean result = bundle
                    .getBoolean("handler_key_success");
            String errType = bundle
                    .getString("handler_key_err_type");
            int source = bundle.getInt("ad_key_source");

            List<AdPosts> adList = new ArrayList<AdPosts>();

            if (result) {
                // Ad results for other sources are ignored, even though they arrive under the same
                // message code.
                if (source == GetPostSource.GPS_PARTTIME.getValue()) {
                    // msg.obj is cast without a check; only the first ad is used for the image and
                    // the click target.
                    adList = (List<AdPosts>) msg.obj;
                    if (adList != null && adList.size() > 0) {
                        AdPosts adPosts = adList.get(0);
                        backgroundImage.setImageURI(adPosts.getImageUrl());
                        jumpType = adPosts.getJumpType();
                        jumpUrl = adPosts.getJumpUrl();
                    }
                }
            } else {
                // On failure, the server-side error text is shown as a toast and the banner keeps
                // its current state.
                ToastUtils.showShortToast(errType);
            }
        }
            break;
        default:
            break;
        }
    }
}
