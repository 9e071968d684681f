/* Stand-in for the Baidu map search SDK (not served by any registry): the order of nearby search results. */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
