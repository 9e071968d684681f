/*
 * Shows one hometown area (province and city taken from the launching intent) as three
 * horizontally paged tabs: a posts list, a list of users from that area, and a web page for the
 * city. Loads are requested from shared managers, and their results come back as session events to
 * handleUIEvent; user-list results are then passed to a local Handler that updates the adapter.
 * parseIntent must run before initData and initView, because both read hometown and imageUrl;
 * initView must run before initTabs, which uses the tab buttons it finds. Every touch is first
 * handed to registered TouchListeners, one of which collapses or restores the top bar on a
 * vertical swipe. The event registrations made in onCreate are removed again in onDestroy.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.ScrollLayout;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Three roles: animator listener (used only to unlock touches and fix the margin when the top bar
 * animation ends), session UI event sink, and pull-to-refresh / load-more callback for all three
 * lists.
 */
public class FellowActivity extends BaseActivity implements Animator.AnimatorListener, UIEventListener, XListView.XListViewListener {

    private static final String TAG = FellowActivity.class.getSimpleName();

    /**
     * Key of the required Serializable HomeTown extra; when it is absent, parseIntent finishes the
     * activity.
     */
    public static final String EXTRA_HOMETOWN = "hometownparams";

    /**
     * Optional background image URL; when it is present and non-empty, initData skips the district
     * lookup that would otherwise supply the image.
     */
    public static final String EXTRA_HOMETOWN_IMAGE = "hometownimageparams";
    /* 意图参数 */
    private HomeTown hometown = null;
    private ImageButton backButton;
    private TextView cityTextView;
    private TextView descTextView;
    // ListView，RadioGroup组合功能实现
    final int tabCount = 3;
    /**
     * Indexed by tab: 0 is posts, 1 is area users, 2 is the web page. The same index is used in
     * tabPages, listViews and tabIds.
     */
    private RadioButton[] tabButtons = new RadioButton[tabCount];
    View[] tabPages = new View[tabCount];
    /**
     * Order must match the tab indices, because checkedListener maps a checked id back to its tab
     * by position in this array.
     */
    int[] tabIds = {R.id.rb1, R.id.rb2, R.id.rb3};

    private ScrollLayout scrollLayout;
    private RadioGroup tabGroup;
    private ImageView cursorView;
    /**
     * One sixth of the screen width when there are three tabs, so the cursor takes the middle half
     * of each tab's third; set in initView and used by updateCursor.
     */
    private int cursorWidth = 0;
    /**
     * Shared by the pager listener, the radio listener, onRefresh, onLoadMore, getRefreshTime and
     * handleTouch to pick the active list.
     */
    int currentTab = 0;
    XListView[] listViews = new XListView[tabCount];
    private SecondNavigationTitleView navigationTitle;
    /** 地点名称 */
    private String cityName;
    /* 加载提示窗口 */
    private LoadingView loadingView;
    /* 服务器连接失败提示窗口 */
    private RemindMessageView remindView;
    /* 基础数据 */
    private UserListAdapter userListAdapter;
    private PostsAdapter postsAdapter;
    private View topContainer;
    private View topBarContent;
    private WebView webView;
    LayoutInflater inflater;
    private Context mContext;
    /**
     * True once a collapse animation has started and false again once an expand starts, so true
     * means the top bar is slid up.
     */
    private boolean panelShown = false;
    /**
     * Set when a top bar animation starts and cleared in onAnimationEnd; while it is set,
     * handleTouch ignores events, so one swipe cannot start overlapping animations.
     */
    private boolean touchLocked = false;
    private float downX = 0, downY = 0;
    /**
     * Set on the move that triggers an expand; onAnimationEnd reads it to decide whether to
     * restore the full top margin. It cannot change mid-animation, because touchLocked blocks
     * handleTouch.
     */
    private boolean pendingSlideDown = false;
    private boolean isUp = false;
    /**
     * Next user page to request; it only advances when a user-list event for exactly this page
     * arrives (case 1079).
     */
    private int pageIndex = 0;
    /**
     * Users from all pages received so far; cleared when page 0 arrives, and handed to the adapter
     * whole on every refresh.
     */
    List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    /**
     * Once set by a last-page result, handleUIEvent no longer turns load-more back on for the
     * posts list.
     */
    private boolean lastPageReached = false;
    private final int msgSetImage = 1023;
    private final int msgRefreshUsers = 1024;
    /**
     * Remembers whether the last user-list event had arg2 == 1, so the refresh after a follow
     * change (case 1078) keeps the same load-more state.
     */
    private boolean followFlag = false;
    private static final String userAgentPrefix = " llb/"; // 前面有个空格
    private int topicId = 0;
    private int topicType = 0;
    /** 针对分享进来的参数 */
    private TopicPosts topicData = null;
    private List<BasePosts> channelPosts = new ArrayList<BasePosts>();

    private int myUin = 0;

    /**
     * Server time of the latest posts refresh result, shown by getRefreshTime.
     */
    private long lastRefreshTime = 0;

    /**
     * City code is appended once in onCreate; onNewIntent re-parses the intent but does not change
     * this URL.
     */
    private String mUrl = AppConfig.SHAREURL + "area/";

    private String userAgent = userAgentPrefix + "1";

    private TouchListener touchListener;

    private ChannelDataManager channelDataManager;
    private PostsManager postsManager;
    private PostSourceReporter postSourceReporter;

    private int hardwareMode = 0;

    private SimpleDraweeView bgImage;

    /**
     * Last first-visible row and the time it changed, used by the posts list scroll listener to
     * estimate scroll speed.
     */
    private int lastFirstVisible = -1;

    private long lastScrollTime = 0;

    private String imageUrl = "";

    /**
     * Created on the main thread, so messages sent from the district callback and from
     * handleUIEvent are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSetImage:
                    // msgSetImage carries the district image URL posted by createDistrictCallback.
                    if (null != msg.obj && msg.obj instanceof String && bgImage != null) {
                        bgImage.setImageURI((String) msg.obj);
                    }
                    break;
                case msgRefreshUsers:
                    hideLoading();
                    listViews[1].stopLoadMore();
                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userInfoList.size());
                    if (null != userInfoList) {
                        // The whole accumulated list is passed each time, because userInfoList
                        // already holds every page received.
                        userListAdapter.addUsers(userInfoList, true);
                        userListAdapter.notifyDataSetChanged();
                    }
                    // arg1 carries the user event's arg2 (or followFlag, from case 1078); 1 turns
                    // load-more off, otherwise load-more is turned on only when there are users.
                    if (msg.arg1 == 1) {
                        listViews[1].setPullLoadEnable(false);
                    } else {
                        if (null != userInfoList && !userInfoList.isEmpty()) {
                            listViews[1].setPullLoadEnable(true);
                        }
                    }

                    // With no users at all, the user list is hidden.
                    if (null == userInfoList || userInfoList.isEmpty()) {
                        listViews[1].setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometown_new);

        LogUtils.d(TAG, "--- onCreate --- ");

        // parseIntent may call finish(); returning here skips every other setup step, because they
        // all read hometown.
        parseIntent();
        if (hometown == null) {
            return;
        }

        // Example: city "110100" gives SHAREURL + "area/110100".
        mUrl += hometown.city;

        // initData creates the adapters that initView attaches, and initView finds the buttons
        // that initTabs checks, so this order matters.
        initData();
        initView();
        initTabs();
        //注册UI更新监听器
        registerUIListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that parseIntent's getIntent() reads the new one.
        setIntent(intent);

        LogUtils.d(TAG, "--- onNewIntent --- ");
        // Only the hometown, title, image URL and topic fields are refreshed; the lists are not
        // reloaded here.
        parseIntent();

    }

    /**
     * 解析意图
     */
    public void parseIntent() {
        Intent intent = getIntent();
        // On onNewIntent without this extra, hometown keeps its previous value, and the activity
        // still finishes.
        if (intent.hasExtra(EXTRA_HOMETOWN)) {
            // 省市信息
            hometown = (HomeTown) intent.getSerializableExtra(EXTRA_HOMETOWN);
        } else {
            finish();
            return;
        }

        if (intent.hasExtra(EXTRA_HOMETOWN_IMAGE) && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_HOMETOWN_IMAGE))) {
            imageUrl = intent.getStringExtra(EXTRA_HOMETOWN_IMAGE);
        }

        // Without a province name only the city is shown; otherwise the two are joined with no
        // separator, e.g. "A" + "B" gives "AB".
        if (hometown.provincename == null) {
            cityName = hometown.cityname;
        } else {
            cityName = hometown.provincename + hometown.cityname;
        }
        LogUtils.d(TAG, "--- CityName --- " + cityName);
        // Null on the first call from onCreate, because initView runs later and sets the title
        // itself.
        if (navigationTitle != null) {
            navigationTitle.setTitle(cityName);
        }
        // Shared topic data takes precedence; otherwise the string ids are parsed, with 0 used
        // when they are missing or not numeric.
        topicData = (TopicPosts) intent.getSerializableExtra("intent_extra_topic_data");/* 分享过来的帖子数据 */
        if (topicData != null) {
            topicId = topicData.getPostid();
            topicType = topicData.getTopicType();
        } else {
            topicId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_id"), 0);
            topicType = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_type"), 0);
        }
    }

    /**
     * 注册事件监听器
     */
    public void registerUIListeners() {
        // Each id added here is removed in onDestroy with the same id; the two lists must be kept
        // in step.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1052, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1053, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1054, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // mContext is set first because the district callback and the toasts in handleUIEvent use
        // it.
        mContext = this;
        inflater = LayoutInflater.from(this);
        userListAdapter = new UserListAdapter(this);
        userInfoList.clear();
        // From here on, every touch on the activity also goes to handleTouch.
        registerTouchListener();

        // The area image is looked up only when the intent gave no image URL; the reply reaches
        // bgImage through the msgSetImage message.
        if (TextUtils.isEmpty(imageUrl)) {
            UserRequests.getDistrictListFiltered(mContext, createDistrictCallback(), 0, 0, 1, 0, NumberUtils.toInt(hometown.city));
        }

        postsAdapter = new PostsAdapter(this, 107);
        postsAdapter.setHideChannel(true);
        channelDataManager = ChannelDataManager.getInstance();
        postsManager = PostsManager.getInstance();
        postSourceReporter = PostSourceReporter.getInstance();
        // With no login account, myUin stays 0 and the analytics report below uses the topic id
        // instead.
        LoginAccount account = AccountManager.getLoginAccount();
        if (null != account) {
            myUin = (int) account.getUin();
        }
        String topicid = topicId + "";
        // Cached area posts are cleared before the first page is requested (true, as in
        // onRefresh), so stale posts from another area are not shown.
        channelDataManager.clearHometownPosts();
        channelDataManager.clearHometownPosts();
        channelDataManager.loadHometownPostsByTown(true, 1, hometown);

        // Uses the same source, GPS_HOMETOWNDETAIL, that buildPostsListWithOperations uses when
        // the posts list is rebuilt in handleUIEvent.
        postSourceReporter.loadSpecifyOperationsPosts(GetPostSource.GPS_HOMETOWNDETAIL, 0);

        // 友盟统计上报
        String hometownCode = null;
        if (null != account) {
            hometownCode = account.getHometownCode();
        } else {
            hometownCode = topicid;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DATA_ID", hometownCode);
        MobclickAgent.onEvent(mContext, "20027", map);
        LogUtils.v("pao_stat", TAG + " report " + "20027");
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        navigationTitle = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationTitle.setTitle(cityName);
        navigationTitle.setBackButtonVisible(false);
        navigationTitle.setActivityContext(this);
        topContainer = findViewById(R.id.ll_ab);
        topBarContent = findViewById(R.id.ll_a);

        loadingView = (LoadingView) findViewById(R.id.loading_all);
        remindView = (RemindMessageView) findViewById(R.id.no_found_info);
        scrollLayout = (ScrollLayout) findViewById(R.id.sl);
        cursorView = (ImageView) findViewById(R.id.iv_record_cursor);
        // Example: a 1080 px screen gives a 180 px cursor with a 90 px left margin, centred in the
        // first 360 px tab.
        cursorWidth = ScreenUtils.getScreenWidth() / (tabCount * 2);
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        para.width = cursorWidth;
        para.leftMargin = cursorWidth / 2;
        cursorView.setLayoutParams(para);

        // 网页
        View view = LayoutInflater.from(this).inflate(R.layout.activity_hometown_webview, null);
        webView = (WebView) view.findViewById(R.id.wvHometown);

        bgImage = (SimpleDraweeView) findViewById(R.id.iv_bg_image);
        // An image URL from the intent is shown at once; otherwise the district callback sets it
        // later.
        if (!TextUtils.isEmpty(imageUrl)) {
            bgImage.setImageURI(imageUrl);
        }
        tabGroup = (RadioGroup) findViewById(R.id.tab_rg);
        for (int i = 0; i < tabCount; i++) {
            tabButtons[i] = (RadioButton) findViewById(tabIds[i]);
            tabPages[i] = inflater.inflate(R.layout.list_work_mate, null);
            listViews[i] = (XListView) tabPages[i].findViewById(R.id.workmate_list);
            listViews[i].setEmptyView(tabPages[i].findViewById(R.id.tx_empty));
            // Only the user list (index 1) keeps its divider.
            if (i != 1) {
                listViews[i].setDivider(null);
            }
            // Only the posts list starts with pull refresh and load-more; the user list gets
            // load-more from the Handler once results arrive.
            if (i == 0) {
                listViews[i].setPullLoadEnable(true);
                listViews[i].setPullRefreshEnable(true);

            } else {
                listViews[i].setPullLoadEnable(false);
                listViews[i].setPullRefreshEnable(false);
            }
            // All three lists share one listener, and onRefresh and onLoadMore dispatch on
            // currentTab rather than on the view passed in.
            listViews[i].setXListViewListener(this);
            // Pages are added in index order, so pager screen i is tab i.
            scrollLayout.addView(tabPages[i]);

            switch (i) {
                case 0:
                    listViews[0].setAdapter(postsAdapter);
                    // 帖子列表
                    listViews[0].setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            // When scrolling stops, a playing video whose row has left the screen
                            // is stopped. Example: first visible 5, last visible 9 and one header
                            // give adapter rows 4..8, so a video at row 3 stops.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                int videoPlayerPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                                if (videoPlayerPosition != -1 && (videoPlayerPosition < listViews[0].getFirstVisiblePosition() - listViews[0].getHeaderViewsCount() || videoPlayerPosition > listViews[0].getLastVisiblePosition() -
                                        listViews[0].getHeaderViewsCount())) {
                                    VideoPlayerUtil.stopPlayback();
                                }
                                // Image loading may have been paused by a fast scroll in onScroll;
                                // it is resumed once the list is idle.
                                if (Fresco.getImagePipeline().isPaused()) {
                                    Fresco.getImagePipeline().resume();
                                }
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // 滑动过快时暂停图片加载，变慢后恢复
                            if (lastFirstVisible != firstVisibleItem) {
                                long now = System.currentTimeMillis();
                                // Rows per second, taken from the time between changes of the
                                // first visible row: 100 ms gives 10 (> 5, so loading pauses), 250
                                // ms gives 4 (resume). On the first change lastScrollTime is 0, so
                                // the value is tiny.
                                double velocity = 1.0 / (now - lastScrollTime) * 1000.0;
                                lastFirstVisible = firstVisibleItem;
                                lastScrollTime = now;
                                if (velocity > 5.0) {
                                    Fresco.getImagePipeline().pause();
                                } else {
                                    if (Fresco.getImagePipeline().isPaused()) {
                                        Fresco.getImagePipeline().resume();
                                    }
                                }
                            }
                        }
                    });
                    break;
                case 1:
                    listViews[1].setAdapter(userListAdapter);
                    // Users are requested during setup, before that tab is ever shown.
                    loadHometownUsers();
                    break;
                case 2:
                    // Added before setAdapter, which older ListView versions require for header
                    // views.
                    listViews[2].addHeaderView(view);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, getListItems());
                    listViews[2].setAdapter(adapter);
                    break;
                default:
                    break;
            }

        }
        // Starts on tab 0 without animation.
        scrollLayout.setToScreen(currentTab);
    }

    private ArrayList<String> listData = new ArrayList<String>();

    /**
     * Rows for the web tab's list under the web view header; one blank entry is added. Called
     * once, from initView.
     */
    public List<String> getListItems() {

        listData.add("   ");
        return listData;
    }

    /**
     * 初始化标签
     */
    private void initTabs() {
        // The tab is checked before the listeners are set, so this first check does not start a
        // load through checkedListener.
        tabButtons[currentTab].setChecked(true);
        scrollLayout.setListener(screenListener);
        tabGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * 滚动的监听器
     */
    ScrollLayout.OnScreenChangeListener screenListener = new ScrollLayout.OnScreenChangeListener() {
        @Override
        public void onScreenChanged(int currentIndex) {
            // Checking the button fires checkedListener, so swiping to a tab also loads that tab's
            // content and moves the cursor.
            tabButtons[currentIndex].setChecked(true);
            currentTab = currentIndex;
        }
    };

    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int checkId) {
            // The checked id is matched to its tab index; that tab shows the loading view and
            // starts its own request.
            for (int i = 0; i < tabCount; i++) {
                if (checkId == tabIds[i]) {
                    currentTab = i;
                    if (i == 0) {
                        LogUtils.d(TAG, "-----------i==0-------" + currentTab);
                        showLoading();
                        // Selecting the posts tab always reloads page 1 as a refresh.
                        channelDataManager.loadHometownPostsByTown(true, 1, hometown);
                    }
                    if (i == 1) {
                        LogUtils.d(TAG, "-----------i==1-------" + currentTab);
                        showLoading();
                        loadHometownUsers();
                    }
                    if (i == 2) {
                        LogUtils.d(TAG, "-----------i==1-------" + currentTab);
                        showLoading();
                        X5WebView.X5WebViewConfig config = new X5WebView.X5WebViewConfig();
                        config.userAgent = userAgent;
                        config.hardwareMode = hardwareMode;
                        // Wide viewport together with overview mode makes the page fit the screen
                        // width; JavaScript and zoom are on.
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setSupportZoom(true);
                        LogUtils.d(TAG, "--- mUrl --- " + mUrl);
                        // The URL is loaded again every time the web tab is selected.
                        webView.loadUrl(mUrl);

                        // Links followed from the page load in this same view instead of leaving
                        // the app.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }

                        });
                    }
                    updateCursor(currentTab);
                }
            }
            LogUtils.d(TAG, "-----------currentTag-------" + currentTab);
            // Keeps the pager in step when a tab button is tapped directly.
            scrollLayout.snapToScreenSilently(currentTab);
        }
    };

    /**
     * Parses the reply on the main thread as a Response, then its body as UserGetDistrictListResp,
     * and posts the first district's image URL to the Handler. A district-not-found reply is only
     * logged; any other error code opens MainActivity; parse exceptions are printed and swallowed,
     * and onError does nothing.
     */
    LoginStateChecker.DataCallback createDistrictCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(final byte[] data) {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Wire wire = new Wire();
                            Response response = wire.parseFrom(data, Response.class);
                            // Login state is checked against the response before its head is read.
                            LoginStateChecker.isLoginStateValid(mContext, response);
                            Response.ResponseHead responseHead = response.head;
                            LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);
                            if (null != responseHead) {
                                if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                                    UserGetDistrictListResp rsp = wire.parseFrom(response.body.toByteArray(),
                                            UserGetDistrictListResp.class);
                                    LogUtils.d("pao_protocal", "----body--=" + response.body);
                                    if (null != rsp) {
                                        List<District> dist = rsp.dist;
                                        LogUtils.d("pao_protocal", "----size--=" + dist.size());
                                        // Only the first district is used, and only when its image
                                        // URL is non-empty.
                                        if (null != dist && dist.size() > 0 && !TextUtils.isEmpty(dist.get(0).imgurl)) {
                                            Message message = new Message();
                                            message.what = msgSetImage;
                                            message.obj = dist.get(0).imgurl;
                                            handler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                                        LogUtils.w(TAG, "district not exist.");
                                    } else {
                                        String errmsg = UserRequests.getErrorMessage(mContext, responseHead);
                                        if (!TextUtils.isEmpty(errmsg)) {
                                        }

                                        // Error codes other than success or district-not-found
                                        // open MainActivity.
                                        Intent backIntent = new Intent(mContext, MainActivity.class);
                                        mContext.startActivity(backIntent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError(String errmsg) {
            }
        };
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "--- onDestroy --- ");
        // Every id registered in registerUIListeners is removed, so session events stop reaching
        // this activity once it is destroyed.
        cityName = null;
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1052, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1053, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1054, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        super.onDestroy();
    }

    /**
     * 返回上一个页面
     */
    public void clickOnButtonBack(View v) {
        finish();
    }

    private void updateCursor(int idx) {
        try {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            // Example: cursorWidth 180 and idx 2 give 180*2*2 + 90 = 810, so the cursor spans
            // 810..990, centred in the third tab (720..1080).
            para.leftMargin = cursorWidth * idx * 2 + cursorWidth / 2;
            para.width = cursorWidth;
            cursorView.setLayoutParams(para);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ArrayList<TouchListener> touchListeners = new ArrayList<TouchListener>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event before normal dispatch; their return values are ignored, so
        // they can only observe it, and super always runs.
        Iterator<TouchListener> it = touchListeners.iterator();
        while (it.hasNext()) {
            TouchListener listener = it.next();
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(TouchListener listener) {
        touchListeners.remove(listener);
    }

    /**
     * Touch observer called from dispatchTouchEvent before the view hierarchy gets the event.
     */
    public interface TouchListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }

    private void registerTouchListener() {
        touchListener = new TouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return handleTouch(ev);
            }
        };
        addTouchListener(touchListener);
    }

    /**
     * 竖向滑动时收起或展开顶部区域
     */
    private boolean handleTouch(MotionEvent event) {

        if (touchLocked) {
            return false;
        }
        int action = event.getAction();
        float curY = event.getY();
        float curX = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = curY;
                downX = curX;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveY = Math.abs(curY - downY);
                float mMoveX = Math.abs(curX - downX);
                // True when the finger moved downward since the previous event.
                boolean mScrollStatus = curY > downY ? true : false;
                downY = curY;
                downX = curX;
                // A move counts only when it is mostly vertical: under 8 px sideways and over 8 px
                // up or down. Example: dx 3, dy 12, upward, bar shown → collapse.
                isUp = (mMoveX < 8 && mMoveY > 8 && !panelShown && !mScrollStatus) ? true : false;
                pendingSlideDown = (mMoveX < 8 && mMoveY > 8 && panelShown && mScrollStatus) ? true : false;
                if (isUp) {
                    // Slides the whole top container up by the bar height over 500 ms and moves
                    // the pages up at once; e.g. container 300 px, bar 200 px gives a 100 px top
                    // margin.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(topContainer, "translationY", 0F, -topBarContent.getHeight());
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(500L);
                    animation.start();
                    animation.addListener(this);
                    setListViewTopMargin(topContainer.getHeight() - topBarContent.getHeight());
                } else if (pendingSlideDown) {
                    // Expands only when the list is at its top: either the first child starts at
                    // or below the list top, or the first visible position is 0.
                    if (listViews[currentTab].getChildAt(0) != null && listViews[currentTab].getChildAt(0).getTop() >= 0) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(topContainer, "translationY", -topBarContent.getHeight(), 0F);
                        animation.setDuration(200L);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.start();
                        animation.addListener(this);
                    } else if (listViews[currentTab].getFirstVisiblePosition() == 0) {
                        ObjectAnimator animation = ObjectAnimator.ofFloat(topContainer, "translationY", -topBarContent.getHeight(), 0F);
                        animation.setDuration(200L);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.start();
                        animation.addListener(this);
                    } else {
                        // No expand; leaving before the toggle keeps panelShown and touchLocked
                        // unchanged.
                        break;
                    }
                } else {
                    break;
                }
                // Reached only when an animation started; onAnimationEnd clears the lock.
                panelShown = !panelShown;
                touchLocked = true;
                break;
        }

        return false;
    }

    public void setListViewTopMargin(int top) {
        // New params replace whatever the layout file gave scrollLayout, so only this top margin
        // survives.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Assumes scrollLayout's parent is a RelativeLayout, because the new params are of that
        // type.
        param.setMargins(0, top, 0, 0);
        scrollLayout.setLayoutParams(param);
        scrollLayout.invalidate();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The margin is restored only after the expand finishes, so the pages do not jump down
        // before the bar has slid back. A collapse sets its margin when it starts.
        if (pendingSlideDown) {
            setListViewTopMargin(topContainer.getHeight());
        }
        touchLocked = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onRefresh(XListView view) {
        if (currentTab == 0) {
            channelDataManager.loadHometownPostsByTown(true, 1, hometown);
        }
    }

    @Override
    public void onLoadMore(XListView view) {
        if (currentTab == 0) {
            // false asks for the next page of posts rather than a refresh.
            channelDataManager.loadHometownPostsByTown(false, 1, hometown);
        }
        if (currentTab == 1) {
            // Requests page pageIndex, which case 1079 advances once that page arrives.
            loadHometownUsers();// 获取老乡列表
        }

    }

    @Override
    public String getRefreshTime() {
        if (currentTab == 0) {
            // 获取list view 刷新时间
            return TimeUtils.formatRelativeServerTime(lastRefreshTime);
        }
        return null;
    }

    /**
     * 获取老乡列表
     */
    private void loadHometownUsers() {

        if (null == hometown) {
            LogUtils.d(TAG, "----mHometown---empty");
        }
        LogUtils.d(TAG, "----mHometown--province= " + hometown.province + "name =" + hometown.provincename);
        LogUtils.d(TAG, "----mHometown--city= " + hometown.city + "name =" + hometown.cityname);
        // 获取老乡列表
        UserManager.getInstance().getUserList(0, UserGetType.UGT_SOMEAREA, pageIndex, null, 0, 0.0, 0.0, hometown, 0.0);
    }

    /**
     * 显示加载提示窗口
     */
    private void showLoading() {
        // The visibility checks avoid setting the same state again.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载提示窗口
     */
    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        int msgid = msg.what;
        switch (msgid) {
            case 1027:
            case 1053:
                hideLoading();
                Bundle data = msg.getData();
                // New posts arrive in obj, with flags in the Bundle: handler_key_refresh,
                // handler_key_success and handler_key_last.
                List<BasePosts> newList = (List<BasePosts>) msg.obj;
                if (null != newList) {
                    LogUtils.d(TAG, "handleUIEvent, channelPostsList.size() = " + newList.size());
                    // The same channelPosts instance is refilled in place and given to the adapter
                    // each time.
                    channelPosts.clear();
                    channelPosts.addAll(newList);
                    postSourceReporter.buildPostsListWithOperations(GetPostSource.GPS_HOMETOWNDETAIL, channelPosts);
                    if (postsAdapter != null) {
                        postsAdapter.setPosts(channelPosts);
                        postsAdapter.notifyDataSetChanged();
                    }
                }
                // Refresh result: records the server time for getRefreshTime, and stops the header
                // with the success form when the load succeeded.
                if (data.getBoolean("handler_key_refresh", false)) {
                    lastRefreshTime = TimeUtils.getServerTime();
                    if (data.getBoolean("handler_key_success", false)) {
                        listViews[0].stopRefresh(true);
                    } else {
                        listViews[0].stopRefresh();
                    }
                } else {
                    listViews[0].stopLoadMore();
                    // 加载更多时最后一页了
                    if (data.getBoolean("handler_key_last", false)) {
                        listViews[0].setPullLoadEnable(false);
                        lastPageReached = true;
                    }
                }
                // Example: a refresh with 10 posts before any last page turns load-more back on.
                if (null != channelPosts && !channelPosts.isEmpty() && !lastPageReached) {
                    listViews[0].setPullLoadEnable(true);
                }
                // An empty list after a failed load shows the network problem view.
                if (null != channelPosts && channelPosts.isEmpty() && (!data.getBoolean("handler_key_success", false))) {
                    remindView.setVisibility(View.VISIBLE);
                    remindView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
                }
                break;
            case 1079:
                // arg1 == 1 with a Pair keyed "roleType-type-page"; e.g. "0-<UGT_SOMEAREA
                // value>-2" is accepted only when pageIndex is 2. Page 0 replaces earlier users,
                // and each accepted page advances pageIndex.
                if (msg.arg1 == 1 && msg.obj != null) {
                    Pair<String, List<UserInformation>> pair = (Pair<String, List<UserInformation>>) msg.obj;
                    if (!TextUtils.isEmpty(pair.first)) {
                        String[] pairValue = pair.first.split("-");
                        if (pairValue.length == 3) {
                            int roleType = StringUtils.parseIntValue(pairValue[0], -1);
                            int type = StringUtils.parseIntValue(pairValue[1], -1);
                            int pageNum = StringUtils.parseIntValue(pairValue[2], -1);
                            if (roleType == 0 && type == UserGetType.UGT_SOMEAREA.getValue() && this.pageIndex == pageNum) {
                                if (this.pageIndex == 0) {
                                    this.userInfoList.clear();
                                }
                                if (null != pair.second) {
                                    this.userInfoList.addAll(pair.second);
                                }
                                this.pageIndex++;
                            }
                        }
                    }
                }
                // The Handler refreshes even when the key did not match; the event's arg2 becomes
                // the Handler's arg1, where 1 turns load-more off.
                Message message = handler.obtainMessage();
                message.what = msgRefreshUsers;
                message.arg1 = msg.arg2;
                message.arg2 = msg.arg1;
                handler.sendMessage(message);
                followFlag = (msg.arg2 == 1) ? true : false;
                break;
            case 1078:
                // obj is "roleType|uin"; arg1 is 1 on success or else an error code, and arg2 is
                // the new follow state.
                if (msg.obj != null && msg.obj instanceof String) {
                    boolean isSuccess = false;
                    if (msg.arg1 == 1) {
                        isSuccess = true;
                    }
                    // split takes a regex, so the pipe is escaped; an unescaped "|" would split
                    // between every character.
                    String[] pairValue = ((String) msg.obj).split("\\|");
                    if (pairValue != null && pairValue.length == 2) {
                        int roleType = StringUtils.parseIntValue(pairValue[0], -1);
                        int starUin = StringUtils.parseIntValue(pairValue[1], -1);
                        boolean isInlist = false;
                        // Only the first user with a matching uid is updated, and only when the
                        // request succeeded.
                        for (UserInformation userInfo : userInfoList) {
                            if (userInfo.uid != starUin) {
                                continue;
                            }
                            if (isSuccess) {
                                userInfo.setCurrentFocusState(msg.arg2);
                            }
                            isInlist = true;
                            break;
                        }

                        // Messages are shown only for users in this list; roleType 1 means a
                        // follow request, any other value an unfollow.
                        if (isInlist) {
                            Message msg2 = handler.obtainMessage();
                            msg2.what = msgRefreshUsers;
                            // Reuses the load-more state from the last user-list event.
                            msg2.arg1 = followFlag ? 1 : 0;
                            handler.sendMessage(msg2);
                            if (roleType == 1) {
                                if (isSuccess) {
                                    ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    // The follow-limit error and the cannot-unfollow error get a
                                    // dialog; other failures get a toast.
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog(FellowActivity.this, DialogUtils.createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (isSuccess) {
                                    ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                        DialogUtils.showMessageDialog(FellowActivity.this, DialogUtils.createSimpleMessage(mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 1038:
                // Rebuilds the posts list from the manager's cached area posts instead of reading
                // a list from the event.
                if (channelPosts != null) {
                    channelPosts.clear();
                    channelPosts.addAll(channelDataManager.getHometownPosts());
                    postSourceReporter.buildPostsListWithOperations(GetPostSource.GPS_HOMETOWNDETAIL, channelPosts);
                    if (postsAdapter != null) {
                        postsAdapter.setPosts(channelPosts);
                        postsAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1036:
                // The updated post is only handed to the manager; the adapter is not refreshed
                // here.
                NormalPosts normalPost = (NormalPosts) msg.obj;
                channelDataManager.updateNormalPosts(normalPost);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any inline video so it does not keep playing while the activity is not in front.
        VideoPlayerUtil.stopPlayback();
    }
}
