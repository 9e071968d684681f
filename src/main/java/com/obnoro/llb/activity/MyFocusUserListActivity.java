/*
 * Shows a paged list of users for one user id, either the users that account follows or its recent
 * visitors, chosen by the page-type extra, and reacts to follow or unfollow results for rows in
 * that list. onCreate reads the intent, starts a one-shot location fix, builds the views and sends
 * the first request through UserManager.getUserList. Replies arrive through handleUIEvent as
 * session events 1079 (a list page) and 1078 (a follow change); it merges them into userInfoList
 * and posts MSG_UPDATE_LIST, whose handler refreshes the adapter, the load-more footer and the
 * empty view. Paging is keyed by the rid of the last row, and each reply is checked against the
 * request before it is accepted. Both event listeners are added in onCreate and removed in
 * onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.UserInfoAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyFocusUserListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    private static final String TAG = MyFocusUserListActivity.class.getSimpleName();
    /** 页面类型（1.我的关注、2.谁看过我） */
    public static final String EXTRA_PAGE_TYPE = "page_type";

    private Context mContext;
    private SecondNavigationTitleView titleView;
    private XListView listView;
    /** 无数据提示界面 */
    private RefreshView emptyView;
    /** 正在加载指示器 */
    private RefreshView loadingIndicator;
    private LoadingView loadingView;
    private UserInfoAdapter adapter;
    private boolean refreshing = false;

    /**
     * All rows received so far, across pages. Its last element's rid is the cursor for the next
     * request, and it is cleared on a new intent and when a first-page reply (rid 0) is accepted.
     */
    List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    /**
     * Copy of arg2 from the last 1079 event, so redraws triggered by follow results keep the same
     * load-more state.
     */
    private boolean isLastPage = false;
    /** 要查看的用户Id */
    private int userId = 0;
    /** 用户数据ID */
    private int lastRid = 0;
    /** 要查看的用户名称 */
    private String username = null;
    /** 页面类型（1.我的关注、2.谁看过我） */
    private int pageType = 1;

    public LocationClient locationClient = null;
    LocationResultListener locationListener = new LocationResultListener();

    /** 定位类 */
    public BDLocation currentLocation = null;
    /**
     * Stay 0 until onReceiveLocation stores a fix, so any request sent before that carries 0, 0 as
     * its position.
     */
    private double latitude = 0;
    private double longitude = 0;

    private static final int MSG_UPDATE_LIST = 0x0400;
    /**
     * handleUIEvent never touches the views itself; it posts MSG_UPDATE_LIST here so the adapter
     * and list are changed on the thread that created this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_LIST: {
                hideLoadingIndicator();
                listView.stopLoadMore();
                LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userInfoList.size());
                if (userInfoList != null) {
                    // Passes the whole accumulated list, not only the newest page.
                    adapter.addUsers(userInfoList, true);
                    adapter.notifyDataSetChanged();
                }
                // 是否还有更多
                if (msg.arg2 == 1) {
                    listView.setPullLoadEnable(false);
                } else {
                    if (userInfoList != null && !userInfoList.isEmpty()) {
                        listView.setPullLoadEnable(true);
                    }
                }

                // Follow-result redraws are posted only after a matching row was found, so the
                // list is never empty for them and only a list reply can reach this branch.
                if (userInfoList == null || userInfoList.isEmpty()) {
                    // 设置“没有数据”提示界面
                    if (msg.arg1 == 0) {
                        // 加载数据失败
                        emptyView.showNetworkDisconnect();
                    } else if (msg.arg1 == 1) {
                        // 加载成功但没有数据
                        emptyView.showEmpty();
                    }
                    // The view starts hidden and is handed to the list as its empty view; the icon
                    // and text are set after showNetworkDisconnect or showEmpty has picked its
                    // state.
                    emptyView.setVisibility(View.GONE);
                    listView.setEmptyView(emptyView);
                    if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
                        ((RefreshView) listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_like);
                        ((RefreshView) listView.getEmptyView()).setEmptyText(getString(R.string.empty_whosee_hint));
                    }
                    // Must run after the empty view's state is set, because the retry click is
                    // bound only while the disconnect view is showing.
                    bindDisconnectRetry();
                }
                break;
            }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The retry click hides the empty view, shows the spinner and requests again; since the list
     * is empty then, the request goes out with rid 0.
     */
    private void bindDisconnectRetry() {
        if ((listView.getEmptyView() != null) && (listView.getEmptyView() instanceof RefreshView)
                && ((RefreshView) listView.getEmptyView()).isNetworkDisconnectVisible()) {
            ((RefreshView) listView.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emptyView.setVisibility(View.GONE);
                            showLoadingIndicator();
                            requestUserList();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_focus_user_list);
        initBaiduLocation(locationListener);
        loadUserIdFromIntent();
        initData();
        initView();

        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        initBaiduLocation(locationListener);
        loadUserIdFromIntent();
        userInfoList.clear();
        requestUserList();
        showLoadingIndicator();
    }

    /**
     * userId falls back to the logged-in account's uin when the extra is missing or not positive;
     * if no one is logged in it stays 0. pageType defaults to 1 (followed users).
     */
    private void loadUserIdFromIntent() {
        userId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getIntExtra("intent_extra_user_id", 0);
            pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 1);
        }
        if (userId <= 0) {
            LoginAccount loginUser = AccountManager.getLoginAccount();
            if (loginUser != null) {
                userId = (int) loginUser.getUin();
            }
        }
    }

    private void initData() {
        adapter = new UserInfoAdapter(this);
    }

    /**
     * Pull-to-refresh and load-more both start disabled; the handler turns load-more on once a
     * reply with rows arrives and arg2 is not 1.
     */
    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        if (pageType == 1) {
            // 设置标题
            titleView.setTitle(getResources().getString(R.string.my_focus_user_list_title));
        } else if (pageType == 2) {
            // 设置标题
            titleView.setTitle(getResources().getString(R.string.system_who_look_me));
        }
        titleView.hideRightButton();
        titleView.setActivityContext(this);
        loadingView = (LoadingView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        loadingIndicator = (RefreshView) findViewById(R.id.loading);
        showLoadingIndicator();
        listView = (XListView) findViewById(R.id.content_list);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        requestUserList();
    }

    private void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.showLoading();
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicator.hideAll();
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        super.onDestroy();
    }

    public void clickOnButtonBack(View view) {
        onBackPressed();
    }

    private void showLoadingView() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes the visibility only when it differs; called when a follow result arrives.
     */
    private void hideLoadingView() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(XListView view) {
    }

    @Override
    public void onLoadMore(XListView view) {
        requestUserList();
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    /**
     * The cursor is the rid of the last row, or 0 for an empty list: with no rows the first page
     * is asked for, and with a list ending at rid 88 the page after 88. A pageType other than 1 or
     * 2 sends nothing, but lastRid is still updated.
     */
    private void requestUserList() {
        lastRid = 0;
        if (userInfoList.size() > 0) {
            lastRid = userInfoList.get(userInfoList.size() - 1).rid;
        }

        if (pageType == 1) {
            // 我的关注
            UserManager.getInstance().getUserList(userId, UserGetType.UGT_FOLLOW, lastRid, null, 0, latitude,
                    longitude, null, 0);
} else if (pageType == 2) {
            // 最近谁看过我
            UserManager.getInstance().getUserList(userId, UserGetType.UGT_VISIT, lastRid, null, 0, latitude, longitude,
                    null, 0);
}
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
        case 1079: {
            hideLoadingIndicator();
            if (msg.obj != null) {
                // arg1 == 1 means success, and obj is a pair of the request param string and that
                // page's users.
                if (msg.arg1 == 1) {
                    Pair<String, ArrayList<UserInformation>> listData = (Pair<String, ArrayList<UserInformation>>) msg.obj;
                    if (!TextUtils.isEmpty(listData.first)) {
                        String[] splits = listData.first.split("-");
                        // 解析请求参数Param（格式：userId-type-rid）
                        if (splits.length == 3) {
                            // A part that does not parse becomes -1, so it can never match userId,
                            // the type value or lastRid and the page is dropped.
                            int paramUserId = StringUtils.parseIntValue(splits[0], -1);
                            int paramType = StringUtils.parseIntValue(splits[1], -1);
                            int paramRid = StringUtils.parseIntValue(splits[2], -1);
                            // 比较参数是否有效
                            UserGetType tempType = null;
// Maps this page's pageType to the type the request was sent with, so the reply's type can be
// compared.
if (pageType == 1) {
                                tempType = UserGetType.UGT_FOLLOW;
                            } else if (pageType == 2) {
                                tempType = UserGetType.UGT_VISIT;
                            }
                            // All three must match the current request, so a reply for another
                            // user, another list type or an older cursor is discarded even though
                            // it succeeded.
                            if ((paramUserId == userId) && (paramType == tempType.getValue())
                                    && (lastRid == paramRid)) {
                                if (listData.second != null) {
                                    // rid 0 marks a first page, so the rows replace the list
                                    // instead of being appended.
                                    if (lastRid == 0) {
                                        userInfoList.clear();
                                    }
                                    userInfoList.addAll(listData.second);
                                }
                            }
                        }
                    }
                }
            }

            // 更新UI
            Message messageUI = handler.obtainMessage();
            messageUI.what = MSG_UPDATE_LIST;
            messageUI.arg1 = msg.arg1;
            messageUI.arg2 = msg.arg2;
            handler.sendMessage(messageUI);

            isLastPage = (msg.arg2 == 1) ? true : false;
            break;
        }

        // obj is "type|uid", arg1 is 1 on success or an error code, and arg2 is the new focus
        // state for that user.
        case 1078: {
            hideLoadingView();
            if ((msg.obj != null) && (msg.obj instanceof String)) {
                boolean result = (msg.arg1 == 1);
                // The pipe is escaped because split takes a regular expression, where a bare pipe
                // would split between every character.
                String[] splits = ((String) msg.obj).split("\\|");
                if ((splits != null) && (splits.length == 2)) {
                    // param => type | paramUserId
                    int paramType = StringUtils.parseIntValue(splits[0], -1);
                    int paramUserId = StringUtils.parseIntValue(splits[1], -1);
                    // 更新UI
                    boolean isUpdateUI = false;
                    // Only the first row with this uid is handled. Its state changes only on
                    // success, and the redraw reuses isLastPage so the footer is not reset.
                    for (UserInformation tempInfo : userInfoList) {
                        if (tempInfo.uid == paramUserId) {
                            isUpdateUI = true;
                            if (result) {
                                tempInfo.setCurrentFocusState(msg.arg2);
                            }
                            // 更新UI
                            Message messageUI = handler.obtainMessage();
                            messageUI.what = MSG_UPDATE_LIST;
                            messageUI.arg2 = isLastPage ? 1 : 0;
                            messageUI.arg1 = msg.arg1;
                            handler.sendMessage(messageUI);
                            break;
                        }
                    }
                    // Messages are shown only when the user is in this list; type 1 is a follow,
                    // any other type an unfollow.
                    if (isUpdateUI) {
                        if (paramType == 1) {
                            // 加关注
                            if (result) {
                                ToastUtils.showDialog(this, 1500,
                                        mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                            } else {
                                // On failure arg1 holds the server error code: reaching the follow
                                // limit gets a dialog, and other errors get a short toast.
                                if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                    DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext
                                            .getString(R.string.system_add_user_to_focuslist_fail_max)));
                                } else {
                                    ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                }
                            }
} else {
                            // 取消关注
                            if (result) {
                                ToastUtils.showDialog(this, 1500,
                                        mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                            } else {
                                // A refused unfollow gets a dialog; other unfollow errors get a
                                // short toast.
                                if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                    DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext
                                            .getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                                } else {
                                    ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                                }
                            }
}
                    }
                }
            }
        }
        }
    }

    /**
     * Uses the application's shared client. It runs again from onNewIntent, which works because
     * the listener unregisters itself after each callback. If the client is null nothing starts
     * and latitude and longitude stay at their current values.
     */
    public void initBaiduLocation(BDLocationListener baiduLocationResultListener) {
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            locationClient.registerLocationListener(baiduLocationResultListener);
            boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + startLocationResult);
        }
    }

    /**
     * One-shot listener: it stores the first usable fix into latitude and longitude, then detaches
     * and stops the client.
     */
    private class LocationResultListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            // Unregistered first, so later location callbacks do not reach this activity.
            locationClient.unRegisterLocationListener(locationListener);

            if (location != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("手机定位结果 ");
                sb.append("\ntime : ");
                sb.append(location.getTime());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\nprovince : ");
                sb.append(location.getProvince());
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndistinct : ");
                sb.append(location.getDistrict());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                String description = "";
                // Only GPS, network, offline and cache results replace currentLocation; any other
                // type keeps the previous fix, or null if there was none.
                if (location.getLocType() == BDLocation.TypeGpsLocation) { // GPS定位结果
                    currentLocation = location;
                    description = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { // 网络定位结果
                    currentLocation = location;
                    // The operator code only picks a label for the log line, and that label is
                    // replaced by the network-location tag right after.
                    switch (location.getOperators()) {
                    case 0:
                        description = "[未知运营商]";
                        break;
                    case 1:
                        description = "[中国移动]";
                        break;
                    case 2:
                        description = "[中国联通]";
                        break;
                    case 3:
                        description = "[中国电信]";
                        break;
                    default:
                        description = "[空]";
                    }
                    sb.append("\noperationers : ").append(location.getOperators()).append(description);
                    description = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation
                        || location.getLocType() == BDLocation.TypeCacheLocation) {
                    currentLocation = location;
                }
                sb.append("\nLocType : ").append(location.getLocType()).append(description);
                LogUtils.i(TAG, sb.toString());
            }

            // latitude and longitude are copied from currentLocation, which may come from an
            // earlier callback if this one gave no usable fix.
            if (currentLocation != null) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();
            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }

            // Stopping the client after the first callback keeps the fix to a single result.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {

        }
    }
}
