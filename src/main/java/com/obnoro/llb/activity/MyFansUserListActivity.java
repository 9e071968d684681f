/*
 * Shows the paged list of users returned for UserGetType.UGT_FANS for a given account, defaulting
 * to the logged-in account. Each page is requested through UserManager using the rid of the last
 * loaded user as a cursor. The answer arrives later as UI event 1079; it is checked against the
 * current request and then appended to userList. A follow-state change arrives as event 1078 and
 * patches the matching entry. Both paths post MSG_UPDATE_LIST to uiHandler, which pushes userList
 * into the adapter, toggles load-more and picks the empty or disconnected view, while a one-shot
 * location fix supplies the coordinates sent with later requests.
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
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.NewMessageManager;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Registered as a UI event listener for ids 1078 and 1079 from onCreate until onDestroy, and as
 * the XListView listener so that reaching the bottom of the list loads the next page.
 */
public class MyFansUserListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {

    private static final String TAG = MyFocusUserListActivity.class.getSimpleName();
    /**
     * The what code of the internal message handled by uiHandler; any other what falls through to
     * the default branch and does nothing.
     */
    private static final int MSG_UPDATE_LIST = 0x0400;
    //来源
    public static final String EXTRA_SOURCE = "unknow";
    private Context mContext;
    /**
     * Overwritten only when the intent carries EXTRA_SOURCE; otherwise this default is compared in
     * onBackPressed.
     */
    private String source = "nuknow";

    //Title View
    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;
    
    //List加载等待
    private XListView listView;
    private UserListAdapter adapter;
    private RefreshView emptyView;
    /**
     * Inline loading indicator shown from initView until the first 1079 event arrives, separate
     * from the full-screen loadingView.
     */
    private RefreshView loadingRefreshView;
    private boolean isRequesting = false;

    /**
     * Users accumulated across all pages. The last element's rid is the paging cursor, and the
     * whole list is handed to the adapter on each update.
     */
    List<UserInformation> userList = new ArrayList<UserInformation>();
    /**
     * Mirrors arg2 == 1 of the latest page event, so a follow update can repost the same end state
     * without changing load-more.
     */
    private boolean isListEnd = false;

    private int userId = 0;
    /**
     * Cursor of the request in flight, 0 for the first page. A page event is accepted only when
     * its echoed cursor equals this value, so an answer for any other cursor is ignored.
     */
    private int lastRid = 0;
    private String searchkey = null;

    //定位
    public LocationClient locationClient = null;
    MyFansUserListActivity.LocationResultListener locationListener = new MyFansUserListActivity.LocationResultListener();
    public BDLocation currentLocation = null;    //获取到的当前位置信息数据对象
    /**
     * These stay 0 until a location fix arrives, so requests made earlier carry 0, 0.
     */
    private double latitude = 0;
    private double longitude = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_my_fans_user_list);

        // Must come after mContext is set, because LocationHelper.startLocation receives it.
        startLocation(locationListener);

        readIntentExtras();
        // initData must run before initView, which attaches the adapter and sends the first page
        // request.
        initData();
        initView();
        
        // Both ids are removed again in onDestroy; without that the session manager would keep
        // calling a destroyed activity.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent() in readIntentExtras return this new intent rather than the
        // one that first started the activity.
        setIntent(intent);
        
        LogUtils.d(TAG, "--- onNewIntent --- ");
        readIntentExtras();
        // Clearing the list makes requestUserList send cursor 0, so the first page for the new
        // user is fetched, and when it arrives the list is cleared again before being filled.
        userList.clear();
        requestUserList();

        showFullLoading();
    }
    
    private void readIntentExtras() {
        // Reset so a new intent without the user id falls back to the login account instead of
        // keeping the previous user.
        userId = 0;

        Intent intent = getIntent();

        if(intent.hasExtra(EXTRA_SOURCE)) {
            source = intent.getStringExtra(EXTRA_SOURCE);
        }
        if (intent != null) {
            userId = intent.getIntExtra("intent_extra_user_id", 0);
        }

        // A missing, zero or negative id means the logged-in account, whose uin is cast to int;
        // with no login account the id stays 0.
        if (userId <= 0) {
            LoginAccount account = AccountManager.getLoginAccount();
            if (account != null) {
                userId = (int) account.getUin();
            }
        }

    }

    private void initData() {
        adapter = new UserListAdapter(this);
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) this.findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.my_fans_user_list_title));
        titleView.hideRightButton();
        titleView.setActivityContext(this);
        titleView.setBackButtonVisible(false);
        titleView.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        loadingRefreshView = (RefreshView) findViewById(R.id.loading);
        showLoadingView();

        listView = (XListView) findViewById(R.id.content_list);
        // Both pull gestures start disabled; uiHandler switches load-more on only after a
        // non-final page has left userList non-empty.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        
        // First page request, sent with cursor 0 because userList is still empty here.
        requestUserList();
    }

    private void showLoadingView(){
        loadingRefreshView.setVisibility(View.VISIBLE);
        loadingRefreshView.showLoading();
    }

    private void hideLoadingView(){
        loadingRefreshView.setVisibility(View.GONE);
        loadingRefreshView.hideAll();
    }

    @Override
    public void onBackPressed() {
        // When opened from the notice screen, back reopens the main message tab with the NOTICE
        // tab's ordinal as a string, then finishes; from anywhere else it only finishes.
        if(!TextUtils.isEmpty(source) && source.equals(MsgNoticeActivity.TAG)) {
            Bundle tabBundle = new Bundle();
            tabBundle.putString("messagetab", String.valueOf(MessageActivity.MessageTab.NOTICE.ordinal()));

            LinkRouter.openMainTab(MyFansUserListActivity.this, LinkTarget.LinkTargetType.MESSAGE, tabBundle);
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        super.onDestroy();
    }

    private void showFullLoading() {
        // Visibility is checked first so the repeated calls from both event cases do not set it
        // again.
        if(loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideFullLoading() {
        if(loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Pull refresh is disabled in initView, so nothing is done here.
     */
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

    private void requestUserList() {
        // Example: if the last loaded user has rid 57, lastRid becomes 57 and the next page after
        // it is asked for; with an empty list it stays 0 and the first page is asked for. The
        // value is kept in the field so handleUIEvent can match the reply.
        lastRid = 0;
        if(userList.size() > 0)
            lastRid = userList.get(userList.size()-1).rid;

        // No search key is sent, and latitude and longitude are whatever the location listener
        // last stored.
        UserManager.getInstance().getUserList(userId, UserGetType.UGT_FANS, lastRid, searchkey, 0, latitude, longitude, null, 0);
    }

    private void bindRetryClick() {
        // The retry handler is wired only while the empty view shows the network-disconnected
        // state. Tapping it hides that view, shows the inline loader and repeats the request with
        // the same cursor.
        if(listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
            if(((RefreshView)listView.getEmptyView()).isNetworkDisconnectVisible()) {
                ((RefreshView) listView.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        emptyView.setVisibility(View.GONE);
                        showLoadingView();
                        requestUserList();
                    }
                });
            }
        }
        
    }
    
    /**
     * Built while the activity object is constructed, so list and view updates posted from
     * handleUIEvent run on that thread's looper.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_UPDATE_LIST:{
                listView.stopRefresh();
                LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userList.size());
                if (userList != null) {
                    // The whole accumulated list is passed each time, not just the newly arrived
                    // page.
                    adapter.addUsers(userList, true);
                    adapter.notifyDataSetChanged();

                    // Once the list has been shown, any pending follow-count badge is reset
                    // through NewMessageManager.
                    if(AppPrefs.getInstance().getPostsNewMessageFollowCount() > 0)
                        NewMessageManager.getInstance().resetFollowCount();
                }


                // arg2 is 1 when the reply marks the last page, and load-more is then turned off.
                // Otherwise load-more is turned on only if users are present; an empty list leaves
                // the current setting unchanged.
                if(msg.arg2 == 1) { //END
                    listView.setPullLoadEnable(false);
                } else if(userList != null && !userList.isEmpty()){
                    listView.setPullLoadEnable(true);
                }

                // Both null and an empty list lead to the empty state. arg1 equal to 0 shows the
                // network-disconnected view and arg1 equal to 1 (loaded, no users) the empty view.
                if(userList == null || userList.isEmpty()) {
                    if (msg.arg1 == 0) {
                        emptyView.showNetworkDisconnect();
                    } else if (msg.arg1 == 1) {
                        emptyView.showEmpty();
                    }
                    emptyView.setVisibility(View.GONE);
                    
                    listView.setEmptyView(emptyView);

                    if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
                        ((RefreshView) listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_like);
                        ((RefreshView) listView.getEmptyView()).setEmptyText(getString(R.string.empty_whosee_hint));
                    }
                    bindRetryClick();
                }
                break;
            }
            default:
                break;
            
            }
            super.handleMessage(msg);
        }
    };

    //处理UI通知事件
    @Override
    public void handleUIEvent(Message msg) {
        boolean bUpdate = false;
        switch (msg.what) {
            // Here arg1 == 1 marks a follow action, and arg2 then carries the new focus state; obj
            // is an "errorCode|uid" string. Example: "1|305" gives errorCode 1 and uid 305, so
            // only the entry with uid 305 is updated and redrawn. A string that does not split
            // into exactly two parts, or a uid not in the list, posts nothing and shows no
            // message.
            case 1078: {
                hideFullLoading();
                boolean isFollow = false;
                if (msg.arg1 == 1) {
                    isFollow = true;
                }

                if (msg.obj != null && msg.obj instanceof String) {

                    String str = (String) msg.obj;
                    String[] strs = str.split("\\|");
                    if (strs != null && strs.length == 2) {
                        int errorCode = StringUtils.parseIntValue(strs[0], -1);
                        int uid = StringUtils.parseIntValue(strs[1], -1);

                        for (UserInformation user : userList) {
                            if (user.uid == uid) {
                                if (isFollow) {
                                    user.setCurrentFocusState(msg.arg2);
                                }
                                Message activityMsg = uiHandler.obtainMessage();
                                activityMsg.what = MSG_UPDATE_LIST;
                                activityMsg.arg1 = msg.arg1;
                                // The end flag from the last page event is reused, so this redraw
                                // keeps the current load-more state.
                                activityMsg.arg2 = isListEnd ? 1 : 0;
                                uiHandler.sendMessage(activityMsg);
                                bUpdate = true;
                                break;
                            }
                        }

                        // errorCode 1 selects the add-to-focus texts and any other code the cancel
                        // texts. Within each, a follow action shows the success dialog; otherwise
                        // arg1 is compared with an ErrMsgUser value to choose between a message
                        // dialog and a short failure toast.
                        if (bUpdate) {
                            if (errorCode == 1) {
                                if (isFollow) {
                                    ToastUtils.showDialog(this, 1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (isFollow) {
                                    ToastUtils.showDialog(this, 1500, mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                        DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            // arg1 == 1 comes with a Pair whose first element is "userId-type-lastRid" and whose
            // second element is the page of users. Example: for userId 42 after rid 57, the string
            // must hold 42, the UGT_FANS value and 57, and a different user, type or cursor is
            // dropped. A cursor of 0 clears the list before adding, so the first page replaces
            // older content.
            case 1079:
                hideLoadingView();
                hideFullLoading();
                if (msg.arg1 == 1 && msg.obj != null) {
                    Pair mPair = (Pair)msg.obj;
                    String param = (String)mPair.first;
                    if (!TextUtils.isEmpty(param)) {
                        String[] paramarr = param.split("-");
                        if (paramarr.length == 3) {
                            int paramUserId = StringUtils.parseIntValue(paramarr[0], -1);
                            int paramUserGetType = StringUtils.parseIntValue(paramarr[1], -1);
                            int paramlastRid = StringUtils.parseIntValue(paramarr[2], -1);
                            if (paramUserId == userId && paramUserGetType == UserGetType.UGT_FANS.getValue() && lastRid ==  paramlastRid) {
                                if (lastRid == 0) {
                                    userList.clear();
                                }

                                if (mPair.second != null) {
                                    userList.addAll((Collection<UserInformation>)mPair.second);
                                }
                            }
                        }
                    }
                }

                // Posted even when the page was dropped or arg1 is not 1. This lets the empty or
                // disconnected view appear after the loaders above have been hidden.
                Message activityMsg = uiHandler.obtainMessage();
                activityMsg.what = MSG_UPDATE_LIST;
                activityMsg.arg1 = msg.arg1;
                activityMsg.arg2 = msg.arg2;
                uiHandler.sendMessage(activityMsg);
                // Kept for the 1078 path, which carries no end flag of its own.
                isListEnd = (msg.arg2 == 1);
                break;
        }
    }

    public void startLocation(BDLocationListener listener) {
        // Uses the application's shared client; when it is null, no location is requested and the
        // coordinates stay 0.
        locationClient = PaoMoApplication.getInstance().getLocationClient();

        if (locationClient != null) {
            locationClient.registerLocationListener(listener);

            boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + startLocationResult);
        }
    }

    /**
     * Handles only the first callback because it unregisters itself straight away, and it stops
     * the shared client after storing the coordinates.
     */
    private class LocationResultListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation baiduLocation) {
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");

            // Unregistering first makes this a one-shot listener even if the client keeps
            // delivering results.
            locationClient.unRegisterLocationListener(locationListener);

            if (baiduLocation != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("手机定位结果 ");
                sb.append("\ntime : ");
                sb.append(baiduLocation.getTime());
                sb.append("\naddr : ");
                sb.append(baiduLocation.getAddrStr());
                sb.append("\nprovince : ");
                sb.append(baiduLocation.getProvince());
                sb.append("\ncity : ");
                sb.append(baiduLocation.getCity());
                sb.append("\ndistinct : ");
                sb.append(baiduLocation.getDistrict());
                sb.append("\nlatitude : ");
                sb.append(baiduLocation.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(baiduLocation.getLongitude());
                sb.append("\nradius : ");
                sb.append(baiduLocation.getRadius());

                String strLocationType = "";
                // Only GPS, network, cache and offline fix types are stored in currentLocation;
                // any other type leaves it unchanged and is only logged.
                if (baiduLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    currentLocation = baiduLocation;
                    strLocationType = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(baiduLocation.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(baiduLocation.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(baiduLocation.getDirection());
                } else if (baiduLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    currentLocation = baiduLocation;
                    strLocationType = "[通过无线网络定位]";
                    String mOperators = "";
                    // The operator label built here is used only in the log line.
                    switch (baiduLocation.getOperators()) {
                        case 1:
                            mOperators = "[中国移动]";
                            break;
                        case 2:
                            mOperators = "[中国联通]";
                            break;
                        case 3:
                            mOperators = "[中国电信]";
                            break;
                        case 0:
                            mOperators = "[未知运营商]";
                            break;
                        default:
                            mOperators = "[空]";
                    }
                    sb.append("\noperationers : ");
                    sb.append(baiduLocation.getOperators());
                    sb.append(mOperators);
                } else if (baiduLocation.getLocType() == BDLocation.TypeCacheLocation || baiduLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                    currentLocation = baiduLocation;
                }
                sb.append("\nLocType : ");
                sb.append(baiduLocation.getLocType());
                sb.append(strLocationType);
                LogUtils.i(TAG, sb.toString());
            }

            // The coordinates are copied only when a usable fix is held; otherwise they keep their
            // earlier values, which start at 0.
            if (currentLocation != null) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());

                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();

            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }

            // The shared client is stopped once this one fix has been handled.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int connectHotSpotMessage) {

        }
    }
}
