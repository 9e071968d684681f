/*
 * Drives a three-tab factory screen: the factory's colleague posts, a paged colleague list, and a
 * web page for the factory, each in its own page of a ScrollLayout that stays in step with a
 * RadioGroup. onCreate reads the factory from the intent, starts a one-shot location fix whose
 * coordinates are stored in AppConfig for colleague requests, and then runs initData, initView,
 * bindTabListeners and registerEventHandlers in that order. Results arrive through handleUIEvent
 * as session-manager events. Colleague-list updates and background-image updates go through
 * uiHandler. A touch listener hooked into dispatchTouchEvent slides the title bar away or back as
 * the content is dragged vertically.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.adapter.WorkmateListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.component.image.CacheImageView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.manager.RequestHandler;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.velraria.utils.AppConfig;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.FloatingActionButton;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.ScrollLayout;
import com.obnoro.llb.view.XListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工友.
 */
public class WorkMateActivity extends BaseActivity implements
        com.nineoldandroids.animation.Animator.AnimatorListener, UIEventListener, XListView.XListViewListener {
    private static final String TAG = WorkMateActivity.class.getSimpleName();
    private static final String userAgentSuffix = " llb/";
    /**
     * Set in initView to one sixth of the screen width. Each of the three tabs spans two of these
     * units, and the cursor is one unit wide and centered in its tab.
     */
    private int tabWidth = 0;
    private RadioButton[] tabButtons = new RadioButton[3];
    View[] tabViews = new View[3];
    int[] tabButtonIds = new int[]{R.id.rb1, R.id.rb2, R.id.rb3};
    /**
     * Index 0–2 of the visible tab, shared by the tab listeners, the touch handling and the pull
     * callbacks. Both factoryScrollListener and tabCheckListener write it, so swiping and tapping
     * leave the same value.
     */
    int currentTab = 0;
    XListView[] listViews = new XListView[3];
    // 绑定数据
    private String[] tabTitles = new String[]{"同事帖子", "同事列表", "公司"};
    private Context mContext;
    private boolean isTitleHidden = false;
    private boolean isTitleAnimating = false;
    private float downX = 0;
    private float downY = 0;
    private boolean shouldShowTitle = false;
    private boolean shouldHideTitle = false;
    /**
     * Page index sent with every colleague request. The 1079 branch of handleUIEvent accepts a
     * result only when its offset equals this value, then increments it by one; a value of 0 also
     * clears userInfoList first, so page 0 replaces the list and later pages append.
     */
    private int colleagueOffset = 0;
    List<UserInformation> userInfoList = new ArrayList<>();
    private boolean unusedFlag = false;
    private final int updateListMessage = 1024;
    private final int updateImageMessage = 1023;
    /**
     * Holds whether msg.arg2 of the last 1079 event was 1, which that branch forwards as the
     * last-page flag. The 1078 branch copies it into arg1 of updateListMessage, where 1 turns
     * load-more off.
     */
    private boolean hasMoreColleagues = false;
    private String searchkey = null;
    private boolean isLastPage = false;
    /**
     * Budget for automatic re-refreshes when a successful refresh still leaves the local post list
     * empty. Each retry takes one off and schedules refreshRunnable 1000 ms later; at 0 an empty
     * footer is shown instead.
     */
    private int retryCount = 3;
    private TextView subTitleTextView;
    private int defaultDataId = 0;
    private int unusedCounter = 0;
    private WorkmateListAdapter workmateListAdapter;
    private PostsAdapter postListAdapter;
    private BasePosts postModel = null;
    private ScrollLayout scrollLayout;
    private ImageView cursorImage;
    private List<BasePosts> postList = new ArrayList<>();
    private RadioGroup tabRadioGroup;
    private View titleBarContainer, titleBar;
    private FrameLayout maskLayout;
    private int currentUserId = 0;
    private CacheImageView backgroundImage;
    LayoutInflater inflater;
    /**
     * Runs on the main thread and handles the two private codes updateImageMessage and
     * updateListMessage. Both the district callback and handleUIEvent post here rather than
     * touching the views directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a non-null String holding an image URL. It is loaded into the
                // background image with a drawable shown as the default, and the message is
                // ignored before initView has found the view.
                case updateImageMessage:
                    if (msg.obj != null) {
                        if (msg.obj instanceof String) {
                            if (backgroundImage != null) {
                                backgroundImage.updateImageView(
                                        (String) msg.obj,
                                        R.drawable.hot_factory_item_bg_one,
                                        true, CacheImageView.ImageType.NETWORK_IMAGE_MIDDLE);
                            }
                        }
                    }

                    break;
                case updateListMessage:
                    // Any colleague-list update ends both the full-screen loading view and the
                    // list's load-more spinner, whether the request succeeded or not.
                    hideLoading();
                    WorkMateActivity.this.listViews[1].stopLoadMore();
                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = "
                            + userInfoList.size());

                    // Pushes the whole accumulated userInfoList to the adapter, so every page
                    // received so far is redrawn, not just the newest one.
                    if (userInfoList != null) {
                        workmateListAdapter
                                .updateData(userInfoList, true);
                        workmateListAdapter.notifyDataSetChanged();
                    }
                    // arg1 == 1 marks the last page, so load-more is switched off. Otherwise it is
                    // switched on only when there is at least one colleague, which keeps an empty
                    // list from offering a useless pull.
                    if (msg.arg1 == 1) {
                        listViews[1].setPullLoadEnable(false);
                    } else {

                        if (userInfoList != null && !userInfoList.isEmpty()) {
                            listViews[1].setPullLoadEnable(true);
                        }
                    }

                    // With no colleagues the list is hidden outright. Nothing in this handler sets
                    // it back to visible.
                    if (userInfoList == null || userInfoList.isEmpty()) {
                        listViews[1].setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private PostsManager dataLoader;
    private RequestHandler requestHandler;
    private PostsManager postsManager;
    /**
     * This is static and rebuilt in onCreate with the factory id. onNewIntent updates factoryId
     * and rebuilds this URL as well.
     */
    private static String factoryUrl = AppConfig.SHAREURL + "factory/";
    private  FactoryData factoryData;
    private int factoryId;
    private TextView titleTextView;
    private SecondNavigationTitleView navigationTitleView;
    private RemindMessageView footerRemindView;
    /**
     * Posted with a 1000 ms delay by the 1006 branch of handleUIEvent when a refresh succeeded but
     * returned no posts. It asks for a network refresh from time 0 only if the local list is still
     * empty, and also fills currentUserId if it was never set.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (postsManager != null) {
                List<BasePosts> posts = postsManager.getLocalPostsList(false);
                // getLocalPostsList is expected to return a non-null list here, since isEmpty is
                // called on it directly.
                if (posts.isEmpty()) {
                    // 没有数据，需要联网刷新
                    postsManager.refreshLocalPosts(0, true);
                }
                // Same uin-to-int conversion as in initData. It is repeated here because the
                // account may not have been logged in when initData ran.
                if (currentUserId == 0) {
                    LoginAccount currentUser = AccountManager.getLoginAccount();
                    if (currentUser != null) {
                        currentUserId = (int) currentUser.getUin();
                    }
                }
            }
        }
    };
    private LoadingView loadingView;
    private RemindMessageView noFoundInfoView;
    private ArrayList<String> placeholderList = new ArrayList<String>();
    /**
     * Swiping pages calls this with the new page index. Checking the matching radio button fires
     * tabCheckListener, which reloads that tab's data and snaps the layout to the same screen.
     */
    ScrollLayout.OnScreenChangeListener factoryScrollListener = new ScrollLayout.OnScreenChangeListener() {
        @Override
        public void onScreenChanged(int position) {
            tabButtons[position].setChecked(true);
            currentTab = position;

        }
    };
    /**
     * Maps the checked button id to a tab index through tabButtonIds, reloads that tab's content,
     * moves the cursor, and then snaps the ScrollLayout to the tab. Each selection reloads, so
     * re-entering a tab always fetches again.
     */
    RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, final int checkId) {
            for (int i = 0; i < tabCount; i++) {
                if (checkId == tabButtonIds[i]) {
                    currentTab = i;
                    // Posts tab: asks for posts newer than the shared lastRefreshTime. The outcome
                    // comes back as event 1006, which hides the loading view again.
                    if (i == 0) {
                        LogUtils.d(TAG, "-----------i==0-------"
                                + currentTab);

                        showLoading();
                        postsManager.refreshLocalPosts(
                                WorkMateActivity.lastRefreshTime, false);
                    }
                    // Colleague tab: requests the page at the current colleagueOffset. The 1079
                    // event and then updateListMessage hide the loading view.
                    if (i == 1) {
                        LogUtils.d(TAG, "-----------i==1-------"
                                + currentTab);
                        showLoading();
                        WorkMateActivity.this.requestColleagueList();
                    }
                    if (i == 2) {
                        LogUtils.d(TAG, "-----------i==1-------"
                                + currentTab);
                        showLoading();

                        X5WebView.X5WebViewConfig webConfig = new X5WebView.X5WebViewConfig();
                        webConfig.userAgent = userAgent;
                        webConfig.versionCode = versionCode;
                        // Wide viewport together with overview mode fits the page to the screen
                        // width. JavaScript and zoom are turned on before loadUrl so the first
                        // load already uses them.
                        WebSettings mWebSettings = webView.getSettings();
                        mWebSettings.setUseWideViewPort(true);
                        mWebSettings.setLoadWithOverviewMode(true);
                        mWebSettings.setJavaScriptEnabled(true);
                        mWebSettings.setSupportZoom(true);
                        LogUtils.d(TAG, "--- mUrl --- " + factoryUrl);
                        // factoryUrl is read at selection time, so a factory id changed by
                        // onNewIntent takes effect the next time this tab is chosen.
                        webView.loadUrl(factoryUrl);
                        // The client makes every link load inside this WebView by calling loadUrl
                        // itself and returning true, instead of handing the URL to an outside
                        // browser.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(
                                    WebView view, String url) {
                                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                                view.loadUrl(url);
                                // 响应完成后返回true
                                return true;
                            }

                        });
                    }
                    // Called inside the matching branch, so an id that matches no tab leaves the
                    // cursor where it was.
                    moveTabCursor(currentTab);
                }
            }

            LogUtils.d(TAG, "-----------currentTag-------"
                    + currentTab);
            // Runs on every check change and keeps the page in line with the button when the
            // change came from a tap rather than a swipe.
            scrollLayout.snapToScreenSilently(currentTab);

        }

    };
    /**
     * Taken from the application in startLocation and stopped by the listener after its first
     * result.
     */
    public LocationClient locationClient = null;
    WorkMateActivity.LocationResultListener locationListener = new WorkMateActivity.LocationResultListener();
    public BDLocation currentLocation = null;
    private PublishPopupMenu shareDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hometown_new);
        LogUtils.d(TAG, "--- onCreate --- ");
        loadFactoryFromIntent();
        startLocation(locationListener);
        // Rebuilt after loadFactoryFromIntent has set factoryId; for example id 57 gives SHAREURL
        // + "factory/57".
        factoryUrl = AppConfig.SHAREURL + "factory/" + factoryId;

        // initData must run before initView, which attaches the two adapters created there.
        // bindTabListeners must follow initView, which fills tabButtons and scrollLayout.
        initData();
        initView();
        bindTabListeners();
        registerEventHandlers();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets loadFactoryFromIntent, which reads getIntent, see the
        // new extras.
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        loadFactoryFromIntent();
        // Only the factory id, the title and the URL change here; the lists are not reloaded until
        // their tab is selected again.
        factoryUrl = AppConfig.SHAREURL + "factory/" + factoryId;
    }

    /**
     * Prefers the serialized FactoryData extra, which supplies both id and name. Otherwise only
     * the id is read from a string extra, and the title stays as it was.
     */
    public void loadFactoryFromIntent() {
        Intent currentIntent = getIntent();
        factoryData = (FactoryData) currentIntent
                .getSerializableExtra("intent_extra_factory_data");
        if (factoryData != null) {
            factoryId = factoryData.getFactoryId();
            // During onCreate this view is still null, because initView runs later; initView sets
            // the title itself from factoryData.
            if (navigationTitleView != null) {
                navigationTitleView.setTitle(factoryData.getFactoryName());
            }
            LogUtils.d(TAG, "onCreate ----- mCurrentFactoryId = "
                    + factoryId);
        } else {
            // Fallback path: the string extra is parsed by StringUtils.parseIntValue with 0 passed
            // as its default.
            factoryId = StringUtils.parseIntValue(currentIntent
                    .getStringExtra("intent_extra_factory_id"), 0);
            LogUtils.d(TAG, "onCreate ----- mCurrentFactoryData is null!");
        }
    }

    /**
     * Subscribes this activity to the three event ids that handleUIEvent consumes through the
     * session manager. onDestroy removes these ids again.
     */
    public void registerEventHandlers() {
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1006, this);
    }

    /**
     * Builds the non-view state that initView relies on: the context, the inflater, both list
     * adapters and the touch listener. It also starts the first post refresh and sends an
     * analytics event.
     */
    private void initData() {
        mContext = WorkMateActivity.this;
        inflater = LayoutInflater.from(this);
        workmateListAdapter = new WorkmateListAdapter(
                WorkMateActivity.this);
        userInfoList.clear();
        // Done here so that title sliding works from the first touch; the listener object is kept
        // in touchListener so that onDestroy can remove it.
        registerTouchListener();

        // The posts adapter is set for factory display: area and distance are hidden and the post
        // source is GPS_FACTORY.
        postListAdapter = new PostsAdapter(this, 102);
        postListAdapter.setHideAreaAndDistance(true, true);
        postListAdapter.setPostsSource(GetPostSource.GPS_FACTORY.getValue());
        postListAdapter.setFactoryMode(true);
        postsManager = PostsManager.getInstance();
        // The initial refresh uses the static lastRefreshTime, so a later instance of this screen
        // continues from the previous refresh time. Its result comes back as event 1006.
        postsManager.refreshLocalPosts(lastRefreshTime, true);

        LoginAccount currentUser = AccountManager.getLoginAccount();
        if (currentUser != null) {
            // The account uin is narrowed to int, so values beyond the int range would wrap.
            currentUserId = (int) currentUser.getUin();
        }

        // 统计
        String dataIdDef = String.valueOf(defaultDataId);
        // The analytics event carries the account uin as DATA_ID, or defaultDataId ("0") when no
        // one is logged in.
        String dataId = currentUser != null ? String.valueOf(currentUser.getUin())
                : dataIdDef;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DATA_ID", dataId);
        MobclickAgent.onEvent(mContext, "20027", params);
        LogUtils.v("pao_stat", TAG + " report 20027");
    }

    /**
     * Finds the views, sizes the tab cursor and builds one list page per tab. The pages are added
     * to the ScrollLayout in tab order, so a page index always equals its tab index.
     */
    private void initView() {
        navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        if (factoryData != null) {
            navigationTitleView.setTitle(factoryData.getFactoryName());
        }
        navigationTitleView.hideRightButton();
        navigationTitleView.setActivityContext(this);

        titleBarContainer = findViewById(R.id.ll_ab);
        titleBar = findViewById(R.id.ll_a);

        loadingView = (LoadingView) this.findViewById(R.id.loading_all);
        noFoundInfoView = (RemindMessageView) findViewById(R.id.no_found_info);
        scrollLayout = (ScrollLayout) findViewById(R.id.sl);
        cursorImage = (ImageView) findViewById(R.id.iv_record_cursor);
        // Example: a 1080 px wide screen gives tabWidth 180, so the cursor is 180 px wide and
        // starts 90 px in, centered in the first 360 px tab.
        tabWidth = ScreenUtils.getScreenWidth() / 6;
        LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) cursorImage
                .getLayoutParams();
        cursorParams.width = tabWidth;
        cursorParams.leftMargin = tabWidth / 2;
        cursorImage.setLayoutParams(cursorParams);
        // Inflated once and only used as the header of tab 2's list. webView is taken from it so
        // that tabCheckListener can configure and load it later.
        View webViewContainer = LayoutInflater.from(this).inflate(
                R.layout.activity_hometown_webview, null);
        webView = (WebView) webViewContainer.findViewById(R.id.wvHometown);
        backgroundImage = (CacheImageView) findViewById(R.id.iv_bg_image);
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_rg);
        for (int i = 0; i < tabCount; i++) {
            tabButtons[i] = (RadioButton) findViewById(tabButtonIds[i]);
            tabButtons[i].setText(tabTitles[i]);
            tabViews[i] = inflater.inflate(
                    R.layout.list_work_mate, null);
            listViews[i] = (XListView) tabViews[i].findViewById(R.id.workmate_list);
            listViews[i].setEmptyView(tabViews[i].findViewById(R.id.tx_empty));
            // Tabs 0 and 2 drop the list divider; the colleague list keeps its default divider.
            if (i != 1) {
                listViews[i].setDivider(null);
            }
            // Only the posts tab starts with pull-to-refresh and load-more. The colleague tab's
            // load-more is turned on later by updateListMessage once data has arrived.
            if (i == 0) {
                listViews[i].setPullLoadEnable(true);
                listViews[i].setPullRefreshEnable(true);
            } else {
                listViews[i].setPullLoadEnable(false);
                listViews[i].setPullRefreshEnable(false);
            }
            // The activity serves as the listener for all three lists, so onRefresh and onLoadMore
            // tell them apart through currentTab.
            listViews[i].setXListViewListener(this);
            scrollLayout.addView(tabViews[i]);
            // 显示列表
            switch (i) {
                case 0:
                    //for 同事帖子
                    maskLayout = (FrameLayout) tabViews[0].findViewById(R.id.ll_mask_topic_detail_layout);
                    // The publish button is bound to the posts list, and its click opens the
                    // publish popup anchored on maskLayout.
                    floatingButton = (FloatingActionButton) tabViews[0].findViewById(R.id.fabbutton);
                    floatingButton
                            .setVisibility(View.VISIBLE);
                    floatingButton
                            .attachToListView(listViews[0]);
                    floatingButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPublishPopup();
                                }
                            });

                    listViews[0].setAdapter(postListAdapter);
                    // When scrolling stops, any video still playing is released if its row has
                    // left the visible range. This stops playback of rows that are off screen.
                    listViews[0].setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                                    int position = fm.jiecao.jcvideoplayer_lib.JCMediaManager.instance().getmCurrentVideoPosition();
                                    // -1 means no video is currently playing.
                                    if (position == -1) {
                                        return;
                                    }

                                    // Header rows are subtracted so the range is in adapter
                                    // positions. For example, with first visible 3, last visible 8
                                    // and 1 header, positions 2–7 are on screen, so a video at
                                    // position 9 is released.
                                    if (position < listViews[0].getFirstVisiblePosition() - listViews[0].getHeaderViewsCount()
                                            || position > listViews[0].getLastVisiblePosition() - listViews[0].getHeaderViewsCount()) {
                                        JCVideoPlayer.releaseAllVideos();
                                    }
                                    break;
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });

                    break;
                case 1:
                    // for 同事列表
                    listViews[1].setAdapter(workmateListAdapter);
                    // Issues the first colleague request while the views are being built; the page
                    // arrives later as event 1079.
                    requestColleagueList();
                    break;
                case 2:
                    // for 公司
                    listViews[2].addHeaderView(webViewContainer);
                    ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
                            this,
                            android.R.layout.simple_expandable_list_item_1,
                            getPlaceholderList());
                    listViews[2].setAdapter(mAdapter);
                    break;

            }
        }
        // 设置滑到第一screen
        scrollLayout.setToScreen(currentTab);

    }

    /**
     * Adds one blank entry to the shared list each time it is called and returns that same list.
     * initView calls it once, which gives a single row.
     */
    public List<String> getPlaceholderList() {
        placeholderList.add("   ");
        return placeholderList;
    }

    /**
     * The starting tab is checked before the change listener is attached, so this first check does
     * not trigger a reload through tabCheckListener.
     */
    private void bindTabListeners() {
        tabButtons[currentTab].setChecked(true);
        scrollLayout.setListener(factoryScrollListener);
        tabRadioGroup.setOnCheckedChangeListener(tabCheckListener);
    }

    /**
     * Builds a callback for a district-list response. It decodes the Wire protobuf on the main
     * thread and, on success, sends the first district's image URL to uiHandler as the background
     * image. onError does nothing.
     */
    LoginStateChecker.DataCallback createDistrictCallback() {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onError(String error) {
            }

            @Override
            public void onDataReceived(final byte[] data) {
                // Decoding and the view-related work that follows are moved to the main thread,
                // since onDataReceived may be called from another thread.
                ThreadUtils.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Wire wire = new Wire();
                            Response protoResponse = wire.parseFrom(data,
                                    Response.class);
                            // Passes the whole response to LoginStateChecker before the head is
                            // inspected.
                            LoginStateChecker.isLoginStateValid(mContext,
                                    protoResponse);

                            Response.ResponseHead responseHead = protoResponse.head;
                            LogUtils.d("pao_protocal",
                                    "getDistrictListCallBack : responseHead="
                                            + responseHead);

                            // A response without a head is dropped silently.
                            if (responseHead == null) {
                                return;
                            }
                            // On success the body bytes are parsed a second time, as
                            // UserGetDistrictListResp. Only the first district is used, and only
                            // when its imgurl is non-empty.
                            if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC
                                    .getValue()) {
                                UserGetDistrictListResp resp = wire
                                        .parseFrom(
                                                protoResponse.body
                                                        .toByteArray(),
                                                UserGetDistrictListResp.class);
                                LogUtils.d("pao_protocal",
                                        "----body--=" + protoResponse.body);
                                if (resp != null) {
                                    List<District> list = resp.dist;
                                    LogUtils.d("pao_protocal",
                                            "----size--=" + list.size());
                                    if (list != null && list.size() > 0) {
                                        District district = list.get(0);
                                        String imgUrl = district.imgurl;
                                        if (!TextUtils.isEmpty(imgUrl)) {
                                            Message msg = new Message();
                                            msg.what = updateImageMessage;
                                            msg.obj = imgUrl;
                                            uiHandler.sendMessage(msg);
                                        }
                                    }
                                }
                            } else if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_DISTNOTEXIST
                                    .getValue()) {
                                // A district that does not exist is only logged, and the
                                // background image is left as it is.
                                LogUtils.w(TAG, "district not exist.");
                            } else {
                                // Every other return code opens MainActivity.
                                String errMsg = UserRequests.getErrorMessage(
                                        mContext, responseHead);
                                if(TextUtils.isEmpty(errMsg)){
                                }
                                Intent intent = new Intent(mContext, MainActivity.class);
                                mContext.startActivity(intent);
                            }

                        } catch (Exception e) {
                            // Any decode or runtime failure in the block above is only printed, so
                            // the image simply stays unchanged.
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Removes the session-manager listeners and the touch listener before the superclass teardown,
     * so later events no longer reach this finished activity.
     */
    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "--- onDestroy --- ");
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1006, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1078, this);

        removeTouchListener(touchListener);
        super.onDestroy();
    }

    /**
     * Closes the screen with finish().
     */
    public void clickOnButtonBack(View view) {
        finish();
    }

    /**
     * Moves the underline under the selected tab by rewriting the cursor's left margin. Any
     * exception from the layout params is printed and ignored.
     */
    private void moveTabCursor(int currentTag) {
        try {
            LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) cursorImage
                    .getLayoutParams();
            // Each tab is two units wide and the cursor is inset half a unit. With tabWidth 180,
            // tab 0 gives 90, tab 1 gives 450 and tab 2 gives 810.
            cursorParams.leftMargin = tabWidth * currentTag * 2 + tabWidth / 2;
            cursorParams.width = tabWidth;
            cursorImage.setLayoutParams(cursorParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 触摸事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every registered listener sees the event before normal dispatch. Their return values are
        // ignored, so they can observe touches but never consume them.
        for (WorkMateActivity.TouchEventListener touchEventListener : touchListeners) {
            touchEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A hook for watching raw touch events of the whole activity; it is registered through
     * addTouchListener.
     */
    public interface TouchEventListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Listeners in registration order; removal uses object identity, so the same instance passed
     * to addTouchListener must be passed back.
     */
    private ArrayList<WorkMateActivity.TouchEventListener> touchListeners = new ArrayList<>(
            10);

    public void addTouchListener(WorkMateActivity.TouchEventListener listener) {
        touchListeners.add(listener);
    }

    public void removeTouchListener(WorkMateActivity.TouchEventListener listener) {
        touchListeners.remove(listener);
    }

    private WorkMateActivity.TouchEventListener touchListener;

    /**
     * Wraps handleTitleSlide in a TouchEventListener and keeps the reference in touchListener for
     * removal in onDestroy.
     */
    private void registerTouchListener() {
        touchListener = new WorkMateActivity.TouchEventListener() {
            @Override
            public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
                return handleTitleSlide(ev);
            }
        };
        addTouchListener(touchListener);
    }

    /**
     * Decides from single move steps whether to hide or show the title bar, and starts a
     * translationY animation on titleBarContainer. While an animation runs all input is ignored,
     * and it always returns false, so touches keep flowing to the views.
     */
    private boolean handleTitleSlide(MotionEvent ev) {
        // 处理标题栏变化
        if (isTitleAnimating) {
            // isTitleAnimating is cleared only in onAnimationEnd, which ensures a single title
            // transition at a time.
            return false;
        }
        // 不能在Layout动画执行的时候处理了
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point that the first move step is measured against.
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float x = ev.getX();
                float distanceY = Math.abs(y - downY);
                float distanceX = Math.abs(x - downX);
                float scrollDirection = y - downY;// y值增大表示向下滑动
                // The reference point is reset on every move, so the distances below are per-event
                // deltas, not totals since the finger went down.
                downY = y;
                downX = x;
                // A positive delta means the finger moved down; it becomes 1, while up or no
                // movement becomes 0.
                if (scrollDirection > 0) {
                    scrollDirection = 1;
                } else {
                    scrollDirection = 0;
                }
                // 满足条件1：上下滑动距离大于左右滑动距离
                shouldHideTitle = distanceX < 8 && distanceY > 8
                        && !isTitleHidden && scrollDirection == 0;// 必需已经显示，且向上滑动
                // Both checks need horizontal motion under 8 px and vertical over 8 px in one
                // step. For example, y going from 100 to 90 with x steady gives distanceY 10 and
                // direction 0, which hides a visible title.
                shouldShowTitle = distanceX < 8 && distanceY > 8 && isTitleHidden
                        && scrollDirection != 0;// 必需已经隐藏，且向下滑动
                // Hiding slides the container up by the title bar's height and shrinks the
                // content's top margin to what remains of the container.
                if (shouldHideTitle) {
                    // 满足条件2：隐藏标题栏
                    com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(titleBarContainer, "translationY",
                            new float[]{0, -titleBar.getHeight()});
                    // With a 2 ms duration the hide looks nearly instant.
                    animator.setDuration(2);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                    animator.addListener(this);

                    // Example: a 150 px container with a 100 px title bar leaves a top margin of
                    // 50 px for the pages.
                    int topMargin = titleBarContainer.getHeight()
                            - titleBar.getHeight();// 去掉titleContent
                    setContentTopMargin(topMargin);
                } else if (shouldShowTitle) {
                    // 满足条件2：显示标题栏

                    // 处理向下滑动的过程中显示标题栏，满足以下任一条件
                    // 1：第一个可见子项的顶部没有超出列表顶部
                    // 2：列表停在第一个元素
                    if (listViews[currentTab].getChildAt(0) != null
                            && listViews[currentTab].getChildAt(0).getTop() >= 0) {

                        // 出现动画，首帧为标题栏高度的负值，其余帧均为0
                        float[] keyframes = new float[150];
                        // Only the first two frames are set; Java fills the other 148 with 0, so
                        // the container jumps back from -height and rests at 0 for the rest of the
                        // 100 ms.
                        keyframes[0] = -titleBar.getHeight();
                        keyframes[1] = 0;
                        com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(titleBarContainer, "translationY",
                                keyframes);
                        animator.setDuration(100);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                        animator.addListener(this);
                    } else if (listViews[currentTab].getFirstVisiblePosition() == 0) {

                        // 出现动画
                        com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(titleBarContainer, "translationY",
                                new float[]{-titleBar.getHeight(), 0});
                        animator.setDuration(100);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                        animator.addListener(this);
                    } else {
                        // Neither condition holds, so the title stays hidden and no state changes.
                        break;
                    }

                } else {
                    break;
                }
                // Reached only after an animation starts: the hidden flag flips and input is
                // blocked until onAnimationEnd.
                isTitleHidden = !isTitleHidden;
                isTitleAnimating = true; // isTitleAnimating在动画结束回调中恢复
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * Replaces the ScrollLayout's layout params with new fill-parent RelativeLayout params whose
     * only margin is the given top. Any other params on that view are discarded.
     */
    public void setContentTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.setMargins(0, topMargin, 0, 0);
        scrollLayout.setLayoutParams(layoutParams);
        scrollLayout.invalidate();
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator a) {

    }

    /**
     * shouldShowTitle still holds the value from the move that started this animation, because
     * input stays blocked meanwhile. After a show, the margin grows back to the full container
     * height.
     */
    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator a) {

        if (shouldShowTitle) {
            int topMargin = titleBarContainer.getHeight();
            setContentTopMargin(topMargin);
        }
        isTitleAnimating = false;
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator a) {
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator a) {
    }

    /**
     * Number of tabs; the loops in initView and tabCheckListener use it as the bound for
     * tabButtons, tabViews and listViews.
     */
    final int tabCount = 3;

    /**
     * Pull-to-refresh is acted on only for the posts tab; the result comes back as event 1006.
     */
    @Override
    public void onRefresh(XListView view) {
        if (currentTab == 0) {
            postsManager.refreshLocalPosts(lastRefreshTime, false);
        }

    }

    /**
     * Load-more goes to the posts manager on tab 0 and requests the next colleague page on tab 1.
     * Nothing happens on tab 2.
     */
    @Override
    public void onLoadMore(XListView view) {
        if (currentTab == 0) {
            postsManager.loadMoreLocalPosts();
        }
        if (currentTab == 1) {
            requestColleagueList();
        }

    }

    /**
     * Header text for the refresh time; only the posts tab shows one, formatted from the shared
     * lastRefreshTime.
     */
    @Override
    public String getRefreshTime() {
        if (currentTab == 0) {
            return TimeUtils.formatTime(lastRefreshTime);
        } else {
            return null;
        }
    }

    /**
     * 获取同事列表数据.
     */
    private void requestColleagueList() {
        // Uses the coordinates stored in AppConfig by LocationResultListener, so before the first
        // fix whatever AppConfig already holds is sent. The page is colleagueOffset, and the
        // answer arrives as event 1079.
        double latitude = AppConfig.getLatitude(mContext);
        double longitude = AppConfig.getLongitude(mContext);
        UserManager.getInstance().getUserList(
                0, UserGetType.UGT_COLLEAGUE, colleagueOffset, searchkey,
                0, latitude, longitude, null, 0);
    }

    /**
     * Changes visibility only when needed, so repeated calls cost nothing.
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
     * Called when event 1006 leaves no posts. It turns off pull-to-refresh and load-more on the
     * posts list and puts that list into its empty state.
     */
    private void updateEmptyState() {
        boolean hasFactory = false;
        LoginAccount currentUser = AccountManager.getLoginAccount();
        if (currentUser != null) {
            hasFactory = currentUser.getFactoryId() > 0
                    && !TextUtils.isEmpty(currentUser.getFactoryName());
        }

        boolean factoryPost = currentUser != null && !hasFactory;
        if (factoryPost && postListAdapter != null && postListAdapter.isEmpty()) {
            listViews[0].setPullRefreshEnable(false);
            listViews[0].setPullLoadEnable(false);
            listViews[0].setEmptyState(true);
        } else {
            listViews[0].setPullRefreshEnable(false);
            listViews[0].setPullLoadEnable(false);
            listViews[0].setEmptyState(true);
        }
    }

    private long lastLoadTime = 0;
    private String userAgent = " llb/1";
    private int versionCode = 0;
    /**
     * Static, so it is shared by every instance and survives this activity being recreated. It is
     * updated on each 1006 refresh and serves as the since-time for the next refresh.
     */
    private static long lastRefreshTime = 0;
    private long lastUpdateTime = 0;

    /**
     * Single entry point for session-manager events: 1006 brings post refresh and load-more
     * results, 1078 brings follow and unfollow outcomes, and 1079 brings a colleague page. Each
     * branch only changes state and views, or hands work to uiHandler.
     */
    @Override
    public void handleUIEvent(Message msg) {

        switch (msg.what) {
            case 1006:
                hideLoading();
                Bundle params = msg.getData();
                // The Bundle keys read in this branch are handler_key_refresh, handler_key_count,
                // handler_key_success and handler_key_last; each defaults to false or 0 when
                // missing.
                boolean refresh = params.getBoolean("handler_key_refresh", false);

                List<BasePosts> posts = postsManager.getLocalPostsList(false);

                if (posts != null && posts.size() > 0) {
                    // New posts are shown only for a logged-in account with a non-zero factory id
                    // and a non-null factory name. Otherwise the adapter keeps its old rows.
                    if (AccountManager.getLoginAccount() != null
                            && AccountManager.getLoginAccount().getFactoryId() != 0) {
                        PostsAdapter adapter = null;
                        if (AccountManager.getLoginAccount()
                                .getFactoryName() != null) {
                            adapter = (PostsAdapter) listViews[0]
                                    .getCurrentAdapter();
                        }

                        if (adapter != null) {
                            adapter.setPosts(posts);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // 更新为空列表显示
                    updateEmptyState();
                }
                // Refresh results stamp lastRefreshTime with the current time. Load-more results
                // skip this and only handle the last-page flag.
                if (refresh) {
                    lastRefreshTime = TimeUtils.getCurrentTime();
                    int count = params.getInt("handler_key_count", 0);
                    if (count > 0) {
                        // 有更新，需要滚动到列表首位
                        listViews[0].setSelection(0);
                    }
                    // Example: a count of 12 scrolls to the top and then re-enables load-more; a
                    // count of 5 only scrolls to the top.
                    if (count > 10) {
                        // 刷新数量大于10条，显示加载更多
                        postListAdapter.setBottomAdEnabled(false);
                        isLastPage = false;
                        listViews[0].setPullLoadEnable(true);
                        listViews[0].setEmptyState(false);
                    }
                    boolean isSuccess = params.getBoolean("handler_key_success", false);
                    // Success and failure both stop the refresh spinner; only success goes on to
                    // check whether the list came back empty.
                    if (isSuccess) {
                        listViews[0].stopRefresh();
                        if (posts != null && posts.size() == 0) {
                            if (retryCount > 0) {
                                // Removing the pending runnable first keeps repeated empty results
                                // from stacking several delayed refreshes.
                                retryCount--;
                                // 刷新为空，自动继续刷新
                                PaoMoApplication.getInstance().getMainHandler()
                                        .removeCallbacks(refreshRunnable);
                                PaoMoApplication.getInstance().getMainHandler()
                                        .postDelayed(refreshRunnable, 1000);

                            } else {
                                if (footerRemindView == null) {
                                    footerRemindView = new RemindMessageView(
                                            mContext);
                                    footerRemindView
                                            .setRemindType(RemindMessageView.REMIND_EMPTY);
                                    footerRemindView
                                            .setGravity(Gravity.CENTER_HORIZONTAL
                                                    | Gravity.CENTER_VERTICAL);
                                }
                                // Removing before adding keeps the empty footer from being
                                // attached twice on repeated empty refreshes.
                                listViews[0].removeFooterView(footerRemindView);
                                listViews[0].addFooterView(footerRemindView);

                                // 显示自定义布局
                            }

                        } else {
                            if (footerRemindView != null) {
                                listViews[0].removeFooterView(footerRemindView);
                            }
                        }

                    } else {
                        listViews[0].stopRefresh();
                    }
                } else {
                    // Load-more result: a last flag makes isLastPage stick and turns off further
                    // load-more.
                    listViews[0].stopLoadMore();
                    boolean last = params.getBoolean("handler_key_last", false);
                    if (last) {
                        isLastPage = true;
                        listViews[0].setPullLoadEnable(false);
                    }
                }
                // Any non-empty list re-enables load-more unless the last page has been reached,
                // which can undo the disable done inside the refresh branch.
                if (posts != null && !posts.isEmpty()) {
                    if (!isLastPage) {
                        listViews[0].setPullLoadEnable(true);
                    }

                }
                break;
            case 1036:
                NormalPosts result = (NormalPosts) msg.obj;
                dataLoader.updateNormalPosts(result);
                break;
            // msg.obj is "type|uid", arg1 == 1 means the call succeeded (on failure arg1 holds the
            // error code), and arg2 is the new follow state. Only a uid present in userInfoList
            // gets an update and a message shown.
            case 1078:
                if (msg.obj != null && msg.obj instanceof String) {
                    boolean focus = (msg.arg1 == 1);
                    String factory = (String) msg.obj;
                    // Example: "1|5021" gives type 1 and uid 5021; a string with no '|' or more
                    // than one is ignored.
                    String[] factoryArray = factory.split("\\|");
                    if (factoryArray != null) {
                        if (factoryArray.length == 2) {
                            int type = StringUtils.parseIntValue(factoryArray[0], -1);
                            int uid = StringUtils.parseIntValue(factoryArray[1], -1);
                            boolean canRefresh = false;
                            for (UserInformation info : userInfoList) {
                                if (info.uid == uid) {
                                    if (focus) {
                                        info.setCurrentFocusState(msg.arg2);
                                    }
                                    Message message = uiHandler
                                            .obtainMessage();
                                    message.what = updateListMessage;
                                    // The list is redrawn with the last-page flag kept from the
                                    // last colleague page, so the load-more state does not change.
                                    message.arg1 = hasMoreColleagues ? 1 : 0;
                                    uiHandler.sendMessage(message);
                                    canRefresh = true;
                                    break;
                                }
                            }
                            if (canRefresh) {
                                // Type 1 is a follow; any other type is treated as an unfollow.
                                // Each result picks a toast or a dialog, and a dialog is used for
                                // the follow-limit and cannot-unfollow error codes.
                                if (type == 1) {
                                    if (focus) {
                                        // 关注成功
                                        ToastUtils.showDialog(WorkMateActivity.this,
                                                1500,
                                                mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                    } else {
                                        // 关注失败
                                        if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX
                                                .getValue()) {
                                            // 关注用户达到上限
                                            DialogUtils
                                                    .showMessageDialog(WorkMateActivity.this,
                                                            DialogUtils
                                                                    .createSimpleMessage(mContext
                                                                            .getString(R.string.system_add_user_to_focuslist_fail_max)));
                                        } else {
                                            ToastUtils.showShortToast(mContext.getString(
                                                    R.string.system_add_user_to_focuslist_fail));
                                        }

                                    }
                                } else {
                                    // 取消关注
                                    if (focus) {// 取消关注成功
                                        ToastUtils.showDialog(WorkMateActivity.this, 1500,
                                                mContext.getString(
                                                        R.string.system_cancel_user_from_focuslist_sucess));
                                    } else {// 取消关注失败
                                        if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO
                                                .getValue()) {
                                            DialogUtils.showMessageDialog(WorkMateActivity.this,
                                                    DialogUtils.createSimpleMessage(mContext.getString(
                                                            R.string.system_cancel_user_from_focuslist_fail_reject)));
                                        } else {
                                            ToastUtils.showShortToast(mContext.getString(
                                                    R.string.system_cancel_user_from_focuslist_fail));
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                break;
            // arg1 == 1 means the request succeeded, and msg.obj pairs a key
            // "type-userType-offset" with the page of users. Only a key for type 0, the colleague
            // user type and the current colleagueOffset is merged, so late or foreign pages are
            // dropped.
            case 1079:
                if (msg.arg1 == 1) {
                    if (msg.obj != null) {
                        Pair<String, List<UserInformation>> data = (Pair<String, List<UserInformation>>) msg.obj;
                        if (!TextUtils.isEmpty(data.first)) {
                            // Example: with colleagueOffset 2, a key "0-" + UGT_COLLEAGUE value +
                            // "-2" appends its users and moves the offset to 3; a key ending in
                            // "-1" is ignored.
                            String[] contents = data.first.split("-");
                            if (contents.length == 3) {
                                // type + userType + offset
                                int type = StringUtils.parseIntValue(contents[0], -1);
                                int userType = StringUtils.parseIntValue(contents[1], -1);
                                int offset = StringUtils.parseIntValue(contents[2], -1);
                                if (type == 0 && userType == UserGetType.UGT_COLLEAGUE
                                        .getValue() && colleagueOffset == offset) {
                                    // Page 0 replaces the list, so a repeated first-page request
                                    // does not duplicate colleagues.
                                    if (colleagueOffset == 0) {
                                        userInfoList.clear();
                                    }
                                    if (data.second != null) {
                                        userInfoList.addAll(data.second);
                                    }
                                    colleagueOffset++;
                                }
                            }
                        }
                    }
                }
                // just refresh UI
                Message message = uiHandler
                        .obtainMessage();
                // Sent even when nothing was merged, so the loading view and the load-more spinner
                // always stop.
                message.what = updateListMessage;
                message.arg1 = msg.arg2;    // 是否最后一页
                message.arg2 = msg.arg1;    // 是否加载成功
                uiHandler.sendMessage(message);
                // Set after the message is queued; uiHandler reads only the message's own arg
                // values, so this order does not change the redraw.
                hasMoreColleagues = (msg.arg2 == 1);
                break;
        }

    }

    private WebView webView;

    /**
     * Leaving the screen releases every video player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Registers the listener on the application's shared LocationClient and starts it through
     * LocationHelper. A null client skips location entirely.
     */
    public void startLocation(BDLocationListener baiduLocationListener) {
        locationClient = PaoMoApplication
                .getInstance().getLocationClient();
        if (locationClient != null) {
            locationClient
                    .registerLocationListener(baiduLocationListener);
            boolean startLocationResult = LocationHelper.startLocation(mContext,
                    locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = "
                    + startLocationResult);
        }
    }

    /**
     * One-shot location handler: it unregisters itself on the first callback, keeps GPS, network,
     * cache and offline fixes, saves their coordinates to AppConfig for colleague requests, and
     * then stops the client.
     */
    private class LocationResultListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils
                    .d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            // Unregistering first means later fixes from the shared client never reach this
            // activity.
            locationClient
                    .unRegisterLocationListener(locationListener);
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
                String locationTag = "";
                // Only these four location types replace currentLocation. Any other result keeps
                // the earlier fix, which is then saved again below.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    // GPS定位结果
                    currentLocation = location;
                    locationTag = "[通过GPS定位]";
                    sb.append("\nspeed : ").append(location.getSpeed());
                    sb.append("\nsatellite : ")
                            .append(location.getSatelliteNumber());
                    sb.append("\ndirection : ")
                            .append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // 网络定位结果
                    currentLocation = location;
                    String operationer = "";
                    // Turns the operator code 0–3 into a text label for the log; any other code
                    // gets a placeholder label.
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
                        default:
                            operationer = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ").append(
                            location.getOperators()).append(operationer);
                    locationTag = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeCacheLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    // 缓存或离线定位结果
                    currentLocation = location;
                }
                sb.append("\nLocType : ").append(location.getLocType()).append(
                        locationTag);
                LogUtils.i(TAG, sb.toString());
            }

            // The stored coordinates are what requestColleagueList reads through AppConfig.
            if (currentLocation != null) {
                LogUtils
                        .d(TAG,
                                "BaiduLocationResultListener --- mCurrentLocation = "
                                        + currentLocation.toString());
                // 将定位数据存入本地，供后续调用
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                AppConfig.setLatitude(mContext, latitude);
                AppConfig.setLongitude(mContext, longitude);

            } else {
                LogUtils
                        .d(TAG,
                                "BaiduLocationResultListener --- mCurrentLocation = null !");
            }
            // Stopping only a started client keeps a second stop from being issued.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    /**
     * Creates the publish popup once and reuses it, and shows it at the bottom center over the
     * posts tab's mask layout.
     */
    public void showPublishPopup() {
        if (this.shareDialog == null) {
            this.shareDialog = new PublishPopupMenu(
                    mContext, publishClickListener);
        }

        shareDialog.showAtLocation(
                maskLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0,
                0);

    }

    private String pendingText = "";

    /**
     * Dismisses the popup and then opens PublishPostsActivity with the image or video picture
     * type, depending on the tapped item. Clicks on any other id only dismiss the popup.
     */
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareDialog.dismiss();
            Intent intentPublish = new Intent(mContext, PublishPostsActivity.class);
            switch (v.getId()) {
                case R.id.pic_tv: {
                    // for 图片
                    intentPublish.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
                    mContext.startActivity(intentPublish);
                    break;
                }
                case R.id.video_tv: {
                    // for 视频
                    intentPublish.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
                    mContext.startActivity(intentPublish);
                    break;
                }
            }
        }
    };
    /**
     * Publish button on the posts tab, set up in initView; it follows the posts list's scrolling
     * through attachToListView.
     */
    private FloatingActionButton floatingButton;

}
