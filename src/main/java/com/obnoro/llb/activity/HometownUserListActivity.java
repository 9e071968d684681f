/*
 * Shows a paged list of hometown users, either for the logged-in account (with a nickname search)
 * or for another user's area when the intent supplies a user id and HomeTown. Requests go out
 * through UserManager, and results come back asynchronously through the session manager as UI
 * events 1079 (a page of users) and 1078 (a follow or unfollow result). handleUIEvent keeps
 * userInfoList and pageIndex up to date, then posts MSG_REFRESH_LIST to listHandler, which pushes
 * the list into the adapter and switches paging and the empty view. A one-shot location fix saves
 * latitude and longitude to AppConfig, and requestUserList reads them back from there.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HometownUserListActivity extends BaseActivity implements
        UIEventListener, XListView.XListViewListener {

    private static final String TAG = HometownUserListActivity.class.getSimpleName();

    private SecondNavigationTitleView titleView;
    private XListView listView;
    private SharedPreferences preferences;
    private Context mContext;
    private SharedPreferences.Editor mEditor;
    private UserListAdapter adapter;
    private LoadingView loadingView;
    private RefreshView loadingRefreshView;
    private RefreshView emptyRefreshView;
    private boolean isRefreshing = false;

    /**
     * Holds every page received so far for the current query; page 0 replaces it and later pages
     * append to it.
     */
    List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    /**
     * Remembered from the last 1079 event so that a 1078 refresh can pass the same last-page flag
     * on to the handler.
     */
    private boolean isLastPage = false;
    /**
     * 0x0400 is 1024, the value that listHandler switches on for a list refresh.
     */
    private static final int MSG_REFRESH_LIST = 0x0400;

    /**
     * Page number of the next request; it only advances when a matching 1079 response arrives, so
     * onLoadMore asks for the page after the last one received.
     */
    private int pageIndex = 0;
    private String searchkey = null;
    private ImageView searchButton;
    private RelativeLayout searchLayout;
    private EditText searchEditText;
    private RelativeLayout recommendLayout;
    //百度定位SDK
    public LocationClient locationClient = null;
    /**
     * Held in a field so that the listener can unregister this exact instance after its first
     * callback.
     */
    LocationResultListener locationListener = new LocationResultListener();
    //当前位置信息
    public BDLocation currentLocation = null;

    /**
     * Evaluated when the activity object is built, so a logged-in account must already exist;
     * parseIntent may replace it with the intent's user id.
     */
    private int userId = (int) AccountManager.getLoginAccount().uin;
    private HomeTown homeTown = null;
    private String title = "老乡";
    private String fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_fans_user_list);

        preferences = getSharedPreferences("save_spf", Context.MODE_PRIVATE);
        mEditor = preferences.edit();

        // 启动百度定位
        startBaiduLocation(locationListener);
        // parseIntent runs before initView because initView reads fromSource and title.
        this.parseIntent();
        initData();
        initView();

        // Both ids must be removed again in onDestroy with the same listener, or the session
        // manager keeps this activity alive after it is gone.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        // 启动百度定位
        startBaiduLocation(locationListener);
        this.parseIntent();
        // Clearing the search key makes a reused activity go back to the unfiltered list.
        pageIndex = 0;
        searchkey = null;
        userInfoList.clear();
        requestUserList();
        showLoadingView();
    }

    private void parseIntent() {
        // Without a fromSource extra the activity finishes; onCreate still goes on to build the
        // views and send one request.
        if (null != this.getIntent() && this.getIntent().hasExtra("fromSource")) {
            fromSource = this.getIntent().getStringExtra("fromSource");
            // When the extra is missing, the default equals the login uin, which makes
            // requestUserList choose the hometown query.
            userId = this.getIntent().getIntExtra("intent_extra_user_id", (int) AccountManager.getLoginAccount().uin);
            homeTown = (HomeTown) this.getIntent().getSerializableExtra("intent_extra_user_hometown");
            if (this.getIntent().hasExtra("intent_extra_user_nick")) {
                title = this.getIntent().getStringExtra("intent_extra_user_nick");
            }
        } else {
            this.finish();
        }
    }

    private void initData() {
        adapter = new UserListAdapter(HometownUserListActivity.this);
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(this.getResources().getString(R.string.hometown_user_list_title));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);
        
        recommendLayout = (RelativeLayout) findViewById(R.id.found_recommend_rl);
        recommendLayout.setVisibility(RelativeLayout.VISIBLE); // the layout's search box starts hidden (lists without a search)
        searchLayout = (RelativeLayout) findViewById(R.id.et_rl);
        searchEditText = (EditText) findViewById(R.id.found_et);
        searchButton = (ImageView) findViewById(R.id.found_search);
        searchEditText.setHint("请输入老乡的昵称进行查找");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key stays set for later load-more requests until onNewIntent clears it.
                searchkey = searchEditText.getText().toString().trim();
                if (null != searchkey && !"".equals(searchkey)) {
                    showLoading();
                    // A new search starts from page 0, so the first response replaces the list
                    // instead of appending to it.
                    pageIndex = 0;
                    // Message 3 makes listHandler empty the shown list before the search results
                    // arrive.
                    Message m = new Message();
                    m.what = 3;
                    listHandler.sendMessage(m);

                    HometownUserListActivity.this.requestUserList();
                } else {
                    ToastUtils.showShortToast("请输入昵称");
                }
            }
        });
        
        // Lists opened from HomeMsg drop the search and recommend bars and show the nickname
        // passed in the intent as the title.
        if ("HomeMsg".equals(fromSource)) {
            searchLayout.setVisibility(RelativeLayout.GONE);
            recommendLayout.setVisibility(RelativeLayout.GONE);
            titleView.setTitle(title);
        }

        loadingView = (LoadingView)findViewById(R.id.loading_all);
        emptyRefreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        loadingRefreshView = (RefreshView) findViewById(R.id.loading);

        this.showLoadingView();

        listView = (XListView) findViewById(R.id.content_list);
        // Paging starts off and is switched on by listHandler once a page that is not the last one
        // has arrived; pull-to-refresh stays off.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        this.requestUserList();
    }

    /**
     * Full-screen loader for list loads, separate from the small loadingView used by searches and
     * follow actions.
     */
    private void showLoadingView() {
        loadingRefreshView.setVisibility(View.VISIBLE);
        loadingRefreshView.showLoading();
    }

    private void hideLoadingView() {
        loadingRefreshView.setVisibility(View.GONE);
        loadingRefreshView.hideAll();
    }

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Handles MSG_REFRESH_LIST: arg1 is the result flag from the event (1 means success)
            // and arg2 is 1 on the last page.
            case 1024:
                listView.stopLoadMore();
                LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userInfoList.size());
                if (null != userInfoList) {
                    // The adapter gets the whole accumulated list each time, not just the newest
                    // page.
                    adapter.addUsers(userInfoList, true);
                    adapter.notifyDataSetChanged();
                }
                // On the last page load-more is turned off; otherwise it is only turned on when
                // something is already listed.
                if(msg.arg2 == 1){
                    listView.setPullLoadEnable(false);
                } else if(userInfoList != null && ! userInfoList.isEmpty()){
                    listView.setPullLoadEnable(true);
                }
                if(userInfoList == null || userInfoList.isEmpty()){
                    // arg1 0 shows the network-disconnect state and 1 shows the empty state; for
                    // any other value the empty view keeps its previous state.
                    if(msg.arg1 == 0) {
                        emptyRefreshView.showNetworkDisconnect();
                    } else if(msg.arg1 == 1) {
                        emptyRefreshView.showEmpty();
                        emptyRefreshView.setEmptyText("主人，没有找到老乡");
                    }
                    emptyRefreshView.setVisibility(View.GONE);
                    listView.setEmptyView(emptyRefreshView);
                    if (listView.getEmptyView() != null
                            && listView.getEmptyView() instanceof RefreshView) {
                        ((RefreshView) listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_listview);
                        ((RefreshView) listView.getEmptyView()).setEmptyText("主人，你当前没有任何老乡");
                    }
                    // Attaches the retry click only when the disconnect view is the one showing.
                    setRetryListener();
                }
                break;
            // Sent by the search button: hides the small loader and clears the shown list so that
            // old results are not mixed with the search results.
            case 3:
                HometownUserListActivity.this.hideLoading();
                if (null != userInfoList) {
                    userInfoList.clear();
                }
                listView.setVisibility(View.VISIBLE);
                adapter.addUsers(userInfoList, true);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        super.onDestroy();
    }

    public void clickOnButtonBack(View v) {
        this.onBackPressed();
    }

    private void showLoading() {
        if (loadingView.getVisibility() != LoadingView.VISIBLE) {
            loadingView.setVisibility(LoadingView.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != LoadingView.GONE) {
            loadingView.setVisibility(LoadingView.GONE);
        }
    }

    /**
     * Left empty because pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh(XListView xListView) {

    }

    @Override
    public void onLoadMore(XListView xListView) {
        // pageIndex was already incremented by the last matching response, so this fetches the
        // next page with the same key.
        this.requestUserList();

    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    private void requestUserList() {
        double latitude = AppConfig.getLatitude(mContext);
        double longitude = AppConfig.getLongitude(mContext);
        // Viewing your own list sends user id 0 with UGT_HOMETOWN, the search key and the stored
        // coordinates; another user's list sends that id with UGT_SOMEAREA and homeTown, with no
        // search key and zero coordinates.
        if(userId == AccountManager.getLoginAccount().uin) {
            UserManager.getInstance().getUserList(0, UserGetType.UGT_HOMETOWN, pageIndex, searchkey, 0,
                    latitude, longitude, null, 0.0);
        } else {
            UserManager.getInstance().getUserList(userId, UserGetType.UGT_SOMEAREA, pageIndex, null, 0,
                    0.0, 0.0, homeTown, 0.0);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        case 1079:
            this.hideLoadingView();

            // The pair's first element is a request key that is checked before the page is used;
            // the refresh message below is sent whether or not it matches.
            if(msg.arg1 == 1 && msg.obj != null) {
                @SuppressWarnings("unchecked")
                Pair<String, List<UserInformation>> pair = (Pair<String, List<UserInformation>>) msg.obj;
                boolean processEvent = false;
                if(!TextUtils.isEmpty(pair.first)) {
                    // 格式: 用户id-类型-页码
                    String[] ts = pair.first.split("-");
                    if(ts.length == 3) {
                        int reqUserId = StringUtils.parseIntValue(ts[0], -1);
                        int reqType = StringUtils.parseIntValue(ts[1], -1);
                        int reqPageIndex = StringUtils.parseIntValue(ts[2], -1);
                        int mType = 0;
                        int mUserId = 0;
                
                        // Rebuilds the key that requestUserList would have sent; for example, your
                        // own list at page 2 expects 0, the UGT_HOMETOWN value and 2.
                        if(userId == AccountManager.getLoginAccount().uin) {
                            mType = UserGetType.UGT_HOMETOWN.getValue();
                            mUserId = 0;
                        } else {
                            mType = UserGetType.UGT_SOMEAREA.getValue();
                            mUserId = userId;
                        }
                        // Responses for another user, another type or a page other than the
                        // current one are dropped, so a late reply cannot corrupt the list.
                        processEvent = reqUserId == mUserId && reqType == mType && pageIndex == reqPageIndex;
                        if(processEvent) {
                            if(pageIndex == 0) {
                                // Page 0 replaces the previous results, as after a new search or
                                // onNewIntent.
                                userInfoList.clear();
                            }
                            if(pair.second != null) {
                                userInfoList.addAll(pair.second);
                            }
                            // Advances only on an accepted page, so a failed or mismatched reply
                            // makes the next load-more ask for the same page again.
                            pageIndex++;
                        }
                    }
                }
            }
            Message m = listHandler.obtainMessage();
            m.what = MSG_REFRESH_LIST;
            m.arg1 = msg.arg1;
            m.arg2 = msg.arg2;
            listHandler.sendMessage(m);
            // Stored for the refresh messages that 1078 sends.
            isLastPage = msg.arg2 == 1;
            break;
        case 1078:
            this.hideLoading();
            if (null != msg.obj && msg.obj instanceof String) {
                // arg1 equal to 1 means the operation succeeded, and then arg2 holds the new focus
                // state; on failure arg1 holds an ErrMsgUser code.
                boolean isFocus = msg.arg1 == 1;
                // 格式: 操作类型|用户id
                String[] temp = ((String) msg.obj).split("\\|");
                if (null == temp || 2 != temp.length) {
                    // This break leaves the switch, so a malformed payload is ignored without a
                    // toast.
                    break;
                }
    
                int operateType = StringUtils.parseIntValue(temp[0], -1);
                int uid = StringUtils.parseIntValue(temp[1], -1);
    
                boolean processEvent = false;
                // Only users in the current list count; a follow result for anyone else changes
                // nothing here and shows no message.
                for (UserInformation info : userInfoList) {
                    if (info.uid == uid) {
                        if(isFocus) {
                            info.setCurrentFocusState(msg.arg2);
                        }
                        processEvent = true;
                        Message m1 = listHandler.obtainMessage();
                        m1.what = MSG_REFRESH_LIST;
                        // Passes on the stored last-page flag so that the refresh does not turn
                        // load-more back on after the final page.
                        m1.arg2 = this.isLastPage ? 1 : 0;
                        m1.arg1 = msg.arg1;
                        listHandler.sendMessage(m1);
                        break;
                    }
                }
                if (processEvent) {
                    // 操作类型 1 为关注, 其他为取消关注
                    if (1 == operateType) {
                        if (isFocus) {
                            ToastUtils.showDialog(this, 1500,
                                    mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                        } else {
                            // A failed follow shows a dialog only for the follow-limit error;
                            // other failures show a short toast.
                            if(msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                DialogUtils.showMessageDialog(
                                        this,
                                        DialogUtils.createSimpleMessage(
                                                mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                            } else {
                                ToastUtils.showShortToast(
                                        mContext.getString(R.string.system_add_user_to_focuslist_fail));
                            }
                        }
                    } else {
                        if (isFocus) {
                            ToastUtils.showDialog(
                                    this, 1500,
                                    mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                        } else {
                            // A failed unfollow shows a dialog only for the EM_USER_CANNOTUNFO
                            // code; other failures show a short toast.
                            if(msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                DialogUtils.showMessageDialog(this,
                                        DialogUtils.createSimpleMessage(
                                                mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                            } else {
                                ToastUtils.showShortToast(
                                    mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                            }
                        }
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    // baidu location
    public void startBaiduLocation(BDLocationListener listener) {
        // Uses the application's shared LocationClient; if it is null, no fix is made and requests
        // use whatever coordinates AppConfig already holds.
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (null != locationClient) {
            locationClient.registerLocationListener(listener);
            boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + startLocationResult);
        }
    }

    /**
     * 定位SDK监听函数
     */
    private class LocationResultListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            // Unregisters on the first callback, so each startBaiduLocation call gives at most one
            // result to this listener.
            locationClient.unRegisterLocationListener(locationListener);
            if (null != location) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("手机定位结果 ");
                sb.append("\ntime : ").append(location.getTime());
                sb.append("\naddr : ").append(location.getAddrStr());
                sb.append("\nprovince : ").append(location.getProvince());
                sb.append("\ncity : ").append(location.getCity());
                sb.append("\ndistinct : ").append(location.getDistrict());
                sb.append("\nlatitude : ").append(location.getLatitude());
                sb.append("\nlontitude : ").append(location.getLongitude());
                sb.append("\nradius : ").append(location.getRadius());

                String city = "";
                // Only GPS, network, cache and offline results are kept; any other type leaves
                // currentLocation as it was.
                if (location.getLocType() == BDLocation.TypeGpsLocation) { // GPS定位结果
                    currentLocation = location;
                    sb.append("\nspeed : ").append(location.getSpeed());
                    sb.append("\nsatellite : ").append(location.getSatelliteNumber());
                    sb.append("\ndirection : ").append(location.getDirection());
                    city = "[通过GPS定位]";
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { // 网络定位结果
                    currentLocation = location;
                    String operators = "[空]";
                    // Operator codes 0 to 3 are labelled for the log; other codes keep the empty
                    // placeholder label.
                    switch (location.getOperators()) {
                    case 0:
                        operators = "[未知运营商]";
                        break;
                    case 1:
                        operators = "[中国移动]";
                        break;
                    case 2:
                        operators = "[中国联通]";
                        break;
                    case 3:
                        operators = "[中国电信]";
                        break;
                    }
                    sb.append("\noperationers : ").append(location.getOperators()).append(operators);
                    city = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeCacheLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) { // 缓存或离线定位结果
                    currentLocation = location;
                }
                sb.append("\nLocType : ").append(location.getLocType()).append(city);

                LogUtils.i(TAG, sb.toString());
            }
            // Saving to AppConfig is the only way the fix reaches requestUserList; a fix that
            // arrives after the first request only affects later pages and searches.
            if (null != currentLocation) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                AppConfig.setLatitude(mContext, latitude);
                AppConfig.setLongitude(mContext, longitude);
            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }
            // 定位结束
            if ((null != locationClient) && (locationClient.isStarted())) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String paramString, int paramInt) {

        }
    }

    /**
     * Must run after setEmptyView, since it reads the list's empty view to find the disconnect
     * view.
     */
    private void setRetryListener() {
        if (listView.getEmptyView() != null
                && listView.getEmptyView() instanceof RefreshView
                && ((RefreshView) listView.getEmptyView()).isNetworkDisconnectVisible()) {
            ((RefreshView) listView.getEmptyView())
                    .getNetWorkView_Disconnect().setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    emptyRefreshView.setVisibility(View.GONE);
                                    HometownUserListActivity.this.showLoadingView();
                                    // Retries with the current pageIndex and search key, so it
                                    // asks again for the page that failed.
                                    HometownUserListActivity.this.requestUserList();
                                }
                            });
        }
    }
}
