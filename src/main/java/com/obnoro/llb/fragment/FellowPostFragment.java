/*
 * Shows one hometown's post feed in a pull-to-refresh list and opens publishing screens from a
 * floating button. onCreateView calls initData, which registers this fragment for six
 * session-manager event codes and asks ChannelDataManager to load the hometown detail and first
 * page. Results arrive later through handleUIEvent, which refills postList, passes it to
 * PostSourceReporter and hands it to the adapter. XListView refresh and load-more gestures reissue
 * the same load, and the reply's Bundle flags decide how the list stops and whether paging ends. A
 * scroll listener moves the floating button, stops a video scrolled out of view and pauses Fresco
 * image loading during fast scrolls.
 */
package com.obnoro.llb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.activity.PublishLongPostActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.FloatingActionButton;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements UIEventListener to receive loaded data from the session manager, and
 * XListViewListener to receive the list's pull gestures and supply its header time text.
 */
public class FellowPostFragment extends ScrollAbleFragment implements UIEventListener, XListView.XListViewListener {
    /**
     * TAG.
     */
    private static final String TAG = FellowPostFragment.class.getSimpleName();

    /**
     * 点击事件时间.
     */
    private static long lastClickTime = 0l;

    /**
     * 最后刷新时间.
     */
    private long lastRefreshTime = 0;

    /**
     * 上下文.
     */
    private Context mContext;

    /**
     * 频道帖子数据管理类.
     */
    private ChannelDataManager postListModel;

    /**
     * 帖子来源统计类.
     */
    private PostSourceReporter postSourceManager;

    /**
     * PostsManager.
     */
    private PostsManager postDataStore;

    /**
     * PostsManager.
     */
    private PostsManager fellowDataStore;

    /**
     * PostsAdapter.
     */
    private PostsAdapter postAdapter;

    /**
     * XListView 刷新控件.
     */
    private XListView postListView;

    /**
     * 全局浮动按钮.
     */
    private FloatingActionButton floatingButton;

    /**
     * 用户Uin.
     */
    private int userUin = 0;

    /**
     * 是否正在加载下一页.
     */
    private boolean isLoadingMore = false;

    /**
     * 是否已经加载到最后一页. true:表示没有更多数据了.
     */
    private boolean isLastPage = false;

    /**
     * 失败重试次数.
     */
    private int retryLimit = 3;

    /**
     * 加载转菊花.
     */
    private LoadingView loadingView;

    /**
     * 空数据提示页面.
     */
    private RemindMessageView noFoundView;

    /**
     * 自定义的刷新控件.
     */
    private RefreshView refreshView;

    /**
     * 遮罩层.
     */
    private FrameLayout topicMaskLayout;

    /**
     * 发布按钮弹出菜单.
     */
    private PublishPopupMenu publishPopup = null;

    /**
     * 缓存加载频道编号.
     */
    private String channelTag = "";

    /**
     * Passed to every loadHometownPostsByTown call, so it must be set before onCreateView runs;
     * until then the loads receive null.
     */
    private HomeTown homeTown;

    private RemindMessageView remindView;

    private final int bufferSize = 1024;

    /**
     * 上次滚动时的首个可见项及时间, 用于估算滚动速度.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Time of the last change of the first visible item; paired with lastFirstVisibleItem to
     * estimate scroll speed in onScroll.
     */
    private long lastScrollTime = 0;

    /**
     * Call before the view is created, because both initData and onCreateView read homeTown when
     * they start loading.
     */
    public void setHomeTown(HomeTown hometown) {
        this.homeTown = hometown;
    }

    /**
     * 所属家乡ID.
     */
    private int hometownId = 0;

    /**
     * When fellowDataStore exists, asks it to refresh only if its local list is empty, so existing
     * cached posts are not reloaded, and fills userUin from the login account if it is still
     * unknown.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            if (fellowDataStore != null) {
                if (fellowDataStore.getLocalPostsList(false).isEmpty()) {
                    fellowDataStore.refreshLocalPosts(0l, true);
                }
                // A userUin of 0 means no account was available when initData ran, so a later
                // login is picked up here.
                if (userUin == 0 && AccountManager.getLoginAccount() != null) {
                    userUin = (int) AccountManager.getLoginAccount().getUin();
                }
            }
        }
    };

    /**
     * A single list instance shared with the adapter; handleUIEvent clears and refills it in place
     * instead of replacing it, so the adapter's reference stays valid.
     */
    private List<BasePosts> postList = new ArrayList<BasePosts>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_workpost, container, false);

        // mContext must be set before initData, because initData passes it to
        // MobclickAgent.onEvent.
        mContext = getActivity();
        initData();

        postListView = (XListView) v.findViewById(R.id.xListView);
        postListView.setPullLoadEnable(true);
        postListView.setPullRefreshEnable(true);
        postListView.setXListViewListener(this);
        // postAdapter is created in initData, which is why initData runs before the list is set
        // up.
        postListView.setAdapter(postAdapter);
        loadingView = (LoadingView) v.findViewById(R.id.loading);
        refreshView = (RefreshView) v.findViewById(R.id.post_loading_all);

        //发布按钮弹出菜单显示遮罩层
        topicMaskLayout = (FrameLayout) v.findViewById(R.id.ll_mask_topic_detail_layout);

        noFoundView = (RemindMessageView) v.findViewById(R.id.no_found_info);

        floatingButton = (FloatingActionButton) v.findViewById(R.id.fabbutton);
        floatingButton.setVisibility(View.VISIBLE);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishPopup();
            }
        });



        // Floating button margin is 160dp while the first row is at the top and 10dp otherwise;
        // the idle branch also handles video and image loading.
        postListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (postListView.getFirstVisiblePosition() == 0) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingButton.getLayoutParams();
                        params.bottomMargin = ScreenUtils.dip2px(getActivity(), 160);
                        floatingButton.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingButton.getLayoutParams();
                        params.bottomMargin = ScreenUtils.dip2px(getActivity(), 10);
                        floatingButton.setLayoutParams(params);
                    }

                    // A value of -1 is treated as no video playing. Header views are subtracted so
                    // the visible range uses data-row indexes: with one header and visible
                    // positions 3 to 7, rows 2 to 6 count as visible, so a video at row 8 is
                    // stopped.
                    final int videoPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                    final int firstPosition = postListView.getFirstVisiblePosition()
                                         - postListView.getHeaderViewsCount();
                    final int lastPosition = postListView.getLastVisiblePosition()
                                        - postListView.getHeaderViewsCount();
                    if (videoPosition != -1
                    &&  (videoPosition < firstPosition || videoPosition > lastPosition)) {
                        VideoPlayerUtil.stopPlayback();
                    }

                    // onScroll may have paused the image pipeline during a fast scroll, so loading
                    // resumes once the list settles.
                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }
                } else {
                    // During touch scrolling or flinging the button always drops to the low 10dp
                    // margin.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingButton.getLayoutParams();
                    params.bottomMargin = ScreenUtils.dip2px(getActivity(), 10);
                    floatingButton.setLayoutParams(params);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滚动首行时FloatingActionButton移位处理.
                if (postListView.getFirstVisiblePosition() == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatingButton.getLayoutParams();
                    params.bottomMargin = ScreenUtils.dip2px(getActivity(), 160);
                    floatingButton.setLayoutParams(params);
                }

                // Speed is measured only when the first visible item changes, so small scrolls
                // within one row do nothing further.
                if (lastFirstVisibleItem == firstVisibleItem) {
                    return;
                }
                long curTime = System.currentTimeMillis();
                // Roughly rows per second: 1000 divided by the milliseconds since the last row
                // change. A 150ms gap gives about 6.7, above 5, so images pause; a 250ms gap gives
                // 4, so they resume. A zero gap gives Infinity and also pauses.
                double speedTime = ((double) 1 / (curTime - lastScrollTime)) * 1000;
                lastFirstVisibleItem = firstVisibleItem;
                lastScrollTime = curTime;

                if (speedTime > 5) {
                    Fresco.getImagePipeline().pause();
                } else {
                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }
        });

        // The loading view stays visible until a 1027 or 1053 reply reaches handleUIEvent.
        showLoading();
        postListModel.loadHometownPostsByTown(true, 1, homeTown);

        return v;
    }

    /**
     * Registers for events before any load is started, so replies to the loads below can reach
     * handleUIEvent; it also builds the adapter and reports a hometown analytics event.
     */
    private void initData() {
        //注册事件
        registerUIEvents();

        postAdapter = new PostsAdapter(getActivity(), 107);
        postAdapter.setHideChannel(true);
        postListModel = ChannelDataManager.getInstance();
        postDataStore = PostsManager.getInstance();

        //实例化帖子来源统计实例
        postSourceManager = PostSourceReporter.getInstance();
        // With no logged-in account, userUin stays 0 and the analytics value falls back to
        // hometownId.
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null) {
            userUin = (int)account.getUin();
        }

        //家乡数据统计.
        String hometown = String.valueOf(hometownId);

        // The manager comes from getInstance, so data from an earlier screen may still be held;
        // clearing it first keeps replies limited to this hometown's load.
        postListModel.clearAllData();
        postListModel.loadHometownDetail();
        postListModel.loadHometownPostsByTown(true, 1, homeTown);
        postSourceManager.loadSpecifyOperationsPosts(GetPostSource.GPS_HOMETOWNDETAIL, 0);
        // Example: a logged-in account replaces the fallback "0" from hometownId with its own
        // hometown code.
        hometown = account != null? account.getHometownCode() : hometown;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DATA_ID", hometown);
        // Sends event "20027" with the hometown code under DATA_ID, then logs the report.
        MobclickAgent.onEvent(mContext, "20027", map);
        LogUtils.v("pao_stat", TAG + " report 20027");
    }

    /**
     * 注册事件.
     */
    public void registerUIEvents() {
        // Each code added here is removed in onDestroy. handleUIEvent acts on 1027, 1053, 1036 and
        // 1038; the other codes reach its default branch.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1052, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1053, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1054, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
    }


    @Override
    public void onRefresh(XListView arg0) {
        // The first argument is true for a refresh and false in onLoadMore; handleUIEvent later
        // reads handler_key_refresh from the reply to decide whether to stop the refresh or the
        // load-more footer.
        postListModel.loadHometownPostsByTown(true, 1, homeTown);
    }

    @Override
    public void onLoadMore(XListView arg0) {
        postListModel.loadHometownPostsByTown(false, 1, homeTown);
    }


    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    private void showLoading() {
        // Checking the current visibility first avoids setting a state that is already in place.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleUIEvent(Message msg) {
        // Event 1027 and event 1053 both carry a post list in obj and status flags in the message
        // Bundle; 1036 and 1038 change or reread the model without touching the list's loading
        // state.
        switch (msg.what) {
            case 1027:
            case 1053:
                hideLoading();
                Bundle msgData = msg.getData();
                List<BasePosts> channelPostsList = (List<BasePosts>) msg.obj;
                // A null list leaves the current posts on screen, but the flags below are still
                // read so the refresh or load-more indicator always stops.
                if (channelPostsList != null) {
                    LogUtils.d(TAG, "handleUIEvent, channelPostsList.size() = " + channelPostsList.size());
                    // Clearing and re-adding replaces the whole shown list with the reply, so each
                    // reply must contain every post to display, not just a new page.
                    postList.clear();
                    postList.addAll(channelPostsList);
                    // The reporter is given postList before the adapter, so anything it places in
                    // the list appears in the same redraw.
                    postSourceManager.buildPostsListWithOperations(GetPostSource.GPS_HOMETOWNDETAIL, postList);
                    if (postAdapter != null) {
                        postAdapter.setPosts(postList);
                        postAdapter.notifyDataSetChanged();
                    }
                }

                // Only a refresh records lastRefreshTime, which getRefreshTime formats for the
                // header. stopRefresh(true) is used only when the success flag is set; otherwise
                // the refresh is simply stopped. A successful refresh may start the list again
                // from its first page, so the last page is no longer known.
                if (msgData.getBoolean("handler_key_refresh", false)) {
                    lastRefreshTime = TimeUtils.getServerTime();
                    if (msgData.getBoolean("handler_key_success", false)) {
                        postListView.stopRefresh(true);
                        isLastPage = false;
                    } else {
                        postListView.stopRefresh();
                    }
                } else {
                    // A load-more reply only stops the footer; with handler_key_last set, pulling
                    // up is disabled and isLastPage keeps it off.
                    postListView.stopLoadMore();
                    if (msgData.getBoolean("handler_key_last", false)) {
                        postListView.setPullLoadEnable(false);
                        isLastPage = true;
                    }
                }
                // While isLastPage is true, this does not turn load-more back on, so the end of
                // the list stays final until a successful refresh.
                if (!(postList == null || postList.isEmpty() || isLastPage)) {
                    postListView.setPullLoadEnable(true);
                }

                // The network-problem view appears only when nothing is shown and the reply was
                // not a success; for example, a failed first load shows it, while a successful
                // empty reply does not.
                if(postList != null && postList.isEmpty()  && !msgData.getBoolean("handler_key_success", false)) {
                    noFoundView.setVisibility(View.VISIBLE);
                    noFoundView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
                }
                break;
            case 1036:
                // The updated post is handed to the model only; the list is redrawn here only by
                // 1027, 1038 or 1053.
                NormalPosts normalPosts = (NormalPosts) msg.obj;
                postListModel.updateNormalPosts(normalPosts);
                break;
            case 1038:
                // Rebuilds the shown list from the model's current hometown posts rather than from
                // msg.obj, then reapplies the operations posts.
                if (postList != null) {
                    postList.clear();
                    postList.addAll(postListModel.getHometownPosts());
                    postSourceManager.buildPostsListWithOperations(GetPostSource.GPS_HOMETOWNDETAIL, postList);
                    if (postAdapter != null) {
                        postAdapter.setPosts(postList);
                        postAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removing the listeners stops the shared session manager from calling back into a
        // destroyed fragment and holding a reference to it.
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1006, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1052, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1053, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1054, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen stops playback so a video does not keep running while the fragment is
        // not visible.
        super.onPause();

        //停止当前正在播放的视频.
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View getScrollableView() {
        return postListView;
    }
    /**
     * 显示发布按钮弹出菜单.
     */
    public void showPublishPopup() {
        // The popup is built once and reused. It is anchored on topicMaskLayout, so it can only be
        // shown after the view exists.
        if (publishPopup == null) {
            // 实例化
            publishPopup = new PublishPopupMenu(getActivity(), popupClickListener);
        }
        //显示在底部居中
        publishPopup.showAtLocation(topicMaskLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * 发布按钮弹出菜单监听器.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        // Dismisses first so the popup closes for any item, including unknown ids. Picture and
        // video posts open the same screen and differ only in pictureType; the long-post screen
        // gets no pictureType. All three pass channel type 5 and channel id 0.
        @Override
        public void onClick(View v) {
            publishPopup.dismiss();
            switch (v.getId()) {
                //发图片帖按钮
                case R.id.pic_tv:
                    Intent intent_knowledge = new Intent(getActivity(), PublishPostsActivity.class);
                    intent_knowledge.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
                    intent_knowledge.putExtra("intent_extra_special_channel_type", 5);
                    intent_knowledge.putExtra("intent_extra_special_channel_id", 0);
                    getActivity().startActivity(intent_knowledge);
                    break;
                //发视频帖按钮
                case R.id.video_tv:
                    Intent intent_scene = new Intent(getActivity(), PublishPostsActivity.class);
                    intent_scene.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
                    intent_scene.putExtra("intent_extra_special_channel_type", 5);
                    intent_scene.putExtra("intent_extra_special_channel_id", 0);
                    getActivity().startActivity(intent_scene);
                    break;
                //发长帖按钮
                case R.id.thrid_tv:
                    Intent intent_work = new Intent(getActivity(), PublishLongPostActivity.class);
                    intent_work.putExtra("intent_extra_special_channel_type", 5);
                    intent_work.putExtra("intent_extra_special_channel_id", 0);
                    getActivity().startActivity(intent_work);
                    break;
                default:
                    break;
            }

        }

    };
}
