/* Stand-in for the Baidu map SDK (not served by any registry): the map state behind a MapView (camera status,
   markers, settings). Nothing is drawn. A status update moves the camera and reports start/change/finish to the
   status listener on the main thread. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera, markers and settings as plain fields; the map type and the my-location flag
 * are stored but never used, and the click listener is never called, since nothing is drawn or
 * tapped.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> overlays = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * Does the same as setMapStatus in this stub: the camera jumps at once, unlike the Baidu SDK,
     * where this call animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus from = status;
        status = update.applyTo(status);
        final MapStatus to = status;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(from);
                    listener.onMapStatusChange(to);
                    listener.onMapStatusChangeFinish(to);
                }
            }
        });
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        overlays.add(marker);
        return marker;
    }

    void removeOverlay(Marker marker) {
        overlays.remove(marker);
    }

    public void clear() {
        overlays.clear();
    }
}
