/*
 * Lets the user pick a place on a Baidu map. On start, the map is sized to half the screen, and
 * the starting point is either a coordinate stored in AppConfig or a live location fix. That point
 * is reverse-geocoded, which fills the nearby-POI list and the province, city, district and street
 * fields. Finishing a map move geocodes the new center again, unless a list tap has just cleared
 * shouldGeocodeOnMove. Typing in the search bar runs a POI search scoped to the current city, and
 * its results replace the main layout. Confirm sends the chosen POI and address parts to the
 * application's main handler.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PoiListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SearchBarView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.posts.LocationHelper;
import com.velraria.utils.AppConfig;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPositionActivity extends BaseActivity {

    /**
     * Message codes for the local handler: location timeout, failed fix and good fix.
     */
    private static final int MSG_LOCATION_TIMEOUT = 10010;
    private static final int MSG_LOCATION_FAILED = 10020;
    private static final int MSG_LOCATION_SUCCESS = 10030;

    /**
     * Modes for startLocate. City-locate reuses a stored coordinate when one exists; any other
     * value, such as the 2 the locate button passes, asks for a live fix.
     */
    public static final int MODE_NORMAL = 0;
    private static final int MODE_CITY_LOCATE = 1;

    /**
     * This field is static and is replaced by every reverseGeocode call. Only the newest coder is
     * held, and the previous one is destroyed before it is replaced.
     */
    private static GeoCoder mCoder = null;

    private SecondNavigationTitleView titleView;

    private SearchBarView searchBar;

    private MapView mapView;
    private ListView addressListView;
    private ListView cityAddressListView;
    private LinearLayout mainLayout;
    private BaiduMap baiduMap = null;
    private PoiListAdapter poiAdapter;

    private PoiListAdapter cityPoiAdapter;

    private ImageButton locateButton;

    /**
     * The POI picked in the nearby list; confirm does nothing while it is null, and each new
     * reverse-geocode result resets it.
     */
    private PoiInfo selectedPoi;

    public LocationClient locationClient = null;

    private LocationReceiver locationListener = new LocationReceiver();
    /**
     * Set once a fix of an accepted type arrives; the success case geocodes only when it is true.
     */
    private boolean locationReady = false;
    public BDLocation lastLocation = null;

    private List<PoiInfo> poiList = new ArrayList<>();

    private Marker poiMarker = null;

    private List<PoiInfo> cityPoiList = new ArrayList<>();

    private final String TAG = SelectPositionActivity.class.getSimpleName();

    /**
     * Address parts from the latest reverse-geocode result. city also scopes POI searches and is
     * first filled from stored config or the live fix.
     */
    private String city = "";
    private String province = "";
    private String reg = "";
    private String street = "";

    /**
     * Runs on the main looper, though this class also calls handleMessage directly for the failed
     * and success codes. Timeout removes the listener and stops the client; success
     * reverse-geocodes lastLocation and fills the nearby list.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION_TIMEOUT:
                    LogUtils.w(TAG, "location timeout...");
                    if (locationClient != null) {
                        locationClient.unRegisterLocationListener(locationListener);
                    }
                    if ((locationClient != null) && (locationClient.isStarted())) {
                        locationClient.stop();
                    }
                    break;
                case MSG_LOCATION_FAILED:
                    LogUtils.i(TAG, "定位失败");
                    break;
                case MSG_LOCATION_SUCCESS:
                    if (locationReady) {
                        if (lastLocation != null) {
                            LatLng center = new LatLng(lastLocation.getLatitude(),
                                    lastLocation.getLongitude());
                            reverseGeocode(center, true);
                        }
                    }
                    LogUtils.i(TAG, "定位成功");
                default:
                    break;
            }
        }
    };

    /**
     * Map taps and POI taps do nothing here.
     */
    BaiduMap.OnMapClickListener clickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            return false;
        }
    };

    /**
     * When false, the next finished map move skips geocoding and turns the flag back on. List taps
     * clear it before moving the map so their own selection is not wiped by a fresh result.
     */
    private boolean shouldGeocodeOnMove = true;

    BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

        /**
         * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
         *
         * @param status 地图状态改变开始时的地图状态
         */
        @Override
        public void onMapStatusChangeStart(MapStatus status) {
        }

        /**
         * 地图状态变化中
         *
         * @param status 当前地图状态
         */
        @Override
        public void onMapStatusChange(MapStatus status) {
        }

        /**
         * 地图状态改变结束
         *
         * @param status 地图状态改变结束后的地图状态
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            // Each drag or zoom that ends re-geocodes the new center and refills the nearby list.
            if (shouldGeocodeOnMove) {
                LatLng center = new LatLng(status.target.latitude,
                        status.target.longitude);
                reverseGeocode(center, true);
            } else {
                shouldGeocodeOnMove = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectposition);
        // initListeners uses the views found in initView, so this order is required.
        initView();
        initData();
        initListeners();
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setActivityContext(this);
        titleView.setTitle(getResources().getString(R.string.select_address));
        titleView.showRightButton();
        titleView.setRightButtonText(getResources().getString(R.string.sure));
        titleView.setRightButtonTextColor(getResources().getColor(R.color.topic_color_on_dark));
        titleView.setBgColor(R.color.common_gray_color333333);
        // Confirm posts message 1131 to the app's main handler, with the selected POI as obj and
        // the address parts in a Bundle under "pro", "city", "reg" and "street", then closes. With
        // nothing selected it does nothing.
        titleView.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPoi != null) {
                    Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
                    msg.what = 1131;
                    msg.obj = selectedPoi;
                    Bundle bundle = new Bundle();
                    bundle.putString("pro", province);
                    bundle.putString("city", city);
                    bundle.putString("reg", reg);
                    bundle.putString("street",street);
                    msg.setData(bundle);
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                    finish();
                }
            }
        });
        searchBar = (SearchBarView) findViewById(R.id.etMLCityPoi);
        mapView = (MapView) findViewById(R.id.mapview);
        // The map takes half the screen height through new RelativeLayout params.
        int height = ScreenUtils.getScreenHeight() / 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mapView.setLayoutParams(lp);

        //百度地图操作
        baiduMap = mapView.getMap();
        // Zoom level 19 starts the map close in.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(19f);
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMapStatusChangeListener(mMapStatusChangeListener);
        baiduMap.setOnMapClickListener(clickListener);

        // 允许缩放手势
        baiduMap.getUiSettings().setZoomGesturesEnabled(true);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        locateButton = (ImageButton) findViewById(R.id.ibMLLocate);
        addressListView = (ListView) findViewById(R.id.listaddress);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        cityAddressListView = (ListView) findViewById(R.id.city_address);
        cityAddressListView.setVisibility(View.GONE);
        // Locating starts before initListeners runs; its results arrive later through callbacks.
        startLocate(MODE_CITY_LOCATE);
    }

    private void startLocate(int mode) {

        // A stored latitude or longitude of exactly 0 counts as absent and forces a live fix.
        if (AppConfig.getLatitude(this) == 0 || AppConfig.getLongitude(this) == 0 || MODE_CITY_LOCATE != mode) {
            locationClient = PaoMoApplication.getInstance().getLocationClient();
            if (locationClient == null) {
                finish();
                return;
            }
            locationClient.registerLocationListener(locationListener);
            // Removing any pending timeout first keeps a single timeout when locate is pressed
            // again; it fires after 30 * 1000 = 30000 ms.
            handler.removeMessages(MSG_LOCATION_TIMEOUT);
            handler.sendEmptyMessageDelayed(MSG_LOCATION_TIMEOUT, 30 * 1000);
            // If the request cannot start, failure is reported at once and the listener is
            // removed.
            if (!LocationHelper.startLocation(SelectPositionActivity.this,
                    locationClient)) {
                Message msg = new Message();
                msg.what = MSG_LOCATION_FAILED;
                handler.handleMessage(msg);
                locationClient.unRegisterLocationListener(locationListener);
            }
        } else {
            // A previous marker is removed on its own when one exists; with no marker yet, the
            // whole map is cleared instead.
            if (poiMarker != null) {
                poiMarker.remove();
            } else {
                if (baiduMap != null) {
                    baiduMap.clear();
                }
            }
            city = AppConfig.getLocationCity(this);
            if (baiduMap != null) {
                poiMarker = LocationHelper.addMarker(AppConfig.getLatitude(this),
                        AppConfig.getLongitude(this), R.drawable.map_icon_dian,
                        baiduMap, 0, true);
                reverseGeocode(new LatLng(AppConfig.getLatitude(this), AppConfig.getLongitude(this)), true);
            }
        }
    }

    /**
     * Results arrive later, through the listener built by createReverseGeoListener.
     */
    public void reverseGeocode(LatLng latLng, final boolean isFillList) {
        if (mCoder != null) {
            mCoder.destroy();
        }
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(createReverseGeoListener(latLng, isFillList));
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        mCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    private OnGetGeoCoderResultListener createReverseGeoListener(final LatLng latLng,
            final boolean isFillList) {
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result leaves the list, address parts and selection unchanged.
                if (result != null) {
                    poiList.clear();

                    // The nearby list is replaced, not merged; a result without POIs empties it
                    // and shows a toast.
                    if (result.getPoiList() != null) {
                        poiList.addAll(result.getPoiList());
                    } else {
                        ToastUtils.showShortToast("没有找到结果");
                    }
                    if (result.getAddressDetail() != null) {
                        city = result.getAddressDetail().city;
                        province = result.getAddressDetail().province;
                        reg = result.getAddressDetail().district;
                        street = result.getAddressDetail().street;
                    }

                    // Passing -1 means no item is marked selected, so selectedPoi is cleared too.
                    selectedPoi = null;
                    updateAddressList(poiList, -1);
                }
            }
        };
        return listener;
    }

    /**
     * The first call binds a new adapter to the given list; later calls hand the list and selected
     * index to updateData, where -1 marks nothing selected.
     */
    private void updateAddressList(List<PoiInfo> poiList, int selectedIndex) {
        if (poiAdapter == null) {
            poiAdapter = new PoiListAdapter(this, poiList);
            addressListView.setAdapter(poiAdapter);
        } else {
            poiAdapter.updateData(poiList, selectedIndex);
        }
    }

    private void initData() {
    }

    private void initListeners() {
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long id) {
                // Skips the geocode this move would trigger, which would otherwise clear the
                // selection below and refill the list.
                shouldGeocodeOnMove = false;
                LocationHelper.animateToLocation(poiList.get(position).location.latitude,
                        poiList.get(position).location.longitude, baiduMap);
                poiAdapter.setSelected(position);
                selectedPoi = poiList.get(position);
            }
        });

        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocate(2);
            }
        });

        searchBar.getSearchButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button searches only for non-blank input; the watcher below also searches on
                // each non-blank change.
                if (searchBar.getInputText().toString().trim().length() > 0) {
                    searchPoi();
                }
            }
        });
        searchBar.getInputArea().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field empties the results, returns to the main layout and hides the
                // keyboard.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    searchPoi();
                } else {
                    if (cityPoiList != null) {
                        cityPoiList.clear();
                    }
                    switchListVisibility(0);
                    KeyboardUtils.hideSoftInput(SelectPositionActivity.this,
                            searchBar.getInputArea());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cityAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                KeyboardUtils.hideSoftInput(SelectPositionActivity.this,
                        searchBar.getInputArea());
                // The hit's location is geocoded directly, refilling the nearby list around it, so
                // the geocode from the move is skipped. A hit without a location only closes the
                // results.
                shouldGeocodeOnMove = false;
                if (cityPoiList.get(position).location != null) {
                    LocationHelper.animateToLocation(
                            cityPoiList.get(position).location.latitude,
                            cityPoiList.get(position).location.longitude,
                            baiduMap);
                    reverseGeocode(cityPoiList.get(position).location, false);
                }

                switchListVisibility(0);
            }
        });

    }

    public void searchPoi() {
         // Searches within the current city, starting at page 0.
         LocationHelper.searchPoi(city, searchBar.getInputText().toString().trim(), 0,
                new LocationHelper.PoiSearchCallback() {
                    @Override
                    public void onSearchResult(PoiResult poiResult) {
                        // A result arriving after the field was cleared is dropped, so the results
                        // list does not reopen.
                        if (searchBar.getInputText().toString().trim().length() > 0) {
                            cityPoiList.clear();
                            // A null POI list still opens the results view, now empty.
                            if (poiResult.getAllPoi() != null) {
                                cityPoiList.addAll(poiResult.getAllPoi());
                            }
                            showSearchResults();
                        }
                    }

                    @Override
                    public void onSearchFailed() {
                        ToastUtils.showShortToast("抱歉，未能找到结果");
                    }
                });
    }

    private void showSearchResults() {
        if (cityPoiAdapter == null) {
            cityPoiAdapter = new PoiListAdapter(this, cityPoiList);
            cityAddressListView.setAdapter(cityPoiAdapter);
        } else {
            cityPoiAdapter.updateData(cityPoiList, -1);
        }
        switchListVisibility(1);
    }

    /**
     * Mode 1 shows search results in place of the main layout; any other value restores the main
     * layout and empties cityPoiList.
     */
    private void switchListVisibility(int mode) {
        if (mode == 1) {
            mainLayout.setVisibility(View.GONE);
            cityAddressListView.setVisibility(View.VISIBLE);
        } else {
            cityAddressListView.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            if (cityPoiList != null) {
                cityPoiList.clear();
            }
        }
    }

    @Override
    protected void onPause() {
        // MapView is paused and resumed together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The location layer is turned off and the map view destroyed. Removing all handler
        // messages cancels a pending timeout so it cannot run after destruction.
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
            baiduMap = null;
        }
        if (mapView != null) {
            mapView.destroyDrawingCache();
            mapView.onDestroy();
            mapView = null;
        }
        poiMarker = null;
        handler.removeCallbacksAndMessages(null);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        // mCoder is static, so clearing it here drops the last request's listener, which refers to
        // this activity.
        if (mCoder != null) {
            mCoder.destroy();
            mCoder = null;
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Handles one fix per registration: the listener is removed on the first callback, and the
     * client is stopped after a non-null one.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation loc) {
            locationClient.unRegisterLocationListener(locationListener);
            // With a null location nothing else runs here; the pending timeout later stops the
            // client.
            if (loc != null) {
                // GPS, network, cache and offline fixes are accepted, and any other type is
                // reported as a failure. On success, handleMessage runs at once and
                // reverse-geocodes this fix before the marker is redrawn.
                if (loc.getLocType() == BDLocation.TypeGpsLocation
                        || loc.getLocType() == BDLocation.TypeNetWorkLocation
                        || loc.getLocType() == BDLocation.TypeCacheLocation
                        || loc.getLocType() == BDLocation.TypeOffLineLocation) {
                    lastLocation = loc;
                    locationReady = true;
                    handler.removeMessages(MSG_LOCATION_TIMEOUT);
                    Message msg = new Message();
                    msg.what = MSG_LOCATION_SUCCESS;
                    handler.handleMessage(msg);
                    if (poiMarker != null) {
                        poiMarker.remove();
                    } else {
                        if (baiduMap != null) {
                            baiduMap.clear();
                        }
                    }
                    city = lastLocation.getCity();
                    if (baiduMap != null) {
                        poiMarker = LocationHelper.addMarker(
                                loc.getLatitude(),
                                loc.getLongitude(),
                                R.drawable.map_icon_dian,
                                baiduMap, 0, true);
                    }
                } else {
                    handler.removeMessages(MSG_LOCATION_TIMEOUT);
                    Message msg = new Message();
                    msg.what = MSG_LOCATION_FAILED;
                    handler.handleMessage(msg);
                }
                if (locationClient != null && locationClient.isStarted()) {
                    locationClient.stop();
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }
}
