/* Stand-in for the Baidu map SDK (not served by any registry): gesture settings of a BaiduMap (stored only). */
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean zoomGesturesEnabled = true;

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }
}
