/*
 * Shows four swipeable post lists (focus, picture, video and topic) in a ViewPager, each an
 * XListView with its own PostsAdapter. Pull-to-refresh, load-more and page scrolling ask the
 * shared PostsManager for data. Results come back later as session UI events in handleUIEvent,
 * which stops the list's header or footer, records the tab's refresh time and end-of-data flag,
 * and pushes the manager's current list into the adapter. List view fields are set only when the
 * pager builds each page, so event handling relies on createPageView having run for that tab.
 * onCreate must run initData, initView and handleIntent in that order.
 */
package com.obnoro.llb.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ItemCountSource;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PullToRefreshWebView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.GuidanceManager;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.posts.FactoryCache;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.AppConfig;
import com.velraria.utils.AppTexts;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.TabPageIndicatorBox;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页帖子列表:关注、图片、视频、话题
 */
public class HomePostsListActivity extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, PostsAdapter.RefreshListener, UIEventListener,
        TabPageIndicatorBox.OnTabReselectedListener {
    private static final String TAG = HomePostsListActivity.class.getSimpleName();

    private ViewPager mViewPager;

    /**
     * Channel passed to PostsManager.loadMoreChannelPosts for every refresh and load-more on the
     * topic tab.
     */
    private static int channelId=29;//频道Id
    /**
     * The tab constants are pager positions, and createPageView, handleUIEvent, updateListPosts
     * and the list listeners all switch on them. Picture is position 1 and video is position 2,
     * which differs from the external tab order handled by tabPageIndexMap.
     */
    private static final int TAB_FOCUS = 0;
    private static final int TAB_PICTURE = 1;
    private static final int TAB_VIDEO = 2;
    private static final int TAB_TOPIC = 3;

    /**
     * Static and readable from outside this fragment; onPageScrolled sets it to true only while
     * the topic page scrolls with the fragment visible to the user.
     */
    public static boolean isTopicTab = false;

    /** Cleared by the dynamic list when it starts a refresh of its own tab. */
    public static boolean refreshPending = false;

    /** True until the posts page has been selected in the home pager once. */
    public static boolean notYetShown = true;

    /**
     * Created in initData and attached to their list views in createPageView. Only the video and
     * picture adapters report back through onRefresh.
     */
    private PostsAdapter focusPostsAdapter;
    private PostsAdapter videoPostsAdapter;
    private PostsAdapter picturePostsAdapter;
    private PostsAdapter topicPostsAdapter;


    /**
     * Each list view is null until the pager instantiates its page. The topic tab's code checks
     * for null, but the other three are used directly by the event handlers.
     */
    private XListView focusListView;
    private XListView videoListView;
    private XListView pictureListView;
    private XListView topicListView;

    /**
     * Server time of the last focus refresh result. It is passed back to refreshFollowPosts and
     * formatted for the pull header; it stays 0 until the first result arrives.
     */
    private long focusRefreshTime = 0;
    /**
     * Persisted per account through DialogPrefs. A follow result sets it, and the next focus
     * refresh or load-more consumes it by clearing the follow data before requesting.
     */
    private boolean focusNeedClear = false;

    private PostsManager postsManager;

    private PostsPagerAdapter pagerAdapter;

    private ImageButton messageBoxButton;
    private ImageButton publishButton;

    private RemindMessageView remindMessageView;

    private ImageView hotPointView;
    private ImageView localPointView;

    private TranslateAnimation newPostsSlideIn;
    private TranslateAnimation newPostsSlideOut;
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    private LinearLayout newPostsContainer;
    private TextView newPostsCountView;
    View rootView;

    private GuidanceManager guidanceManager;
    private FrameLayout guidanceContainer;
    private ImageView localPosterView;
    private ErrorReporter errorReporter;

    /**
     * Reused buffer for the topic tab. It is cleared and refilled on each 1027 event so the topic
     * adapter always receives the same List<BasePosts> instance.
     */
    private List<BasePosts> basePostsList=new ArrayList<>();

    /**
     * Per-tab server times of the last refresh result, each 0 until its first result arrives.
     */
    private long videoRefreshTime = 0;
    private long pictureRefreshTime = 0;
    private long topicRefreshTime = 0;

    private boolean focusFlag=false;
    /**
     * End-of-data flags. A load-more result marked last sets one to true, which disables
     * pull-to-load; a refresh returning more than 10 posts resets it.
     */
    private boolean videoLoadedAll = false;
    private boolean pictureLoadedAll=false;
    private boolean topicLoadedAll=false;
    private boolean focusLoadedAll=false;

    /**
     * dispatchVisibility schedules its background refresh only when both of these are true.
     */
    private boolean dataReady = false;
    private boolean viewReady = false;

    /**
     * Uin of the login account truncated to int. It is 0 when nobody is logged in or after event
     * 1084, and it keys the stored focus-clear flag.
     */
    private int currentUin = 0;
    /**
     * Stat page id sent by onPageSelected. It is written on the UI thread and read by the
     * reporting thread.
     */
    String page="20006";

    private TabPageIndicatorBox tabIndicator;

    /**
     * -1 means there is no count to show, and showNewPostsCount returns at once for any negative
     * value.
     */
    private int newPostsCount=-1;

    /**
     * Maps an external tab index from an intent or extras bundle to a pager position. It is filled
     * in onCreate.
     */
    private SparseIntArray tabPageIndexMap = new SparseIntArray();

    public BDLocation lastLocation = null;
    private double latitude = 0.0;
    private double longitude = 0.0;

    int unusedCount=0;

    private LoadingView loadingView;

    private int tempCountA=0;
    private int tempCountB=0;
    private int totalCount=0;

    /**
     * Set at the end of onCreate and consumed once by onUserVisible to trigger the first load.
     */
    private boolean pendingFirstVisible = false;

    /**
     * Shared by the scroll listeners of all four lists to measure scroll speed between changes of
     * the first visible item.
     */
    private int lastScrollFirstItem = -1;
    private long lastScrollTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_posts_list);
        //设置Tabs
        tabPageIndexMap.put(0,2);
        // Together with the entry above, external index 0 maps to pager 2 (video), 1 maps to 0
        // (focus) and 2 maps to 1 (picture). An external index of 3 has no entry, so
        // SparseIntArray.get returns 0 and lands on focus.
        tabPageIndexMap.put(1,0);
        tabPageIndexMap.put(2,1);

        // initData must come first: it builds the adapters and animations. initView then creates
        // pagerAdapter and mViewPager, which handleIntent needs for its range check and tab
        // switch.
        initData();
        initView();
        handleIntent(getActivity().getIntent());
        pendingFirstVisible = true;
    }

    /**
     * Builds the four adapters, each with its own stat scene id and post source. It then
     * subscribes to session events: 1007 focus, 1094 video, 1056 picture, 1027 topic, 1078 follow
     * results and 1084 reset. Event 1037 is also subscribed but reaches only the default branch of
     * handleUIEvent.
     */
    private void initData() {
        focusPostsAdapter = new PostsAdapter(mContext, 110);
        focusPostsAdapter.setSourceScene("20049");
        focusPostsAdapter.setPostsSource(GetPostSource.GPS_FOLLOW.getValue());

        videoPostsAdapter  = new PostsAdapter(mContext, 113);
        videoPostsAdapter.setSourceScene("20050");
        videoPostsAdapter.setPostsSource(GetPostSource.GPS_VIDEO.getValue());
        videoPostsAdapter.setRefreshListener(this);

        picturePostsAdapter = new PostsAdapter(mContext, 116);
        picturePostsAdapter.setSourceScene("20055");
        picturePostsAdapter.setPostsSource(GetPostSource.GPS_PICTURE.getValue());
        picturePostsAdapter.setRefreshListener(this);


        topicPostsAdapter = new PostsAdapter(mContext, 103);
        topicPostsAdapter.setPostsSource(GetPostSource.GPS_TOPICDETAIL.getValue());
        topicPostsAdapter.setHideTopicName(true);
        topicPostsAdapter.setHideAreaAndDistance(false, true);
        topicPostsAdapter.setHideChannel(true);
        topicPostsAdapter.setSourceScene("20018");

        // PostsManager is a shared singleton, and onDestroy calls release on it.
        postsManager = PostsManager.getInstance();

        PaoMoApplication.getInstance().getSessionManager().addUiListener(1007, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1056, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1094, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1084, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1037, this);

        if (AccountManager.getLoginAccount() != null) {
            currentUin = (int) (AccountManager.getLoginAccount().getUin());
        }
        // Restores any pending focus-clear request saved for this account, so it survives a
        // restart of the fragment.
        focusNeedClear = DialogPrefs.isFollowPostsListNeedClear(currentUin);

        guidanceManager = GuidanceManager.getInstance();
        errorReporter = ErrorReporter.getInstance();
        initAnimations();
    }

    /**
     * Shown on every page scroll and hidden by each list result event. The visibility check skips
     * redundant setVisibility calls.
     */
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

    /**
     * Binds the pager, tab indicator and header widgets. The list view fields are not set here;
     * they are filled in when the pager instantiates each page.
     */
    private void initView() {

        mViewPager = (ViewPager) findViewById(R.id.viewpager_home_posts);

        pagerAdapter = new PostsPagerAdapter();

        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 on either side of the current page keeps all four pages attached once
        // created, so the list view fields keep pointing at live pages.
        mViewPager.setOffscreenPageLimit(3);

        tabIndicator = (TabPageIndicatorBox) findViewById(R.id.indicator_home_posts);
        // Page-change and reselect callbacks are registered on the indicator, not directly on the
        // pager.
        tabIndicator.setViewPager(mViewPager);
        tabIndicator.setOnTabReselectedListener(this);
        tabIndicator.setOnPageChangeListener(this);

        hotPointView = (ImageView) findViewById(R.id.iv_hot_point);
        localPointView = (ImageView) findViewById(R.id.iv_local_point);
        localPosterView = (ImageView) findViewById(R.id.iv_local_poster);

        messageBoxButton = (ImageButton) findViewById(R.id.btn_message_box);
        messageBoxButton.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        // Visible from the start until the first list result event calls hideLoading.
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the tab index as a string extra. A missing or unparsable value gives -1, and any value
     * outside the page count is ignored. For example, "0" passes the check and maps to pager
     * position 2.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            int index = StringUtils.parseIntValue(intent.getStringExtra("intent_param_homeposts_activity_tab_index"), -1);
            if (index >= 0 && index < pagerAdapter.getCount()) {
                //处理Tab位置的索引问题
                int tab = tabPageIndexMap.get(index);
                LogUtils.d(TAG, "handleIntent ----- tab = " + tab);
                mViewPager.setCurrentItem(tab);
            }
        }else{
            LogUtils.d(TAG,"handleIntent ----- intent is null! ");
        }
    }

    /**
     * Unsubscribes from the session events and cancels runnables queued on the application-wide
     * main handler, which outlives this fragment. It then releases the PostsManager singleton and
     * empties the topic buffer.
     */
    @Override
    public void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1007, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1094, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1056, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1084, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1037, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1062, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1118, this);
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(refreshPostsRunnable);
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(pendingCheckRunnable);
        postsManager.release();
        if(basePostsList!=null){
            basePostsList.clear();
        }
        super.onDestroy();
    }

    /**
     * Only the message box button is handled, and all it does is report a stats event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message_box:
                MobclickAgent.onEvent(mContext, "20006001");
                LogUtils.v("pao_stat", TAG + " report 20006001");
                break;
        }
    }

    /**
     * The four list events (1007, 1094, 1056, 1027) share one shape. handler_key_refresh tells a
     * refresh result from a load-more result. A refresh with handler_key_count above 10 reopens
     * load-more, and a load-more with handler_key_last closes it. Either way the full list is then
     * read back from PostsManager and bound.
     */
    @Override
    public void handleUIEvent(Message msg) {
        Bundle data = null;
        switch (msg.what) {
            case 1007:
                hideLoading();
                data = msg.getData();
                // Example: a refresh with count 15 resets focusLoadedAll and enables pull-to-load.
                // With count 8 the flag is left as it was.
                if (data.getBoolean("handler_key_refresh", false)) {
                    focusRefreshTime = TimeUtils.getServerTime();
                    int flag=data.getInt("handler_key_count", 0);
                    if (flag > 0 && mViewPager.getCurrentItem() != TAB_FOCUS) {
                    }
                    if(flag>10) {
                        focusLoadedAll = false;
                        focusListView.setPullLoadEnable(true);
                    }
                    if (data.getBoolean("handler_key_success", false)) {
                        if (mViewPager.getCurrentItem() == TAB_FOCUS) {
                        }
                        // Both the success and the failure result close the refresh header.
                        focusListView.stopRefresh();
                    } else {
                        focusListView.stopRefresh();
                    }
                } else {
                    focusListView.stopLoadMore();
                    if (data.getBoolean("handler_key_last", false)) {
                        focusLoadedAll = true;
                        focusListView.setPullLoadEnable(false);
                    }
                }
                // Read back after either branch, so the adapter always shows the manager's
                // accumulated follow list rather than just the latest page.
                List<BasePosts> followList = postsManager.getFollowPostsList(true,null);
                if (followList != null) {
                    updateListPosts(followList, TAB_FOCUS);
                    // Re-enables load-more for any non-empty list that has not reached the end.
                    // This also covers a refresh that returned 10 posts or fewer.
                    if (!followList.isEmpty() && !focusLoadedAll){
                        focusListView.setPullLoadEnable(true);
                    }
                }
                break;
            case 1094:
                hideLoading();
                data = msg.getData();
                if (data.getBoolean("handler_key_refresh", false)) {
                    videoRefreshTime = TimeUtils.getServerTime();
                    if (data.getInt("handler_key_count", 0) > 10) {
                        videoLoadedAll = false;
                        videoListView.setPullLoadEnable(true);
                    }

                    // After a refresh that brought posts, the list jumps to the top so the new
                    // items are seen.
                    if (data.getInt("handler_key_count", 0) > 0
                            && videoListView != null) {
                        videoListView.setSelection(0);
                    }

                    if (data.getBoolean("handler_key_success", false)) {
                        videoListView.stopRefresh();
                    } else {
                        videoListView.stopRefresh();
                    }
                } else {
                    videoListView.stopLoadMore();
                    if (data.getBoolean("handler_key_last", false)) {
                        videoLoadedAll = true;
                        videoListView.setPullLoadEnable(false);
                    }
                }
                List<BasePosts> videoList = postsManager
                        .getVideoPostsList(true);
                if (videoList != null) {
                    updateListPosts(videoList, TAB_VIDEO);
                    if (!videoList.isEmpty() && !videoLoadedAll)
                        videoListView.setPullLoadEnable(true);
                }
                break;
            case 1056:
                hideLoading();
                data = msg.getData();
                if (data.getBoolean("handler_key_refresh", false)) {
                    pictureRefreshTime = TimeUtils.getServerTime();
                    if (data.getInt("handler_key_count", 0) > 10) {
                        pictureLoadedAll = false;
                        pictureListView.setPullLoadEnable(true);
                    }
                    if (data.getInt("handler_key_count", 0) > 0 && pictureListView != null) {
                        pictureListView.setSelection(0);
                    }

                    if (data.getBoolean("handler_key_success", false)) {
                        pictureListView.stopRefresh();
                    } else {
                        pictureListView.stopRefresh();

                    }
                } else {
                    pictureListView.stopLoadMore();
                    if (data.getBoolean("handler_key_last", false)) {
                        pictureListView.setPullLoadEnable(false);
                        pictureLoadedAll = true;
                    }
                }
                List<BasePosts> list = postsManager.getPicturePostsList(true);
                if (list != null) {
                    updateListPosts(list, TAB_PICTURE);
                    if (!list.isEmpty() && !pictureLoadedAll){
                        pictureListView.setPullLoadEnable(true);
                    }
                }
                break;
            case 1078:
                // A follow result. msg.obj is a string "type|value" and arg1 == 1 means success;
                // the second field is parsed but discarded. Example: "1|42" with arg1 1 re-reads
                // the follow list, shows the success toast and sets focusNeedClear.
                if (msg.obj != null && msg.obj instanceof String) {
                    boolean flag = msg.arg1 == 1;
                    String info = (String) msg.obj;
                    String[] infos = info.split("\\|");
                    if (infos != null && infos.length == 2) {
                        int type = StringUtils.parseIntValue(infos[0], -1);
                        StringUtils.parseIntValue(infos[1], -1);

                        if (type == 1) {
                            if (flag) {
                                postsManager.getFollowPostsList(true, null);
                                ToastUtils.showDialog(getActivity(), 1500, mContext
                                        .getString(R.string.system_add_user_to_focuslist_sucess));
                            } else if (isResumed()) {
                                // On failure, arg1 carries the error code. Feedback is shown only
                                // while the fragment is resumed; the follow-limit code gets a
                                // dialog and any other code gets a toast.
                                if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX
                                        .getValue()) {
                                    DialogUtils.showMessageDialog(getActivity(),
                                            DialogUtils.createSimpleMessage(
                                                    mContext.getString(R
                                                            .string.system_add_user_to_focuslist_fail_max)));
                                } else {
                                    ToastUtils
                                            .showShortToast(
                                                    mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                }
                            }
                            // Persisted only when the flag changes, so the next focus refresh or
                            // load-more clears stale follow data before asking for more.
                            if (!focusNeedClear) {
                                focusNeedClear = true;
                                DialogPrefs.setFollowPostsListNeedClear(currentUin, focusNeedClear);
                            }
                        } else if (type == 2) {
                            // Type 2 drops the cached follow data at once and asks for the follow
                            // list again.
                            postsManager.clearFollowPostsData();
                            postsManager.getFollowPostsList(false,null);
                            if (!focusNeedClear) {
                                focusNeedClear = true;
                                DialogPrefs.setFollowPostsListNeedClear(currentUin, focusNeedClear);
                            }
                        }
                    }

                }
                break;
            case 1084:
                // Clears the picture, video and follow caches and the reporters. It also resets
                // currentUin to 0 so refreshPostsRunnable reads the account again before its next
                // refresh.
                postsManager.clearPicturePostsList();
                postsManager.clearVideoPostsList();
                postsManager.clearFollowPostsData();
                PostSourceReporter.getInstance().clearAllData();

                currentUin = 0;
                FactoryCache.getInstance().clearAllData();
                break;

            // Topic channel results. Unlike the other tabs, every use of topicListView is
            // null-checked, so an event that arrives before the topic page exists only updates the
            // flags and the buffer.
            case 1027:
                hideLoading();
                data=msg.getData();

                if(data.getBoolean("handler_key_refresh",false)){
                    topicRefreshTime=TimeUtils.getServerTime();
                    int count=data.getInt("handler_key_count",0);
                    if(data.getInt("handler_key_count",0)>0 && topicListView!=null){
                        topicListView.setSelection(0);
                    }
                    if(count>10){
                        topicLoadedAll=false;
                        if(topicListView!=null){
                            topicListView.setPullLoadEnable(true);
                        }
                    }
                    if(data.getBoolean("handler_key_success",false)){
                        if(topicListView!=null){
                            topicListView.stopRefresh();
                        }

                    }else{
                        if(topicListView!=null){
                            topicListView.stopRefresh();
                        }
                    }
                }else {
                    if(topicListView!=null){
                        topicListView.stopLoadMore();
                    }

                    if (data.getBoolean("handler_key_last", false)) {
                        if(topicListView!=null){
                            topicListView.setPullLoadEnable(false);
                        }

                        topicLoadedAll=true;
                    }
                }

                // The channel posts arrive as List<NormalPosts>. Copying them into basePostsList
                // gives updateListPosts the List<BasePosts> it takes.
                List<NormalPosts> topList = postsManager.getChannelPosts();
                if(basePostsList!=null){
                    basePostsList.clear();
                }
                basePostsList.addAll(topList);

                if (basePostsList != null) {
                    updateListPosts(basePostsList, TAB_TOPIC);
                    if (!topList.isEmpty() && !topicLoadedAll) {
                        if(topicListView!=null) {
                            topicListView.setPullLoadEnable(true);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * First, if the local or recommend list is empty, a background refresh is scheduled 1 s later.
     * Then the tab index is taken from MainActivity's extras bundle, as either a String or an
     * Integer, and mapped through tabPageIndexMap. Example: Integer 2 maps to pager position 1,
     * the picture tab.
     */
    @Override
    public void dispatchVisibility(boolean visible) {
        if (viewReady && dataReady && postsManager != null) {
            // 判断临时数据不足，执行刷新逻辑
            if( postsManager.getLocalPostsList(false).isEmpty()||
                    postsManager.getRecommendPostsList(false).isEmpty()){
                // Removing before posting collapses repeated visibility calls into a single
                // refresh.
                PaoMoApplication.getInstance().getMainHandler().removeCallbacks(refreshPostsRunnable);
                PaoMoApplication.getInstance().getMainHandler().postDelayed(refreshPostsRunnable, 1000);
            }
        }

        // Casts the host to MainActivity and expects takeExtrasBundle to return a bundle.
        Bundle extrasBundle = ((MainActivity) getActivity()).takeExtrasBundle();

        int index = -1;
        if (extrasBundle.containsKey("intent_param_homeposts_activity_tab_index")) {
            Object obj = extrasBundle.get("intent_param_homeposts_activity_tab_index");
            if (obj instanceof String) {
                index = StringUtils.parseIntValue((String) obj, -1);
            } else if (obj instanceof Integer) {
                index = (Integer) obj;
            }
        }

        LogUtils.d(TAG, "onPageResume ----- tab = " + index);

        if (index >= 0 && index < pagerAdapter.getCount()) {
            int tab = tabPageIndexMap.get(index);
            mViewPager.setCurrentItem(tab);
        }
    }

    @Override
    public int getPageStartTab() {
        return 0;
    }

    @Override
    public int getPageEndTab() {
        return 0;
    }

    @Override
    protected void onUserVisible() {
        // On the first user-visible moment after onCreate, this calls onPageScrolled with position
        // 0 so the focus tab loads. The other two arguments only reach the log line.
        if (pendingFirstVisible && userVisible) {
            onPageScrolled(0, 10, 20);
            pendingFirstVisible = false;
        }
    }

    @Override
    public void onPageReportWhenVisible() {
        LogUtils.d(TAG, "--- onPageReportWhenViSible  ---");
        if(mViewPager != null) {
            LogUtils.d(TAG, "onPageReportWhenViSible --- getCurrentItem = " + mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageReportDone() {

    }

    /**
     * When the page goes to the background, any shown guidance mask is reset through
     * GuidanceManager and emptied from its container.
     */
    @Override
    public void onPageTurnBackground() {
        LogUtils.d(TAG, "--- onPageTurnBackground ---");

        if (guidanceContainer != null && guidanceContainer.getVisibility() != View.GONE) {
            //清理遮罩，并重置
            GuidanceManager.getInstance().resetMaskState(false);
            guidanceContainer.removeAllViews();
            guidanceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main handler after dispatchVisibility. If currentUin is still 0 it fills it from
     * the login account. Video and picture are refreshed only when their cached lists are empty,
     * while the follow list is refreshed every time.
     */
    private Runnable refreshPostsRunnable = new Runnable() {
        @Override
        public void run() {
            if (postsManager != null) {
                if (currentUin == 0 && AccountManager.getLoginAccount() != null) {
                    currentUin = (int) (AccountManager.getLoginAccount().getUin());
                }
                if( postsManager.getVideoPostsList(false).isEmpty()){
                    postsManager.refreshVideoPosts(0,true);
                }
                if( postsManager.getPicturePostsList(false).isEmpty()){
                    postsManager.refreshPicturePosts(0,true);
                }

                postsManager.refreshFollowPosts(focusRefreshTime, true);
            }
        }
    };

    /**
     * Acts only while the publish button is shown. The mask state for id 1000 decides the next
     * step: 102 reposts this runnable every 3 s, 100 goes on, and 101 or any other value stops.
     * The mask is centred horizontally on the button and uses half its height for the next two
     * arguments. Example: a button at screen x 600 with width 120 and height 80 passes 660, 40 and
     * 40.
     */
    private Runnable guidancePublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (guidanceManager != null && publishButton != null) {
                if (!publishButton.isShown()) {
                    LogUtils.d(TAG, "mGuidancePublishRunnable --- " +
                            "mBtnNewPost.isShown() = false, return");
                    return;
                }

                //获取状态
                int statePublish = guidanceManager.getMaskState(1000);
                if (statePublish == 101) {
                    LogUtils.d(TAG, "mGuidancePublishRunnable --- STATE_DISABLE, return");
                    return;
                } else if (statePublish == 102) {
                    PaoMoApplication.getInstance().getMainHandler().postDelayed(
                            guidancePublishRunnable, 3000L);
                    return;
                } else if (statePublish == 100) {
                } else {
                    return;
                }

                //检查位置
                int[] location = new int[2];
                publishButton.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int w = publishButton.getWidth();
                int h = publishButton.getHeight();

                guidanceManager.getMaskGuidanceView(
                        guidanceContainer,
                        x + w / 2, h / 2, h / 2,
                        0,
                        1000,
                        3,
                        null);
            }
        }
    };


    /**
     * Creates one listener per tab, keeping pageType in the closure. The topic tab calls
     * loadMoreChannelPosts for both actions: true for a refresh and false for load-more.
     */
    private XListView.XListViewListener createListListener(final int pageType) {
        return new XListView.XListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                switch (pageType) {
                    case TAB_FOCUS:
                        // The stale follow data is cleared and the flag is saved before the
                        // request is made, so the response fills an empty list.
                        if (focusNeedClear) {
                            focusNeedClear = false;
                            postsManager.clearFollowPostsData();
                            DialogPrefs.setFollowPostsListNeedClear(currentUin, focusNeedClear);
                        }
                        postsManager.refreshFollowPosts(focusRefreshTime, false);
                        break;
                    case TAB_PICTURE:
                        postsManager.refreshPicturePosts(pictureRefreshTime, false);
                        break;
                    case TAB_VIDEO:
                        postsManager.refreshVideoPosts(videoRefreshTime, false);
                        break;
                    case TAB_TOPIC:
                        postsManager.loadMoreChannelPosts(channelId,true);
                        break;
                }
            }

            @Override
            public void onLoadMore(XListView view) {
                switch (pageType) {
                    case TAB_FOCUS:
                        if (focusNeedClear) {
                            focusNeedClear = false;
                            postsManager.clearFollowPostsData();
                            DialogPrefs.setFollowPostsListNeedClear(currentUin, focusNeedClear);
                        }
                        LogUtils.d(TAG,"---onLoadMore --- PAGE_TYPE_FOCUS = ");
                        postsManager.loadMoreFollowPosts(false);
                        break;
                    case TAB_PICTURE:
                        postsManager.loadMorePicturePosts(false);
                        break;
                    case TAB_VIDEO:
                        postsManager.loadMoreVideoPosts(false);
                        break;
                    case TAB_TOPIC:
                        postsManager.loadMoreChannelPosts(channelId,false);
                        break;
                }
            }

            @Override
            public String getRefreshTime() {
                String refreshTime = null;
                switch (pageType) {
                    case TAB_FOCUS:
                        refreshTime = TimeUtils.formatRelativeServerTime(focusRefreshTime);
                        break;
                    case TAB_PICTURE:
                        refreshTime = TimeUtils.formatRelativeServerTime(pictureRefreshTime);
                        break;
                    case TAB_VIDEO:
                        refreshTime = TimeUtils.formatRelativeServerTime(videoRefreshTime);
                        break;
                    case TAB_TOPIC:
                        refreshTime = TimeUtils.formatRelativeServerTime(topicRefreshTime);
                        break;
                }
                return refreshTime;
            }
        };
    }

    /**
     * Supplies a refresh listener whose time label is always null.
     */
    private PullToRefreshWebView.WebViewRefreshListener createRefreshListener() {
        return new PullToRefreshWebView.WebViewRefreshListener() {
            @Override
            public String getRefreshTime() {
                return null;
            }
        };
    }

    /**
     * 更新列表
     */
    private void updateListPosts(List<BasePosts> baseList, int tab) {
        // Takes the adapter from the list view rather than the adapter field, so whatever adapter
        // is attached gets the posts. The focus, picture and video list views are used without
        // null checks. The topic case falls into the default break, which has no effect.
        PostsAdapter adapter = null;
        switch (tab) {
            case TAB_FOCUS:
                adapter = (PostsAdapter) focusListView.getCurrentAdapter();
                break;
            case TAB_PICTURE:
                adapter = (PostsAdapter) pictureListView.getCurrentAdapter();
                break;
            case TAB_VIDEO:
                adapter = (PostsAdapter) videoListView.getCurrentAdapter();
                break;
            case TAB_TOPIC:
                if(topicListView!=null ){
                    adapter = (PostsAdapter) topicListView.getCurrentAdapter();
                }
            default:
                break;

        }
        if (adapter != null) {
            adapter.setPosts(baseList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 0 opens the post detail page. Type 1 opens the vote detail page when topicType is 3,
     * and the topic detail page otherwise. Type 2 does nothing, and any other type is only logged.
     */
    private void handleItemClick(BasePosts basePosts, int tab) {
        if (basePosts == null) {
            LogUtils.e(TAG, "onItemClick --- basePosts is null！ return.");
            return;
        }

        switch (basePosts.getPostsType()) {
            case 0:
                //跳转详细页面
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data", (NormalPosts) basePosts);
                // In the shown code only the focus list sets an item click listener. Focus sends
                // scene "20006" with GPS_LIST; any other tab would send "20052" with GPS_HOT.
                intent.putExtra("intent_stat_page_source_scene", tab==TAB_FOCUS?"20006":"20052");
                intent.putExtra("intent_extra_posts_source", tab==TAB_FOCUS?GetPostSource.GPS_LIST.getValue():GetPostSource.GPS_HOT.getValue());
                startActivity(intent);
                break;
            case 1:
                Intent intentTopic = new Intent();
                if(((TopicPosts)basePosts).getTopicType()==3){
                    intentTopic.setClass(mContext, VoteTopicDetailActivity.class);
                }else{
                    intentTopic.setClass(mContext, TopicDetailActivity.class);
                }
                intentTopic.putExtra("intent_extra_topic_data",(TopicPosts)basePosts);
                startActivity(intentTopic);
                break;
            case 2:
                break;
            default:
                LogUtils.d(TAG, "onItemClick --- basePosts is not normal posts！ return.");
                break;
        }
    }


    @Override
    public void onTabReselected(int position) {
        LogUtils.d(TAG, "onTabReselected --- position = " + position);
        switch (position) {
            case TAB_FOCUS:
                focusListView.setSelection(0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
            hideNewPostsTip();
        } else if (arg0 == ViewPager.SCROLL_STATE_IDLE) {//空闲状态
            if(mViewPager.getCurrentItem()==TAB_PICTURE&&localPosterView.getVisibility()!= View.INVISIBLE) {
                hotPointView.setVisibility(View.INVISIBLE);
                showNewPostsCount(newPostsCount);
                newPostsCount = -1;
                hotPointView.setVisibility(View.INVISIBLE);
                showNewPostsCount(newPostsCount);
                newPostsCount = -1;
            }
            if (mViewPager.getCurrentItem()==TAB_VIDEO&&localPosterView.getVisibility()!= View.INVISIBLE){

            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        LogUtils.i("test","arg0"+arg0+"arg1"+arg1+"arg2"+arg2);
        switch (arg0) {
            case TAB_FOCUS:
                if (userVisible) {
                    isTopicTab = false;
                    messageBoxButton.setVisibility(View.GONE);
                    showLoading();
                    postsManager.refreshFollowPosts(focusRefreshTime, true);
                }
                break;
            case TAB_VIDEO:
                if (userVisible) {
                    isTopicTab = false;
                    messageBoxButton.setVisibility(View.GONE);
                    showLoading();
                    postsManager.refreshVideoPosts(videoRefreshTime, true);
                }
                break;
            case TAB_PICTURE:
                if (userVisible) {
                    isTopicTab = false;
                    messageBoxButton.setVisibility(View.GONE);
                    showLoading();
                    postsManager.refreshPicturePosts(pictureRefreshTime, true);
                }
                break;
            case TAB_TOPIC:
                if (userVisible) {
                    isTopicTab = true;
                    messageBoxButton.setVisibility(View.GONE);
                    showLoading();
                    postsManager.loadMoreChannelPosts(channelId,true);
                }
                break;
        }

        VideoPlayerUtil.stopPlayback();
    }

    @Override
    public void onPageSelected(int arg0) {
        if (userVisible) {
            if(arg0==TAB_FOCUS){
                page="20049";
            }else if(arg0==TAB_PICTURE){
                page="20055";
            }else if(arg0==TAB_VIDEO){
                page="20050";
            }else if(arg0==TAB_TOPIC){
                page="20056";
            }
            new Thread() {
                @Override
                public void run() {
                    String imei = AccountManager.getTerminalIfNoPid().getImei();
                    String params = "u=" + (AccountManager.getLoginAccount().getUin()) + "&i=" + page + "&t=1&d=" + imei;
                    HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                }
            }.start();
        }
    }

    /**
     * Builds one page per FEED_TABS entry. Only positions 0 to 3 are bound to a list field,
     * adapter and listener. countAt returns a title background: left for the first tab, right for
     * the last and middle otherwise. With four tabs, position 0 gets left, 3 gets right, and 1 and
     * 2 get middle.
     */
    private class PostsPagerAdapter extends PagerAdapter implements ItemCountSource {

        @Override
        public int getCount() {
            return AppTexts.CategoryTexts.FEED_TABS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside FEED_TABS for any position.
            return AppTexts.CategoryTexts.FEED_TABS[position % AppTexts.CategoryTexts.FEED_TABS.length].toUpperCase();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Inflates with attachToRoot false and adds the view to the container at the end, after
         * the list is wired up. The scroll listener is shared in form by every page.
         */
        public View createPageView(ViewGroup container, int position) {
            LogUtils.d(TAG, "instantiateItem --- position:" + position);
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_xlistview_viewpager, container, false);
            final XListView listView = (XListView) view.findViewById(R.id.xListView);
            listView.setPullRefreshEnable(true);
            listView.setDivider(null);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // When scrolling stops, the playing video's adapter position is checked
                    // against the visible range minus the header count. Example: first 5, last 9
                    // and 2 headers give the range 3..7, so a video at 8 is stopped. A paused
                    // image pipeline is also resumed here.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        //判断当前播放的视频是否被移除，如果已经移除，那么释放资源
                        int i = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                        LogUtils.i("test","i="+i+"FirstVisiblePosition()"+listView.getFirstVisiblePosition()+"LastVisiblePosition"+listView.getLastVisiblePosition()+"headViewCount"+listView.getHeaderViewsCount());
                        if (i != -1&& (i < listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()||i >listView.getLastVisiblePosition() - listView.getHeaderViewsCount())) {
                            VideoPlayerUtil.stopPlayback();
                        }
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 计算最近一次item之间的滑动速度，控制图片加载策略。过快则暂停加载图片
                    if (lastScrollFirstItem != firstVisibleItem) {
                        long currentTimeMills = System.currentTimeMillis();
                        double mills = currentTimeMills - lastScrollTime;
                        // Items passed per second since the first visible item last changed,
                        // computed as 1000 / elapsed ms. E.g. 100 ms gives 10, which is above 5,
                        // so Fresco's image pipeline is paused; 250 ms gives 4 and it resumes. An
                        // elapsed time of 0 gives Infinity in double math, which pauses rather than
                        // throwing.
                        double avgItemTime = 1 / mills * 1000.0;
                        // Stored so the next change of the first visible item measures its time
                        // from this one.
                        lastScrollFirstItem = firstVisibleItem;
                        lastScrollTime = currentTimeMills;
                        if (avgItemTime > 5) {
                            Fresco.getImagePipeline().pause();
                        } else  {
                            if(Fresco.getImagePipeline().isPaused()) {
                                Fresco.getImagePipeline().resume();
                            }
                        }

                    }

                }
            });

            switch (position) {
                case TAB_FOCUS:
                    focusListView = listView;

                    focusListView.setXListViewListener(createListListener(TAB_FOCUS));
                    focusListView.setAdapter(focusPostsAdapter);
                    focusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Subtracting 2 converts a list row to an adapter index, so tapping
                            // row 2 opens item 0.
                            BasePosts basePosts = (BasePosts) ((PostsAdapter) focusListView.getCurrentAdapter()).getItem(position - 2);
                            handleItemClick(basePosts, TAB_FOCUS);
                        }
                    });
                    break;
                case TAB_PICTURE:
                    pictureListView = listView;
                    pictureListView.setXListViewListener(createListListener(TAB_PICTURE));
                    pictureListView.setAdapter(picturePostsAdapter);
                    break;
                case TAB_VIDEO:
                    videoListView = listView;
                    videoListView.setXListViewListener(createListListener(TAB_VIDEO));
                    videoListView.setAdapter(videoPostsAdapter);
                    break;
                case TAB_TOPIC:
                    topicListView = listView;
                    topicListView.setXListViewListener(createListListener(TAB_TOPIC));
                    topicListView.setAdapter(topicPostsAdapter);
                    break;
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public int countAt(int position) {
            return position == 0 ? R.drawable.home_pageview_title_left
                    : position == AppTexts.CategoryTexts.FEED_TABS.length - 1 ? R.drawable.home_pageview_title_right
                    : R.drawable.home_pageview_title_middle;
        }
    }

    private Runnable hideNewPostsTipRunnable = new Runnable() {
        @Override
        public void run() {
            hideNewPostsTip();
        }
    };

    /**
     * Negative counts show nothing. Counts above 999 use the too-many text, 1 to 999 are formatted
     * into the count text, and 0 shows the no-more text. The hide is rescheduled to 2 s after each
     * call, and the slide-in plays only when the view was not already visible.
     */
    private void showNewPostsCount(int newPostsCount) {
        LogUtils.d(TAG, "showNewPostsCount --- count = " + newPostsCount);
        String newPostsTip;
        if (newPostsCount < 0) {
            LogUtils.d(TAG, "showNewPostsCount --- count err,return.");
            return;
        } else {
            if (newPostsCount > 999) {
                newPostsTip = getResources().getString(R.string.new_posts_count_too_much_info);
            } else if (newPostsCount > 0) {
                newPostsTip = String.format(
                        getResources().getString(R.string.new_posts_count_info), newPostsCount);
            } else {
                newPostsTip = getResources().getString(R.string.no_more_new_posts_info);
            }
        }

        newPostsCountView.setText(newPostsTip);

        //显示，然后2秒钟后隐藏
        PaoMoApplication.getInstance().getMainHandler().
                removeCallbacks(hideNewPostsTipRunnable);
        PaoMoApplication.getInstance().getMainHandler().
                postDelayed(hideNewPostsTipRunnable, 2000);
        if (newPostsCountView.getVisibility() != View.VISIBLE) {
            newPostsCountView.setVisibility(View.VISIBLE);
            newPostsCountView.startAnimation(newPostsSlideIn);
        }
    }

    private void hideNewPostsTip() {
        // Null-checked because this also runs from page scroll state changes, before or without
        // the tip view.
        if (newPostsCountView != null && newPostsCountView.getVisibility() != View.GONE) {
            newPostsCountView.startAnimation(newPostsSlideOut);
            newPostsCountView.setVisibility(View.GONE);
        }
    }


    /**
     * Both slide-in animations move from one own-height above to the resting spot, and both
     * slide-outs move from the resting spot up by one own-height. The tip animations take 600 ms
     * and 500 ms; the other pair take 150 ms each.
     */
    private void initAnimations() {
        newPostsSlideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        newPostsSlideOut = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        newPostsSlideIn.setDuration(600);
        newPostsSlideOut.setDuration(500);


        slideInAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
        );
        slideOutAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f
        );
        slideInAnimation.setDuration(150);
        slideOutAnimation.setDuration(150);
    }

    private Runnable pendingCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isResumed()) {
            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerUtil.stopPlayback();
    }
}
