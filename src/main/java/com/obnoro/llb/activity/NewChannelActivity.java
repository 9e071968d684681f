/*
 * Shows a list of nearby users for one channel screen, fetched page by page from UserManager and
 * sorted by distance. Each request goes out through loadNearbyUsers using coordinates stored in
 * AppConfig. Replies come back through handleUIEvent as session-manager UI events, which merge
 * pages into userInfoList and post a message to uiHandler, where the list, the load-more state and
 * the empty or network-error views are updated. The state shared between these steps is pageIndex
 * and sexType: the filter popup resets both, and onLoadMore reuses them. A one-shot Baidu location
 * listener refreshes the stored coordinates when a new intent arrives.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ActionPopup;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 新频道（附近的人）
 *
 */
public class NewChannelActivity extends BaseActivity implements UIEventListener,
        XListView.XListViewListener {

    final private static String TAG = NewChannelActivity.class.getSimpleName();

    private View headerView = null;
    private XListView listView = null;
    private UserListAdapter adapter;

    private TextView titleView;
    private ImageButton moreButton;

    private RefreshView loadingView;
    private RefreshView emptyView;

    private Context mContext;

    /**
     * Filled from the launching intent in onCreate and then only logged; the reply check in
     * handleUIEvent uses a local variable of the same name that shadows this field.
     */
    private int channelId = 0;
    private int channelType = 0;
    private TopicPosts topicPosts = null;
    private boolean flagUnused = false;
    private int countUnused = 0;
    private long timeUnused = 0;

    // 百度定位
    public LocationClient locationClient = null;
    /**
     * A single listener instance is kept so that BaiduListener can unregister exactly the object
     * that startBaiduLocation registered.
     */
    BaiduListener locationListener = new BaiduListener();
    /**
     * Holds the last accepted fix across callbacks; a callback with an unaccepted location type
     * leaves the previous value in place.
     */
    public BDLocation currentLocation = null;
    // 用户列表
    List<UserInformation> userInfoList = new ArrayList<>();// 列表数据

    // 上拉加载下一页所需参数
    private int pageIndex = 0;

    private String searchkey = null;
    /**
     * Set from each list reply's arg2 and reused when a follow-state change forces the list to be
     * redrawn, so that redraw keeps the same load-more state.
     */
    private boolean hasMoreData = false;

    // 控制弹窗
    private ActionPopup filterPopup;
    /**
     * Sex filter chosen in the popup (0, 1 or 2); onLoadMore passes it on so later pages use the
     * same filter as the first.
     */
    private int sexType = 0;

    // 消息处理
    private static final int MSG_USER_LIST_UPDATE = 1024;

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the activity, and
     * all view updates happen there rather than in handleUIEvent itself. For MSG_USER_LIST_UPDATE,
     * arg1 == 1 disables pull-to-load-more and arg2 tells failure (0) from success (1) when the
     * list is empty.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USER_LIST_UPDATE:
                    hideLoading();
                    listView.setVisibility(View.VISIBLE);
                    listView.stopLoadMore();

                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = "
                            + userInfoList.size());

                    // Sorts the whole accumulated list in place, not just the latest page, so
                    // users from several pages are interleaved by distance before the adapter
                    // receives them.
                    if (null != userInfoList) {
                        // 排序
                        DistanceComparator comparator = new DistanceComparator();
                        Collections.sort(userInfoList, comparator);

                        adapter.addUsers(userInfoList, true);
                        adapter.notifyDataSetChanged();
                    }
                    // Pull-to-load-more is re-enabled only when the list holds data. An empty
                    // result that is not flagged as the last page keeps whatever state the list
                    // view already had.
                    if (msg.arg1 == 1) {
                        // 这是最后一页
                        listView.setPullLoadEnable(false);
                    } else {
                        if (null != userInfoList && !userInfoList.isEmpty()) {
                            listView.setPullLoadEnable(true);
                        }
                    }

                    if (null == userInfoList || userInfoList.isEmpty()) {
                        // arg2 here is the original success flag from handleUIEvent: 0 shows the
                        // network-failure view with a retry, and 1 shows the plain empty view.
                        if (msg.arg2 == 0) {
                            // 网络不给力 - 请检查网络是否正常连接
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showNetworkDisconnect();
                            emptyView.getNetWorkView_Disconnect()
                                    .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The retry always requests sex filter 0 at the current
                                    // pageIndex, whatever sexType the popup last set.
                                    emptyView.setVisibility(View.GONE);
                                    emptyView.hideAll();
                                    showLoading();
                                    loadNearbyUsers(0);
                                }
                            });
                        } else if (msg.arg2 == 1) {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.showEmpty();
                            emptyView.setEmptyText("主人，找到任何数据");
                        }
                    }

                    break;

                // Clears the data, hides both overlay views and hands the now-empty list to the
                // adapter, so the screen shows no rows and no empty placeholder.
                case 3:
                    hideLoading();
                    if (null != userInfoList) {
                        userInfoList.clear();
                    }
                    emptyView.setVisibility(View.GONE);
                    emptyView.hideAll();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_channel);
        mContext = this;

        // 获取参数
        Intent intent = getIntent();
        // A serialized topic takes priority. Only without one are the id and type read as string
        // extras, and each falls back to 0 if it is missing or unparsable.
        topicPosts = (TopicPosts) intent
                .getSerializableExtra("intent_extra_topic_data");
        if (null != topicPosts) {
            channelId = topicPosts.getPostid();
            channelType = topicPosts.getTopicType();
        } else {
            String strId = intent.getStringExtra("intent_extra_topic_id");
            channelId = StringUtils.parseIntValue(strId, 0);
            String strType = intent
                    .getStringExtra("intent_extra_topic_type");
            channelType = StringUtils.parseIntValue(strType, 0);
        }
        LogUtils.d(TAG, "onCreate ----- mCurrentChannelId = " + channelId);
        LogUtils.d(TAG, "onCreate ----- mCurrentChannelType = " + channelType);

        // initData must run first because initView passes the adapter to setAdapter and starts the
        // first load.
        initData();
        initView();

        // These two registrations route the list-reply and follow-reply event codes to
        // handleUIEvent; onDestroy removes the same two codes.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1078, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first started the activity.
        super.onNewIntent(intent);
        this.setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");

        //更新百度定位
        startBaiduLocation(locationListener);
        // 更新参数
        resetState();
        // 更新数据
        userInfoList.clear();
        // Loads with sex 0 from the first page.
        pageIndex = 0;
        // The location request runs asynchronously, so this load reads whichever coordinates are
        // already stored; a fix arriving later only affects later requests.
        loadNearbyUsers(0);
        // 更改界面状态
        showLoading();
    }

    private void resetState() {

    }

    private void initData() {
        adapter = new UserListAdapter(this);
        // Sets the adapter's display mode to 1; the value is passed through as given.
        adapter.setViewMode(1);
    }

    private void loadNearbyUsers(int sex) {
        // Coordinates come from AppConfig, which BaiduListener updates, not from currentLocation
        // directly. The request carries the shared pageIndex, and that index only advances when a
        // matching reply arrives in handleUIEvent.
        double latitude = AppConfig.getLatitude(mContext);
        double longitude = AppConfig.getLongitude(mContext);
        // 获取附近用户
        UserManager.getInstance().getUserList(0, UserGetType.UGT_NEARFACT, pageIndex, null, sex, latitude, longitude, null, 0D);
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.channel_tv_title);
        titleView.setText("邻厂");
        moreButton = (ImageButton) findViewById(R.id.channel_btn_more);
        loadingView = (RefreshView) findViewById(R.id.channel_loading_all);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);

        // The loading overlay stays up and the list stays hidden until the first update message
        // reaches uiHandler and calls hideLoading.
        showLoading();

        listView = (XListView) findViewById(R.id.newChannel_list);
        listView.setVisibility(View.GONE);

        // 列表标记
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_view_channel_detail_1, null);
        // The header's title text is made visible explicitly before the header is attached to the
        // list.
        TextView headText = (TextView) headerView.findViewById(R.id.channel_title);
        headText.setVisibility(View.VISIBLE);
        listView.addHeaderView(headerView);

        // 配置列表响应
        listView.setPullLoadEnable(false);
        // Pull-to-refresh stays off, so onRefresh is never needed. Load-more starts off and is
        // switched on by uiHandler once a non-final page with data arrives.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        // 配置Adapter
        listView.setAdapter(adapter);

        loadNearbyUsers(0);
    }

    @Override
    protected void onDestroy() {
        // The removals mirror the two addUiListener calls in onCreate, so both event codes stop
        // being delivered to this activity.
        userInfoList.clear();
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1078, this);
        super.onDestroy();
    }

    // 返回
    public void clickOnButtonBack(View v) {
        onBackPressed();
    }

    // 显示loading
    private void showLoading() {
        // The visibility guards make showLoading and hideLoading idempotent, so repeated calls do
        // not restart or re-hide the overlay.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    // 关闭loading
    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideAll();
        }
    }

    @Override
    public void onRefresh(XListView xlistview) {

    }

    @Override
    public void onLoadMore(XListView xlistview) {
        // Requests the page at the current pageIndex with the stored filter. Repeated pulls before
        // a reply arrives request the same page again, because pageIndex has not advanced yet.
        loadNearbyUsers(sexType);
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    public void clickOnButtonPublishPosts(View v) {
        // Records an analytics event and then toggles a newly built filter popup anchored to the
        // more button; each click builds a fresh popup instance.
        MobclickAgent.onEvent(this, "10000");

        filterPopup = new ActionPopup(mContext, "nearbyCompany",
                mFilterClickListener);
        filterPopup.toggle(moreButton);
    }

    // ----------------------ActionPopup CallBack
    private View.OnClickListener mFilterClickListener = new View.OnClickListener() {

        // Each filter choice dismisses the popup, stores the sex value for later pages, restarts
        // paging at 0 and clears the local list before requesting. The adapter keeps its rows
        // until the reply is handled.
        @Override
        public void onClick(View v) {
            filterPopup.dismiss();
            switch (v.getId()) {
                case R.id.find_all:
                    sexType = 0;
                    pageIndex = 0;
                    userInfoList.clear();
                    loadNearbyUsers(0);
                    break;

                case R.id.find_male:
                    sexType = 1;
                    pageIndex = 0;
                    userInfoList.clear();
                    loadNearbyUsers(1);
                    break;

                case R.id.find_female:
                    sexType = 2;
                    pageIndex = 0;
                    userInfoList.clear();
                    loadNearbyUsers(2);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 处理UI返回数据
     */
    @Override
    public void handleUIEvent(Message msg) {
        // Marks whether a follow reply matched a user in the list; only then is a redraw and a
        // toast or dialog shown.
        boolean isFound = false;
        switch (msg.what) {
            case 1079: {
                // 更新用户列表
                if (msg.arg1 == 1 && null != msg.obj) {
                    // The reply carries a tag string and a page of users; the tag decides whether
                    // the page belongs to this screen's current request.
                    Pair<String, List<UserInformation>> response = (Pair<String, List<UserInformation>>) msg.obj;

                    // 处理访问标记
                    if (!TextUtils.isEmpty(response.first)) {
                        // The tag must split on '-' into exactly three parts. Any other shape
                        // skips the merge, but the update message is still sent.
                        String[] infoList = response.first.split("-");
                        // 格式：ID（0表示不是频道数据）-获取类型-页码
                        if (infoList.length == 3) {
                            int channelId = StringUtils.parseIntValue(infoList[0], -1);
                            int channelType = StringUtils.parseIntValue(infoList[1], -1);
                            int getType = StringUtils.parseIntValue(infoList[2], -1);

                            // The page is accepted only for tag id 0, the nearby-users get type,
                            // and a third part equal to pageIndex. For example, tag "0-T-2", where
                            // T is the nearby type's value, is merged when pageIndex is 2, after
                            // which pageIndex becomes 3. Any other tag is ignored and pageIndex
                            // stays unchanged.
                            if (channelId == 0 && channelType == UserGetType.UGT_NEARFACT.getValue() && pageIndex == getType) {
                                // 只有pageIndex == 0时才清空列表
                                if (pageIndex == 0) {
                                    userInfoList.clear();
                                }

                                // 添加有效数据
                                if (null != response.second) {
                                    // Later pages are appended after earlier ones; only a page-0
                                    // reply empties the list first, which drops old data after a
                                    // filter change.
                                    userInfoList.addAll(response.second);
                                }
                                // 增量处理
                                pageIndex++;
                            }
                        }
                    }

                    // 统一处理【访问成功】的消息
                    Message msgNew = uiHandler.obtainMessage();
                    // Success and failure post the same message. The incoming arg2 becomes the
                    // handler's arg1, which controls load-more, and the incoming arg1, the success
                    // flag, becomes the handler's arg2, which chooses the empty view.
                    msgNew.what = MSG_USER_LIST_UPDATE;
                    msgNew.arg1 = msg.arg2;
                    msgNew.arg2 = msg.arg1;
                    uiHandler.sendMessage(msgNew);
                } else {
                    // 统一处理【访问失败】的消息
                    Message msgNew = uiHandler.obtainMessage();
                    msgNew.what = MSG_USER_LIST_UPDATE;
                    msgNew.arg1 = msg.arg2;
                    msgNew.arg2 = msg.arg1;
                    uiHandler.sendMessage(msgNew);
                }

                // Updated for every list reply, including failures and replies whose tag was
                // rejected.
                hasMoreData = (msg.arg2 == 1);
            }
            break;

            case 1078: {
                // A follow reply is a "status|userId" string. arg1 == 1 means the change
                // succeeded; any other arg1 is treated as failure and compared against the error
                // codes below.
                if (null != msg.obj && msg.obj instanceof String) {
                    // 解析结果
                    boolean isFollow = false;
                    if (msg.arg1 == 1) {
                        isFollow = true;
                    } else {
                        isFollow = false;
                    }
                    // The pipe is escaped because split takes a regular expression. The reply is
                    // used only when there are exactly two parts; unparsable numbers become -1,
                    // which matches no user.
                    String[] ids = ((String) msg.obj).split("\\|");
                    if (null != ids && ids.length == 2) {
                        int status = StringUtils.parseIntValue(ids[0], -1);
                        int userId = StringUtils.parseIntValue(ids[1], -1);
                        // 找到用户
                        for (UserInformation item : userInfoList) {
                            // Stops at the first user with that uid. The new focus state from arg2
                            // is written only on success, but a redraw happens either way.
                            if (item.uid == userId) {
                                // 修改内存数据
                                if (isFollow) {
                                    item.setCurrentFocusState(msg.arg2);
                                }
                                isFound = true;
                                break;
                            }
                        }
                        // 刷新页面
                        if (isFound) {
                            // Only arg1 is set, so the handler sees arg2 as 0. If the list were
                            // empty at that point, it would show the network-failure view.
                            Message msgNew = uiHandler.obtainMessage();
                            msgNew.what = MSG_USER_LIST_UPDATE;
                            msgNew.arg1 = (hasMoreData ? 1 : 0);
                            uiHandler.sendMessage(msgNew);
                            // 添加关注
                            if (status == 1) {
                                if (isFollow) {
                                    // 添加关注成功
                                    ToastUtils.showDialog(this, 1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    // 添加关注失败
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        // The follow-limit error gets a blocking dialog, while
                                        // other follow failures get a short toast.
                                        DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (isFollow) {
                                    // 取消关注成功
                                    ToastUtils.showDialog(this, 1500, mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                                } else {
                                    // 取消关注失败
                                    if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                        // The unfollow-refused error gets a dialog, while other
                                        // unfollow failures get a short toast.
                                        DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                                    }
                                }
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

    /**
     * 距离从小到大排序
     */
    private class DistanceComparator implements Comparator {

        /**
         * The raw Comparator casts both items to UserInformation, so the sorted list must contain
         * only that type.
         */
        @Override
        public int compare(Object o1, Object o2) {
            return compareDistance((UserInformation) o1, (UserInformation) o2);
        }

        public int compareDistance(UserInformation userInfo1, UserInformation userInfo2) {
            // A null on either side, or equal objects, counts as a tie and is left where the sort
            // puts it.
            if (null == userInfo1 || null == userInfo2 || userInfo1.equals(userInfo2)) {
                return 0;
            }

            double distance1 = userInfo1.getDistance();
            double distance2 = userInfo2.getDistance();

            // Ascending by distance. For example, 1.2 against 3.5 returns -1, so the user at 1.2
            // sorts first; equal distances return 0.
            if (distance1 < distance2) {
                return -1;
            } else if (distance1 == distance2) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * 开启百度定位
     */
    public void startBaiduLocation(BDLocationListener listener) {
        //更新百度定位
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        // Uses the client shared through the application object. If it is null, nothing is
        // registered and no location update happens.
        if (null != locationClient) {
            locationClient.registerLocationListener(listener);
            boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + startLocationResult);
        }
    }

    // 接收定位结果
    private class BaiduListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The listener unregisters itself on its first callback, so each startBaiduLocation
            // call yields at most one handled result.
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");

            // 注销掉定位结果接收接口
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

                String locType = "";
                // Only GPS, network, cache and offline results replace currentLocation; the other
                // result types are only logged.
                if (location.getLocType() == BDLocation.TypeGpsLocation) { // GPS
                    // 定位
                    currentLocation = location;
                    locType = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) { // 网络定位
                    currentLocation = location;
                    String operators = "";
                    // Turns the numeric operator code 0 to 3 into a readable label for the log,
                    // with a fallback label for any other value.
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
                        default:
                            operators = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append(operators);
                    locType = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeCacheLocation // 缓存定位
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {    // 离线定位
                    currentLocation = location;
                }
                sb.append("\nLocType : ");
                sb.append(location.getLocType());
                sb.append(locType);
                LogUtils.i(TAG, sb.toString());
            }

            // The saved coordinates may come from an earlier accepted fix if this callback's type
            // was not accepted; those stored values feed later calls to loadNearbyUsers.
            if (currentLocation != null) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());

                // 缓存定位结果
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                AppConfig.setLatitude(mContext, latitude);
                AppConfig.setLongitude(mContext, longitude);

            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }

            // Stops the shared client once a result has been handled, so locating does not keep
            // running after the one-shot listener is gone.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifi, int hotSpot) {
        }
    }
}
