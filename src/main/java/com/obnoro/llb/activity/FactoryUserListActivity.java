/*
 * Shows a paged list of colleague users, optionally filtered by a nickname search, and updates the
 * rows when follow or unfollow results arrive. onCreate starts a one-shot Baidu location fix whose
 * coordinates are saved in AppConfig. It also builds the views and registers this activity for
 * session events 1079 (list pages) and 1078 (follow changes), and onDestroy removes both.
 * loadUserList asks UserManager for the page at pageIndex. The reply comes back through
 * handleUIEvent, which appends accepted users to userList, advances pageIndex and posts a message
 * to uiHandler, which pushes userList into the adapter and sets the load-more and empty-view
 * state.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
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
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.StringUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class FactoryUserListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {

    private static final String TAG = FactoryUserListActivity.class.getSimpleName();

    /**
     * What-value of the update message handled by uiHandler; handleUIEvent posts it after every
     * list reply and after every follow change that matches a row.
     */
    private static final int MSG_USER_LIST_UPDATE = 1024;

    private SecondNavigationTitleView titleView ;// 标题栏
    private Context mContext ;

    private RelativeLayout recommendContainer;        // 推荐的Layout容器

    private RelativeLayout searchContainer ;// 搜索的Layout容器
    private EditText searchEditText ;// 搜索输入框
    private ImageView searchButton ;// 搜索按钮

    private RefreshView loadingIndicator ;	// 刷新默认提示的Loading
    private RefreshView emptyView ;
    private LoadingView loadingView ;//全屏的loading view

    private UserListAdapter userAdapter ;
    private XListView listView ;

    private boolean isRequesting = false ;
    /**
     * Users accepted so far across all pages. It is cleared when page 0 is accepted, in
     * onNewIntent, and by handler message 3.
     */
    List<UserInformation> userList = new ArrayList<UserInformation>();
    /**
     * Set from arg2 of the last list reply (true when it is 1). It is sent back as arg2 in the
     * update posted after a follow change, so that update leaves load-more in the same state as
     * the last reply did.
     */
    private boolean hasMoreData = false ;
    /**
     * Page the next request asks for. It advances only when a reply for exactly this page is
     * accepted; for example, after pages 0 and 1 are accepted it is 2.
     */
    private int pageIndex = 0;
    /**
     * Nickname filter sent with every request once the search button has set it; it is null until
     * then.
     */
    private String searchkey = null ;

    // =============================BaiduLocation start.========
    public LocationClient locationClient = null;
    BaiduLocationResultListener locationListener = new BaiduLocationResultListener() ;
    private class BaiduLocationResultListener implements BDLocationListener {

        @Override
        public void onReceiveLocation (BDLocation location){

            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            // Unregisters at once so only the first callback is handled; the client is also
            // stopped at the end of this method.
            locationClient.unRegisterLocationListener(locationListener) ;

            if (location != null){
                // The built text is only logged; nothing else reads it.
                StringBuffer sb = new StringBuffer (256);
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
                // 定位半径
                sb.append("\nradius : ");
                sb.append(location.getRadius());

                String loctypeDesc = "";
                // GPS, network, cache and offline fixes replace currentLocation. Any other
                // location type keeps the previous value, and that older value is still what gets
                // saved below.
                if (location.getLocType() == BDLocation.TypeGpsLocation){
                    currentLocation = location;

                    loctypeDesc = "[通过GPS定位]";

                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                    currentLocation = location;

                    loctypeDesc = "[通过无线网络定位]";

                    String operationer = "[空]";
                    // The operator code only picks a label for the log.
                    switch (location.getOperators()) {
                        case 0:

                            operationer = "[未知运营商]";
                            break;
                        case 1:

                            operationer = "[中国移动]";
                            break;
                        case 2:

                            operationer = "[中国联通]";
                            break;
                        case 3:

                            operationer = "[中国电信]";
                            break;
                        default :

                            operationer = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append(operationer);
                } else if (location.getLocType() == BDLocation.TypeCacheLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation){
                    currentLocation = location;
                }

                sb.append("\nLocType : ");
                sb.append(location.getLocType());
                sb.append(loctypeDesc);

                LogUtils.i(TAG, sb.toString());
            }

            // Saving to AppConfig is what makes the fix reach the server, because loadUserList
            // reads these values for every request.
            if (currentLocation != null) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();

                AppConfig.setLatitude(mContext, latitude);
                AppConfig.setLongitude(mContext, longitude);
            }else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }

            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String paramString, int paramInt) {

        }
    }

    public BDLocation currentLocation = null ;
    private double latitude = 0.0 ;
    /** 经度. **/
    private double longitude = 0.0 ;
    /**
     * Uses the application-wide LocationClient. When the application returns none, no fix is
     * requested and AppConfig keeps the coordinates it already had.
     */
    public void startBaiduLocation (BDLocationListener listener){
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {

            locationClient.registerLocationListener(listener);
            boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);// 开启定位
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + startLocationResult);
        }
    }
    // =============================BaiduLocation end.==========


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_my_fans_user_list);

        // The fix arrives later through the listener, so any request sent before that callback
        // uses the coordinates AppConfig already holds.
        startBaiduLocation(locationListener);

        // The order matters: initView checks fromSource for the HomeMsg case, and it attaches the
        // adapter that initData creates.
        readSourceExtra() ;
        initData() ;
        initView() ;

        // Both ids are removed again in onDestroy, and they must match these.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);// 获取用户有关事件
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);// 关注和取消关注的事件监听
    }

    private String fromSource ;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // readSourceExtra reads getIntent(), so the new intent has to be stored first.
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");

        readSourceExtra();

        // The local list is cleared here and paging starts again from the first page.
        userList.clear() ;
        pageIndex = 0;
        loadUserList() ;

        showListLoading();
    }

    /**
     * 根据 fromSource 判断进入的流
     */
    private void readSourceExtra() {

        Intent intent = getIntent() ;
        fromSource = intent.getStringExtra("fromSource");
    }


    private void initData() {
        userAdapter = new UserListAdapter(this);
    }
    private void initView() {
        // 设置导航栏(需要设置标题、回退按钮)
        titleView = (SecondNavigationTitleView)findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.factory_user_list_title));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this) ;

        loadingView = (LoadingView)findViewById(R.id.loading_all) ;
        emptyView = (RefreshView)findViewById(R.id.public_postslist_empty_layout);// 空布局view
        loadingIndicator = (RefreshView)findViewById(R.id.loading);// 在获取数据时展示的Loading界面
        showListLoading();// 显示正在获取数据的Loading管理器

        recommendContainer = (RelativeLayout)findViewById(R.id.found_recommend_rl) ;
        recommendContainer.setVisibility(View.VISIBLE);// the layout's search box starts hidden (lists without a search)
        searchContainer = (RelativeLayout)findViewById(R.id.et_rl);// 搜索容器
        searchEditText = (EditText)findViewById(R.id.found_et);// 搜索输入框
        searchButton = (ImageView)findViewById(R.id.found_search);// 搜索按钮
        searchEditText.setHint("请输入同事的昵称进行查找");
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored before the check, so an empty entry still replaces
                // the previous key for later page loads.
                searchkey = searchEditText.getText().toString().trim();
                if(searchkey != null && !"".equals(searchkey)){
                    // Message 3 is only queued, so the clearing runs after this handler returns.
                    // Once the search reply for page 0 is accepted, the list is also cleared in
                    // handleUIEvent.
                    showLoadingView();
                    // Message 3 empties the list and adapter before the search request, so old
                    // rows do not mix with the results; the search starts at the first page.
                    Message msg = new Message();
                    msg.what = 3;
                    uiHandler.sendMessage(msg);
                    pageIndex = 0;
                    loadUserList();
                }else {
                    ToastUtils.showShortToast("请输入昵称");
                }
            }
        });
        // Opening from HomeMsg hides both the search and recommend containers and switches the
        // title.
        if("HomeMsg".equals(fromSource)){// 老乡会消息的同事
            searchContainer.setVisibility(View.GONE);
            recommendContainer.setVisibility(View.GONE);
            titleView.setTitle(getResources().getString(R.string.private_title_ts1));
        }

        listView = (XListView)this.findViewById(R.id.content_list);
        // Both pull gestures start off. uiHandler turns load-more on after a reply once the list
        // has rows and arg2 is not 1.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(userAdapter);
        // First request, at page 0.
        loadUserList() ;
    }

    private void showListLoading(){
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingIndicator.showLoading();
    }

    private void hideListLoading(){
        loadingIndicator.setVisibility(View.GONE);
        loadingIndicator.hideAll();
    }

    @Override
    protected void onDestroy() {

        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);

        super.onDestroy();
    }

    public void clickOnButtonBack(View v) {
        this.onBackPressed();
    }

    private void showLoadingView() {
        if(loadingView.getVisibility()!= View.VISIBLE){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView(){
        if(loadingView.getVisibility()!=View.GONE){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Built together with the activity on the main thread, so its messages run there.
     * handleUIEvent leaves all list and view updates to this handler.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_USER_LIST_UPDATE:
                    hideLoadingView();
                    listView.stopLoadMore();
                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userList.size());
                    if (userList != null) {
                        // The adapter gets the whole accumulated userList each time, not only the
                        // newest page.
                        userAdapter.addUsers(userList, true);
                        userAdapter.notifyDataSetChanged();
                    }

                    // arg2 of 1 turns load-more off. Otherwise load-more is turned on only when
                    // there are rows, and is left as it was when the list is empty.
                    if(msg.arg2 == 1){
                        listView.setPullLoadEnable(false);
                    }else if(userList != null && !userList.isEmpty()) {
                        listView.setPullLoadEnable(true);
                    }

                    // With no rows, arg1 0 shows the network-disconnect state and arg1 1 the plain
                    // empty state. Other arg1 values leave the empty view's state as it was, but
                    // the icon, text and retry binding below are still applied.
                    if (userList == null || userList.isEmpty()) {
                        if (msg.arg1 == 0) {
                            emptyView.showNetworkDisconnect();
                        }else if(msg.arg1 == 1){
                            emptyView.showEmpty();
                        }
                        emptyView.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);

                        if(listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView){
                            ((RefreshView)listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_listview);
                            ((RefreshView)listView.getEmptyView()).setEmptyText("主人，你当前没有任何同事");
                        }
                        // The retry click is bound only when the disconnect state is the one
                        // showing.
                        bindNetworkRetry() ;
                    }
                    // Right after page 0 is accepted (pageIndex is then 1 and obj is true), page 1
                    // is requested at once, so two pages load without scrolling. Follow-change
                    // updates carry no obj and never trigger this.
                    if (pageIndex == 1 && Boolean.TRUE.equals(msg.obj)) {
                        loadUserList();
                    }
                    break;
                // Sent by the search button: it empties userList and hands the empty list to the
                // adapter so old rows vanish before results arrive.
                case 3:
                    hideLoadingView();
                    if (userList != null) {
                        userList.clear();
                    }
                    listView.setVisibility(View.VISIBLE);
                    userAdapter.addUsers(userList, true);
                    userAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Left empty; initView turns pull-to-refresh off.
     */
    @Override
    public void onRefresh(XListView xListView) {
    }

    @Override
    public void onLoadMore(XListView xListView) {
        loadUserList();
    }

    @Override
    public String getRefreshTime() {
        return null;
    }


    private void loadUserList() {
        // Reads whatever the location listener last stored, or the earlier saved values if no fix
        // has come yet.
        double mLatitude = AppConfig.getLatitude(mContext);
        double mLongitude = AppConfig.getLongitude(mContext);

        UserManager instance = UserManager.getInstance();
        // 拉取同事列表
        instance.getUserList(0, UserGetType.UGT_COLLEAGUE, pageIndex, searchkey, 0, mLatitude, mLongitude, null, 0.0);
    }

    @Override
    public void handleUIEvent(Message msg) {

        switch (msg.what) {
            // The list loader is hidden for every reply, accepted or not.
            case 1079:// 获取同事列表

                hideListLoading() ;// 隐藏列表加载提示器

                boolean firstPageAccepted = false;
                // A successful reply has arg1 1 and a Pair whose first part is a tag of three
                // dash-separated numbers: result, get type and page. For example, a tag with
                // result 0, the colleague type value and page 3 is accepted only while pageIndex
                // is 3.
                if (msg.arg1 == 1 && msg.obj != null) {
                    Pair<String, List<UserInformation>> pair = (Pair<String, List<UserInformation>>) msg.obj;
                    if (!TextUtils.isEmpty(pair.first)) {
                        String[] args = pair.first.split("-");
                        if (args.length == 3) {
                            int result = StringUtils.parseIntValue(args[0], -1);
                            int getType = StringUtils.parseIntValue(args[1], -1);
                            int reqPageIndex = StringUtils.parseIntValue(args[2], -1);
                            // Failed replies, replies for another list type and replies for a
                            // different page are dropped. A repeated reply for page 0 that arrives
                            // after pageIndex became 1 is therefore ignored instead of being
                            // appended twice.
                            if (result == 0 && getType == UserGetType.UGT_COLLEAGUE.getValue() && pageIndex == reqPageIndex) {
                                // Page 0 replaces the list rather than appending to it.
                                // firstPageAccepted tells uiHandler to fetch page 1 straight away.
                                if(pageIndex == 0){
                                    userList.clear();
                                    firstPageAccepted = true;
                                }
                                if (pair.second != null) {
                                    userList.addAll(pair.second);
                                }
                                pageIndex++;
                            }
                        }
                    }
                }
                // An update is posted even for a dropped reply. This clears the loaders, and the
                // reply's arg1 and arg2 still decide the load-more and empty-view state.
                Message message = uiHandler.obtainMessage();
                message.what = MSG_USER_LIST_UPDATE;
                message.arg1 = msg.arg1 ;
                message.arg2 = msg.arg2 ;
                message.obj = firstPageAccepted;
                uiHandler.sendMessage(message);

                hasMoreData = msg.arg2 == 1 ;
                break;

            case 1078:// 关注/取消关注

                hideLoadingView();

                // obj is a tag of the form flag|uid: flag 1 means follow, anything else unfollow.
                // arg1 is 1 on success and an error code otherwise, and arg2 carries the new focus
                // state.
                if (msg.obj != null && msg.obj instanceof String) {
                    String[] strs = ((String) msg.obj).split("\\|");
                    if (strs != null && strs.length == 2) {
                        boolean findItem = false;
                        int flag = StringUtils.parseIntValue(strs[0], -1);// 操作标识（关注or取消）
                        int uin = StringUtils.parseIntValue(strs[1], -1);
                        boolean sucess = msg.arg1 == 1;
                        // Only the first row with this uid changes. When no row matches, no update
                        // is posted and no message is shown.
                        for (UserInformation userInfo : userList) {
                            if (userInfo.uid == uin) {
                                if (sucess) {// 当网络请求操作成功时，刷新状态
                                    userInfo.setCurrentFocusState(msg.arg2);
                                }
                                findItem = true;
                                break;
                            }
                        }
                        if (findItem) {
                            Message msg2 = uiHandler.obtainMessage();
                            msg2.what = MSG_USER_LIST_UPDATE;
                            // Reusing hasMoreData keeps load-more as the last list reply left it.
                            // obj stays null, so this update never requests another page.
                            msg2.arg2 = hasMoreData ? 1 : 0;
                            msg2.arg1 = msg.arg1 ;
                            uiHandler.sendMessage(msg2);

                            if (flag == 1) {
                                if (sucess) {
                                    ToastUtils.showDialog(this, 1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    // On failure arg1 holds the error code, so it is compared with
                                    // ErrMsgUser values to choose a dialog over a toast.
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog(this, DialogUtils
                                                .createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (sucess) {
                                    ToastUtils.showDialog(this, 1500, mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                        DialogUtils.showMessageDialog(this, DialogUtils
                                                .createSimpleMessage(mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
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
    }

    /**
     * Each call sets a fresh click listener on the disconnect view. A click hides the empty view,
     * shows the list loader and requests the current pageIndex again.
     */
    private void bindNetworkRetry(){

        if(listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView
                && ((RefreshView)listView.getEmptyView()).isNetworkDisconnectVisible()){

            ((RefreshView)listView.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    emptyView.setVisibility(View.GONE);

                    showListLoading();
                    loadUserList() ;
                }
            });
        }
    }
}
