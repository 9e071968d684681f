/*
 * Shows a paged, filterable list of activities under an ad banner, with a menu for creating
 * activities and opening the user's own lists. onCreate builds the views, shows a loading overlay
 * and starts three requests: the ad list, the filter options and the first page of activities.
 * Filter options come back through a direct callback and are kept in three lists that the type,
 * time and price popups read each time they open. Ad and list results arrive instead as Messages
 * in handleUIEvent, under the ids 1148 and 1137 registered in onCreate and removed in onDestroy.
 * Choosing a filter or pulling to refresh requests page 1 again, while loading more requests the
 * next page.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ActivityListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.ActivityListModel;
import com.obnoro.llb.model.ActivitySelectDataModel;
import com.obnoro.llb.model.ActivitySelectModel;
import com.obnoro.llb.model.ActivityTypesModel;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.AtimesModel;
import com.obnoro.llb.model.PricesModel;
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

public class ActiComingActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    /**
     * Points at this activity itself, so the anonymous listeners can reach resources and pass a
     * Context to the router.
     */
    private Context mContext;

    /**
     * Created in onCreate with HTML escaping turned off, so characters such as <, > and = go into
     * the JSON unchanged; loadAds relies on it already being set.
     */
    private Gson gson = null;

    private FrescoImageView bgImage;

    private SecondNavigationTitleView navigationView;

    private XListView listView;

    private LinearLayout noDataLayout;

    private RefreshView loadingView;

    private RefreshView emptyView;

    private ActivityListAdapter adapter;

    private String activityTitle;

    private TextView title;

    private TextView typeTextView;

    private TextView timeTextView;

    private TextView priceTextView;

    /**
     * Replaced as a whole when the filter-option request succeeds; a popup opened before that gets
     * an empty option list.
     */
    private List<ActivityTypesModel> activityTypes = new ArrayList<ActivityTypesModel>();

    private List<AtimesModel> activityTimes = new ArrayList<AtimesModel>();

    private List<PricesModel> priceList = new ArrayList<PricesModel>();

    /**
     * Taken from the first ad of a matching ad result; while null or empty, taps on the banner do
     * nothing.
     */
    private String jumpUrl;

    /**
     * Server time of the last refresh that returned items, or 0 before that; getRefreshTime
     * formats it for the list header.
     */
    private long lastRefreshTime = 0;

    private boolean shouldReset = true;

    /**
     * One-based page number sent with each list request; a failed load-more steps it back so the
     * same page is asked for again.
     */
    private int pageNo = 1;

    /**
     * This field and the filter fields below start at 0 and are copied into every list request by
     * loadActivities.
     */
    private long activityId = 0;

    private long type = 0;

    private long activityType = 0;

    private long uid = 0;

    private long fid = 0;

    private long applyFilter = 0;

    private long meFilter = 0;

    /**
     * Kept as a double although the popup hands over an int id, so an id of 2 is sent as 2.0 in
     * the JSON body.
     */
    private double price = 0;

    private long timeFilter = 0;

    /**
     * Passed with jumpUrl to LinkRouter when the banner is tapped.
     */
    private int jumpType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id in
        // it.
        setContentView(R.layout.activity_activite_coming);

        mContext = ActiComingActivity.this;
        // Must be created before initData, since loadAds serializes its body with this instance.
        gson = new GsonBuilder().disableHtmlEscaping().create();

        // initView runs first because initData calls showLoading on loadingView and
        // setClickListeners attaches to views that only initView finds.
        initView();
        initData();
        setClickListeners();

        // Registers for the two ids that handleUIEvent handles: 1148 carries ad results and 1137
        // carries activity-list results.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1148, this);

        PaoMoApplication.getInstance().getSessionManager().addUiListener(1137, this);
    }

    /**
     * Starts three independent requests with no set order of completion; the loading overlay is
     * hidden by whichever ad or list result arrives first.
     */
    private void initData() {
        // 显示加载界面
        showLoading();

        // 请求广告接口
        loadAds();

        // 加载筛选项数据
        loadSelectList();

        // 加载活动列表数据
        loadActivities(true);
    }

    /**
     * Sends a JSON body of the form {"source": value}; the same value is also passed on its own,
     * and the 1148 handler accepts an ad result only when its ad_key_source equals it.
     */
    private void loadAds() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", GetPostSource.GPS_ACTIVITYCOME.getValue());
        String result = gson.toJson(params);

        com.obnoro.llb.posts.HttpClient2.getInstance().requestAdList("http://api.example:8014/ad/list.do", result,
                GetPostSource.GPS_ACTIVITYCOME.getValue());
    }

    /**
     * Unlike the ad and list requests, this one handles its response in a callback instead of
     * through handleUIEvent.
     */
    private void loadSelectList() {
        String params = "";
        HttpClient2.postJsonAsync("http://api.example:8014//activity/selectList.do", params,
                new HttpClient2.HttpCallback() {

            @Override
            public void onSuccess(String result) {
                if (result != null && result.length() > 0) {
                    // Builds the parser again if the field is null, so parsing does not depend on
                    // onCreate having run.
                    if (gson == null) {
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                    }
                    try {
                        final ActivitySelectModel activitySelectModel = gson.fromJson(result, ActivitySelectModel.class);
                        // Calling equals on the literal avoids a null check on the code; only code
                        // "0" replaces the lists.
                        if (activitySelectModel != null && "0".equals(activitySelectModel.getCode())) {
                            // A null data object throws inside the try and is caught like
                            // malformed JSON, leaving the previous lists in place.
                            ActivitySelectDataModel dataModel = activitySelectModel.getData();
                            activityTypes = dataModel.getActivityTypes();
                            activityTimes = dataModel.getAtimes();
                            priceList = dataModel.getPrices();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Request request, IOException e) {
                // Only a toast is shown; the three filter lists keep whatever they held before.
                ToastUtils.showShortToast(getResources().getString(R.string.network_disconnected));
            }
        });
    }

    /**
     * Puts every filter field and the current pageNo into one JSON body, so callers set pageNo and
     * the filters before calling.
     */
    private void loadActivities(boolean reset) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", pageNo);
        params.put("aid", activityId);
        params.put("type", type);
        params.put("activityType", activityType);
        params.put("uid", uid);
        params.put("fid", fid);
        params.put("isApply", applyFilter);
        params.put("isMe", meFilter);
        params.put("price", price);
        params.put("atime", timeFilter);

        // Serialized with a default Gson instance here, which keeps HTML escaping, unlike the
        // shared field.
        String result = new Gson().toJson(params);

        // The reset flag goes with the request; the 1137 handler decides between replacing and
        // appending by the handler_key_refresh value in the result.
        com.obnoro.llb.posts.HttpClient2.getInstance().requestActivityList("http://api.example:8014//activity/list.do", result, reset);
    }

    private void setClickListeners() {
        bgImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The banner is tappable only after an ad with a non-empty jump URL has arrived.
                if (jumpUrl != null && jumpUrl.length() > 0) {
                    LinkRouter.openAdPosts(mContext, jumpType, jumpUrl);
                }
            }
        });

        // The type filter header turns highlighted with an up arrow while its popup is open, and
        // returns to gray with a down arrow on dismiss.
        typeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeTextView.setTextColor(getResources().getColor(R.color.new_topic_color));
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jianzhi_icon_up);
                // setCompoundDrawables draws a drawable at its current bounds, so the bounds must
                // be set first or the arrow would have no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), + drawable.getMinimumHeight());
                typeTextView.setCompoundDrawables(null, null, drawable, null);

                // Options are rebuilt from activityTypes on every tap, pairing each type id with
                // its display name.
                ArrayList<SelectModel> selectModels = new ArrayList<SelectModel>();
                if(activityTypes != null && activityTypes.size() > 0){
                    for (int i = 0; i < activityTypes.size(); i++) {
                        SelectModel selectModel = new SelectModel();
                        selectModel.setId(activityTypes.get(i).getActivityType());
                        selectModel.setSelectName(activityTypes.get(i).getActivityTypeName());
                        selectModels.add(selectModel);
                    }
                }
                
                SelectPopupHelper.showSelectPopup(ActiComingActivity.this, typeTextView, selectModels,
                        new SelectPopupHelper.OnSelectListener() {

                            @Override
                            public void onSelect(String name, int id) {
                                typeTextView.setText(name);
                                // pageNo is reset before the reload because loadActivities reads
                                // it when building the request.
                                pageNo = 1;
                                activityType = id;
                                shouldReset = true;
                                loadActivities(true);
                            }

                            @Override
                            public void onDismiss() {
                                typeTextView.setTextColor(mContext.getResources().getColor(
                                        R.color.common_gray_color333333));
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jianzhi_icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), + drawable.getMinimumHeight());
                                typeTextView.setCompoundDrawables(null, null, drawable, null);
                            }
                        });
            }
        });

        // Works like the type filter, but fills its options from activityTimes and stores the
        // chosen id in timeFilter.
        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeTextView.setTextColor(getResources().getColor(R.color.new_topic_color));
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jianzhi_icon_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), + drawable.getMinimumHeight());
                timeTextView.setCompoundDrawables(null, null, drawable, null);

                ArrayList<SelectModel> selectModels = new ArrayList<SelectModel>();
                if(activityTimes != null && activityTimes.size() > 0){
                    for (int i = 0; i < activityTimes.size(); i++) {
                        SelectModel selectModel = new SelectModel();
                        selectModel.setId(activityTimes.get(i).getAtime());
                        selectModel.setSelectName(activityTimes.get(i).getAtimeName());
                        selectModels.add(selectModel);
                    }
                }
                
                SelectPopupHelper.showSelectPopup(ActiComingActivity.this, timeTextView, selectModels,
                        new SelectPopupHelper.OnSelectListener() {

                            @Override
                            public void onSelect(String name, int id) {
                                timeTextView.setText(name);
                                pageNo = 1;
                                timeFilter = id;
                                shouldReset = true;
                                loadActivities(true);
                            }

                            @Override
                            public void onDismiss() {
                                timeTextView.setTextColor(mContext.getResources().getColor(
                                        R.color.common_gray_color333333));
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jianzhi_icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), + drawable.getMinimumHeight());
                                timeTextView.setCompoundDrawables(null, null, drawable, null);
                            }
                        });
            }
        });

        // Works like the type filter, but fills its options from priceList and stores the chosen
        // id in price.
        priceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceTextView.setTextColor(getResources().getColor(R.color.new_topic_color));
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jianzhi_icon_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), + drawable.getMinimumHeight());
                priceTextView.setCompoundDrawables(null, null, drawable, null);

                ArrayList<SelectModel> selectModels = new ArrayList<SelectModel>();
                if(priceList != null && priceList.size() > 0){
                    for (int i = 0; i < priceList.size(); i++) {
                        SelectModel selectModel = new SelectModel();
                        selectModel.setId(priceList.get(i).getPrice());
                        selectModel.setSelectName(priceList.get(i).getPriceName());
                        selectModels.add(selectModel);
                    }
                }
                
                SelectPopupHelper.showSelectPopup(ActiComingActivity.this, priceTextView, selectModels,
                        new SelectPopupHelper.OnSelectListener() {

                            @Override
                            public void onSelect(String name, int id) {
                                priceTextView.setText(name);
                                pageNo = 1;
                                price = id;
                                shouldReset = true;
                                loadActivities(true);
                            }

                            @Override
                            public void onDismiss() {
                                priceTextView.setTextColor(mContext.getResources().getColor(
                                        R.color.common_gray_color333333));
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.jianzhi_icon_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), + drawable.getMinimumHeight());
                                priceTextView.setCompoundDrawables(null, null, drawable, null);
                            }
                        });
            }
        });
    }

    private void initView() {
        // Null when the launching Intent has no "title" extra.
        activityTitle = getIntent().getStringExtra("title");

        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(activityTitle);
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);
        navigationView.showRightImg();
        navigationView.setActivityTag("activite_coming");
        // Each known menu item opens its screen and then dismisses the menu popup; other view ids
        // are ignored.
        navigationView.setOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;

                switch (v.getId()) {
                // 创建活动
                    case R.id.create_activite: {
                        intent = new Intent(ActiComingActivity.this, CreateActiviteActivity.class);
                        startActivity(intent);
                        navigationView.getHomeMenuPopWindow().dismiss();
                        break;
                    }
                    // 我创建的
                    case R.id.my_create_activite: {
                        intent = new Intent(ActiComingActivity.this, PartListActivity.class);
                        // PartListActivity gets a header text and isMe set to 1; the next case
                        // sends isApply set to 1 instead.
                        intent.putExtra("typeName", "我创建的活动");
                        intent.putExtra("isMe", 1);
                        startActivity(intent);
                        navigationView.getHomeMenuPopWindow().dismiss();
                        break;
                    }
                    // 我参加的
                    case R.id.my_add_activite: {
                        intent = new Intent(ActiComingActivity.this, PartListActivity.class);
                        intent.putExtra("typeName", "我参加的活动");
                        intent.putExtra("isApply", 1);
                        startActivity(intent);
                        navigationView.getHomeMenuPopWindow().dismiss();
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        listView = (XListView) findViewById(R.id.listview);
        noDataLayout = (LinearLayout) findViewById(R.id.noData_ll);

        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.empty_layout);

        bgImage = (FrescoImageView) findViewById(R.id.fresco_bg_image);

        title = (TextView) findViewById(R.id.tv_title);

        typeTextView = (TextView) findViewById(R.id.tv_activite_type);
        typeTextView.setClickable(true);
        timeTextView = (TextView) findViewById(R.id.tv_activite_time);
        timeTextView.setClickable(true);
        priceTextView = (TextView) findViewById(R.id.tv_activite_price);
        priceTextView.setClickable(true);
        // The list starts with both pull-to-refresh and load-more enabled; the 1137 handler turns
        // load-more off once the server reports the last page.
        adapter = new ActivityListAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    /**
     * Acts only when the overlay is not yet visible, so repeated calls do not restart its loading
     * display.
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            this.loadingView.showLoading();
        }
    }

    /**
     * Acts only when the overlay is not already gone, so both result handlers can call it safely.
     */
    private void hideLoading() {
        if (this.loadingView.getVisibility() != View.GONE) {
            this.loadingView.setVisibility(View.GONE);
            this.loadingView.hideAll();
        }
    }

    /**
     * Hides the list and shows a disconnect view whose tap hides it again, reloads the filter
     * options and requests page 1 from scratch.
     */
    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showNetworkDisconnect();
        emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                emptyView.hideAll();

                showLoading();

                // 加载筛选项数据
                loadSelectList();

                pageNo = 1;
                shouldReset = true;
                // 重新加载第一页
                loadActivities(true);
            }
        });
    }

    /**
     * Pull-to-refresh always goes back to page 1, with reset set to true.
     */
    @Override
    public void onRefresh(XListView v) {
        pageNo = 1;
        loadActivities(true);
    }

    /**
     * Asks for the following page; for example, from page 3 it requests 4, and if that fails the
     * 1137 handler sets pageNo back to 3.
     */
    @Override
    public void onLoadMore(XListView v) {
        pageNo = pageNo + 1;
        loadActivities(false);
    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    @Override
    public void handleUIEvent(Message msg) {
        // The base class gets the message first, before this screen handles its own two ids.
        super.handleUIEvent(msg);

        switch (msg.what) {
        // 活动列表返回
            case 1137: {
                hideLoading();
                Bundle data = msg.getData();
                // The key strings must match the ones the sending side puts in the Bundle, or the
                // defaults (false, null, 0) are read instead.
                boolean success = data.getBoolean("handler_key_success");
                String errType = data.getString("json_response_state");
                String errMsg = data.getString("handler_key_err_type");
                int isLastPage = data.getInt("handler_key_is_last");
                boolean isPullToRefresh = data.getBoolean("handler_key_refresh");

                List<ActivityListModel> AtmList = new ArrayList<ActivityListModel>();
                if (success) {
                    // On success msg.obj is taken as the page's items; it may be null, which the
                    // next check treats like an empty page.
                    AtmList = (List<ActivityListModel>) msg.obj;

                    if (AtmList != null && AtmList.size() > 0) {
                        if (listView.getVisibility() != View.VISIBLE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        if (noDataLayout.getVisibility() != View.GONE) {
                            noDataLayout.setVisibility(View.GONE);
                        }
                        // A refresh with items turns load-more back on in case an earlier last
                        // page switched it off, records the refresh time and replaces the adapter
                        // contents.
                        if (isPullToRefresh) {
                            listView.setPullLoadEnable(true);
                            lastRefreshTime = TimeUtils.getServerTime();
                            listView.stopRefresh(true);
                            adapter.setItems(isPullToRefresh, AtmList);
                        } else {
                            // A load-more with items is appended; an isLastPage of 1 switches off
                            // further loading and shows the no-more-data state.
                            listView.stopLoadMore();
                            if (isLastPage == 1) {
                                listView.setPullLoadEnable(false);// 设置不能加载更多
                                listView.setNoMoreData(true);
                            }
                            adapter.setItems(isPullToRefresh, AtmList);
                        }
                    } else {
                        // An empty refreshed first page shows the no-data layout instead of the
                        // list.
                        if (isPullToRefresh) {
                            listView.stopRefresh(true);
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            // An empty extra page keeps the list visible and still honors the
                            // last-page flag.
                            listView.stopLoadMore();
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            if (isLastPage == 1) {
                                listView.setPullLoadEnable(false);// 设置不能加载更多
                                listView.setNoMoreData(true);
                            }
                            adapter.setItems(isPullToRefresh, AtmList);
                        }
                    }
                } else {
                    // On failure only the load-more path steps pageNo back, since a refresh has
                    // already set it to 1; both paths then show the network error view.
                    if (isPullToRefresh) {
                        listView.stopRefresh();
                    } else {
                        pageNo--;
                        listView.stopLoadMore();
                    }
                    showNetworkError();
                }
                break;
            }

            case 1148: {
                // Hidden here as well, so an ad result that arrives first also removes the initial
                // loading overlay.
                hideLoading();
                Bundle data = msg.getData();
                boolean success = data.getBoolean("handler_key_success");
                String errMsg = data.getString("handler_key_err_type");
                int source = data.getInt("ad_key_source");

                List<Object> adsList = new ArrayList<Object>();
                if (success) {
                    // Results for other ad sources that share this id are ignored, so another
                    // screen's ad cannot take over this banner.
                    if (source == GetPostSource.GPS_ACTIVITYCOME.getValue()) {
                        adsList = (List<Object>) msg.obj;

                        if (adsList != null && adsList.size() > 0) {
                            // Only the first ad is used: its image fills the banner and its jump
                            // type and URL drive banner taps.
                            AdPosts adPosts = (AdPosts) adsList.get(0);
                            bgImage.setImageURI(adPosts.getImageUrl());
                            jumpType = adPosts.getJumpType();
                            jumpUrl = adPosts.getJumpUrl();
                        }
                    }
                } else {
                    // On failure the error text from the Bundle is shown as a toast, and the
                    // banner keeps its previous state.
                    ToastUtils.showShortToast(errMsg);
                }

                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same two registrations made in onCreate, so the session manager stops
        // sending messages to this finished screen.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1148, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1137, this);
    }
}
