/*
 * Shows the logged-in user's factory post feed in a pull-to-refresh list and lets the user start a
 * photo, video or article post. onCreateView calls initData, which builds the adapter, asks
 * PostsManager for a refresh and registers this fragment for session events 1006 and 1149; the
 * list's refresh and load-more gestures call the manager again. Results come back through
 * handleUIEvent, which reads the posts from the manager, fills the adapter and ends the refresh or
 * load-more state, and onDestroy unregisters both events. A scroll listener moves the publish
 * button, pauses Fresco image loading during fast flings and stops a video that has left the
 * screen.
 */
package com.obnoro.llb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.PublishLongPostActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.FloatingActionButton;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.List;

public class WorkMatePostFragment extends ScrollAbleFragment implements UIEventListener, XListView.XListViewListener {
    private static final String TAG = WorkMatePostFragment.class.getSimpleName();
    private XListView listView;
    private PostsAdapter adapter;
    private LoadingView loadingView;
    private RemindMessageView remindView;
    private PostsManager dataManager;
    private FrameLayout maskLayout;
    /**
     * Static, so the last refresh time is shared by every instance and outlives a re-created
     * fragment; it is passed to each refresh request and formatted for the pull header by
     * getRefreshTime.
     */
    private static long lastRefreshTime = 0;
    /**
     * Zero means no uin is known yet; initData and checkPostsRunnable fill it from the login
     * account when one exists.
     */
    private int userUin = 0;
    /**
     * Set once a load-more reply is flagged as the last page, and cleared again by a refresh that
     * returns more than 10 posts; while true, the end of handleUIEvent does not turn load-more
     * back on.
     */
    private boolean lastPageReached = false;
    /**
     * How many more times an empty post list is asked for again.
     */
    private int retryLimit = 3;

    private RefreshView refreshView;
    private int pageSize = 3;

    private PublishPopupMenu publishMenu = null;
    private DisplayMetrics displayMetrics;
    private FloatingActionButton publishButton;

    /**
     * Together with lastScrollTime this tracks when the first visible row last changed, from which
     * onScroll estimates scroll speed; -1 makes the first onScroll call always count as a change.
     */
    private int lastScrollPosition = -1;
    private long lastScrollTime = 0;
    private boolean isVisibleToUser=true;

    // 帖子为空时重新拉取, 并补全当前用户uin
    private Runnable checkPostsRunnable = new Runnable() {
        @Override
        public void run() {
            if (dataManager != null) {
                // Asks for a new refresh only when the manager holds no posts, so running this
                // repeatedly does not restart loading that already has data.
                if (dataManager.getLocalPostsList(false).isEmpty()) {
                    dataManager.refreshLocalPosts(lastRefreshTime, false);
                }
                if (userUin == 0 && AccountManager.getLoginAccount() != null) {
                    userUin = (int) AccountManager.getLoginAccount().getUin();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_workpost, container, false);

        // Must run before setAdapter below, because the adapter is created inside initData.
        initData();

        displayMetrics = getResources().getDisplayMetrics();

        listView = (XListView) rootView.findViewById(R.id.xListView);
        // Load-more starts enabled and is switched off only when handleUIEvent sees a last-page
        // reply.
        listView.setPullLoadEnable(true);

        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        loadingView = (LoadingView) rootView.findViewById(R.id.loading);

        refreshView=(RefreshView) rootView.findViewById(R.id.post_loading_all);
        maskLayout=(FrameLayout)rootView.findViewById(R.id.ll_mask_topic_detail_layout);

        publishButton=(FloatingActionButton)rootView.findViewById(R.id.fabbutton);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPublishMenu();
            }
        });

        //当listview开始滑动
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list is moving the button sits low at 10dp; once it stops, the margin
                // depends on whether the top row is showing.
                if(scrollState!=AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)publishButton.getLayoutParams();
                    //设置button底部的外边距
                    params.bottomMargin=ScreenUtils.dip2px( getActivity(),10);
                    //设置之后记得重新给按钮设置布局参数
                    publishButton.setLayoutParams(params);
                }else {
                    // At the top of the list the button is raised to 160dp above the bottom;
                    // anywhere else it goes back to 10dp.
                    if(listView.getFirstVisiblePosition()==0){
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)publishButton.getLayoutParams();
                        //设置button底部的外边距
                        params.bottomMargin=ScreenUtils.dip2px( getActivity(),160);
                        //设置之后记得重新给按钮设置布局参数
                        publishButton.setLayoutParams(params);
                    }else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)publishButton.getLayoutParams();
                        //设置button底部的外边距
                        params.bottomMargin=ScreenUtils.dip2px( getActivity(),10);
                        //设置之后记得重新给按钮设置布局参数
                        publishButton.setLayoutParams(params);
                    }

                    // -1 means no video is playing. The video position counts adapter items while
                    // visible positions also count header views, so headers are subtracted; with
                    // one header and rows 3 to 7 visible, items 2 to 6 are on screen and a video
                    // at item 8 is stopped.
                    int currentPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                    if (currentPosition != -1){
                        if (currentPosition < listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()
                                || currentPosition > listView.getLastVisiblePosition() - listView.getHeaderViewsCount()
                                ){
                            VideoPlayerUtil.stopPlayback();
                        }
                    }

                    // 图片滑动停止, 恢复下载
                    if (Fresco.getImagePipeline().isPaused()) {
                        // onScroll may have paused the image pipeline during a fling, so loading
                        // resumes once scrolling is idle.
                        Fresco.getImagePipeline().resume();
                    }

                }
            }

            //当listiview滑动中
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (lastScrollPosition != firstVisibleItem) {
                    //获得系统当前时间
                    long curr_time = System.currentTimeMillis();
                    //获得滑动速度
                    double posSpeed = 1.0 / (curr_time - lastScrollTime) * 1000;

                    // Speed is rows per second from the time between two changes of the first
                    // visible row: 100 ms gives 10 and pauses image loading, 250 ms gives 4 and
                    // resumes it. Equal timestamps divide by zero into Infinity, which also
                    // pauses, and the zero starting time gives a tiny speed that resumes.
                    lastScrollPosition = firstVisibleItem;
                    lastScrollTime = curr_time;
                    if (posSpeed > 5) {
                        //停止下载图片
                        Fresco.getImagePipeline().pause();
                    } else {
                        // 图片滑动停止, 恢复下载
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                    }
                }
                // Repeats the 160dp top margin during scrolling, so the button is already raised
                // when the list reaches its first row.
                if(listView.getFirstVisiblePosition()==0){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)publishButton.getLayoutParams();
                    //设置button底部的外边距
                    params.bottomMargin=ScreenUtils.dip2px( getActivity(),160);
                    //设置之后记得重新给按钮设置布局参数
                    publishButton.setLayoutParams(params);
                }
            }
        });



        // The loading view stays up until the first 1006 reply reaches handleUIEvent.
        showLoading();

        return rootView;
    }
    private void initData() {
        // Factory mode and the factory post source make this adapter show factory posts; it is
        // also the adapter that refresh replies adjust for the bottom ad.
        adapter = new PostsAdapter(getActivity(), 102);
        adapter.setPostsSource(GetPostSource.GPS_FACTORY.getValue());
        adapter.setFactoryMode(true);
        dataManager = PostsManager.getInstance();
        // Starts the first refresh before the list exists; its reply arrives later through
        // handleUIEvent.
        dataManager.refreshLocalPosts(lastRefreshTime, false);
        LoginAccount loginAccount = AccountManager.getLoginAccount();
        if (loginAccount != null) {
            userUin = (int) loginAccount.getUin();
        }
        PaoMoApplication app = PaoMoApplication.getInstance();
        // Both codes are removed again in onDestroy, so the session manager does not keep calling
        // a destroyed fragment.
        app.getSessionManager().addUiListener(1006, this);
        app.getSessionManager().addUiListener(1149, this);
    }
    @Override
    public void onRefresh(XListView v) {
        // Refresh and load-more only start requests; the list's refresh and load-more states are
        // ended in handleUIEvent when the 1006 reply arrives.
        dataManager.refreshLocalPosts(lastRefreshTime, false);
    }

    @Override
    public void onLoadMore(XListView v) {
        dataManager.loadMoreLocalPosts();
    }

    @Override
    public String getRefreshTime() {
        // Formats the static lastRefreshTime, which handleUIEvent sets after each refresh reply.
        return TimeUtils.formatRefreshTime(lastRefreshTime);
    }

    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }


    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // 工厂帖子列表返回
            case 1006: {
                Bundle bundle = msg.getData();
                // The posts are read from the manager, not from the message. An empty or null
                // result asks for another refresh, at most retryLimit times, so a factory without
                // posts or a failing request does not ask again without end.
                List<BasePosts> latestPosts = dataManager.getLocalPostsList(true);
                if (latestPosts != null && latestPosts.size() > 0) {
                    // Posts are shown only when the account has a nonzero factory id and a
                    // non-null factory name, and they go to the list's current adapter rather than
                    // the field.
                    if (AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getFactoryId() != 0) {
                        PostsAdapter companyAdapter = null;
                        if(AccountManager.getLoginAccount().getFactoryName() != null){
                            companyAdapter = (PostsAdapter) listView.getCurrentAdapter();
                        }
                        if (companyAdapter != null) {
                            companyAdapter.setPosts(latestPosts);
                            companyAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (retryLimit-- > 0) {
                    dataManager.refreshLocalPosts(lastRefreshTime, false);
                }
                hideLoading();
                // The reply bundle tells a refresh apart from a load-more; only a refresh updates
                // lastRefreshTime and may scroll back to the first row.
                if (bundle.getBoolean("handler_key_refresh", false)) {
                    lastRefreshTime = TimeUtils.getCurrentTime();
                    int msgCount = bundle.getInt("handler_key_count", 0);
                    if (msgCount > 0) {
                        listView.setSelection(0);
                    }
                    // More than 10 new posts means the feed has fresh pages again, so the
                    // last-page flag is cleared, load-more re-enabled and the empty state dropped.
                    if (msgCount > 10) {
                        adapter.setBottomAdEnabled(false);
                        lastPageReached = false;
                        listView.setPullLoadEnable(true);
                        listView.setEmptyState(false);
                    }
                    if (bundle.getBoolean("handler_key_success", false)) {
                        listView.stopRefresh();

                    } else {
                        listView.stopRefresh();
                    }
                } else {
                    listView.stopLoadMore();
                    // A reply marked as the last page turns load-more off until a large refresh
                    // turns it back on.
                    if (bundle.getBoolean("handler_key_last", false)) {
                        lastPageReached = true;
                        listView.setPullLoadEnable(false);
                    }
                }

                // Any non-empty result re-enables load-more unless the last page was reached,
                // whichever branch ran above.
                if (latestPosts != null && !latestPosts.isEmpty() && !lastPageReached) {
                    listView.setPullLoadEnable(true);
                }
                break;
            }
            // 需要重新拉取帖子
            case 1149:
                // Event 1149 only starts a refresh; the posts arrive later as event 1006.
                if (dataManager != null){
                    dataManager.refreshLocalPosts(lastRefreshTime, false);
                }
                break;
            default:
                break;
        }
    }

    private void updateEmptyState(){
        int factoryId = 0;
        String factoryName = "";
        LoginAccount account = AccountManager.getLoginAccount();
        boolean emptyState = false;
        if (account != null){
            factoryId = account.getFactoryId();
            factoryName = account.getFactoryName();
            if (factoryId <= 0 || TextUtils.isEmpty(factoryName)) {
                emptyState = true;
            }
        }

        if (emptyState && adapter != null && adapter.isEmpty()){
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setEmptyState(true);

        }else {
            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(false);
            listView.setEmptyState(true);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        PaoMoApplication app = PaoMoApplication.getInstance();
        // Removes the same two codes that initData registered.
        app.getSessionManager().removeUiListener(1006, this);
        app.getSessionManager().removeUiListener(1149, this);
    }


    @Override
    public View getScrollableView() {
        // Returns the post list as the scrolling view this fragment hands to callers of the
        // ScrollAbleFragment method.
        return this.listView;
    }
    public void showPublishMenu() {
        // The popup is built once on first use and reused for later taps.
        if(publishMenu == null) {
            publishMenu = new PublishPopupMenu(getActivity(), menuClickListener);
        }
        // Shown at the bottom centre over the mask layout.
        publishMenu.showAtLocation(maskLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the choice is handled, so it is closed whichever
            // option was tapped.
            publishMenu.dismiss();

            // Without a login account the factory id sent to the publish screen is 0.
            int factoryId = 0;
            if(AccountManager.getLoginAccount()!=null){
                factoryId = AccountManager.getLoginAccount().factoryId;
            }
            switch (v.getId()) {
                // Photo and video both open PublishPostsActivity and differ only in the picture
                // type extra; the article option opens PublishLongPostActivity with just the
                // factory id.
                case R.id.pic_tv://publish_photo
                    Intent intent2 = new Intent(getActivity(), PublishPostsActivity.class);
                    intent2.putExtra("intent_extra_factory_id",factoryId);
                    intent2.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
                    getActivity().startActivity(intent2);
                    break;
                case R.id.video_tv://publish_video
                    Intent intent3 = new Intent(getActivity(), PublishPostsActivity.class);
                    intent3.putExtra("intent_extra_factory_id",factoryId);
                    intent3.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
                    getActivity().startActivity(intent3);
                    break;
                case R.id.thrid_tv://publish_article
                    Intent intent = new Intent(getActivity(), PublishLongPostActivity.class);
                    intent.putExtra("intent_extra_factory_id",factoryId);
                    getActivity().startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };




}
