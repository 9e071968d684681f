/* Stand-in for the Baidu map SDK (not served by any registry): a marker added to a BaiduMap. */
package com.baidu.mapapi.map;

public final class Marker {
    private final BaiduMap map;
    private final MarkerOptions options;

    Marker(BaiduMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
