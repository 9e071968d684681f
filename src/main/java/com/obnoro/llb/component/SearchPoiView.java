/*
 * Lets the user pick a workplace from a list that merges places returned by the app's server with
 * factory and company POIs found through the Baidu map search SDK, then registers the chosen place
 * with the server. Control starts at startLocation: a device location result calls
 * resetAndRequestNearby, while a failed or timed-out attempt asks the server for the user's last
 * area and forward-geocodes it into currentLocation. resetAndRequestNearby asks the server for
 * areas first; when fewer than 20 return, Baidu nearby or city searches top them up, each new POI
 * being reverse-geocoded asynchronously into geoPoiAreas. refreshResultList merges searchedAreas
 * and geoPoiAreas, removes duplicates and sorts them for the adapter, while a main-looper handler
 * switches between the loading, location, search-word and result panels. Typing in the search bar
 * fetches search words after a debounce, and submitting or picking a word reruns the area search
 * in keyword mode, chosen by the isNearSearch flag.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.AreaListAdapter;
import com.obnoro.llb.adapter.SearchWordAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.fragment.FindColleagueFragment;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.Area;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.FacSearchWord;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetAreaListResp;
import com.obnoro.llb.protomodle.UserGetFacWordResp;
import com.obnoro.llb.protomodle.UserQueryAreaResp;
import com.obnoro.llb.protomodle.UserSetAreaResp;
import com.velraria.utils.AreaDistanceComparator;
import com.velraria.utils.DeviceUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 搜索地点视图
 */
public class SearchPoiView extends RelativeLayout {

    /**
     * 定位超时消息
     */
    private static final int MSG_LOCATION_TIMEOUT = 10010;

    /**
     * 请求用户最近登录位置消息
     */
    private static final int MSG_REQUEST_USER_LOCATION = 10020;

    /**
     * 用户最近登录位置获取失败消息
     */
    private static final int MSG_SHOW_LOCATION_FAILED = 10030;

    /**
     * 重新定位消息
     */
    private static final int MSG_RELOCATE = 10040;

    /**
     * 定位完成消息
     */
    private static final int MSG_LOCATION_RESULT = 10050;

    /**
     * 显示邻近工厂列表消息
     */
    private static final int MSG_SHOW_RESULT_LIST = 10060;

    /**
     * 搜索完成消息
     */
    private static final int MSG_SEARCH_FINISHED = 10070;

    /**
     * 搜索词发生变化消息
     */
    private static final int MSG_DO_SEARCH = 20010;

    /**
     * 选择热搜或历史搜索消息
     */
    public static final int MSG_SEARCH_WORD_PICKED = 20020;

    /**
     * 一页容量
     */
    private static final int PAGE_CAPACITY = 30;

    /**
     * 服务端+地图，至少要保证20个poi
     */
    private static final int MIN_RESULT_COUNT = 20;

    /**
     * 服务端+地图，达到20个poi，就不再搜索了，进行呈现
     */
    private static final int FULL_RESULT_COUNT = 20;

    public static final String INTENT_AFTER_SET_AREA = "IntentAfterSetArea";

    /**
     * Used to inflate views, read strings and send requests, and cast to Activity when dialogs are
     * shown, so it must be an Activity by the time a dialog opens.
     */
    private Context mContext = null;

    /**
     * 顶部搜索框
     */
    public SearchBarView searchBar = null;

    /**
     * “我”位置提示
     */
    private View myLocationLayout;
    /**
     * Shows the located city and district or the failure message; resetAndRequestNearby checks its
     * text length to decide whether the location row stays visible.
     */
    private TextView myLocationText;

    /**
     * “重试”位置按钮
     */
    private Button relocationButton;

    /**
     * “同事在哪上班”文字
     */
    private TextView colleagueLookText;

    /**
     * “查找附近企业”文字
     */
    private TextView nearbyCompanyText;

    /**
     * 搜索结果列表
     */
    private XListView resultListView = null;

    /**
     * 列表为空视图
     */
    private TextView emptyResultText = null;

    /**
     * 点击“加载更多”的列表底部视图
     */
    private View loadMoreView = null;

    /**
     * “正在定位与查找中”视图
     */
    public LoadingView loadingView;

    /**
     * 地图查询不到结果时底部提示
     */
    private View bottomHintLayout = null;
    private TextView bottomHintText = null;
    /**
     * Visible only when no device location was obtained; its click posts MSG_RELOCATE to start
     * locating again.
     */
    private Button refreshLocationButton = null;

    /**
     * 搜索词列表视图
     */
    private RelativeLayout searchWordLayout;

    /**
     * 热搜标记文字
     */
    private TextView hotFactoryHintText;

    /**
     * 搜索结果列表视图
     */
    private RelativeLayout searchResultLayout;

    /**
     * 父视图
     */
    private RelativeLayout parentLayout;

    /**
     * 搜索词列表
     */
    private ListView searchWordListView = null;

    /**
     * 搜索词适配器
     */
    private SearchWordAdapter searchWordAdapter;

    /**
     * 百度定位客户端
     */
    public LocationClient locationClient = null;
    /**
     * Default listener registered when startLocation is given null; it unregisters itself on its
     * first callback.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Set true only after the device location callback produced a usable location; it picks the
     * branch of MSG_LOCATION_RESULT and the bottom hint text in refreshResultList.
     */
    private boolean locationSucceeded = false;
    /**
     * Origin for server requests, map nearby searches and distances; filled from a device location
     * or a forward geocode, and while null the server gets coordinates 0,0 and searchNearby cannot
     * start.
     */
    public BDLocation currentLocation = null;
    public GeoCodeResult geoCodeResult = null;
    /**
     * These three limits are static finals, so AppPrefs is read once when the class loads and
     * later preference changes do not reach them.
     */
    private static final int baseRadius = AppPrefs.getInstance().getSearchPoiByNearInitDistance();//米
    private static final int maxRadius = AppPrefs.getInstance().getSearchPoiByNearMaxDistance();//最大搜索半径
    private static final int maxSearchTimes = AppPrefs.getInstance().getSearchPoiByNearMaxTimes();//最大可搜索次数

    /** 百度POI搜索引擎对象 */
    private static GeoCoder geoCoder = null;
    /**
     * Replaced by a new PoiSearch on every map search, so onDestroy releases only the latest one.
     */
    private PoiSearch poiSearch = null;

    /**搜索热点*/
    List<FacSearchWord> searchWords = new ArrayList<FacSearchWord>();

    /**
     * 搜索结果列表的的适配器
     */
    private AreaListAdapter areaAdapter;
    /**
     * Areas from the server; the server callback replaces this list with a new one, and
     * refreshResultList copies it rather than handing it to the adapter.
     */
    private List<Area> searchedAreas = new ArrayList<Area>();
    /**
     * Areas built from map POIs once their reverse geocode replies arrive; together with
     * searchedAreas their count is checked against 20.
     */
    private List<Area> geoPoiAreas = new ArrayList<Area>();
    /**
     * Map uids already turned into geoPoiAreas, so a POI found again by a later, wider search is
     * not added a second time.
     */
    private List<String> geoPoiUids = new ArrayList<String>();

    /**
     * 搜索方式枚举类型
     */
    private enum SearchType {
        NEAR, CITY
    }

    /**
     * Set by a list click and read again in the set-area callback to store the chosen coordinates.
     */
    private Area selectedArea = null;

    /** 选择搜索词填入搜索框时，跳过一次文字变化触发的搜索 */
    boolean skipTextChange = false;

    /**邻近工厂搜索次数*/
    private int searchTimes = 1;

    /**地址解码总任务数量*/
    private int pendingGeoCodeCount = 0;
    private int pageIndex = 1;

    /**
     * 选择区域后, 要执行的操作对应的Intent
     */
    public Intent afterSetAreaIntent = null;


    /**
     * 来自哪个Fragment
     */
    private String pageFrom = null;

    /** 是否为附近搜索：为true时不使用搜索框文字 */
    private boolean isNearSearch = true;
    /** 搜索框是不是在自动清空text文字 */
    private boolean searchBoxFromAutoClear = false;
    /** 上一次搜索框的content文本 */
    private String lastSearchText = "";

    /** 默认搜索关键字*/
    private static final String[] DEFAULT_KEYWORDS = new String[]{"工厂", "公司"};

    /** 地图POI名称需以它们结尾*/
    private static final String[] KEYWORD_SUFFIXES = new String[]{"厂", "公司"};

    private static final String TAG = SearchPoiView.class.getSimpleName();



    /**
     * All three constructors keep the context and inflate the same layout through init.
     */
    public SearchPoiView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SearchPoiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        initViews();
    }

    /**
     * Only later uses such as dialogs, strings and requests see the new context; views were
     * already inflated with the constructor's context.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Inflates into this layout itself, so every findViewById below searches the inflated
        // children.
        inflate(mContext, R.layout.component_search_poi, this);
        loadingView = (LoadingView) findViewById(R.id.loading);
        // Loading shows and the content stays hidden until a location result or failure message
        // swaps them.
        loadingView.setVisibility(View.VISIBLE);
        parentLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        parentLayout.setVisibility(View.GONE);

        // “同事在哪上班”文字
        colleagueLookText = (TextView) findViewById(R.id.tv_colleague_look);
        searchBar = (SearchBarView) findViewById(R.id.search_bar);
        // The search button switches to keyword mode; the distance column is hidden only when the
        // search really started.
        searchBar.setSearchButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isNearSearch = false;
                boolean searchable = resetAndRequestNearby();
                if (searchable) {
                    areaAdapter.setShowDistance(false);
                }
            }
        });

        // The watcher, key listener and focus listener together drive the search-word panel and
        // keyword searches.
        searchBar.getInputArea().addTextChangedListener(searchBoxTextWatcher);

        searchBar.getInputArea().setOnKeyListener(searchBoxKeyListener);
        searchBar.getInputArea().setOnFocusChangeListener(searchBoxFocusListener);

        // 我的位置布局
        searchResultLayout = (RelativeLayout) findViewById(R.id.layout_step_search_result);
        myLocationLayout = findViewById(R.id.layout_step_my_location);
        relocationButton = (Button) findViewById(R.id.btn_relocation);
        // Hidden until locating fails.
        relocationButton.setVisibility(GONE);
        relocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // handleMessage is called directly, so relocating runs synchronously in the click
                // rather than through the message queue.
                Message msg = new Message();
                msg.what = MSG_RELOCATE;
                handler.handleMessage(msg);
            }
        });
        myLocationText = (TextView) findViewById(R.id.txt_my_location);

        // “查找附近企业”文字
        nearbyCompanyText = (TextView) findViewById(R.id.tv_nearby_company);

        // 搜索结果
        resultListView = (XListView) findViewById(R.id.list_search_result);
        // Pull-to-refresh and pull-to-load are off; more results come only from the map top-up.
        resultListView.setPullRefreshEnable(false);
        resultListView.setPullLoadEnable(false);
        resultListView.setVisibility(GONE);
        emptyResultText = (TextView) findViewById(R.id.txt_search_result_empty_view);
        // Inflated with attachToRoot false so it gets the list's layout params without being added
        // to the list here.
        loadMoreView = LayoutInflater.from(mContext).inflate(
                R.layout.list_bottom_view_search_poi_more, resultListView, false);
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The forced flag makes refreshResultList show the bottom hint even when map
                // results exist.
                refreshResultList(true);
            }
        });

        // 搜不到结果后的提示条
        bottomHintLayout = this.findViewById(R.id.layout_bottom_hint);
        bottomHintLayout.setVisibility(GONE);
        bottomHintText = (TextView) this.findViewById(R.id.txt_bottom_hint);
        refreshLocationButton = (Button) this.findViewById(R.id.btn_refresh_location);
        refreshLocationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = MSG_RELOCATE;
                handler.handleMessage(msg);
            }
        });

        // 初始化列表适配器
        areaAdapter = new AreaListAdapter(mContext);
        // No divider and a transparent selector, so rows draw only their own backgrounds.
        resultListView.setDivider(null);
        resultListView.setSelector(new ColorDrawable(0));
        resultListView.setAdapter(areaAdapter);
        resultListView.setScrollbarFadingEnabled(false);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked Area travels on the row view's tag, not through the adapter
                // position.
                selectedArea = (Area) view.getTag(R.id.poi_select_result_tag);
                LogUtils.i("test",selectedArea.address+"province"+selectedArea.province+"city"+
                selectedArea.city+"district"+selectedArea.region);
                setSelectedArea(selectedArea);
            }
        });

        // 初始化搜索词列表
        searchWordLayout = (RelativeLayout) findViewById(R.id.layout_step_search_word);
        hotFactoryHintText = (TextView) findViewById(R.id.txt_hot_factory_hint);
        searchWordListView = (ListView) findViewById(R.id.list_search_word);
        // The adapter gets the handler so a picked word can arrive as MSG_SEARCH_WORD_PICKED.
        searchWordAdapter = new SearchWordAdapter(mContext,handler);
        searchWordListView.setDivider(null);
        searchWordListView.setSelector(new ColorDrawable(0));
        searchWordListView.setAdapter(searchWordAdapter);
        searchWordListView.setScrollbarFadingEnabled(false);
    }

    /** Replaces the searched places shown in the result list; null clears them. */
    public void setData(List<Area> areas) {
        searchedAreas.clear();
        if (areas != null) {
            searchedAreas.addAll(areas);
        }
        areaAdapter.setAreas(searchedAreas);
        areaAdapter.notifyDataSetChanged();
    }

    public XListView getListView() {
        return resultListView;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    /**
     * 文本框的文字改变监听器
     */
    private TextWatcher searchBoxTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // "%" is swapped for "?" so the stored text and server queries never carry a percent
            // sign.
            String newText = searchBar.getInputText();
            if (!TextUtils.isEmpty(newText)) {
                // "%"替换成"?"
                newText = newText.replace("%", "?");
            }
            LogUtils.d(TAG, "mSearchBoxTextWatcher, oldText=" + lastSearchText + ", newText=" + newText + ", mSearchBoxIsFromAutoClear=" + searchBoxFromAutoClear);

            // Empty text or a flagged programmatic change does not fetch words for the text
            // itself.
            if (TextUtils.isEmpty(newText) || skipTextChange) {
                // Only a manual clear from non-empty text brings back the hot words; for example
                // "abc" deleted by the user gives scheduleSearch(false), while MSG_RELOCATE's
                // setText("") sets the auto-clear flag first and schedules nothing.
                if (!searchBoxFromAutoClear && !TextUtils.isEmpty(lastSearchText) && TextUtils.isEmpty(newText)) {
                    // 搜索框被手动清空时，重新显示热搜词
                    scheduleSearch(false);
                }
            } else {
                // Typed text fetches matching words after the 500 ms debounce in scheduleSearch.
                scheduleSearch(true);
            }

            // Both flags cover a single text change, so they are reset after every callback.
            skipTextChange = false;
            lastSearchText = newText;
            searchBoxFromAutoClear = false;
        }
    };

    /**
     * 搜索框的按钮监听器
     */
    private OnKeyListener searchBoxKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Enter acts like the search button, but only on key release so one press starts one
            // search.
            if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                isNearSearch = false;
                boolean searchable = resetAndRequestNearby();
                if (searchable) {
                    areaAdapter.setShowDistance(false);
                }
            }
            // Returning false lets the edit text still handle the key itself.
            return false;
        }

    };

    /**
     * 搜索框的聚焦改变监听器
     */
    private OnFocusChangeListener searchBoxFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focusing an empty box shows the hot words almost at once (5 ms delay).
            if (hasFocus && TextUtils.isEmpty(searchBar.getInputText())) {
                scheduleSearch(false);
            }
        }
    };

    /**
     * Null checks guard views that may not be found in the layout.
     */
    public void showNearbyEntries() {
        if (colleagueLookText != null) {
            colleagueLookText.setVisibility(VISIBLE);
        }

        if (nearbyCompanyText != null) {
            nearbyCompanyText.setVisibility(VISIBLE);
        }

        if (myLocationLayout != null) {
            myLocationLayout.setVisibility(GONE);
        }
    }

    public void startLocation(BDLocationListener receiver){
        // Clears the previous result so a new attempt cannot reuse an old location or geocode.
        locationSucceeded = false;
        currentLocation = null;
        geoCodeResult = null;

        // Without an application location client there is nothing to wait for, so loading is
        // hidden and the method returns.
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient == null) {
            loadingView.setVisibility(View.GONE);
            return;
        }

        // A caller-supplied listener replaces the built-in receiver, which then does not drive the
        // result list.
        locationClient.registerLocationListener(receiver != null ? receiver : locationReceiver);
        // Any older timeout is removed before arming a new 30-second one, so only the latest
        // attempt can time out.
        handler.removeMessages(MSG_LOCATION_TIMEOUT);
        handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, 30 * 1000);

        // When LocationHelper.startLocation reports false, the server-side last known area is
        // requested at once instead of waiting for the timeout.
        if (!LocationHelper.startLocation(mContext, locationClient)) {
            Message msg = new Message();
            msg.what = MSG_REQUEST_USER_LOCATION;
            handler.handleMessage(msg);
            locationClient.unRegisterLocationListener(locationReceiver);
        }
    }

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // SDK callbacks may arrive off the main thread, so all handling is posted to the main
            // handler where views may be touched.
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 不管成功与否，都先注销定位监听
                    locationClient.unRegisterLocationListener(locationReceiver);

                    // The log text is built only for a non-null result; currentLocation stays null
                    // otherwise, as startLocation reset it.
                    if (bdLocation != null){

                        StringBuffer sb = new StringBuffer(256);
                        sb.append("手机定位结果 ");
                        sb.append("\ntime : ");
                        sb.append(bdLocation.getTime());// 获取更新时间
                        sb.append("\naddr : ");
                        sb.append(bdLocation.getAddrStr());
                        sb.append("\nprovince : ");
                        sb.append(bdLocation.getProvince());
                        sb.append("\ncity : ");
                        sb.append(bdLocation.getCity());
                        sb.append("\ndistinct : ");
                        sb.append(bdLocation.getDistrict());
                        sb.append("\nlatitude : ");
                        sb.append(bdLocation.getLatitude());// 获取维度信息
                        sb.append("\nlontitude : ");
                        sb.append(bdLocation.getLongitude());// 获取经度信息
                        sb.append("\nradius : ");
                        sb.append(bdLocation.getRadius());// 获取定位精准度

                        // Only GPS, network, cache and offline result types are accepted as the
                        // location; any other type leaves currentLocation null and leads to the
                        // server fallback.
                        String locationType = "";
                        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) { // 通过GPS定位

                            currentLocation = bdLocation;
                            locationType = "[通过GPS定位]";

                            sb.append("\nspeed : ");
                            sb.append(bdLocation.getSpeed());// 获取当前速度，单位：公里每小时
                            sb.append("\nsatellite : ");
                            sb.append(bdLocation.getSatelliteNumber());// 获取卫星数目
                            sb.append("\ndirection : ");
                            sb.append(bdLocation.getDirection());// 获取方向信息
                        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {// 通过网络定位

                            currentLocation = bdLocation;
                            // The operator code only chooses a log label; it does not affect the
                            // stored location.
                            switch (bdLocation.getOperators()) {
                                case 0:
                                    locationType = "[未知运营商]";
                                    break;
                                case 1:
                                    locationType = "[中国移动]";
                                    break;
                                case 2:
                                    locationType = "[中国联通]";
                                    break;
                                case 3:
                                    locationType = "[中国电信]";
                                    break;
                                default:
                                    locationType = "[空]";
                                    break;
                            }
                            sb.append("\noperationers : ");
                            sb.append(bdLocation.getOperators());// 获取手机的网络运营商
                            sb.append(locationType);
                            // The operator label was appended above, so the type label is replaced
                            // by the network tag for the final log line.
                            locationType = "[通过无线网络定位]";
                        } else if (bdLocation.getLocType() == BDLocation.TypeCacheLocation
                                || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {// 缓存或离线定位

                            currentLocation = bdLocation;
                        }

                        sb.append("\nLocType : ");
                        sb.append(bdLocation.getLocType());// 定位类型
                        sb.append(locationType);

                        LogUtils.i("test",sb.toString());
                    }
                    // A usable location cancels the timeout and renders the location row before
                    // searching.
                    if (currentLocation != null) {

                        locationSucceeded = true;

                        handler.removeMessages(MSG_LOCATION_TIMEOUT);
                        Message msg = new Message();
                        msg.what = MSG_LOCATION_RESULT;
                        handler.handleMessage(msg);

                        // Runs after MSG_LOCATION_RESULT because that message hides loadingView,
                        // and resetAndRequestNearby refuses to search while loading is visible;
                        // nearby results show distances.
                        boolean searchable = resetAndRequestNearby();
                        if (searchable) {
                            areaAdapter.setShowDistance(true);
                        }

                    } else {
                        // With no usable location, the timeout is cancelled and the server's last
                        // known area is requested instead.
                        handler.removeMessages(MSG_LOCATION_TIMEOUT);
                        Message msg = new Message();
                        msg.what = MSG_REQUEST_USER_LOCATION;
                        handler.handleMessage(msg);
                    }
                    // Stops the client after each callback so positioning does not keep running
                    // once a result is handled.
                    if (locationClient != null && locationClient.isStarted()) {
                        locationClient.stop();
                    }
                }
            });
        }

        public void onConnectHotSpotMessage(String s, int i){

        }
    }

    /**
     * Bound to the main looper; only the timeout and MSG_DO_SEARCH go through the queue with
     * delays, while most callers invoke handleMessage directly and run in their own call.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            // Stay 0 when no location exists, so search words are then requested with coordinates
            // 0,0.
            double lon = 0,lat = 0;
            switch (msg.what) {
                // 定位超时后改为请求用户最近登录位置
                case MSG_LOCATION_TIMEOUT:
                    // No break follows, so after stopping the client a timeout falls through into
                    // requesting the user's last known area.
                    LogUtils.w(TAG, "location timeout...");
                    if (locationClient != null && locationClient.isStarted()) {
                        locationClient.stop();
                    }

                case MSG_REQUEST_USER_LOCATION: {
                    requestUserLocation();
                    break;
                }

                // Shown when the server could not give a usable last area either; the retry button
                // gets focus and a dialog offers the location settings.
                case MSG_SHOW_LOCATION_FAILED: {
                    loadingView.setVisibility(GONE);
                    parentLayout.setVisibility(VISIBLE);
                    relocationButton.setVisibility(VISIBLE);
                    relocationButton.requestFocus();
                    relocationButton.setFocusable(true);

                    String nowLocationTitle = mContext.getString(R.string.search_location_fail_msg);
                    myLocationText.setText(nowLocationTitle);
                    myLocationLayout.setVisibility(View.VISIBLE);

                    showLocationSettingsDialog();
                    break;
                }

                case MSG_RELOCATE: {
                    // Relocating returns to nearby mode and clears the box with the auto-clear
                    // flag, so the watcher does not fetch words.
                    isNearSearch = true;
                    if (!TextUtils.isEmpty(searchBar.getInputText())) {
                        searchBoxFromAutoClear = true;
                        searchBar.getInputArea().setText("");
                    }
                    searchBar.getInputArea().clearFocus();

                    // Loading must be visible again so searches triggered before the new location
                    // are refused by resetAndRequestNearby.
                    loadingView.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.GONE);
                    searchedAreas.clear();
                    geoPoiAreas.clear();
                    geoPoiUids.clear();
                    // Empties the adapter, since both result lists were just cleared.
                    refreshResultList(false);
                    resultListView.setVisibility(GONE);
                    // Passing null registers the built-in receiver, which searches again once a
                    // location arrives.
                    startLocation(null);
                    break;
                }
                case MSG_LOCATION_RESULT: {
                    // Replaces loading with the content and clears any typed text without fetching
                    // words.
                    loadingView.setVisibility(View.GONE);
                    parentLayout.setVisibility(View.VISIBLE);
                    // 清空搜索框
                    if (!TextUtils.isEmpty(searchBar.getInputText())) {
                        searchBoxFromAutoClear = true;
                        // setText会触发TextWatcher的接口
                        searchBar.getInputArea().setText("");
                    }
                    searchBar.getInputArea().clearFocus();

                    // Shows the location's city followed by its district, hiding the row when both
                    // are empty.
                    if (locationSucceeded) {
                        String province = currentLocation.getCity();
                        String city = currentLocation.getDistrict();
                        if (TextUtils.isEmpty(province)) {
                            province = "";
                        }
                        if (TextUtils.isEmpty(city)) {
                            city = "";
                        }
                        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
                            myLocationLayout.setVisibility(View.GONE);
                            myLocationText.setText("");
                        } else {
                            String cityAndProvice = province + city;
                            if (TextUtils.isEmpty(cityAndProvice)) {
                                cityAndProvice = "";
                            }
                            myLocationText.setText(cityAndProvice);
                            myLocationLayout.setVisibility(View.VISIBLE);
                        }
                        relocationButton.setVisibility(View.GONE);
                    } else {
                        // Without a device location the row shows the failure text, the retry
                        // button and the settings dialog, even when a server area was geocoded
                        // into currentLocation.
                        String nowLocationTitle = mContext.getString(R.string.search_location_fail_msg);
                        myLocationText.setText(nowLocationTitle);
                        myLocationLayout.setVisibility(View.VISIBLE);

                        relocationButton.setVisibility(VISIBLE);
                        relocationButton.requestFocus();
                        relocationButton.setFocusable(true);

                        showLocationSettingsDialog();
                    }
                    break;
                }
                // Shows the list with the content.
                case MSG_SHOW_RESULT_LIST: {
                    loadingView.setVisibility(View.GONE);
                    parentLayout.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.VISIBLE);
                    break;
                }
                // Leaves parentLayout as it is and only swaps loading for the list.
                case MSG_SEARCH_FINISHED: {
                    resultListView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                }

                case MSG_DO_SEARCH: {

                    // Coordinates go with the word request when known.
                    if (currentLocation != null) {
                        lon = currentLocation.getLongitude();
                        lat = currentLocation.getLatitude();
                    }
                    // 搜索框为空且已有热搜词时直接显示，否则向服务端请求搜索词
                    if(TextUtils.isEmpty(searchBar.getInputText())&&searchWords != null && searchWords.size()>0){
                        // An empty box with hot words already cached shows them without a server
                        // call.
                        showSearchWords(searchBar.getInputText(), searchWords);
                        hotFactoryHintText.setVisibility(VISIBLE);
                    }else{
                        // Typed text is sent with "%" replaced by "?", matching the watcher.
                        String searchText = "";
                        if (!TextUtils.isEmpty(searchBar.getInputText())) {
                            searchText = searchBar.getInputText().replace("%", "?");
                        }
                        // The callback keeps the text it was built with, so a slow reply is shown
                        // with the keyword it answered.
                        UserRequests.getFacWord(mContext, buildSearchWordCallback(searchText), lon, lat, searchText);
                    }
                    break;
                }

                case MSG_SEARCH_WORD_PICKED: {
                    // msg.obj must be the picked word as a String.
                    String selectedSearchWord = (String) msg.obj;
                    // Filling the box programmatically would otherwise make the watcher fetch
                    // words for the picked text.
                    skipTextChange = true;
                    searchBar.setInputText(selectedSearchWord);
                    hotFactoryHintText.setVisibility(GONE);
                    searchWordListView.setVisibility(GONE);
                    isNearSearch = false;

                    // A picked word starts a keyword area search at once, without distances.
                    boolean searchable = resetAndRequestNearby();
                    if (searchable) {
                        areaAdapter.setShowDistance(false);
                    }
                    break;
                }
            }
        };
    };


    /**
     * 触发搜索热词
     *
     * @param isTextBoxContent true表示是触发搜索热词来自于文本框字符的输入（搜索框的Textwatcher监听），false表示触发搜索热词来自于点击激活搜索框的默认再搜。（搜索框的FocusChangeListener监听）
     */
    private void scheduleSearch(boolean isTextBoxContent) {
        // Both panels are hidden until the word request or cached words decide what to show.
        searchWordLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(searchBar.getInputText())) {
            hotFactoryHintText.setVisibility(View.GONE);
        } else {
            hotFactoryHintText.setVisibility(View.VISIBLE);
        }

        // The message is obtained before removeMessages; since it is not queued yet it survives
        // the removal, and only older pending searches are dropped.
        final Message msg = handler.obtainMessage(MSG_DO_SEARCH);
        handler.removeMessages(MSG_DO_SEARCH);

        // Typing waits 500 ms so a burst of keystrokes sends one request; a focus or clear event
        // waits only 5 ms.
        long sendDelayMillis = isTextBoxContent ? 500 : 5;
        handler.sendMessageDelayed(msg, sendDelayMillis);
    }

    /**
     * 显示搜索词列表
     */
    private void showSearchWords(String keyWord, List<FacSearchWord> searchWords) {
        // Null is treated as an empty list, which hides the word panel.
        if(searchWords == null){
            searchWords = new ArrayList<FacSearchWord>();
        }

        // The panel shows only when there is at least one word.
        searchWordLayout.setVisibility(searchWords.size() > 0 ? View.VISIBLE : View.GONE);

        searchWordListView.setVisibility(searchWords.size() > 0 ? View.VISIBLE : View.GONE);

        searchWordAdapter.setWords(keyWord, searchWords);
        searchWordAdapter.notifyDataSetChanged();

    }

    public void onResume() {
    }

    /**
     * Releases the map search and geocoder held now; earlier instances replaced in the fields are
     * not reached here.
     */
    public void onDestroy() {
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    /**
     * Asks for confirmation before sending anything; the request starts from the dialog's negative
     * click.
     */
    private void setSelectedArea(Area selectedArea) {
        DialogUtils.showConfirmDialog((Activity) mContext, buildSetAreaDialog(selectedArea));
    }

    /**
     * 确认设置工厂的对话框
     */
    private DialogUtils.ConfirmDialogInfo buildSetAreaDialog(final Area area) {
        // The negative button is the one that sets the area, while the positive button and cancel
        // do nothing.
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                // Choosing the factory the logged-in account already has shows a duplicate message
                // instead of a request.
                if (AccountManager.getLoginAccount() != null && area.fid != null
                        && AccountManager.getLoginAccount().getFactoryId() == area.fid.intValue()) {
                    ToastUtils.showShortToast(String.format(mContext.getString(R.string.set_factory_dup_message),
                            area.areaname));
                } else {
                    LogUtils.i("test", "信息" + area.longtitude + "," + area.latitude + "," + area.mapid + ","
                            + area.areaname + "," + area.address + "," + area.province + "," + area.city + ","
                            + area.region);
                    // Unboxes longitude and latitude, so the chosen Area must carry both.
                    UserRequests.setArea(mContext, buildSetAreaCallback(), area.longtitude.doubleValue(),
                            area.latitude.doubleValue(), area.mapid, area.areaname, area.address, area.province,
                            area.city, area.region);
                }
            }

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onCancel() {
            }
        };
        // The dialog cannot be dismissed without pressing a button.
        dialogInfo.cancelable = false;
        dialogInfo.message = String.format(mContext.getString(R.string.set_factory_dialog_info), area.areaname);
        return dialogInfo;
    }

    /**
     * Parses the set-area reply and, on success, updates the cached user and leaves this screen
     * according to afterSetAreaIntent or pageFrom.
     */
    private LoginStateChecker.DataCallback buildSetAreaCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    // The reply is an outer Response whose body holds a second message, so two
                    // parses are needed.
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    // Lets the shared checker react to a login-state result in the head before the
                    // body is read.
                    LoginStateChecker.isLoginStateValid(mContext, resp);
                    Response.ResponseHead responseHead = resp.head;
                    LogUtils.d("pao_protocal", "setSelectedAreaCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // Only the server's success code leads to reading UserSetAreaResp; other
                        // codes show the server's message or a generic one.
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserSetAreaResp responseBody = wire.parseFrom(resp.body.toByteArray(), UserSetAreaResp.class);
                            LogUtils.d("pao_protocal", "setSelectedAreaCallBack : responseBody=" + responseBody);
                            // The update counts only when the returned area has a positive fid, a
                            // name, and a user is still logged in.
                            if (responseBody.area != null && responseBody.area.fid.intValue() > 0
                                    && !TextUtils.isEmpty(responseBody.area.areaname)
                                    && AccountManager.getLoginAccount() != null) {
                                // The cache is updated with the server's returned factory id, name
                                // and logo, not the locally chosen ones.
                                UserInfoCache.getInstance().updateFactory((int) AccountManager.getLoginAccount().getUin(),
                                        responseBody.area.fid.intValue(), responseBody.area.areaname,
                                        responseBody.area.logo);
                                // Tells the application's main handler about the change; the
                                // handler's reaction is outside this file.
                                Message factoryMsg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1086);
                                PaoMoApplication.getInstance().getMainHandler().sendMessage(factoryMsg);
                                // The stored coordinates come from the clicked Area, as the reply
                                // is not read for them.
                                if (selectedArea != null) {
                                    UserInfoCache.getInstance().updateLocation((int) AccountManager.getLoginAccount().getUin(),
                                            selectedArea.longtitude.doubleValue(), selectedArea.latitude.doubleValue());
                                }
                                // Exit order: a given intent wins, then the colleague page is
                                // notified, otherwise the host Activity finishes.
                                if (afterSetAreaIntent != null) {
                                    mContext.startActivity(afterSetAreaIntent);
                                    ToastUtils.showShortToast(mContext.getString(R.string.set_poi_result_toast_forward,
                                            responseBody.area.areaname));
                                } else if (!TextUtils.isEmpty(pageFrom)
                                        && pageFrom.equals(FindColleagueFragment.class.getSimpleName())) {
                                    // The colleague page stays open and is told the factory
                                    // changed.
                                    if (AccountManager.getLoginAccount() != null) {
                                        UserManager.getInstance().notifyFactoryChanged(
                                                (int) AccountManager.getLoginAccount().getUin());
                                    }
                                } else if (mContext instanceof Activity) {
                                    ((Activity) mContext).finish();
                                }
                                // Hides the list after a successful set, whichever exit path ran.
                                resultListView.setVisibility(GONE);
                            } else {
                                ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.poi_set_fail));
                            }
                            // Sent on any success code, even when the body area was rejected
                            // above.
                            Message changeMsg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
                            changeMsg.obj = "factoryMessageChange";
                            PaoMoApplication.getInstance().getMainHandler().sendMessage(changeMsg);
                        } else {
                            // An empty server message falls back to the generic failure text.
                            String errorMsg = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShortToast(mContext.getString(R.string.poi_set_fail));
                            } else {
                                ToastUtils.showShortToast(errorMsg);
                            }
                        }
                    } else {
                        ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.poi_set_fail));
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext, mContext.getResources().getString(R.string.poi_set_fail));
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 请求用户最近登录位置
     */
    private void requestUserLocation() {

        // Without a logged-in account with a positive uin, nothing is requested and loading stays
        // as it is.
        if (AccountManager.getLoginAccount() == null || AccountManager.getLoginAccount().getUin() <= 0) {
            return;
        }

        // Falls back to the device's phone number when the account has none.
        String mobileNo = AccountManager.getLoginAccount().getMobileNo();
        if (TextUtils.isEmpty(mobileNo)) {
            mobileNo = DeviceUtils.getPhoneNumber(mContext);
        }
        // The reply is handled by buildUserLocationCallback, which geocodes the returned area.
        UserRequests.queryArea(mContext, buildUserLocationCallback(), mobileNo);
    }

    /**
     * Shown whenever locating fails, to offer the system location settings.
     */
    private void showLocationSettingsDialog() {
        DialogUtils.showConfirmDialog((Activity) mContext, getSetLocationDialogInfo());
    }

    private DialogUtils.ConfirmDialogInfo getSetLocationDialogInfo() {
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                // Tries the location source settings first.
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If that screen cannot start, falls back to the main settings screen; a
                    // second failure is ignored.
                    try {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                        intent.setAction(Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                    } catch (Throwable e1) {
                    }
                }
            }

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onCancel() {
            }
        };
        // Not cancelable, and only the negative button has an action.
        dialogInfo.cancelable = false;
        dialogInfo.message = mContext.getString(R.string.set_location_settings);
        dialogInfo.negativeText = mContext.getString(R.string.set_location_right_button_text);
        return dialogInfo;
    }

    /**
     * Turns the server's last known area of the user into coordinates, or shows the locating
     * failure.
     */
    private LoginStateChecker.DataCallback buildUserLocationCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Stays false unless a usable area was returned, so every other path ends in
                // MSG_SHOW_LOCATION_FAILED.
                boolean getLocationSucc = false;
                try {
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, resp);
                    Response.ResponseHead responseHead = resp.head;
                    LogUtils.d("pao_protocal", "getFactoryHotSearchWordsCallBack : responseHead=" + responseHead);

                    if (responseHead != null) {
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserQueryAreaResp responseBody = wire.parseFrom(resp.body.toByteArray(), UserQueryAreaResp.class);
                            LogUtils.d("pao_protocal", "getUserLocationCallBack : responseBody=" + responseBody);
                            // Province and city must both be present; either one empty counts as
                            // failure.
                            if (responseBody != null && !TextUtils.isEmpty(responseBody.province) && !TextUtils.isEmpty(responseBody.city)) {
                                // A new geocoder replaces the shared static one.
                                geoCoder = GeoCoder.newInstance();
                                PoiInfo poiInfo = new PoiInfo();
                                poiInfo.city = responseBody.city;
                                // The address handed to the forward geocode is province and city
                                // joined with no separator.
                                poiInfo.address = responseBody.province + responseBody.city;
                                // 异步地址编码
                                LocationHelper.geocode(geoCoder, buildGeoCodeListener(poiInfo), poiInfo);

                                // Counts as success once the geocode is started; its reply arrives
                                // later in buildGeoCodeListener.
                                getLocationSucc = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Parse errors, a non-success code or a missing province or city all show the
                // failure panel synchronously.
                if (!getLocationSucc) {
                    Message msg = new Message();
                    msg.what = MSG_SHOW_LOCATION_FAILED;
                    handler.handleMessage(msg);
                }
            }
        };
    }

    /**
     * searchText is fixed when the request is sent, so the reply is shown and cached for the text
     * it answered.
     */
    private LoginStateChecker.DataCallback buildSearchWordCallback(final String searchText) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Any failure while parsing leaves this list empty, which hides the word panel
                // when it is shown below.
                final List<FacSearchWord> facSearchWords = new ArrayList<FacSearchWord>();
                try {
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, resp);
                    Response.ResponseHead responseHead = resp.head;
                    LogUtils.d("pao_protocal", "getFactoryHotSearchWordsCallBack : responseHead=" + responseHead);

                    if (responseHead != null) {
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserGetFacWordResp responseBody = wire.parseFrom(resp.body.toByteArray(), UserGetFacWordResp.class);
                            LogUtils.d("pao_protocal", "getFactoryHotSearchWordsCallBack : responseBody=" + responseBody);
                            // Words from the server are copied one by one into the local list.
                            List<FacSearchWord> facSearchWordList = responseBody.searchword;
                            if (facSearchWordList == null || facSearchWordList.isEmpty()) {
                                LogUtils.i("test","----为空");
                            }else
                            {
                                LogUtils.i("test","-----responseBody"+ facSearchWordList.size());
                            }
                            for (FacSearchWord facSearchWord : facSearchWordList) {

                                LogUtils.d(TAG, "Server facSearchWord：" + facSearchWord.name);
                                facSearchWords.add(facSearchWord);
                            }

                            // 搜索框为空时缓存热搜词
                            if(TextUtils.isEmpty(searchText)){
                                // Only replies for an empty box fill the hot-word cache; as
                                // MSG_DO_SEARCH uses the cache once it holds words, the empty-box
                                // request is only repeated while the cache is still empty.
                                searchWords.addAll(facSearchWords);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Always runs, so even a failed request updates the panel, typically hiding it.
                showSearchWords(searchText, facSearchWords);

            }
        };
    }

    /** 重置结果列表并发起附近搜索，可以搜索时返回true */
    private boolean resetAndRequestNearby() {
        // Refuses when in keyword mode with blank text (ideographic spaces trimmed), or when
        // loading is visible, that is while locating or another search is still running.
        if (!isNearSearch && TextUtils.isEmpty(StringUtils.trimIdeographicSpaces(searchBar.getInputText())) || loadingView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // The location row shows only in nearby mode and only when a location text exists.
        if (isNearSearch && myLocationText.length() > 0) {
            myLocationLayout.setVisibility(View.VISIBLE);
        } else {
            myLocationLayout.setVisibility(View.GONE);
        }

        // Starts counting reverse geocodes afresh for this search.
        pendingGeoCodeCount = 0;
        loadingView.setVisibility(View.VISIBLE);
        searchWordLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
        bottomHintLayout.setVisibility(GONE);
        View emptyView = resultListView.getEmptyView();
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        resultListView.setVisibility(GONE);
        // Cancels a pending word lookup so the word panel does not reappear over the results.
        handler.removeMessages(MSG_DO_SEARCH);
        searchedAreas.clear();
        geoPoiAreas.clear();
        geoPoiUids.clear();
        // Always uses the NEAR type with empty city and keyword; the server decides on the typed
        // text through isNearSearch.
        requestAreaList(SearchType.NEAR, "", "");
        // 收起软键盘
        searchBar.hideKeyboard();
        return true;
    }

    /**
     * 向服务端请求区域列表
     *
     */
    private void requestAreaList(final SearchType searchType, final String city, final String keyword) {
        // Stay 0 when there is no location.
        double lon = 0,lat = 0;
        if (currentLocation != null) {
            // Nearby mode sends empty text so the server returns areas by position only.
            String searchText = isNearSearch?"":searchBar.getInputText();
            UserRequests.getAreaList(mContext, buildAreaCallback(searchType, city, keyword), currentLocation.getLongitude(), currentLocation.getLatitude(), searchText, 1, 0);
        }else {
            String searchText = isNearSearch?"":searchBar.getInputText();
            UserRequests.getAreaList(mContext, buildAreaCallback(searchType, city, keyword), lon,lat, searchText, 1, 0);
        }
    }

    /**
     * 服务端区域列表回调，结果不足时用百度地图补齐
     *
     */
    private LoginStateChecker.DataCallback buildAreaCallback(final SearchType searchType, final String city, final String keyword){
        // Collects server areas and tops them up from the map when there are fewer than 20.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String error) {
                // A failed request still searches the map with the first radius, so the user gets
                // map-only results.
                ToastUtils.showShortToast(error);
                loadingView.setVisibility(VISIBLE);
                searchTimes = 1;
                if (searchType.equals(SearchType.NEAR)) {
                    searchNearby();
                } else {
                    searchInCity(city, keyword);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, resp);
                    Response.ResponseHead responseHead = resp.head;
                    LogUtils.d("pao_protocal", "getRecommendAreaListCallBack : responseHead=" + responseHead);
                    if(responseHead != null){
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserGetAreaListResp responseBody = wire.parseFrom(resp.body.toByteArray(), UserGetAreaListResp.class);
                            LogUtils.d("pao_protocal", "getRecommendAreaListCallBack : responseBody=" + responseBody);
                            for (Area factory : responseBody.pArea) {

                                LogUtils.d(TAG, "Server Factory：" + factory.areaname);

                            }
                            // A fresh list replaces the old one; when parsing fails, searchedAreas
                            // keeps what resetAndRequestNearby left, normally empty.
                            searchedAreas = new ArrayList<Area>();
                            searchedAreas.addAll(responseBody.pArea);
                        } else {
                            String errorMsg = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShortToast(mContext.getString(R.string.search_poi_result_fail));
                            } else {
                                ToastUtils.showShortToast(errorMsg);
                            }
                        }

                    }else{
                        ToastUtils.showShortToast(mContext, mContext.getResources()
                                .getString(R.string.search_poi_result_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(mContext, mContext.getResources()
                            .getString(R.string.search_poi_result_fail));
                }

                // 服务端结果不足20个时，从地图补齐
                if (searchedAreas.size() >= MIN_RESULT_COUNT) {
                    // 20 or more server areas end the search without querying the map.
                    Message msg = new Message();
                    msg.what = MSG_SEARCH_FINISHED;
                    handler.handleMessage(msg);
                    refreshResultList(false);
                } else {
                    // Map results from any earlier search are dropped before topping up.
                    geoPoiAreas.clear();
                    geoPoiUids.clear();
                    if (searchType.equals(SearchType.NEAR)) {
                        LogUtils.d(TAG, "从服务端拉到的poi个数为" + searchedAreas.size()
                                + ",不足20,准备从地图近距离补齐");

                        loadingView.setVisibility(VISIBLE);
                        // Restarts the radius sequence at its first step.
                        searchTimes = 1;
                        searchNearby();
                    } else {
                        LogUtils.d(TAG, "从服务端拉到的poi个数为" + searchedAreas.size()
                                + ",不足20,准备从地图城市内补齐");
                        loadingView.setVisibility(VISIBLE);
                        searchInCity(city, keyword);
                    }
                }
            }
        };
    }

    /**
     * 从地图按距离搜索附近的POI，搜索半径随搜索次数扩大
     */
    private void searchNearby() {
        // Stays false unless the SDK accepted the request, which the finally block relies on.
        boolean searched = false;
        try {
            // Without a location there is no centre for the search, so the finally block shows
            // what exists.
            if (currentLocation == null) {
                LogUtils.w(TAG, "startBaiduPoiSearchNearby exit, mCurrentLocation is null");
                searched = false;
            } else {

                // A new search object per call, so callbacks from this call reach a new
                // NearbySearchListener.
                poiSearch = PoiSearch.newInstance();
                poiSearch.setOnGetPoiSearchResultListener(new NearbySearchListener());

                PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();

                // The default keywords joined with "|" are used in nearby mode or when the typed
                // text is blank.
                String defaultKeywords = StringUtils.joinArray("|", DEFAULT_KEYWORDS);
                String keyword = isNearSearch?"":searchBar.getInputText();
                poiNearbySearchOption.keyword(TextUtils.isEmpty(keyword) || keyword.trim().length() <= 0 ? defaultKeywords : keyword);

                poiNearbySearchOption.location(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));

                // Example with baseRadius 1000, maxRadius 200000 and maxSearchTimes 5: times 1
                // gives 1000, times 2 gives 2000, times 3 multiplies by 10 twice to 100000, times
                // 4 reaches 1000000 and is capped at 200000, and times 5 or more takes maxRadius
                // directly.
                int curRadius;
                if (searchTimes >= maxSearchTimes) {
                    curRadius = maxRadius;
                } else if (searchTimes <= 2) {
                    curRadius = baseRadius * searchTimes;
                } else {
                    curRadius = baseRadius;
                    for (int i = 1; i < searchTimes; i++) {
                        curRadius *= 10;
                        if (curRadius > maxRadius) {
                            curRadius = maxRadius;
                            break;
                        }
                    }
                }
                LogUtils.d(TAG, "mPoiSearchByNearCurrentTimes=" + searchTimes + ",curRadius=" + curRadius);
                poiNearbySearchOption.radius(curRadius);

                // Only the first page of up to 30 POIs is requested per radius, sorted nearest
                // first.
                poiNearbySearchOption.pageNum(0);
                poiNearbySearchOption.pageCapacity(PAGE_CAPACITY);
                poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);

                // 发起检索请求
                searched = poiSearch.searchNearby(poiNearbySearchOption);
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "startBaiduPoiSearchNearby exception:" + ex.getMessage());
            ex.printStackTrace();
        }finally {
            // 未能发起检索时直接展示已有结果
            if (!searched) {
                // If the map search could not start, existing server areas are shown; with none, a
                // failure toast hides loading.
                if(searchedAreas.size()>0){
                    Message msg = new Message();
                    msg.what = MSG_SEARCH_FINISHED;
                    handler.handleMessage(msg);
                    refreshResultList(false);
                }else{
                    ToastUtils.showShortToast(mContext, mContext.getResources()
                            .getString(R.string.search_poi_result_fail));
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 按城市搜索
     */
    private void searchInCity(String city, String keyword) {

        // Runs only when a city search is chosen, with the given city and keyword.
        try {

            // A new search object wires its results to CitySearchListener.
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(new CitySearchListener());

            PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
            // Only the first page of up to 30 POIs is requested.
            citySearchOption.keyword(keyword);
            citySearchOption.city(city);
            citySearchOption.pageNum(0);
            citySearchOption.pageCapacity(PAGE_CAPACITY);

            // 发起检索请求
            if (!poiSearch.searchInCity(citySearchOption)) {
                ToastUtils.showShortToast(mContext, mContext.getResources()
                        .getString(R.string.search_poi_result_fail));
                loadingView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showShortToast(mContext, mContext.getResources()
                    .getString(R.string.search_poi_result_fail));
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 原点距离排序Comparator。
     */
    private class DistanceComparator implements Comparator {

        /**
         * Casts both objects to Area, so the compared list must hold Area items only.
         */
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareByDistance((Area) obj1, (Area) obj2);
        }

        /**
         * Returns 0 when either area or the location is null or both areas are equal; otherwise
         * the nearer one sorts first.
         */
        public int compareByDistance(Area area1, Area area2) {
            int ret = 0;
            // Distances come from the current location; for areas 300 m and 1200 m away the result
            // is -1, and equal distances give 0.
            if (area1 != null && area2 != null && currentLocation != null && !area1.equals(area2)) {

                double area1Dis = DistanceUtil.getDistance(
                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        new LatLng(area1.latitude, area1.longtitude));

                double area2Dis = DistanceUtil.getDistance(
                        new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()),
                        new LatLng(area2.latitude, area2.longtitude));

                if (area1Dis < area2Dis) {
                    ret = -1;
                } else if (area1Dis != area2Dis) {
                    ret = 1;
                }
            }
            return ret;
        }

    }

    /**
     * Rebuilds the adapter's rows from server and map areas and sets the bottom hint and empty
     * text for the current mode.
     */
    private void refreshResultList(boolean isForceShowLoadMore) {

        // A new list is built each time, so the adapter never holds searchedAreas or geoPoiAreas
        // themselves.
        List<Area> allAreas = new ArrayList<Area>();

        if (searchedAreas != null && !searchedAreas.isEmpty()) {

            allAreas.addAll(searchedAreas.subList(0, searchedAreas.size()));
        }

        if (geoPoiAreas != null && !geoPoiAreas.isEmpty()) {
            allAreas.addAll(geoPoiAreas);
        }

        // 搜不到结果时底部提示
        LayoutParams blll = (LayoutParams) resultListView.getLayoutParams();
        // Nearby mode hides the hint bar and keeps a 2 dp bottom margin with an empty empty-text.
        if (isNearSearch) {
            bottomHintLayout.setVisibility(View.GONE);
            blll.setMargins(0, 0, 0, ScreenUtils.dip2px(mContext, 2));
            resultListView.setLayoutParams(blll);
            if (resultListView.getEmptyView() != null) {
                emptyResultText.setText("");
            }
        } else {
            // In keyword mode the hint bar shows when the map gave nothing, or when map results
            // exist and a forced refresh came from the load-more view.
            if ((geoPoiAreas != null && geoPoiAreas.size() > 0 && isForceShowLoadMore) || (geoPoiAreas == null || geoPoiAreas.size() == 0)) {
                bottomHintLayout.setVisibility(View.VISIBLE);
                // The 42 dp margin keeps the last rows above the hint bar.
                blll.setMargins(0, 0, 0, ScreenUtils.dip2px(mContext, 42));
                resultListView.setLayoutParams(blll);
                // With a device location the hint suggests another search; without one it offers
                // relocating through the refresh button.
                if (locationSucceeded) {
                    bottomHintText.setText(mContext.getText(R.string.search_poi_result_empty_common_hint));
                    refreshLocationButton.setVisibility(View.GONE);
                } else {
                    bottomHintText.setText(mContext.getText(R.string.search_poi_result_empty_relocation_hint));
                    refreshLocationButton.setVisibility(View.VISIBLE);
                }

            } else {
                bottomHintLayout.setVisibility(View.GONE);
                blll.setMargins(0, 0, 0, ScreenUtils.dip2px(mContext, 2));
                resultListView.setLayoutParams(blll);
            }

            // 有搜索词时显示空结果提示
            String curSearchWord = StringUtils.trimIdeographicSpaces(searchBar.getInputText());
            // With search text the list's empty view states that nothing matched that text.
            if (!TextUtils.isEmpty(curSearchWord)) {
                emptyResultText.setText(String.format(mContext.getString(R.string.search_poi_result_empty), curSearchWord));
                resultListView.setEmptyView(emptyResultText);
            } else {
                if (resultListView.getEmptyView() != null) {
                    emptyResultText.setText("");
                }
            }
        }

        // 去重，同一个地点可以从地图多次搜索结果中得到
        removeDuplicates(allAreas);

        // The set pass loses insertion order, so the merged list is re-sorted with
        // AreaDistanceComparator before display.
        Collections.sort(allAreas, new AreaDistanceComparator());

        areaAdapter.setAreas(allAreas);
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Builds a HashSet from the list, so duplicates are detected through Area's equals and
     * hashCode, and writes the set back into the same list.
     */
    private void removeDuplicates(List<Area> areas) {
        if (areas != null) {
            HashSet<Area> hs = new HashSet<Area>(areas);
            areas.clear();
            areas.addAll(hs);
        }
    }

    /**
     * 邻近搜索监听者
     */
    private class NearbySearchListener implements OnGetPoiSearchResultListener {

        /**
         * A null result or RESULT_NOT_FOUND counts as zero POIs at this radius.
         */
        @Override
        public void onGetPoiResult(PoiResult result) {
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                LogUtils.d(TAG, "第" + searchTimes + "次从地图近距离拉到的poi个数为0,不足" + MIN_RESULT_COUNT);
                // 20 server areas are enough even with no map results.
                if (searchedAreas.size() >= MIN_RESULT_COUNT) {
                    Message msg = new Message();
                    msg.what = MSG_SEARCH_FINISHED;
                    handler.handleMessage(msg);
                    refreshResultList(false);
                } else if (searchTimes < maxSearchTimes) {
                    LogUtils.d(TAG, "第" + searchTimes + "次从地图近距离拉到的poi个数为" + searchedAreas.size()
                            + ",不足" + MIN_RESULT_COUNT + ",准备继续从地图扩大范围近距离搜索");
                    // Grows the radius step and searches again while searches remain.
                    searchTimes++;
                    searchNearby();
                } else {
                    LogUtils.d(TAG, "第" + searchTimes + "次从地图近距离拉到的poi个数为" + searchedAreas.size()
                            + ",不足" + MIN_RESULT_COUNT + ",搜索次数到达阀值停止搜索");
                    Message msg = new Message();
                    if(searchedAreas.size()>=0){
                        msg.what = MSG_SEARCH_FINISHED;
                        handler.handleMessage(msg);
                        refreshResultList(false);
                    }
                }
            } else {
                // Only a NO_ERROR result is scanned; other errors skip straight to the count check
                // below.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                    if (searchedAreas == null) {
                        searchedAreas = new ArrayList<Area>();
                    }

                    // uids already held from the server or earlier map rounds are collected so the
                    // same place is not geocoded twice.
                    List<String> hitMapidList = new ArrayList<String>();
                    for (Area poi : searchedAreas) {
                        hitMapidList.add(poi.mapid);
                    }
                    for (Area poi : geoPoiAreas) {
                        hitMapidList.add(poi.mapid);
                    }

                    for (PoiInfo poiResult : result.getAllPoi()) {
                        // Matching is by server mapid against map uid.
                        if (!hitMapidList.contains(poiResult.uid)) {
                            // 只保留名称以关键字结尾的POI
                            if (!matchesKeyword(poiResult.name)) {
                                continue;
                            }
                            // Each POI gets its own geocoder; the shared field ends up holding the
                            // last one.
                            geoCoder = GeoCoder.newInstance();
                            // 异步地址编码
                            LocationHelper.reverseGeocode(geoCoder, buildGeoCodeListener(poiResult), poiResult);
                            // Counts replies still awaited so the list can be refreshed when the
                            // last one arrives.
                            pendingGeoCodeCount++;

                            // geoPoiAreas grows only as replies arrive, so during this loop the
                            // count covers areas already built.
                            if (searchedAreas.size() + geoPoiAreas.size() >= FULL_RESULT_COUNT) {
                                LogUtils.d(TAG, "第" + searchTimes + "次从地图近距离拉到的poi补齐后最终个数为"
                                        + (searchedAreas.size() + geoPoiAreas.size()) + ",己足" + MIN_RESULT_COUNT
                                        + ",补齐成功");
                                break;
                            }
                        }
                    }
                }

                // Either shows the list once 20 areas are held, or widens the radius until
                // maxSearchTimes and then shows whatever exists.
                if (searchedAreas.size() + geoPoiAreas.size() >= FULL_RESULT_COUNT) {
                    Message msg = new Message();
                    msg.what = MSG_SEARCH_FINISHED;
                    handler.handleMessage(msg);
                    refreshResultList(false);
                } else {
                    // 继续近距离搜索
                    if (searchTimes < maxSearchTimes) {
                        LogUtils.d(TAG, "第" + searchTimes + "次从地图近距离拉到的poi个数为"
                                + (searchedAreas.size() + geoPoiAreas.size()) + ",不足" + MIN_RESULT_COUNT
                                + ",准备继续从地图扩大范围近距离搜索");
                        // Starts the next, wider search while replies from this round may still be
                        // arriving.
                        searchTimes++;
                        searchNearby();
                    } else {
                        LogUtils.d(TAG, "第" + searchTimes + "次从地图近距离拉到的poi个数为"
                                + (searchedAreas.size() + geoPoiAreas.size()) + ",不足" + MIN_RESULT_COUNT
                                + ",搜索次数到达阀值停止搜索");

                        Message msg = new Message();
                        msg.what = MSG_SEARCH_FINISHED;
                        handler.handleMessage(msg);
                        refreshResultList(false);
                    }
                }

            }
        }

        @Override
        public void onGetPoiDetailResult(final PoiDetailResult result) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * 同城搜索监听者
     */
    private class CitySearchListener implements OnGetPoiSearchResultListener {

        @Override
        public void onGetPoiResult(PoiResult result) {
            // Loading hides at once; rows added by later reverse-geocode replies refresh the list
            // as they come.
            loadingView.setVisibility(View.GONE);

            if (searchedAreas == null) {
                searchedAreas = new ArrayList<Area>();
            }

            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                LogUtils.d(TAG, "从地图城市内关键字搜索拉到的poi个数为 0");
            }

            // Same scan as the nearby listener: new uids whose names pass matchesKeyword are
            // reverse-geocoded, up to the 20-area check.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                List<String> hitMapidList = new ArrayList<String>();
                for (Area poi : searchedAreas) {
                    hitMapidList.add(poi.mapid);
                }
                for (Area poi : geoPoiAreas) {
                    hitMapidList.add(poi.mapid);
                }

                for (PoiInfo poiResult : result.getAllPoi()) {
                    if (!hitMapidList.contains(poiResult.uid)) {
                        if (!matchesKeyword(poiResult.name)) {
                            continue;
                        }
                        geoCoder = GeoCoder.newInstance();
                        // 异步地址编码
                        LocationHelper.reverseGeocode(geoCoder, buildGeoCodeListener(poiResult), poiResult);
                        pendingGeoCodeCount++;

                        if (searchedAreas.size() + geoPoiAreas.size() >= FULL_RESULT_COUNT) {
                            LogUtils.d(TAG, "从地图城市内关键字搜索拉到的poi个数为 "
                                    + (searchedAreas.size() + geoPoiAreas.size()));
                            break;
                        }
                    }
                }

            }
            // Refreshes with what exists now; further refreshes come from the geocode replies.
            refreshResultList(false);
        }

        @Override
        public void onGetPoiDetailResult(final PoiDetailResult result) {
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * 是否地图POI名称有关键字
     *
     * @return 名称为空或以关键字结尾时返回true
     */
    public boolean matchesKeyword(String poiResultName) {

        // Accepts a POI name that is empty or ends with one of the suffixes; a name ending in "公司"
        // passes, one ending in anything else is skipped.
        boolean ret = false;

        // With no suffixes configured, every name would be accepted.
        if (!TextUtils.isEmpty(poiResultName) && KEYWORD_SUFFIXES != null && KEYWORD_SUFFIXES.length != 0) {
            for (String keyword : KEYWORD_SUFFIXES) {
                if (poiResultName.endsWith(keyword)) {
                    ret = true;
                    break;
                }
            }
        } else {
            // Empty names are kept rather than filtered out.
            ret = true;
        }

        LogUtils.d(TAG, "checkTextIncludeKeywords(" + poiResultName + ") result=" + ret);
        return ret;
    }

    /**
     * 地址编码监听者。
     *
     * @param poiInfo 待编码的地点信息，编码完成后取其名称、经纬度等
     */
    private OnGetGeoCoderResultListener buildGeoCodeListener(final PoiInfo poiInfo) {
        // Serves both directions: forward replies set the current location, reverse replies turn
        // the captured POI into an Area.
        return new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // A forward reply without coordinates is ignored, leaving the failure state as it
                // is.
                if (result == null || result.getLocation() == null) {
                    return;
                }

                // The new location carries only coordinates, enough for distances and nearby
                // searches.
                currentLocation = new BDLocation();
                currentLocation.setLongitude(result.getLocation().longitude);
                currentLocation.setLatitude(result.getLocation().latitude);

                // Cancels any pending timeout and renders the location row; locationSucceeded is
                // not changed here.
                geoCodeResult = result;
                handler.removeMessages(MSG_LOCATION_TIMEOUT);
                Message msg = new Message();
                msg.what = MSG_LOCATION_RESULT;
                handler.handleMessage(msg);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                // 收到地址编码结果
                pendingGeoCodeCount--;
                // A null reply still counted down above, so the refresh check below can still be
                // reached.
                if (result != null && poiInfo != null) {
                    try {
                        // Once 20 areas are held, later replies are dropped after their
                        // count-down.
                        if (searchedAreas.size() + geoPoiAreas.size() >= FULL_RESULT_COUNT) {
                            return;
                        }

                        // Stays -1 without a location; otherwise metres are divided by 1000, so
                        // 2500 m becomes 2.5.
                        double pDistance = -1;
                        if (currentLocation != null) {
                            // Measured to the POI's own location, not the geocode reply's.
                            pDistance = DistanceUtil.getDistance(new LatLng(currentLocation.getLatitude(),
                                    currentLocation.getLongitude()), poiInfo.location) / 1000;
                        }
                        // The uid check stops two replies for the same POI from adding it twice.
                        if (!geoPoiUids.contains(poiInfo.uid)) {
                            Area.Builder poiBuilder = new Area.Builder();
                            poiBuilder.longtitude(poiInfo.location.longitude);
                            poiBuilder.latitude(poiInfo.location.latitude);
                            poiBuilder.areaname(poiInfo.name);
                            poiBuilder.address(poiInfo.address);
                            poiBuilder.mapid(poiInfo.uid);
                            // Province, city and district come from the reverse-geocode reply,
                            // while name, address, uid and coordinates come from the POI.
                            poiBuilder.province(result.getAddressDetail().province);
                            poiBuilder.city(result.getAddressDetail().city);
                            poiBuilder.region(result.getAddressDetail().district);
                            poiBuilder.distance(pDistance);

                            geoPoiAreas.add(poiBuilder.build());
                            // Records the uid so the duplicate check above sees it.
                            geoPoiUids.add(poiBuilder.mapid);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Refreshes when the last pending reply arrives or once 20 areas are held; with
                // three geocodes started, the count goes 3, 2, 1, 0 and the list refreshes on the
                // third reply.
                if (pendingGeoCodeCount == 0 || searchedAreas.size() + geoPoiAreas.size() >= FULL_RESULT_COUNT) {
                    refreshResultList(false);
                }
            }
        };
    }
}
