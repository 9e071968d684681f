/*
 * Shows a list of nearby posts fetched from the server using the device's stored coordinates, with
 * an optional gender filter. onCreate builds the views, starts a one-shot location fix and sends
 * the first page request; the response callback decodes the protobuf reply into NormalPosts,
 * appends them to nearbyPosts and posts MSG_POSTS_LOADED to the handler, which hands the list to
 * the adapter and swaps the loading view for the list. Gender changes come from the popup menu or
 * as UI event 1133, and post edits or deletions come as event 1036; onDestroy removes both
 * listener registrations made in onCreate. The location listener only saves coordinates into
 * AppConfig, so a fix affects later requests, not the one already sent.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PostsListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ActionPopup;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostsGetListResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PostsNearbyActivity extends BaseFragment implements UIEventListener, XListView.XListViewListener {
    private static final String TAG = PostsNearbyActivity.class.getSimpleName();

    /**
     * The only message kind the handler acts on; arg1 carries the page kind given to
     * newResponseListener.
     */
    private static final int MSG_POSTS_LOADED = 10001;
    /**
     * Every request in loadPosts passes this page kind, so the handler rebinds the adapter after
     * each response, load-more included.
     */
    private static final int REFRESH_PAGE = 1;

    private Context mContext;

    private XListView listView;
    private PostsListAdapter adapter;
    /**
     * Post time of the last post in the latest refresh response; kept unchanged when that response
     * yields no positive time.
     */
    private int lastPostTime = 0;
    /**
     * Zero-based page number sent with each request: reset to 0 by a refresh, raised by load-more,
     * and lowered again on error while above zero.
     */
    private int pageIndex = 0;
    /**
     * Posts accumulated across pages; the handler gives this list to the adapter on every loaded
     * message.
     */
    List<NormalPosts> nearbyPosts = new ArrayList<NormalPosts>();
    private View emptyView;
    private LoadingView loadingView;
    private RemindMessageView noFoundInfoView;
    private ActionPopup popupMenu;

    public LocationClient locationClient = null; // 百度定位客户端
    LocationResultListener locationListener = new LocationResultListener();
    /**
     * Last accepted fix; onReceiveLocation replaces it only for GPS, network, cache or offline
     * results.
     */
    public BDLocation location = null;
    /**
     * Filter sent to the server: 0 all, 1 male, 2 female, per the handlers below; starts at 0.
     */
    private int gender = 0;

    private SharedPreferences preferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Time the first visible row last changed, used by onScroll to estimate speed; starting at 0
     * makes the first change read as very slow.
     */
    private int lastFirstVisibleItem = -1;
    private long lastScrollTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_post_nearby);

        mContext = getActivity();

        initViews();
        // Runs after initViews because it uses loadingView and listView.
        initData();

        // Subscribes to post updates (1036) and gender selection (1133); onDestroy removes both.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1133, this);
        MobclickAgent.onEvent(mContext, "20029");
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
    }


    @Override
    public void onFragmentShow() {
    }

    @Override
    public void onFragmentHide() {
    }

    public void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_all);
        showLoading();
        listView = (XListView) findViewById(R.id.nearby_xlist);
        noFoundInfoView = (RemindMessageView) findViewById(R.id.no_found_info);

        // The fix arrives asynchronously, so the first request below still uses whatever
        // coordinates AppConfig already holds.
        startBaiduLocation(locationListener);

        adapter = new PostsListAdapter(mContext);
        listView.setDivider(null);
        listView.setXListViewListener(this);
        // Both pull gestures start disabled; a refresh response enables pull-load when the server
        // reports more pages.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollStatus) {
                // State 0 is the idle state of AbsListView, so this work runs only once scrolling
                // stops.
                if (scrollStatus == 0) {
                    //根据播放视频所在的mPosition与scrollview的位置比较，是否将其停止等操作
                    int position = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                    // Adapter positions exclude headers, hence the subtraction; with first 3, last
                    // 8 and one header the visible range is 2..7, so a video at position 9 is
                    // stopped.
                    if (position != -1
                            && (position < listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()
                            || position > listView.getLastVisiblePosition() - listView.getHeaderViewsCount())) {
                        VideoPlayerUtil.stopPlayback();
                    }
                    // Undoes a pause left by a fast fling, so images load once the list settles.
                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Speed is measured only when the first visible row changes, not on every scroll
                // callback.
                if (lastFirstVisibleItem != firstVisibleItem) {
                    long now = System.currentTimeMillis();
                    long timeInterval = now - lastScrollTime;
                    // Rows per second from the gap between changes: 150 ms gives about 6.7 and
                    // pauses images, 250 ms gives 4 and resumes; a 0 ms gap yields Infinity, which
                    // also pauses.
                    double scrollSpeep = 1000.0 / timeInterval * 1.0;

                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = now;

                    // 快速滑动时暂停图片加载
                    if (scrollSpeep > 5) {

                        Fresco.getImagePipeline().pause();
                    } else {
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                    }
                }

            }
        });
    }


    public void clickOnButton(View v) {
        switch (v.getId()) {
            case R.id.btn_menu:
                // A new popup is built on each click and dismissed by menuClickListener before it
                // acts.
                popupMenu = new ActionPopup(mContext, "postsNearby", menuClickListener);
                popupMenu.toggle(findViewById(R.id.btn_menu));
                break;
        }
    }


    private void initData() {
        showLoading();
        hideList();
        // Always a refresh, so the list starts from page 0 with the current gender.
        loadPosts(true, gender);
    }

    private void loadPosts(boolean refresh, int gender) {
        // Coordinates are read at call time from AppConfig, which onReceiveLocation updates.
        double latitude = AppConfig.getLatitude(mContext);
        double longitude = AppConfig.getLongitude(mContext);

        // A refresh drops the old posts and restarts at page 0; otherwise the next page is
        // requested.
        if (refresh) {
            nearbyPosts.clear();
            pageIndex = 0;
        } else {
            pageIndex++;
        }

        PostRequests.getNearbyPostList(mContext, newResponseListener(REFRESH_PAGE),
                PostGetType.PGT_NEAR, 0, 0, pageIndex, longitude, latitude, gender);  //PostGetType.PGT_NEAR 拉取附近帖子
    }

    private LoginStateChecker.DataCallback newResponseListener(final int page) {

        // The captured page kind tells the handler whether to rebind the adapter.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String errorMessage) {
                if (page == REFRESH_PAGE && listView != null) {
                    listView.stopRefresh();
                }
                // A failed load-more gives its page back so the next attempt requests it again.
                if (pageIndex > 0) {
                    // Applies to any error, so a failed request never leaves pageIndex ahead of
                    // the pages actually loaded.
                    pageIndex--;
                }

                Message message = new Message();
                message.what = MSG_POSTS_LOADED;
                message.arg1 = page;
                // The handler ignores obj, so an error still hides the loading view and shows
                // whatever nearbyPosts holds.
                message.obj = null;
                handler.sendMessage(message);
            }

            @Override
            public void onDataReceived(byte[] rawMessage) {
                if (page == REFRESH_PAGE && listView != null) {
                    listView.stopRefresh();
                }
                List<NormalPosts> postList = new ArrayList<NormalPosts>();
                // Defaults that the finally block uses when parsing fails: no posts, and islast 0,
                // which enables pull-load.
                int ret = 0;
                int postTime = 0;
                int islast = 0;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(rawMessage, Response.class);
                    // The login state is checked on every decoded response before its head is
                    // read.
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead head = response.head;
                    if (head != null) {
                        ret = head.ret;
                        // Only the success code leads to decoding the body; any other ret leaves
                        // postList empty.
                        if (ret == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                            PostsGetListResp respBody = wire.parseFrom(response.body.toByteArray(), PostsGetListResp.class);
                            if (respBody != null) {
                                // Any islast value other than 1 is treated as "more pages".
                                islast = (respBody.islast == 1 ? 1 : 0);
                                List<PostDetail> lstPosts = respBody.posts;
                                if (lstPosts != null) {
                                    if (lstPosts.size() != 0) {
                                        PostsRequest postsRequest = new PostsRequest(mContext);
                                        for (int i = 0; i < lstPosts.size(); i++) {
                                            PostDetail protoPost = lstPosts.get(i);
                                            NormalPosts entityPost = postsRequest.convertPostDetail(protoPost);
                                            postList.add(entityPost);
                                            // Ends as the last post's time; posts with times 100,
                                            // 90, 80 leave 80.
                                            postTime = entityPost.getPostTime();
                                        }
                                    }
                                }
                                // Only refresh responses update lastPostTime, and a time of 0
                                // never overwrites it.
                                if (page == REFRESH_PAGE) {
                                    if (postTime > 0) {
                                        lastPostTime = postTime;
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Exceptions are swallowed; the finally block still delivers a loaded message
                    // with whatever was converted.
                    e.printStackTrace();
                } finally {
                    if (page == REFRESH_PAGE && listView != null) {
                        // islast 1 turns off load-more so the list stops asking past the final
                        // page.
                        listView.setPullLoadEnable(islast == 1 ? false : true);
                    }
                    Message message = new Message();
                    message.what = MSG_POSTS_LOADED;
                    message.arg1 = page;
                    // Appended before the message is sent, so the handler sees this page when it
                    // rebinds the adapter.
                    nearbyPosts.addAll(postList);
                    handler.sendMessage(message);
                }
            }
        };
    }

    //初始化listview的空view
    private void ensureEmptyView() {
        // The empty view and its publish button are wired only once, on the first loaded message.
        if (listView.getEmptyView() == null) {
            emptyView = findViewById(R.id.public_postslist_empty_layout);
            emptyView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
            Button bButton = (Button) findViewById(R.id.btn_publish);
            bButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the publishing screen from the empty state.
                    Intent intent = new Intent(mContext, PublishPostsActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    private void showList() {
        // The visibility checks skip redundant setVisibility calls.
        if (listView != null && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void hideList() {
        if (listView != null && listView.getVisibility() != View.GONE) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, so the view
     * changes in handleMessage run there and not inside the network callback.
     */
    private android.os.Handler handler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POSTS_LOADED:
                    if (msg.arg1 == REFRESH_PAGE) {
                        // The adapter gets the whole accumulated list each time, then the empty
                        // view is set up before checking emptiness.
                        adapter.setPosts(nearbyPosts);
                        adapter.notifyDataSetChanged();
                        ensureEmptyView();
                        if (adapter.isEmpty()) {
                            listView.setEmptyState(true);
                        }
                    }
                    // Runs for both refresh and other page kinds, ending the loading state even
                    // after an error.
                    hideLoading();
                    showList();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void handleUIEvent(Message event) {
        switch (event.what) {
            case 1036:
                // Event 1036 carries a changed post; arg1 0 means remove it, arg1 1 means copy its
                // reply count, up count and up state onto the matching list entry.
                if (event.obj != null && event.obj instanceof NormalPosts) {
                    NormalPosts currentPosts = (NormalPosts) event.obj;
                    long postid = currentPosts.getPostid();
                    List<NormalPosts> datas = adapter.getPosts();
                    BasePosts removePosts = null;
                    // Matching is by post id, since the event's object is a different instance
                    // from the list entries.
                    if (datas != null) {
                        for (BasePosts post : datas) {
                            if (post instanceof NormalPosts) {
                                if (((NormalPosts) post).getPostid() == postid) {
                                    if (event.arg1 == 0) {
                                        // Removal waits until after the loop, because removing
                                        // from the list during the for-each would throw
                                        // ConcurrentModificationException.
                                        removePosts = post;
                                        break;
                                    } else if (event.arg1 == 1) {
                                        ((NormalPosts) post).setReplyNum(currentPosts.getReplyNum());

                                        ((NormalPosts) post).setUpNum(currentPosts.getUpNum());
                                        ((NormalPosts) post).setUp(currentPosts.isUp());
                                        // Refreshes rows right after updating counts in place; the
                                        // list itself is unchanged.
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (removePosts != null) {
                        datas.remove(removePosts);
                        adapter.notifyDataSetChanged();
                    }
                }

                break;

            case 1133:

                // Event 1133 carries a gender index; values outside 0 to 2 are ignored.
                if (event.obj != null && event.obj instanceof Integer) {
                    int index = (Integer) event.obj;
                    if (index == 0) { // 全部
                        // The index is passed directly, so storing gender afterwards does not
                        // affect this request; later load-more calls use the stored value.
                        loadPosts(true, index);
                        gender = index;
                    } else if (index == 1) { // 男
                        loadPosts(true, index);
                        gender = index;
                    } else if (index == 2) { // 女
                        loadPosts(true, index);
                        gender = index;
                    }
                }


            default:
                break;
        }
    }

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public void onReloadData() {

    }

    @Override
    protected void onViewStateChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Video stops whenever the fragment pauses, so playback never continues off screen.
        VideoPlayerUtil.stopPlayback();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayerUtil.stopPlayback();
        // Pairs with the registrations in onCreate; without it the session manager would still
        // call this destroyed fragment.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1133, this);

    }

    @Override
    public void onRefresh(XListView view) {

    }

    @Override
    public void onLoadMore(XListView view) {
        // Requests the next page with the current gender filter.
        loadPosts(false, gender);
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    private void showLoading() {
        // The checks skip redundant visibility changes; loadingView must already be found, so this
        // needs initViews.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }


    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The popup closes first, whichever item was chosen.
            popupMenu.dismiss();
            switch (view.getId()) {
                // The menu offers only male and female; choosing all posts (0) comes only through
                // event 1133.
                case R.id.find_male:
                    if (nearbyPosts != null) {
                        nearbyPosts.clear();
                    }
                    gender = 1; // 选择男生
                    loadPosts(true, gender);
                    break;
                case R.id.find_female:
                    if (nearbyPosts != null) {
                        nearbyPosts.clear();
                    }
                    gender = 2;
                    loadPosts(true, gender);
                    break;
            }
        }
    };

    /**
     * 初始化百度地图并定位
     */
    public void startBaiduLocation(BDLocationListener locationListener) {
        // Uses the application-wide client; when it is null no fix is requested and stored
        // coordinates stay as they are.
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            locationClient.registerLocationListener(locationListener);
            // The start result is only logged, not acted on.
            boolean isStart = LocationHelper.startLocation(mContext, locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + isStart);
        }
    }

    /**
     * 百度定位监听
     */
    private class LocationResultListener implements BDLocationListener {
        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            // Unregisters on the first callback so only one fix is handled per start.
            locationClient.unRegisterLocationListener(locationListener);

            if (location != null) {
                // This text is only logged; it has no effect on state.
                StringBuffer stringBuffer = new StringBuffer(256);
                stringBuffer.append("手机定位结果 ");
                stringBuffer.append("\ntime : ");
                stringBuffer.append(location.getTime());
                stringBuffer.append("\naddr : ");
                stringBuffer.append(location.getAddrStr());
                stringBuffer.append("\nprovince : ");
                stringBuffer.append(location.getProvince());
                stringBuffer.append("\ncity : ");
                stringBuffer.append(location.getCity());
                stringBuffer.append("\ndistinct : ");
                stringBuffer.append(location.getDistrict());
                stringBuffer.append("\nlatitude : ");
                stringBuffer.append(location.getLatitude());
                stringBuffer.append("\nlontitude : ");
                stringBuffer.append(location.getLongitude());
                stringBuffer.append("\nradius : ");
                stringBuffer.append(location.getRadius());
                String extendInfo = "";
                // GPS, network, cache and offline results are accepted as the current location;
                // other types leave the previous value in place.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    PostsNearbyActivity.this.location = location;
                    extendInfo = "[通过GPS定位]";
                    stringBuffer.append("\nspeed : ");
                    stringBuffer.append(location.getSpeed());
                    stringBuffer.append("\nsatellite : ");
                    stringBuffer.append(location.getSatelliteNumber());
                    stringBuffer.append("\ndirection : ");
                    stringBuffer.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    PostsNearbyActivity.this.location = location;
                    extendInfo = "[通过无线网络定位]";
                    String operator = "";
                    // Maps the operator code to a label for the log line; unknown codes get a
                    // default label.
                    switch (location.getOperators()) {
                        case 0:
                            operator = "[未知运营商]";
                            break;
                        case 1:
                            operator = "[中国移动]";
                            break;
                        case 2:
                            operator = "[中国联通]";
                            break;
                        case 3:
                            operator = "[中国电信]";
                            break;
                        default:
                            operator = "[空]";
                            break;
                    }
                    stringBuffer.append("\noperationers : ").append(location.getOperators()).append(operator);
                } else if (location.getLocType() == BDLocation.TypeCacheLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    PostsNearbyActivity.this.location = location;
                }

                stringBuffer.append("\nLocType : ").append(location.getLocType()).append(extendInfo);
                LogUtils.i(TAG, stringBuffer.toString());
            }

            // Uses the field, which may still hold a fix from an earlier callback when this result
            // was not accepted.
            if (PostsNearbyActivity.this.location != null) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + PostsNearbyActivity.this.location.toString());
                double latitude = PostsNearbyActivity.this.location.getLatitude();
                double longitude = PostsNearbyActivity.this.location.getLongitude();
                // Saved for later loadPosts calls, which read these values from AppConfig.
                AppConfig.setLatitude(mContext, latitude);
                AppConfig.setLongitude(mContext, longitude);
            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }

            // Stops the client after one fix, matching the unregistration above.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

}
