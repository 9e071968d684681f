/*
 * Shows the home feed as a ViewPager of pull-to-refresh post lists, plus a web page when the tab
 * titles allow a fourth page, and keeps each list in step with PostsManager. Data flows one way:
 * gestures, pager scrolls and a repeating timer call PostsManager refresh or load-more methods,
 * and the replies come back as session UI events (registered in initData, removed in onDestroy)
 * that handleUIEvent turns into adapter updates and pull-state changes. The web page calls back
 * through a JavaScript bridge whose handlers hop to the UI thread first, and an origin check in
 * isAppPageLoaded decides whether encrypted login tokens are handed to the page. Location helpers
 * wrap the Baidu LocationClient with one-shot listeners and an optional 30-second timeout.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ItemCountSource;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.adapter.WebPageListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PullToRefreshWebView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SearchPoiView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.ChannelDataManager;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.posts.GuidanceManager;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.protomodle.Area;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.AppTexts;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.JsBridge2;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.ScrollXListView;
import com.obnoro.llb.view.TabPageIndicatorBox;
import com.obnoro.llb.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance acts as pager listener, click listener, session UI-event listener and tab-reselect
 * listener, so every callback below reads and writes the same instance fields. Views come from the
 * layout set in onCreate, and the list-view fields stay null until HomePagerAdapter has built
 * their pages.
 */
public class HomeDynamicListActivity extends BaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, UIEventListener, TabPageIndicatorBox.OnTabReselectedListener {

    private final static String TAG = HomeDynamicListActivity.class.getSimpleName();

    private static final String USER_AGENT_SUFFIX = " llb/";

    /**
     * Page positions in the ViewPager. Positions 0 to 2 are the three post lists; createPage
     * treats position 3 as the web page, which exists only when HOT_TABS has a fourth title.
     */
    private static final int FIRST_TAB = 0;

    private static final int SECOND_TAB = 1;

    private static final int THIRD_TAB = 2;

    /**
     * The only code uiHandler acts on; on receipt it hides the loading view.
     */
    private static final int MSG_UI_REFRESH = 1024;

    /**
     * Holds PostsManager.getInstance(), assigned in initData and released in onDestroy;
     * refreshRunnable checks it for null before use.
     */
    private static PostsManager postsDataManager;

    /**
     * Message codes for locationHandler. MSG_LOCATION_TIMEOUT is the one that stops a running
     * location client; the others are built by the location code and passed straight to
     * handleMessage.
     */
    private static final int MSG_LOCATION_TIMEOUT = 10010;

    private static final int MSG_LOCATION_FAILED = 10020;

    private static final int MSG_SHOW_FAILED = 10030;

    private static final int MSG_RELOCATE = 10040;

    private static final int MSG_LOCATION_RESULT = 10050;

    private static final int MSG_SHOW_RESULT_LIST = 10060;

    private static final int MSG_SEARCH_FINISHED = 10070;

    private static final int MSG_DO_SEARCH = 20010;

    /**
     * Public so other classes can post the same message code.
     */
    public static final int MSG_SEARCH_WORD_PICKED = 20020;

    private SecondNavigationTitleView titleView;

    /**
     * Static because CompanyJumpReceiver is a static nested class and can reach the pager only
     * through static fields; each new instance overwrites it in initView, so the receiver always
     * drives the most recently created pager.
     */
    private static ViewPager viewPager;

    private TabPageIndicatorBox tabIndicator;

    private RelativeLayout topLayout;

    private LoadingView loadingView;

    private ImageButton messageBoxButton;

    private TranslateAnimation slideInAnimation;

    private TranslateAnimation slideOutAnimation;

    private TranslateAnimation tabInAnimation;

    private TranslateAnimation tabOutAnimation;

    /**
     * Static for the same reason as viewPager: the receiver re-sets it on the pager to rebuild all
     * pages.
     */
    private static HomePagerAdapter pagerAdapter;

    /**
     * Scratch reference that every createPage call overwrites; after the pages are built it points
     * at the last page inflated, not at the visible one, so tab-specific code uses the three named
     * list fields instead.
     */
    private ScrollXListView currentListView;

    /**
     * List on the second tab, bound to hotPostsAdapter and refilled from session event 1007.
     */
    private ScrollXListView hotListView;

    private PostsAdapter hotPostsAdapter;

    /**
     * List on the first tab, bound to followPostsAdapter and refilled from events 1008 and 1037.
     */
    private ScrollXListView followListView;

    private PostsAdapter followPostsAdapter;

    /**
     * List on the third tab, bound to unknownSourceAdapter and refilled from event 1057.
     */
    private ScrollXListView unknownListView;

    private PostsAdapter unknownSourceAdapter;

    /**
     * Server time of the second tab's last refresh, set when event 1007 reports a refresh and
     * passed back to refreshFollowPosts; 0 means no refresh has finished yet.
     */
    private long hotRefreshTime = 0;

    /**
     * Set when a load-more reply for the second tab carries handler_key_last; while true the list
     * keeps pull-to-load off until a refresh returns more than 10 posts.
     */
    private boolean hotLastPage = false;

    /**
     * Server time of the third tab's last refresh, set on event 1057 and passed to
     * refreshNewPosts.
     */
    private long unknownRefreshTime = 0;

    private boolean unknownLastPage = false;

    /**
     * Server time of the first tab's last refresh, set on event 1008 and passed to
     * refreshRecommendPosts by the pager, the pull listener and refreshRunnable.
     */
    private long followRefreshTime = 0;

    private boolean followLastPage = false;

    private ImageView hotPointView;

    private int lastSelectedIndex = -1;

    /**
     * Delay in milliseconds between automatic first-tab refreshes; the hex value equals 1,800,000
     * ms, i.e. 30 minutes, and it is used both for the first post in initData and for each re-post
     * in refreshRunnable.
     */
    private static final int refreshIntervalMs = 0x1b7740;

    /**
     * Set by onReceivedError and cleared by onLoadResource while the network is up; onPageFinished
     * reads it to choose between showing the page and showing the failure view.
     */
    private boolean pageLoadError = false;

    /**
     * Wrapper around the web view on page 3; null until that page is created, which is why
     * onResume and onPause check it.
     */
    private PullToRefreshWebView webContainer;

    /**
     * Server time of the last finished web page load, shown as the web view's pull-to-refresh
     * time.
     */
    private long webRefreshTime = 0;

    /**
     * Analytics page code chosen in onPageSelected; the background thread started there reads this
     * field after the method returns.
     */
    String page = null;

    /**
     * Copied into the X5WebViewConfig built for the web page.
     */
    private String userAgent = " llb/1";

    private int renderMode = 0;

    /**
     * Object exposed to page scripts under the name liuliuba; its listener is a
     * WebInteractionHandler set in createPage.
     */
    private JsBridge2 jsBridge = new JsBridge2();

    /**
     * Tokens built in handleJsAction state 2 and read by the UI-thread runnable that passes them
     * to the page; they are fields so that runnable sees the values computed just before it was
     * queued.
     */
    private String authToken = "";

    private String apiToken = "";

    private WebPageListAdapter webAdapter;

    private ScrollXListView webListView;

    /**
     * Last state received by openwebview; it persists between calls, so a payload with no state
     * key reuses the previous one when deciding whether to prefix AppConfig.SHAREURL.
     */
    private int pageState = 0;

    /**
     * Address the web page loads, built on AppConfig.SHAREURL so isAppPageLoaded treats it as an
     * app page.
     */
    private String homeUrl = (AppConfig.SHAREURL + "a/0D317F65F2A8813B7C242A66B3B58364");

    private ImageView hotPointImage;

    private ImageView followPointImage;

    private ImageView localPointImage;

    private ImageView localPosterImage;

    private int pageLimit = 3;

    /**
     * Pages kept alive on each side of the current one; with 3 and at most four pages every built
     * page stays attached, so the list-view fields keep pointing at live views.
     */
    private static final int offscreenPageLimit = 3;

    /**
     * Login uin cast to int; 0 means no login account was seen. It keys the follow-clear
     * preference in DialogPrefs and the tag expected in event 1079.
     */
    private int currentUid = 0;

    private RemindMessageView remindMessageView;

    private long unusedTime = 0;

    /**
     * Shared client from PaoMoApplication, fetched again on every start call; the listeners stop
     * it after their first fix.
     */
    public LocationClient locationClient = null;

    LocationResultListener locationResultListener = new LocationResultListener();

    /**
     * Last accepted fix. The listeners overwrite it only for GPS, network, cache or offline fixes,
     * and only startLocationWithTimeout clears it, so startLocation can keep an older value.
     */
    public BDLocation currentLocation = null;

    private double latitude = 0F;

    private double longitude = 0F;

    private boolean isLocationPending = false;

    private int pendingCounter = 0;

    /**
     * Becomes true after a follow change (event 1078) and is persisted per uid in DialogPrefs; the
     * next pull-to-refresh or load-more on the second tab clears the cached follow data once and
     * resets it to false.
     */
    private boolean followPostsListNeedClear = false;

    private GuidanceManager guidanceManager;

    /**
     * Registered in initData for the action com.obnoro.lib.receiver and unregistered in onDestroy.
     */
    private CompanyJumpReceiver companyJumpReceiver;

    /**
     * Static so getMaskGuidanceLayout can return it without an instance; each initView replaces
     * it.
     */
    private static FrameLayout maskGuidanceLayout;

    private ErrorReporter errorReporter;

    private RefreshView webLoadingView;

    private RefreshView webFailView;

    private ShareHelper shareHelper;

    private ChannelDataManager channelDataManager;

    private PostSourceReporter postSourceReporter;

    private Dialog pickerDialog;

    TextView labelView;

    TextView valueView;

    private String initProvinceId;

    private String initCityId;

    private District selectedProvince;

    private District selectedCity;

    private District selectedDistrict;

    private PickerScrollView provincePicker;

    private PickerScrollView cityPicker;

    private PickerScrollView districtPicker;

    private SharedPreferences.Editor mEditor;

    /**
     * Rebuilds the pager and jumps to the second tab when the broadcast arrives. Being static it
     * holds no reference to a fragment, so it works only through the static viewPager and
     * pagerAdapter fields.
     */
    private static class CompanyJumpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String string = null;
            Bundle extras = intent.getExtras();
            // Extras must be present on the intent, since getString is called on them directly.
            string = extras.getString("SET_COMPANY_JUMP");
            // Setting the adapter again makes the pager drop and rebuild its pages, so createPage
            // reassigns the list-view fields before the second tab is selected.
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(SECOND_TAB);
        }
    }

    /**
     * Maps pager position to another index: 0 to 2, 1 to 0 and 2 to 1, filled once in onCreate.
     */
    private SparseIntArray pageIndexMap = new SparseIntArray();

    private List<BasePosts> postsList = new ArrayList<BasePosts>();

    @Override
    protected void onUserVisible() {

    }

    private SearchPoiView searchPoiView = null;

    /**
     * Backing lists for the district lookups; findDistrictIndex and findDistrictId both return 0
     * when the list for the requested type is empty.
     */
    private List<District> provinceList = new ArrayList<District>();

    private List<District> cityList = new ArrayList<District>();

    private List<District> districtList = new ArrayList<District>();

    private List<WheelItem> provinceItems = new ArrayList<WheelItem>();

    private List<WheelItem> cityItems = new ArrayList<WheelItem>();

    private List<WheelItem> districtItems = new ArrayList<WheelItem>();

    private boolean firstLoad = true;

    /**
     * Starts true, so createPage's web branch skips its own loadUrl and relies on setLoadUrl; when
     * false that branch turns pull-to-refresh mode off and loads homeUrl directly.
     */
    private boolean webLoadedOnce = true;

    /**
     * True until the fragment first becomes visible; setUserVisibleHint then sets the adapter
     * again and clears it, so the rebuild happens once.
     */
    private boolean pagerAdapterPending = true;

    private boolean pageLoadPending = false;

    /**
     * Scroll-speed state shared by all three list scroll listeners; -1 and 0 make the first
     * measured scroll count as slow.
     */
    private int lastScrollFirstItem = -1;

    private long lastScrollTime = 0;

    public Intent afterSetAreaIntent = null;

    private Area selectedArea = null;

    /**
     * On the first visible hint the pager gets its adapter again, which rebuilds the pages; later
     * hints do nothing because pagerAdapterPending is false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pagerAdapterPending) {
            if (viewPager != null) {
                viewPager.setAdapter(pagerAdapter);
            }
            pagerAdapterPending = false;
        }
    }

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs this object; onDestroy removes its pending MSG_UI_REFRESH messages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UI_REFRESH:
                    hideLoading();
                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * Delivers the 30-second location timeout posted by startLocationWithTimeout; the fallback
     * listener removes that message when a fix arrives first.
     */
    private Handler locationHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_TIMEOUT:
                    LogUtils.w(TAG, "location timeout...");
                    // The client may have been stopped by a listener already, so it is stopped
                    // only while still started.
                    if (locationClient != null && locationClient.isStarted()) {
                        locationClient.stop();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Fills whichever of the recommended and local lists is empty with a first page, and picks up
     * the login uin if it was not known when initData ran.
     */
    private Runnable initDataRunnable = new Runnable() {

        @Override
        public void run() {
            if (postsDataManager.getRecommendPostsList(false).isEmpty()) {
                postsDataManager.refreshRecommendPosts(0, true, false);
            }
            if (postsDataManager != null) {
                if (postsDataManager.getLocalPostsList(false).isEmpty()) {
                    postsDataManager.refreshLocalPosts(0, true);
                }

                if (currentUid == 0) {
                    if (AccountManager.getLoginAccount() != null) {
                        currentUid = (int) AccountManager.getLoginAccount().getUin();
                    }
                }

            }
        }
    };

    /**
     * Refreshes the first tab and then re-posts itself on the main handler, so it repeats every
     * refreshIntervalMs until onDestroy removes the callback.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            if (postsDataManager != null) {
                showLoading();
                postsDataManager.refreshRecommendPosts(followRefreshTime, false, false);
                // Re-posting the same Runnable keeps one pending instance; removeCallbacks in
                // onDestroy cancels the whole chain.
                PaoMoApplication.getInstance().getMainHandler()
                        .postDelayed(HomeDynamicListActivity.this.refreshRunnable, refreshIntervalMs);
            }
        }
    };

    private boolean locationSucceeded = false;

    public GeoCodeResult geoCodeResult = null;

    private PoiSearch poiSearch = null;

    private static GeoCoder geoCoder = null;

    private boolean isNearSearch = true;

    private int pendingGeoCodeCount = 0;

    /**
     * Used by startLocationWithTimeout when no listener is given; unlike LocationResultListener it
     * also clears the timeout and reports success or failure.
     */
    private FallbackLocationListener fallbackLocationListener = new FallbackLocationListener();

    /**
     * Guarded so the many handlers that call it leave an already visible view untouched.
     */
    private void showLoading(){
        if(loadingView.getVisibility() != View.VISIBLE){
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of showLoading; the event handlers call it as soon as any list reply arrives.
     */
    private void hideLoading(){
        if(loadingView.getVisibility() != View.GONE){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The layout must be set before initView looks up views. createPage reads the PostsAdapter
     * fields that initData creates, and the pager builds its pages on layout, after onCreate
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_posts_list);
        // Fills pageIndexMap with the position mapping 0 to 2, 1 to 0, 2 to 1.
        pageIndexMap.put(0, 2);
        pageIndexMap.put(1, 0);
        pageIndexMap.put(2, 1);

        initView();
        initData();
    }

    /**
     * Wires this fragment to the shared managers, starts the first fetch, registers the session
     * events, the refresh timer and the broadcast receiver; onDestroy undoes each of these.
     */
    private void initData() {
        postsDataManager = PostsManager.getInstance();
        channelDataManager = ChannelDataManager.getInstance();
        postSourceReporter = PostSourceReporter.getInstance();

        // 刷新，加载推荐第一页的数据刷新＋更新
        postsDataManager.refreshRecommendPosts(followRefreshTime, true, true);
        // Each adapter's scene code equals the analytics code onPageSelected sends for the tab
        // that shows it: 20049 for the second tab, 20052 for the first and 20057 for the third.
        hotPostsAdapter = new PostsAdapter(mContext, 110);
        hotPostsAdapter.setSourceScene("20049");
        hotPostsAdapter.setPostsSource(GetPostSource.GPS_FOLLOW.getValue());
        followPostsAdapter = new PostsAdapter(mContext, 111);
        followPostsAdapter.setSourceScene("20052");
        followPostsAdapter.setPostsSource(GetPostSource.GPS_HOT.getValue());
        unknownSourceAdapter = new PostsAdapter(mContext, 117);
        unknownSourceAdapter.setSourceScene("20057");
        unknownSourceAdapter.setPostsSource(GetPostSource.GPS_UNKNOW.getValue());
        // Every registered event id is delivered to handleUIEvent; the same ids are removed in
        // onDestroy so the session manager drops its reference to this fragment.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1007, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1057, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1008, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1052, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1053, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1054, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1037, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1086, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1084, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1084, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1085, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1119, this);

        // Reads the uin before DialogPrefs is queried below, because the follow-clear flag is
        // stored per uid.
        if (AccountManager.getLoginAccount() != null) {
            currentUid = (int) AccountManager.getLoginAccount().getUin();
        }

        // First automatic refresh of the first tab; refreshRunnable re-posts itself from then on.
        PaoMoApplication.getInstance().getMainHandler()
                .postDelayed(refreshRunnable, refreshIntervalMs);

        guidanceManager = GuidanceManager.getInstance();
        errorReporter = ErrorReporter.getInstance();

        // Restores a pending follow-list clear saved before the fragment was last destroyed.
        followPostsListNeedClear = DialogPrefs.isFollowPostsListNeedClear(currentUid);
        initAnimations();
        companyJumpReceiver = new CompanyJumpReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obnoro.lib.receiver");
        mContext.registerReceiver(companyJumpReceiver, intentFilter);
    }

    /**
     * Looks up the views and attaches the pager adapter and tab indicator; page contents are built
     * later by HomePagerAdapter.
     */
    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.tab_dynamic));
        titleView.setBackButtonVisible(false);
        topLayout = (RelativeLayout) findViewById(R.id.top_rl);
        viewPager = (ViewPager) findViewById(R.id.viewpager_home_posts);
        pagerAdapter = new HomePagerAdapter();
        // The pager is handed to the indicator after its adapter is set, so the indicator can read
        // the page titles.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        tabIndicator = (TabPageIndicatorBox) findViewById(R.id.indicator_home_posts);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnTabReselectedListener(this);
        // Page-change events are routed through the indicator to this fragment's onPageScrolled
        // and onPageSelected.
        tabIndicator.setOnPageChangeListener(this);
        hotPointImage = (ImageView) findViewById(R.id.iv_hot_point);
        followPointImage = (ImageView) findViewById(R.id.iv_follow_point);
        localPointImage = (ImageView) findViewById(R.id.iv_local_point);
        localPosterImage = (ImageView) findViewById(R.id.iv_local_poster);
        messageBoxButton = (ImageButton) findViewById(R.id.btn_message_box);
        messageBoxButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading);
        maskGuidanceLayout = (FrameLayout) findViewById(R.id.ll_mask_guidance_layout);
    }

    /**
     * Returns the guidance layout of the most recently created instance, or null if initView has
     * not run yet.
     */
    public static View getMaskGuidanceLayout() {
        return maskGuidanceLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The web view is resumed together with the fragment; onPause pauses it.
        if (webContainer != null) {
            webContainer.getWeb_view_().onResume();
        }
    }

    @Override
    public void dispatchVisibility(boolean visible) {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void reloadData() {
        if (viewPager != null) {

        }
    }

    @Override
    public void initListeners() {

    }

    /**
     * Returns 0 because the layout is set directly in onCreate.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * Returns the position of the district whose id equals name parsed as an int, for example 1
     * when cityList holds ids 310000 and 320000 and name is "320000". A non-numeric name throws
     * NumberFormatException, and an empty list, no match or another type all return 0, the same as
     * a match at the first position.
     */
    private int findDistrictIndex(DistrictType type, String name) {
        int i = 0;
        if (type == DistrictType.DT_PROVINCE) {
            if (provinceList.isEmpty()) {
                return i;
            }

            for (i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).id.intValue() == (Integer.parseInt(name))) {
                    return i;
                }
            }

        } else if (type == DistrictType.DT_CITY) {
            if (cityList.isEmpty()) {
                return i;
            }

            for (i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).id.intValue() == (Integer.parseInt(name))) {
                    return i;
                }
            }

        } else if (type == DistrictType.DT_DISTRICT) {
            if (districtList.isEmpty()) {
                return i;
            }

            for (i = 0; i < districtList.size(); i++) {

                if (districtList.get(i).id.intValue() == (Integer.parseInt(name))) {
                    return i;
                }

            }
        }

        // Reached on no match and for types other than province, city and district.
        return 0;

    }

    /**
     * Looks up a province or city by exact name and returns its id; any other type, an empty list
     * or no match returns 0.
     */
    private int findDistrictId(DistrictType type, String name) {
        int result = 0;
        if (type == DistrictType.DT_PROVINCE) {
            if (provinceList.isEmpty()) {
                return result;
            }

            for (int i = 0; i < provinceList.size(); i++) {
                if (provinceList.get(i).name.equals(name)) {
                    return provinceList.get(i).id;
                }
            }

        } else if (type == DistrictType.DT_CITY) {
            if (cityList.isEmpty()) {
                return result;
            }

            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).name.equals(name)) {
                    return cityList.get(i).id;
                }
            }

        }

        return result;

    }

    /**
     * Registers the listener and starts locating with no timeout; the listener stays registered
     * until it unregisters itself on its first fix.
     */
    public void startLocation(BDLocationListener bdLocationListener) {
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            locationClient.registerLocationListener(bdLocationListener);
            LocationHelper.startLocation(mContext, locationClient);
        }
    }

    /**
     * Starts a fresh fix with a 30-second limit. It clears the previous result first so callers
     * can tell this attempt from an older one, and falls back to fallbackLocationListener when the
     * argument is null.
     */
    public void startLocationWithTimeout(BDLocationListener bdLocationListener) {
        locationSucceeded = false;
        currentLocation = null;
        geoCodeResult = null;
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            locationClient.registerLocationListener(
                    bdLocationListener == null ? fallbackLocationListener : bdLocationListener);
            // Any earlier timeout is removed first, so a restart does not let a stale message stop
            // the new attempt early.
            locationHandler.removeMessages(MSG_LOCATION_TIMEOUT);
            // 1000 * 30 ms is 30 seconds; if no listener removes the message by then,
            // locationHandler stops the client.
            locationHandler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, 1000 * 30);
            // When LocationHelper cannot start, the failure code is handed to the handler
            // synchronously instead of being queued, and the fallback listener is removed so it
            // cannot fire later.
            if (!LocationHelper.startLocation(mContext, locationClient)) {
                Message msg = new Message();
                msg.what = MSG_LOCATION_FAILED;
                locationHandler.handleMessage(msg);
                locationClient.unRegisterLocationListener(fallbackLocationListener);
            }
        }
    }

    /**
     * Only posts of type 1 are opened here, as topics; topic type 3 goes to the vote detail screen
     * and every other topic to the plain topic screen. A null post or other type does nothing.
     */
    private void openPostsDetail(BasePosts postsData, int category) {
        if (postsData != null) {
            switch (postsData.getPostsType()) {
                case 1: {
                    Intent intent = new Intent();
                    TopicPosts data = (TopicPosts) postsData;
                    if (data.getTopicType() == 3) {
                        intent.setClass(mContext, VoteTopicDetailActivity.class);
                    } else {
                        intent.setClass(mContext, TopicDetailActivity.class);
                    }
                    intent.putExtra("intent_extra_topic_data",
                            (TopicPosts) postsData);
                    startActivity(intent);
                }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Runs on every scroll callback while the pager moves, with position being the leftmost
     * visible page. Each call shows the loading view and asks PostsManager for that tab's first
     * page, passing the tab's last refresh time; any playing video is stopped afterwards.
     */
    @Override
    public void onPageScrolled(final int position, float arg1, int arg2) {
        switch (position) {
            case FIRST_TAB:
                showLoading();
                HomePostsListActivity.refreshPending = false;
                postsDataManager.refreshRecommendPosts(followRefreshTime, true, true);
                break;
            case SECOND_TAB:
                showLoading();
                HomePostsListActivity.refreshPending = false;
                postsDataManager.refreshFollowPosts(hotRefreshTime, true);
                break;
            case THIRD_TAB:
                showLoading();
                HomePostsListActivity.refreshPending = false;
                postsDataManager.refreshNewPosts(unknownRefreshTime, true);
                break;
            default:
                break;
        }
        VideoPlayerUtil.stopPlayback();
    }

    /**
     * Chooses the analytics code for the new tab, records it with MobclickAgent and reports it to
     * the server. Positions outside 0 to 2 keep the previous code.
     */
    @Override
    public void onPageSelected(int position) {

        if (position == SECOND_TAB) {
            page = "20049";
        } else if(position == FIRST_TAB) {
            page = "20052";
        } else if(position == THIRD_TAB) {
            page = "20057";
        }
        MobclickAgent.onEvent(mContext, page);
        // The HTTP post runs on its own thread because Android forbids network calls on the main
        // thread. With uin 42 on the first tab the body is u=42&i=20052&t=1&d= followed by the
        // IMEI; nothing is sent when no one is logged in.
        new Thread() {
            @Override
            public void run() {
                if (AccountManager.getLoginAccount() == null) {
                    return;
                }
                String imeiCode = AccountManager.getTerminalIfNoPid().getImei();
                String textParams = "u=" + AccountManager.getLoginAccount().getUin() + "&i=" + page
                        + "&t=1" + "&d=" + imeiCode;
                HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", textParams);
            }
        }.start();
    }

    /**
     * Tapping the current tab again only stops video playback.
     */
    @Override
    public void onTabReselected(int position) {
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Gives the web view's pull header a relative time based on webRefreshTime, which
     * onPageFinished updates.
     */
    private PullToRefreshWebView.WebViewRefreshListener createRefreshTimeProvider() {

        return new PullToRefreshWebView.WebViewRefreshListener() {

            @Override
            public String getRefreshTime() {
                return TimeUtils.formatRelativeServerTime(webRefreshTime);
            }
        };

    }

    /**
     * Puts a new list into the adapter behind the list view of the given tab: the first tab is
     * followListView, the second hotListView, the third unknownListView. Other values leave
     * adapter null and do nothing.
     */
    private void updateListAdapter(List<BasePosts> postsDataList, int category) {
        PostsAdapter adapter = null;
        switch (category) {
            case FIRST_TAB:
                adapter = (PostsAdapter) followListView.getCurrentAdapter();
                break;
            case SECOND_TAB:
                adapter = (PostsAdapter) hotListView.getCurrentAdapter();
                break;
            case THIRD_TAB:
                adapter = (PostsAdapter) unknownListView.getCurrentAdapter();
                break;
            default:
                break;
        }

        if (adapter != null) {
            adapter.setPosts(postsDataList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies session replies to the lists. Reply bundles use handler_key_refresh to tell a
     * refresh (true) from a load-more (false), handler_key_count for posts received,
     * handler_key_success and handler_key_last; the list views are only reached through their
     * fields, so a reply for a tab whose page has not been built needs those fields set.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // Reply for the second tab: records its refresh time, updates the pull states and
            // refills hotListView from getFollowPostsList.
            case 1007: {

                hideLoading();
                Bundle bundle = msg.getData();
                if (bundle.getBoolean("handler_key_refresh", false)) {
                    hotRefreshTime = TimeUtils.getServerTime();
                    int count = bundle.getInt("handler_key_count", 0);
                    if (count > 0 && viewPager.getCurrentItem() != SECOND_TAB) {

                    }
                    // A refresh returning more than 10 posts re-enables load-more and clears the
                    // last-page flag; with 10 or fewer both stay as they were.
                    if (count > 10) {
                        hotLastPage = false;
                        hotListView.setPullLoadEnable(true);
                    }

                    if (bundle.getBoolean("handler_key_success", false)) {
                        hotListView.stopRefresh();
                    } else {
                        hotListView.stopRefresh();

                    }
                } else {
                    hotListView.stopLoadMore();
                    if (bundle.getBoolean("handler_key_last", false)) {
                        hotListView.setPullLoadEnable(false);
                        hotLastPage = true;
                    }
                }

                List<BasePosts> followList = postsDataManager.getFollowPostsList(true, null);
                if (followList != null) {
                    updateListAdapter(followList, SECOND_TAB);
                    // Load-more is switched back on only when there are posts and the last page
                    // has not been reached.
                    if (!followList.isEmpty() && !hotLastPage) {
                        hotListView.setPullLoadEnable(true);
                    }
                }
                break;
            }

            // Reply for the first tab: the new list travels in msg.obj, and every list-view use is
            // null-checked because the first page may not be built yet.
            case 1008: {

                hideLoading();
                Bundle bundle = msg.getData();
                if (bundle.getBoolean("handler_key_refresh", false)) {
                    followRefreshTime = TimeUtils.getServerTime();
                    int count = bundle.getInt("handler_key_count", 0);
                    // Any new posts scroll the first tab back to the top.
                    if (bundle.getInt("handler_key_count", 0) > 0 && followListView != null) {
                        followListView.setSelection(0);
                    }
                    if (count > 10) {
                        followLastPage = false;
                        if (followListView != null)
                            followListView.setPullLoadEnable(true);
                    }

                    if (bundle.getBoolean("handler_key_success", false)) {
                        if (followListView != null)
                        followListView.stopRefresh();
                    } else {
                        if (followListView != null)
                        followListView.stopRefresh();
                    }
                } else {
                    if (followListView != null)
                        followListView.stopLoadMore();
                    if (bundle
                            .getBoolean("handler_key_last", false)) {
                        if (followListView != null)
                        followListView.setPullLoadEnable(false);
                        followLastPage = true;
                    }
                }

                // The reply list is applied as is; a null msg.obj leaves the adapter untouched.
                List<BasePosts> postsDataList = (List<BasePosts>) msg.obj;
                if (postsDataList != null) {
                    updateListAdapter(postsDataList, FIRST_TAB);
                    if (!postsDataList.isEmpty() && !followLastPage) {
                        if (followListView != null)
                            followListView.setPullLoadEnable(true);
                    }
                }

                break;
            }

            // A changed post is handed to ChannelDataManager; the lists themselves are not
            // refreshed here.
            case 1036:

            {
                LogUtils.d(TAG, "handleUIEvent, ---------帖子详情改变刷新-------------- ");
                NormalPosts postsData = (NormalPosts) msg.obj;
                channelDataManager.updateNormalPosts(postsData);
                break;
            }

            // Reloads the first tab from the recommended list cached in PostsManager.
            case 1037:
                updateListAdapter(postsDataManager.getRecommendPostsList(true), FIRST_TAB);
                break;

            case 1052:
                LogUtils.d(TAG, "handleUIEvent, ---------刷新信息详情-------------- ");
                break;

            case 1053:
                LogUtils.d(TAG, "handleUIEvent, ---------刷新-老乡帖子-------------- ");
                break;

            // Reply for the third tab, handled like event 1007 but refilled from getNewPostsList
            // and scrolled to the top when posts arrive.
            case 1057: {

                hideLoading();
                Bundle bundle = msg.getData();
                if (bundle.getBoolean("handler_key_refresh", false)) {
                    unknownRefreshTime = TimeUtils.getServerTime();
                    if (bundle.getInt("handler_key_count", 0) > 10) {
                        unknownLastPage = false;
                        unknownListView.setPullLoadEnable(true);
                    }
                    if (bundle.getInt("handler_key_count", 0) > 0 && unknownListView != null) {
                        unknownListView.setSelection(0);
                    }

                    if (bundle.getBoolean("handler_key_success", false)) {
                        unknownListView.stopRefresh();
                    } else {
                        unknownListView.stopRefresh();
                    }
                } else {
                    unknownListView.stopLoadMore();
                    if (bundle.getBoolean("handler_key_last", false)) {
                        unknownListView.setPullLoadEnable(false);
                        unknownLastPage = true;
                    }
                }

                List<BasePosts> recentList = postsDataManager.getNewPostsList(true);
                if (recentList != null) {
                    updateListAdapter(recentList, THIRD_TAB);
                    if (!recentList.isEmpty() && !unknownLastPage) {
                        unknownListView.setPullLoadEnable(true);
                    }
                }

                break;
            }

            // Follow-change result. msg.obj carries opType and user id as "opType|userId", and
            // msg.arg1 is 1 on success or an error value otherwise; either way the follow list is
            // marked for clearing.
            case 1078: {
                if (msg.obj != null) {
                    if (msg.obj instanceof String) {
                        int isAdd = msg.arg1 == 1 ? 1 : 0;
                        String body = (String) msg.obj;
                        // "1|123" gives opType 1 and user 123; a body without exactly one
                        // separator yields a length other than 2 and is ignored, and a non-numeric
                        // part parses to -1.
                        String[] params = body.split("\\|");
                        if (params != null && params.length == 2) {
                            int opType = StringUtils.parseIntValue(params[0],
                                    -1);
                            @SuppressWarnings("unused")
                            int userId = StringUtils
                                    .parseIntValue(params[1], -1);
                            // opType 1 with success reloads the follow list; a failure is only
                            // shown while the fragment is resumed, as a dialog when arg1 equals
                            // the follow-limit error and as a toast otherwise.
                            if (opType == 1) {
                                if (isAdd != 0) {
                                    postsDataManager.getFollowPostsList(true, null);
                                } else {
                                    if (isResumed()) {
                                        if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX
                                                .getValue()) {
                                            DialogUtils
                                                    .showMessageDialog(
                                                            getActivity(),
                                                            DialogUtils
                                                                    .createSimpleMessage(mContext
                                                                            .getString(R.string.system_add_user_to_focuslist_fail_max)));
                                        } else {
                                            ToastUtils
                                                    .showShortToast(mContext
                                                            .getString(R.string.system_add_user_to_focuslist_fail));
                                        }
                                    }
                                }
                                // The flag is persisted only on the change from false to true, so
                                // repeated events do not write DialogPrefs again.
                                if (followPostsListNeedClear == false) {
                                    followPostsListNeedClear = true;
                                    DialogPrefs.setFollowPostsListNeedClear(currentUid,
                                            followPostsListNeedClear);
                                }
                            } else if (opType == 2) {
                                // opType 2 drops the cached follow data at once and requests the
                                // list again.
                                postsDataManager.clearFollowPostsData();
                                postsDataManager.getFollowPostsList(false, null);

                                if (followPostsListNeedClear == false) {
                                    followPostsListNeedClear = true;
                                    DialogPrefs.setFollowPostsListNeedClear(currentUid,
                                            followPostsListNeedClear);
                                }
                            }
                        }
                    }
                }
            }
                break;

            // Recommended-user reply: it is used only when its tag matches this user's
            // recommendation request, for example "42-" plus the UGT_RECOMM value plus "-0" for
            // uid 42, and an empty user list is ignored.
            case 1079: {
                Pair<String, List<com.obnoro.llb.model.UserInformation>> result = (Pair<String, List<com.obnoro.llb.model.UserInformation>>) msg.obj;
                if (result == null) {
                    break;
                }
                if (result.first != null
                        && result.first.equals(currentUid + "-"
                        + UserGetType.UGT_RECOMM.getValue() + "-" + 0)) {
                    if (result.second != null && result.second.size() != 0) {
                        postsDataManager.getFollowPostsList(true, result.second);
                    }
                }
                break;
            }

            // Drops the local and follow caches and the post-source report data held by the shared
            // singletons.
            case 1084: {
                // clear data
                postsDataManager.clearLocalPostsData();
                postsDataManager.clearLocalPostsList();
                postsDataManager.clearFollowPostsData();
                PostSourceReporter.getInstance().clearAllData();
            }
                break;
            case 1085:
                LogUtils.d(TAG, "handleUIEvent, ---------个人信息改变-------------- ");
                break;
            default:
                break;
        }
    }

    /**
     * Reverses initData: listener removal, manager release, cancelling the refresh chain and
     * unregistering the receiver all happen before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (searchPoiView != null) {
            searchPoiView.onDestroy();
        }
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1007, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1057, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1008, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1086, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1084, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1037, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1119, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1096, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1085, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1052, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1053, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1054, this);
        postsDataManager.release();
        // Without this the self-posting refreshRunnable would keep running on the application's
        // main handler after the fragment is gone.
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(refreshRunnable);
        // The receiver was registered on mContext in initData, so it must be unregistered on the
        // same context.
        mContext.unregisterReceiver(companyJumpReceiver);
        uiHandler.removeMessages(MSG_UI_REFRESH);
        locationHandler.removeMessages(MSG_LOCATION_TIMEOUT);
        super.onDestroy();
    }

    /**
     * Builds vertical slides: the slide and tab in-animations move from one own height above into
     * place, the out-animations move back up by one own height. Slides take 600 and 500 ms, tab
     * animations 150 ms each.
     */
    private void initAnimations() {
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF,
                -1F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        slideOutAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0F,
                TranslateAnimation.ABSOLUTE, 0.0F, TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, -1F);
        slideInAnimation.setDuration(600);
        slideOutAnimation.setDuration(500);
        tabInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF,
                -1F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        tabOutAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0F,
                TranslateAnimation.ABSOLUTE, 0.0F, TranslateAnimation.RELATIVE_TO_SELF,
                0.0F, TranslateAnimation.RELATIVE_TO_SELF, -1F);
        tabInAnimation.setDuration(150);
        tabOutAnimation.setDuration(150);
    }

    /**
     * Builds the pull listener for one list; tabIndex is captured so each list view triggers the
     * PostsManager calls for its own tab and shows its own refresh time.
     */
    private XListView.XListViewListener createListListener(final int tabIndex) {

        return new XListView.XListViewListener() {

            @Override
            public void onRefresh(XListView listView) {
                switch (tabIndex) {
                    case FIRST_TAB:
                        postsDataManager.refreshRecommendPosts(followRefreshTime,
                                true, true);
                        break;
                    case SECOND_TAB:

                        // A pending clear from event 1078 is done once, before the refresh, so the
                        // refreshed follow list does not mix with stale cached entries.
                        if (followPostsListNeedClear == true) {
                            followPostsListNeedClear = false;
                            postsDataManager.clearFollowPostsData();
                            DialogPrefs.setFollowPostsListNeedClear(currentUid,
                                    followPostsListNeedClear);
                        }

                    postsDataManager.refreshFollowPosts(hotRefreshTime,
                                false);

                        break;
                    case THIRD_TAB:
                        postsDataManager.refreshNewPosts(unknownRefreshTime, false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore(XListView listView) {
                switch (tabIndex) {
                    case FIRST_TAB:
                        postsDataManager.loadMoreRecommendPosts(false);
                        break;
                    case SECOND_TAB:
                        // Load-more does the same one-time clear, so whichever gesture comes first
                        // after a follow change drops the old data.
                        if (followPostsListNeedClear == true) {
                            followPostsListNeedClear = false;
                            postsDataManager.clearFollowPostsData();
                            DialogPrefs.setFollowPostsListNeedClear(currentUid,
                                    followPostsListNeedClear);
                        }

                    postsDataManager.loadMoreFollowPosts(false);

                        break;
                    case THIRD_TAB:
                        postsDataManager.loadMoreNewPosts(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public String getRefreshTime() {
                // Returns null for a tabIndex outside the three tabs.
                String result = null;
                switch (tabIndex) {
                    case FIRST_TAB:
                        result = TimeUtils.formatRelativeServerTime(followRefreshTime);
                        break;
                    case SECOND_TAB:
                        result = TimeUtils.formatRelativeServerTime(hotRefreshTime);
                        break;
                    case THIRD_TAB:
                        result = TimeUtils.formatRelativeServerTime(unknownRefreshTime);
                        break;
                    default:
                        break;
                }
                return result;
            }
        };
    }

    /**
     * Stops video and pauses the web view so neither keeps playing or running scripts while the
     * fragment is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        VideoPlayerUtil.stopPlayback();

        if (webContainer != null)
            webContainer.getWeb_view_().onPause();
    }

    /**
     * Logs the account out, returns to the login screen and tells the user another device logged
     * in.
     */
    public void logoutAndNotify() {
        UserInfoCache.getInstance().logout();
        UserInfoCache.getInstance().restartToLogin();
        ToastUtils.showShortToast(R.string.login_exit_login_another);
    }

    /**
     * Dispatches a page request by its state value: 1 opens the publish screen, 2 returns tokens,
     * 3 reports the network type, 4 opens a post, 5 sets the hometown, 6 opens the place search,
     * and anything else returns the app version. Missing keys or other failures throw into the
     * catch and the request is dropped.
     */
    public void handleJsAction(String json) {
        try {

            JSONObject jsObject = new JSONObject(json);
            int state = jsObject.getInt("state");
            if (state == 1) { // 应用交互 （发布活动）

                // The key is spelled cannelid and becomes the topic's post id for the publish
                // screen.
                int cannelId = jsObject.getInt("cannelid");
                String apiUrl = jsObject.getString("api");

                Intent intent = new Intent(mContext, PublishPostsActivity.class);
                TopicPosts dyTopic = new TopicPosts();
                dyTopic.setTopicSource(1);
                dyTopic.setPostid(cannelId);
                intent.putExtra("intent_extra_topic_data", dyTopic);
                intent.putExtra("pictureType",
                        ImagePickerHelper.PictureType.PostVideo);
                mContext.startActivity(intent);

            } else if (state == 2) {
                // Tokens are only given to a page whose scheme, host and port match
                // AppConfig.SHAREURL; for any other page the request is ignored.
                if (!isAppPageLoaded()) {
                    return;
                }
                String apiUrl = jsObject.getString("api");
                long timestamp = System.currentTimeMillis();
                // tk encrypts uin@sid@android and api encrypts the requested api with the current
                // millisecond time, so each reply differs even for the same api.
                authToken = CryptoUtils.encrypt(AccountManager
                        .getLoginAccount().getUin()
                        + "@"
                        + AccountManager.getLoginAccount().getSid()
                        + "@android", "ENCRYPTION_KEY_PLACEHOLDER");

                apiToken = CryptoUtils.encrypt(apiUrl + "@android@" + timestamp,
                        "ENCRYPTION_KEY_PLACEHOLDER");

                ((BaseFragment) HomeDynamicListActivity.this).getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webContainer.loadUrl("javascript:appinteractback('tk="
                                + authToken + "&api=" + apiToken + "')");
                    }
                });

            } else if (state == 3) {

                // notReachable is set first, but the switch below runs after it, so a recognised
                // network type replaces it; an unrecognised type leaves notReachable or an empty
                // string.
                int networkType = NetworkUtils.getNetworkType();
                String netType = "";

                if (!NetworkUtils.isNetworkConnecting()) {
                    netType = "notReachable";
                }

                switch (networkType) {
                    case NetworkUtils.NET_2G:
                        netType = "2G";
                        break;
                    case NetworkUtils.NET_3G:
                        netType = "3G";
                        break;
                    case NetworkUtils.NET_WIFI:
                        netType = "wifi";
                        break;
                    case NetworkUtils.NET_4G:
                        netType = "4G";
                        break;

                    default:
                        break;
                }

                webContainer.getWeb_view_().loadUrl(
                        "javascript:checknetworkstateback('type=" + netType + "')");

            } else if (state == 4) {
                // A post id of 0 or below only shows an error toast; otherwise the detail screen
                // is opened by id with no post object.
                int postsId = jsObject.getInt("pid");
                if (postsId <= 0) {
                    ToastUtils.showShortToast(R.string.err_msg_posts_piderr_value);

                } else {
                    Intent intent = new Intent(mContext, PostsDetailActivity.class);

                    intent.putExtra("intent_extra_posts_data",
                            (Serializable) null);
                    intent.putExtra("intent_extra_posts_id", postsId);

                    mContext.startActivity(intent);
                }

            } else if (state == 5) {// 设置家乡
                // Value 4 tells the hometown screen which caller to return to.
                Intent intent = new Intent(mContext,
                        PrivateSetHometownActivity.class);
                intent.putExtra(PrivateSetHometownActivity.forwardTargetExtra,
                        4);
                mContext.startActivity(intent);

            } else if (state == 6) {
                // Opens the place search without updating the area, passing 4 as the
                // after-set-area target.
                Intent intent = new Intent(mContext, SearchPoiActivity.class);
                intent.putExtra("com.obnoro.llb.searchpoiactivity.update", false);
                intent.putExtra(
                        SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY,
                        4);
                startActivity(intent);
            } else {
                // getPackageInfo can throw NameNotFoundException, which the outer catch absorbs.
                String pckName = PaoMoApplication.getInstance().getPackageName();
                int version = PaoMoApplication
                        .getInstance()
                        .getPackageManager()
                        .getPackageInfo(pckName, 0).versionCode;

                webContainer.loadUrl("javascript:appinteractdefaultback('state=" + state
                        + "&version=" + version + "&dev=android')");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAppPageLoaded() {
        if (webContainer == null || webContainer.getWeb_view_() == null) {
            return false;
        }
        String current = webContainer.getWeb_view_().getUrl();
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(AppConfig.SHAREURL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Opens a user's home page from a JSON payload. Parse errors are swallowed: with {"uid":"5"}
     * the uid is kept and the nickname stays empty, and an unparsable payload opens the screen
     * with both empty.
     */
    public void gotoHomepage(String payload) {
        String mUid = "";
        String mNickName = "";
        try {
            JSONObject jObject = new JSONObject(payload);
            mUid = jObject.getString("uid");
            mNickName = jObject.getString("nickname");

        } catch (Exception e) {

        }
        LogUtils.d(TAG, "--gotoPrivateHomepage---" + mUid + "  " + mNickName);
        Intent intent = new Intent(mContext, PersonalHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", mUid);
        intent.putExtra("intent_extra_user_nick", mNickName);
        mContext.startActivity(intent);

    }

    /**
     * Receives calls from page scripts through jsBridge. Handlers that touch views, start
     * activities or read UI state post themselves to the UI thread first; onNativeBack, onHtmlBack
     * and onPointTask act directly.
     */
    class WebInteractionHandler implements JsBridge2.JsBridgeListener {

        /**
         * Closes the hosting activity, not just this fragment.
         */
        @Override
        public void onNativeBack() {

            ((BaseFragment) HomeDynamicListActivity.this).getActivity().finish();
        }

        @Override
        public void onHtmlBack() {

            webContainer.goBack();
        }

        /**
         * Builds share content from the page's JSON, then may replace it: state 1 shares the
         * invite page with fixed strings and a link encrypting "7|" plus the uin, state 2 keeps
         * the page text but links to "4|" plus aid encrypted. A parse failure leaves state 0 and
         * shares whatever fields were read.
         */
        @Override
        public void onShare(final String json) {

            ((BaseFragment) HomeDynamicListActivity.this).getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String mUrl = "";
                    String aid = "";
                    String mImgUrl = "";
                    String mtitle = "";
                    String mContent = "";
                    int state = 0;

                    try {
                        JSONObject jsObject = new JSONObject(json);
                        state = jsObject.getInt("state");

                        if (jsObject.has("url")) {
                            mUrl = jsObject.getString("url");
                        }
                        if (jsObject.has("aid")) {
                            aid = jsObject.getString("aid");
                        }
                        if (jsObject.has("imgurl")) {
                            mImgUrl = jsObject.getString("imgurl");
                        }

                        if (jsObject.has("title")) {
                            mtitle = jsObject.getString("title");
                        }

                        if (jsObject.has("content")) {
                            mContent = jsObject.getString("content");
                        }

                        LogUtils.i("test", "state=" + state + "mUrl=" + mUrl + "aid=" + aid
                                + "mImgUrl=" + mImgUrl + "mtitle=" + mtitle + "mContent=" + mContent);

                    } catch (Exception e) {
                    }

                    if (state == 1) {
                        mtitle = mContext.getResources().getString(R.string.give_integral_title);
                        mContent = mContext.getResources().getString(R.string.give_integral_content);
                        mImgUrl = AppConfig.SHAREURL + "images/invite_logo.png";
                        mUrl = AppConfig.SHAREURL
                                + "s/"
                                + CryptoUtils.encrypt(
                                        "7|" + AccountManager.getLoginAccount().getUin(),
                                        "ENCRYPTION_KEY_PLACEHOLDER");
                    } else if (state == 2) {
                        mUrl = AppConfig.SHAREURL
                                + "s/"
                                + CryptoUtils.encrypt("4|" + aid,
                                "ENCRYPTION_KEY_PLACEHOLDER");
                    }
                    // The share helper is created on first use and reused afterwards.
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper(mContext);
                    }
                    shareHelper
                            .setWebViewContent(mtitle, mContent, mUrl, mImgUrl, webContainer.getWeb_view_()).showShareDialog();
                }
            });

        }

        @Override
        public void onShareBack() {
        }

        /**
         * Opens the credit task screen without hopping to the UI thread.
         */
        @Override
        public void onPointTask() {
            Intent intent = new Intent(getActivity(), CreditTaskActivity.class);
            startActivity(intent);
        }

        @Override
        public void jumpuserpage(final String payload) {
            ((BaseFragment) HomeDynamicListActivity.this).getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    gotoHomepage(payload);
                }
            });

        }

        /**
         * Opens a URL from the page in a separate web screen. For state 3 or 4 the URL is made
         * relative to AppConfig.SHAREURL, and a login token is appended only when the full URL
         * contains type=1 and the current page passes isAppPageLoaded.
         */
        @Override
        public void openwebview(final String payload) {
            ((BaseFragment) HomeDynamicListActivity.this).getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        String url = "";
                        JSONObject jsObject = new JSONObject(payload);
                        if (jsObject.has("state")) {
                            pageState = jsObject.getInt("state");
                        }
                        if (jsObject.has("url")) {
                            url = jsObject.getString("url");
                        }
                        if (pageState == 3 || pageState == 4) {
                            long uin = AccountManager.getLoginAccount().getUin();
                            String sid = AccountManager.getLoginAccount().getSid();
                            String token = CryptoUtils.encrypt(uin + "@" + sid, "ENCRYPTION_KEY_PLACEHOLDER");
                            LogUtils.d(TAG, "---uid----" + uin);
                            // The token is appended with &tk=, so this expects the URL to already
                            // carry a query string; url "p?type=1" becomes SHAREURL +
                            // "p?type=1&tk=" + token.
                            if ((AppConfig.SHAREURL + url).contains("type=1") && isAppPageLoaded()) {
                                url = AppConfig.SHAREURL + url + "&tk=" + token;
                            } else {
                                url = AppConfig.SHAREURL + url;
                            }
                        }
                        // Only addresses beginning with http: are opened; empty URLs and any other
                        // scheme are ignored.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
                            Intent intent = new Intent(mContext, CommonWebViewShowActivity.class);
                            intent.putExtra("web_type", url);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onAppInteract(final String payload) {
            ((BaseFragment) HomeDynamicListActivity.this).getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleJsAction(payload);
                }
            });
        }

        /**
         * Logout is accepted only from a page that passes isAppPageLoaded.
         */
        @Override
        public void onAppLogout(String payload) {
            ((BaseFragment) HomeDynamicListActivity.this).getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAppPageLoaded()) {
                        logoutAndNotify();
                    }
                }
            });
        }

        @Override
        public void onShopPay(String payload) {
        }

    }

    /**
     * One-shot listener used with startLocation: it unregisters itself first so later fixes do not
     * reach it, logs the fix, saves the coordinates to UserManager and stops the client.
     */
    private class LocationResultListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            locationClient.unRegisterLocationListener(locationResultListener);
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
                String locationDescription = "";
                // Only GPS, network, cache and offline fix types replace currentLocation; other
                // types keep whatever fix was stored before.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    currentLocation = location;
                    locationDescription = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    currentLocation = location;
                    // The operator label is only logged here; the description is then overwritten
                    // to name the network source.
                    switch (location.getOperators()) {
                        case 0:
                            locationDescription = "[未知运营商]";
                            break;
                        case 1:
                            locationDescription = "[中国移动]";
                            break;
                        case 2:
                            locationDescription = "[中国联通]";
                            break;
                        case 3:
                            locationDescription = "[中国电信]";
                            break;
                        default:
                            locationDescription = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append(locationDescription);
                    locationDescription = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeCacheLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    currentLocation = location;
                }

                sb.append("\nLocType : ");
                sb.append(location.getLocType());
                sb.append(locationDescription);
                LogUtils.i(TAG, sb.toString());
            }
            // A non-null currentLocation can be an earlier fix when this attempt returned an
            // unaccepted type, because startLocation does not clear it.
            if (currentLocation != null) {
                LogUtils.d(TAG,
                        "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
                latitude = currentLocation.getLatitude();
                longitude = currentLocation.getLongitude();

                UserManager.getInstance().updateUserLocation(currentLocation.getLongitude(),
                        currentLocation.getLatitude());

            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }
            // Stopping here ends the attempt once this single fix has been handled.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    }

    /**
     * One-shot listener for startLocationWithTimeout; besides storing the fix it cancels the
     * pending timeout and passes a result or failure code straight to locationHandler.
     */
    private class FallbackLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.unRegisterLocationListener(fallbackLocationListener);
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
                String locationDescription = "";
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    currentLocation = location;
                    locationDescription = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    currentLocation = location;
                    switch (location.getOperators()) {
                        case 0:
                            locationDescription = "[未知运营商]";
                            break;
                        case 1:
                            locationDescription = "[中国移动]";
                            break;
                        case 2:
                            locationDescription = "[中国联通]";
                            break;
                        case 3:
                            locationDescription = "[中国电信]";
                            break;
                        default:
                            locationDescription = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append(locationDescription);
                    locationDescription = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeCacheLocation
                        || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    currentLocation = location;
                }

                sb.append("\nLocType : ");
                sb.append(location.getLocType());
                sb.append(locationDescription);
                LogUtils.i("test", sb.toString());
            }
            // currentLocation was cleared when the attempt started, so non-null here means this
            // attempt produced an accepted fix.
            if (currentLocation != null) {
                locationSucceeded = true;
                locationHandler.removeMessages(MSG_LOCATION_TIMEOUT);
                Message msg = new Message();
                msg.what = MSG_LOCATION_RESULT;
                locationHandler.handleMessage(msg);

            } else {
                locationHandler.removeMessages(MSG_LOCATION_TIMEOUT);
                Message msg = new Message();
                msg.what = MSG_LOCATION_FAILED;
                locationHandler.handleMessage(msg);
            }
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Builds each pager page from one layout: positions 0 to 2 get a post list with its adapter
     * and listeners, position 3 gets the web view. The page count and titles come from
     * AppTexts.CategoryTexts.HOT_TABS.
     */
    private class HomePagerAdapter extends PagerAdapter implements ItemCountSource {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return createPage(container, position);
        }

        /**
         * Inflates the shared page layout, stores its list view in the field for that position and
         * returns the root, which isViewFromObject later matches as the page key. Each rebuild
         * replaces the stored list view, so the fields always point at the newest page.
         */
        public View createPage(ViewGroup container, int position) {
            View root = LayoutInflater.from(container.getContext()).inflate(
                    R.layout.layout_xlistview_viewpager, container, false);
            currentListView = (ScrollXListView) root.findViewById(R.id.xListView);
            RelativeLayout layoutXsy = (RelativeLayout) root.findViewById(R.id.layout_xsy);
            currentListView.setPullRefreshEnable(true);
            currentListView.setPullLoadEnable(true);
            currentListView.setDivider(null);
            switch (position) {
                case FIRST_TAB:
                    currentListView.setVisibility(View.VISIBLE);
                    layoutXsy.setVisibility(View.GONE);
                    followListView = currentListView;
                    followListView.setXListViewListener(createListListener(FIRST_TAB));
                    followListView.setAdapter(followPostsAdapter);
                    followListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int arg2, long arg3) {
                            LogUtils.d(TAG, "onItemClick --- arg2 = "
                                    + arg2);
                            // Item positions include header views; the first tab subtracts 1 to
                            // reach the adapter index, while the other tabs subtract 2.
                            PostsAdapter adapter = (PostsAdapter) followListView
                                    .getCurrentAdapter();
                            BasePosts postsData = (BasePosts) adapter
                                    .getItem(arg2 - 1);

                            openPostsDetail(postsData, FIRST_TAB);
                        }

                    });
                    followListView
                            .setOnScrollListener(new AbsListView.OnScrollListener() {

                                @Override
                                public void onScrollStateChanged(
                                        AbsListView view, int scrollState) {
                                    // When scrolling stops, a playing video that is off screen is
                                    // stopped and image loading resumes if a fast scroll paused
                                    // it.
                                    switch (scrollState) {
                                        case SCROLL_STATE_FLING:
                                            break;
                                        case SCROLL_STATE_IDLE:
                                            int currentPlayVideoIndex = VideoPlayerManager
                                                    .getInstance()
                                                    .getmCurrentVideoPosition();
                                            Log.i(
                                                    "lx",
                                                    "focus"
                                                            + followListView
                                                            .getFirstVisiblePosition()
                                                            + "head"
                                                            + followListView
                                                            .getHeaderViewsCount()
                                                            + "last"
                                                            + followListView
                                                            .getLastVisiblePosition());
                                            // Visible data indices are the visible positions minus
                                            // headers: with first 5, last 9 and 2 headers they are
                                            // 3 to 7, so a video playing at index 2 or 8 is
                                            // stopped and -1 means none plays.
                                            if (currentPlayVideoIndex != -1
                                                    && (currentPlayVideoIndex < followListView
                                                    .getFirstVisiblePosition()
                                                    - followListView
                                                    .getHeaderViewsCount() || currentPlayVideoIndex > followListView
                                                    .getLastVisiblePosition()
                                                    - followListView
                                                    .getHeaderViewsCount())) {

                                                VideoPlayerUtil.stopPlayback();

                                            }
                                            if (Fresco.getImagePipeline()
                                                    .isPaused()) {
                                                Fresco
                                                        .getImagePipeline()
                                                        .resume();
                                            }

                                            break;
                                        case SCROLL_STATE_TOUCH_SCROLL:
                                            break;
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view,
                                        int firstVisibleItem, int visibleItemCount,
                                        int totalItemCount) {
                                    LogUtils.i(
                                            "test",
                                            "headcount"
                                                    + followListView
                                                    .getHeaderViewsCount());
                                    // Speed is first-item changes per second from the gap between
                                    // them: 100 ms gives 10 and pauses Fresco, 250 ms gives 4 and
                                    // resumes it, and exactly 200 ms gives 5, which resumes. A 0
                                    // ms gap divides to infinity and pauses.
                                    if (lastScrollFirstItem != firstVisibleItem) {
                                        long currentTime = System
                                                .currentTimeMillis();
                                        double scrollSpeed = 1.0
                                                / (currentTime - lastScrollTime)
                                                * 1000;
                                        lastScrollFirstItem = firstVisibleItem;
                                        lastScrollTime = currentTime;
                                        if (scrollSpeed > 5) {
                                            Fresco.getImagePipeline()
                                                    .pause();
                                        } else {
                                            if (Fresco
                                                    .getImagePipeline().isPaused()) {
                                                Fresco
                                                        .getImagePipeline()
                                                        .resume();
                                            }
                                        }
                                    }
                                }

                            });

                    break;
                case SECOND_TAB:
                    // Second tab: same wiring as the first tab with hotPostsAdapter and its own
                    // click and scroll listeners.
                    hotListView = currentListView;
                    hotListView.setXListViewListener(createListListener(SECOND_TAB));
                    hotListView.setAdapter(hotPostsAdapter);
                    hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int arg2, long arg3) {
                            PostsAdapter adapter = (PostsAdapter) hotListView
                                    .getCurrentAdapter();
                            BasePosts postsData = (BasePosts) adapter
                                    .getItem(arg2 - 2);
                            openPostsDetail(postsData, SECOND_TAB);
                        }

                    });
                    hotListView
                            .setOnScrollListener(new AbsListView.OnScrollListener() {

                                @Override
                                public void onScrollStateChanged(
                                        AbsListView view, int scrollState) {
                                    switch (scrollState) {
                                        case SCROLL_STATE_FLING:
                                            break;
                                        case SCROLL_STATE_IDLE:
                                            int currentPlayVideoIndex = VideoPlayerManager
                                                    .getInstance()
                                                    .getmCurrentVideoPosition();
                                            Log.i(
                                                    "lx",
                                                    "focus"
                                                            + hotListView
                                                            .getFirstVisiblePosition()
                                                            + "head"
                                                            + hotListView
                                                            .getHeaderViewsCount()
                                                            + "last"
                                                            + hotListView
                                                            .getLastVisiblePosition());
                                            if (currentPlayVideoIndex != -1
                                                    && (currentPlayVideoIndex < hotListView
                                                    .getFirstVisiblePosition()
                                                    - hotListView
                                                    .getHeaderViewsCount() || currentPlayVideoIndex > hotListView
                                                    .getLastVisiblePosition()
                                                    - hotListView
                                                    .getHeaderViewsCount())) {

                                                VideoPlayerUtil.stopPlayback();

                                            }
                                            if (Fresco.getImagePipeline()
                                                    .isPaused()) {
                                                Fresco
                                                        .getImagePipeline()
                                                        .resume();
                                            }

                                            break;
                                        case SCROLL_STATE_TOUCH_SCROLL:
                                            break;
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view,
                                        int firstVisibleItem, int visibleItemCount,
                                        int totalItemCount) {
                                    LogUtils.i(
                                            "test",
                                            "headcount"
                                                    + hotListView
                                                    .getHeaderViewsCount());
                                    if (lastScrollFirstItem != firstVisibleItem) {
                                        long currentTime = System
                                                .currentTimeMillis();
                                        double scrollSpeed = 1.0
                                                / (currentTime - lastScrollTime)
                                                * 1000;
                                        lastScrollFirstItem = firstVisibleItem;
                                        lastScrollTime = currentTime;
                                        if (scrollSpeed > 5) {
                                            Fresco.getImagePipeline()
                                                    .pause();
                                        } else {
                                            if (Fresco
                                                    .getImagePipeline().isPaused()) {
                                                Fresco
                                                        .getImagePipeline()
                                                        .resume();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
                case THIRD_TAB:
                    // Third tab: same wiring with unknownSourceAdapter.
                    unknownListView = currentListView;
                    unknownListView.setXListViewListener(createListListener(THIRD_TAB));
                    unknownListView.setAdapter(unknownSourceAdapter);
                    unknownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int arg2, long arg3) {
                            PostsAdapter adapter = (PostsAdapter) unknownListView
                                    .getCurrentAdapter();
                            BasePosts postsData = (BasePosts) adapter
                                    .getItem(arg2 - 2);
                            openPostsDetail(postsData, THIRD_TAB);
                        }
                    });
                    unknownListView
                            .setOnScrollListener(new AbsListView.OnScrollListener() {

                                @Override
                                public void onScrollStateChanged(
                                        AbsListView view, int scrollState) {
                                    switch (scrollState) {
                                        case SCROLL_STATE_FLING:
                                            break;
                                        case SCROLL_STATE_IDLE:
                                            int currentPlayVideoIndex = VideoPlayerManager
                                                    .getInstance()
                                                    .getmCurrentVideoPosition();
                                            Log.i(
                                                    "lx",
                                                    "focus"
                                                            + unknownListView
                                                            .getFirstVisiblePosition()
                                                            + "head"
                                                            + unknownListView
                                                            .getHeaderViewsCount()
                                                            + "last"
                                                            + unknownListView
                                                            .getLastVisiblePosition());
                                            if (currentPlayVideoIndex != -1
                                                    && (currentPlayVideoIndex < unknownListView
                                                    .getFirstVisiblePosition()
                                                    - unknownListView
                                                    .getHeaderViewsCount() || currentPlayVideoIndex > unknownListView
                                                    .getLastVisiblePosition()
                                                    - unknownListView
                                                    .getHeaderViewsCount())) {

                                                VideoPlayerUtil.stopPlayback();

                                            }
                                            if (Fresco.getImagePipeline()
                                                    .isPaused()) {
                                                Fresco
                                                        .getImagePipeline()
                                                        .resume();
                                            }

                                            break;
                                        case SCROLL_STATE_TOUCH_SCROLL:
                                            break;
                                    }
                                }

                                @Override
                                public void onScroll(AbsListView view,
                                        int firstVisibleItem, int visibleItemCount,
                                        int totalItemCount) {
                                    LogUtils.i(
                                            "test",
                                            "headcount"
                                                    + unknownListView
                                                    .getHeaderViewsCount());
                                    if (lastScrollFirstItem != firstVisibleItem) {
                                        long currentTime = System
                                                .currentTimeMillis();
                                        double scrollSpeed = 1.0
                                                / (currentTime - lastScrollTime)
                                                * 1000;
                                        lastScrollFirstItem = firstVisibleItem;
                                        lastScrollTime = currentTime;
                                        if (scrollSpeed > 5) {
                                            Fresco.getImagePipeline()
                                                    .pause();
                                        } else {
                                            if (Fresco
                                                    .getImagePipeline().isPaused()) {
                                                Fresco
                                                        .getImagePipeline()
                                                        .resume();
                                            }
                                        }
                                    }
                                }

                            });
                    break;
                // Web page, built only when HOT_TABS has a fourth title. The list view is used as
                // a holder that shows layoutXsy as its empty view, with pull gestures off, so the
                // web view fills the page.
                case 3:
                    webListView = currentListView;
                    webListView.setOnScrollListener(null);
                    webContainer = (PullToRefreshWebView) layoutXsy
                            .findViewById(R.id.home_music_webview);
                    webContainer.setLoadUrl(homeUrl);
                    webContainer.setWebViewRefreshListener(createRefreshTimeProvider());
                    webFailView = (RefreshView) layoutXsy.findViewById(R.id.web_fail);
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) webFailView.getLayoutParams();
                    // The failure and loading views are sized to the full screen width and to the
                    // screen height minus 156 dp, converted to pixels by ScreenUtils.dip2px.
                    layoutParams1.width = ScreenUtils.getScreenWidth();
                    layoutParams1.height = ScreenUtils.getScreenHeight()
                            - ScreenUtils.dip2px(getActivity(),
                            156.0f);
                    webFailView.setLayoutParams(layoutParams1);
                    webLoadingView = (RefreshView) layoutXsy.findViewById(R.id.web_loading);
                    RelativeLayout.LayoutParams layoutParamsLoading = (RelativeLayout.LayoutParams) webLoadingView.getLayoutParams();
                    layoutParamsLoading.width = ScreenUtils.getScreenWidth();
                    layoutParamsLoading.height = ScreenUtils.getScreenHeight()
                            - ScreenUtils.dip2px(getActivity(),
                            156.0f);
                    webLoadingView.setLayoutParams(layoutParamsLoading);
                    X5WebView.X5WebViewConfig webViewConfig = new X5WebView.X5WebViewConfig();
                    webViewConfig.userAgent = userAgent;
                    webViewConfig.hardwareMode = renderMode;
                    webContainer.getWeb_view_().getSettings().setJavaScriptEnabled(true);
                    webContainer.getWeb_view_().getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    webContainer.getWeb_view_().getSettings().setAppCacheEnabled(true);
                    webContainer.getWeb_view_().getSettings().setAppCachePath(FileUtils.getWebViewCacheDirectory());
                    webContainer.getWeb_view_().getSettings().setDatabaseEnabled(true);
                    webContainer.getWeb_view_().getSettings().setDatabasePath(FileUtils.getWebViewCacheDirectory());
                    // The cache mode is chosen once, when the page is built: with a network it
                    // loads normally, without one it prefers cached content.
                    if (NetworkUtils.isNetworkConnecting()) {
                        webContainer.getWeb_view_().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    } else {
                        webContainer.getWeb_view_().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    }
                    webContainer.getWeb_view_().getSettings().setDomStorageEnabled(true);
                    android.webkit.WebSettings setting = webContainer.getWeb_view_().getSettings();
                    setting.setUseWideViewPort(true);
                    setting.setLoadWithOverviewMode(true);
                    setting.setJavaScriptEnabled(true);
                    setting.setSupportZoom(true);
                    if (!webLoadedOnce) {
                        webContainer.setisPull_torefresh(false);
                        webContainer.loadUrl(homeUrl);
                    }
                    webContainer.setBackgroundColor(Color.BLACK);
                    // The bridge is added before any page load triggered from this branch, so page
                    // scripts can call it under the name liuliuba.
                    webContainer.getWeb_view_().addJavascriptInterface(jsBridge, "liuliuba");
                    jsBridge.setListener(new WebInteractionHandler());
                    webContainer.getWeb_view_().setWebChromeClient(new WebChromeClient() {
                        @Override
                        public void onReceivedTitle(WebView view, String title) {
                            super.onReceivedTitle(view, title);
                        }

                        @Override
                        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                            return true;
                        }

                        public void openFileChooser(ValueCallback<Uri> uploadMsgs) {

                        }

                        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {

                        }

                        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

                        }

                    });
                    webContainer.getWeb_view_().setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            // The full-page loading view is shown only for loads not started by
                            // pull-to-refresh; the web view is disabled and the failure view
                            // hidden until the load ends.
                            if (!webContainer.getIsPull_toRefresh()) {
                                webLoadingView.showLoading();
                            } else {
                                webLoadingView.setVisibility(View.GONE);
                                webLoadingView.hideAll();
                            }
                            webContainer.setEnabled(false);
                            webFailView.setVisibility(View.GONE);
                            webFailView.hideAll();
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        // Records the load time, resets the pull header, then shows either the
                        // page or the disconnect view depending on pageLoadError.
                        @Override
                        public void onPageFinished(final WebView webView, final String url) {
                            webRefreshTime = TimeUtils.getServerTime();
                            webContainer.resetHeader();
                            if (pageLoadError == false) {
                                webContainer.setVisibility(View.VISIBLE);
                                webLoadingView.setVisibility(View.GONE);
                                webLoadingView.hideAll();
                                webFailView.setVisibility(View.GONE);
                                webFailView.hideAll();
                                webContainer.setEnabled(true);
                            } else {
                                webLoadingView.setVisibility(View.GONE);
                                webLoadingView.hideAll();
                                webContainer.setEnabled(false);
                                webFailView.showNetworkDisconnect();
                                webContainer.setVisibility(View.GONE);

                                // Retry shows the loading view and reloads the URL that failed.
                                webFailView.getNetWorkView_Disconnect().setOnClickListener(new android.view.View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        webFailView.setVisibility(View.GONE);
                                        webFailView.hideAll();
                                        webLoadingView.showLoading();
                                        webContainer.setVisibility(View.GONE);
                                        webView.loadUrl(url);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onLoadResource(WebView view, String url) {
                            super.onLoadResource(view, url);
                            if (NetworkUtils.isNetworkConnecting()) {
                                pageLoadError = false;
                            }
                        }

                        @Override
                        public void onReceivedError(WebView view, int errorCode,
                                                    String description, String failingUrl) {
                            super.onReceivedError(view, errorCode, description, failingUrl);
                            pageLoadError = true;
                        }

                    });
                    // With the empty-view mode set the holder list shows layoutXsy, which contains
                    // the web view and its status views.
                    webListView.setEmptyView(layoutXsy);
                    webListView.setAdapter(webAdapter);
                    webListView.setPullRefreshEnable(false);
                    webListView.setPullLoadEnable(false);
                    webListView.setEmptyViewMode(true);
                    break;
                default:
                    break;
            }
            container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return root;
        }

        /**
         * Returns a drawable id for each tab: the last tab gets home_pageview_title_noselect and
         * every other tab noselect_title; position 0 is checked first, so a single tab uses
         * noselect_title.
         */
        @Override
        public int countAt(int position) {
            if (position == 0) {
                return R.drawable.noselect_title;
            } else if (position == AppTexts.CategoryTexts.HOT_TABS.length - 1) {
                return R.drawable.home_pageview_title_noselect;
            }
            return R.drawable.noselect_title;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view added in createPage; the list-view fields keep their
            // references until the next createPage.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range, for example position 5 with four titles gives
            // the title at index 1; the title is upper-cased.
            return AppTexts.CategoryTexts.HOT_TABS[position
                    % AppTexts.CategoryTexts.HOT_TABS.length].toUpperCase();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == obj;
        }

        @Override
        public int getCount() {
            // The page count follows the number of tab titles, so a fourth title is what creates
            // the web page at position 3.
            return AppTexts.CategoryTexts.HOT_TABS.length;
        }

    }

}
