/*
 * Wraps the Baidu location and map SDKs in static helpers. startLocation configures a
 * LocationClient and restarts it. The geocode methods send asynchronous lookups whose answers
 * reach the caller's listener. The marker, animate and zoom methods apply MapStatusUpdates to a
 * BaiduMap. POI search keeps shared static state: searchPoi stores the callback and lazily creates
 * one PoiSearch, PoiSearchListener reports to the stored callback, and release then destroys the
 * PoiSearch and clears both callbacks, so each search is one-shot and the next call builds a fresh
 * instance.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class LocationHelper {
    private static final String TAG = LocationHelper.class.getSimpleName();
    /**
     * Shared by all callers; searchPoi creates it on demand and release sets it back to null.
     */
    public static PoiSearch poiSearch = null;

    /**
     * Overwritten by each searchPoi call and cleared by release(), so only the most recent caller
     * is notified.
     */
    public static PoiSearchCallback resultCallback = null;
    public static PoiDetailCallback detailCallback = null;

    /**
     * Returns false when the client is null or any step throws. True only means start() was
     * called, not that a position was obtained.
     */
    public static boolean startLocation(Context context, LocationClient locationClient) {
        boolean result = true;
        try {
            if (locationClient != null) {
                LocationClientOption option = new LocationClientOption();

                // The options ask for the high-accuracy mode, bd09ll coordinates that match the
                // Baidu map, and an address with each fix. The scan span is Integer.MAX_VALUE, so
                // any repeat request is spaced as far apart as an int allows.
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                // 设置定位模式
                option.setCoorType("bd09ll");
                // 返回的定位结果是百度经纬度，默认值gcj02
                option.setScanSpan(Integer.MAX_VALUE);
                // 设置发起定位请求的间隔时间
                option.setIsNeedAddress(true);
                // 返回的定位结果包含地址信息
                option.setProdName("LiuLiuBa");
                // 设置产品线名称
                locationClient.setLocOption(option);

                // A running client is stopped first, so the client starts again with the options
                // just set.
                if (locationClient.isStarted())
                    locationClient.stop();
                locationClient.start();
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asynchronous: the address for poiInfo's coordinates goes to listener and is not returned.
     * The listener is set on the GeoCoder before the request is sent, and both poiInfo and its
     * location must be non-null.
     */
    public static void reverseGeocode(GeoCoder geoCoder, OnGetGeoCoderResultListener listener, PoiInfo poiInfo) {
        // 设置地理编码检索监听者
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // 反Geo搜索
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(new LatLng(poiInfo.location.latitude,
                poiInfo.location.longitude));
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Forward counterpart of reverseGeocode: sends poiInfo's city and address text for
     * coordinates, reported only through listener.
     */
    public static void geocode(GeoCoder geoCoder, OnGetGeoCoderResultListener listener, PoiInfo poiInfo) {
        geoCoder.setOnGetGeoCodeResultListener(listener);
        // 发送地理编码请求
        GeoCodeOption geoCodeOption = new GeoCodeOption();
        geoCodeOption.city(poiInfo.city).address(poiInfo.address);
        geoCoder.geocode(geoCodeOption);
    }

    /**
     * The optional camera move is requested before the overlay is added, using the same lat/lon,
     * so the map pans to where the marker appears. The marker is draggable.
     */
    public static Marker addMarker(double lat, double lon, int icResId,
                                   BaiduMap map, int zIndex, boolean animationTo) {
        BitmapDescriptor bitMap = BitmapDescriptorFactory
                .fromResource(icResId);
        // 构建Marker选项
        MarkerOptions option = new MarkerOptions()
                .position(new LatLng(lat, lon)).icon(bitMap).zIndex(zIndex)
                .draggable(true);
        if (animationTo)
            animateToLocation(lat, lon, map);
        Marker marker = (Marker) map.addOverlay(option);
        return marker;
    }

    public static void animateToLocation(double lat, double lon, BaiduMap map) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(lat,
                lon));
        map.animateMapStatus(update);
    }

    public static void animateToLatLng(LatLng point, BaiduMap map) {
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
        map.animateMapStatus(update);
    }

    /**
     * Sets an absolute zoom level; zoomIn and zoomOut derive it from the current level, so 15.0
     * becomes 16.0 or 14.0.
     */
    public static void animateZoomTo(float zoom, BaiduMap map) {
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(zoom);
        map.animateMapStatus(update);
    }

    public static void zoomIn(MapView mMapView) {

        try {
            float zoom = mMapView.getMap().getMapStatus().zoom;
            animateZoomTo(zoom + 1, mMapView.getMap());
        } catch (NumberFormatException exp) {
        }
    }

    public static void zoomOut(MapView mMapView) {

        try {
            float zoom = mMapView.getMap().getMapStatus().zoom;
            animateZoomTo(zoom - 1, mMapView.getMap());
        } catch (NumberFormatException exp) {
        }
    }

    /**
     * Checks only the direct children of the MapView and hides them with GONE. The two flags act
     * independently, and with shouldHideZoomImages every ImageView child is hidden.
     */
    public static void hideControls(MapView mMapView,
                                    boolean shouldHideZoomImages, boolean shouldHideZoomButtons) {
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView && shouldHideZoomImages) {
                // 隐藏图片子控件; Baidu地图SDK未提供相应的方法
                child.setVisibility(View.GONE);
            }
            if (child instanceof ZoomControls && shouldHideZoomButtons) {
                // 隐藏缩放控件
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The callback is stored before the argument check, so a null city or key still reaches this
     * caller's onSearchFailed before release() clears it. A fresh PoiSearchListener is attached on
     * every call, and pageIndex is passed unchanged as pageNum.
     */
    public static void searchPoi(String city, String searchKey, int pageIndex, PoiSearchCallback callback) {
        resultCallback = callback;
        if (city != null && searchKey != null) {
            if (poiSearch == null) {
                poiSearch = PoiSearch.newInstance();
            }
            poiSearch.setOnGetPoiSearchResultListener(new PoiSearchListener());
            poiSearch.searchInCity((new PoiCitySearchOption())
                    .city(city)
                    .keyword(searchKey)
                    .pageNum(pageIndex));
        } else {
            if (resultCallback != null) {
                resultCallback.onSearchFailed();
            }
            release();
        }
    }

    /**
     * The null check lets this run after every result without destroying twice; the next searchPoi
     * recreates the PoiSearch.
     */
    public static void release() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
        resultCallback = null;
        detailCallback = null;
    }

    public static class PoiSearchListener implements
            OnGetPoiSearchResultListener {

        /**
         * Only a null result, RESULT_NOT_FOUND or a missing POI list count as failure; other error
         * codes that come with a list go to onSearchResult. release() runs right after the
         * callback in both branches, so a search started inside the callback would lose its
         * PoiSearch and callback.
         */
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            if (poiResult == null
                    || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND
                    || poiResult.getAllPoi() == null) {
                if (resultCallback != null) {
                    resultCallback.onSearchFailed();
                }
                release();
            } else {
                if (resultCallback != null) {
                    resultCallback.onSearchResult(poiResult);
                }
                release();
            }
        }

        /**
         * Any code other than NO_ERROR is a failure, so the else-if covers exactly the remaining
         * case.
         */
        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            if (poiDetailResult == null
                    || poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (detailCallback != null) {
                    detailCallback.onSearchFailed();
                }
                release();
            } else if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (detailCallback != null) {
                    detailCallback.onSearchResult(poiDetailResult);
                }
                release();
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    }

    /**
     * Receiver for searchPoi: onSearchResult gets the page of POIs, and onSearchFailed covers bad
     * arguments, no match or no list.
     */
    public interface PoiSearchCallback {
        public void onSearchResult(PoiResult result);

        void onSearchFailed();
    }

    public interface PoiDetailCallback {
        public void onSearchResult(PoiDetailResult detailResult);

        void onSearchFailed();
    }
}
