/* Stand-in for the Baidu map search SDK (not served by any registry): a page of POI search results. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;

    public PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    /** null when nothing was found. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
