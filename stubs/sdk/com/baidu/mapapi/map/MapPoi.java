/* Stand-in for the Baidu map SDK (not served by any registry): a point of interest tapped on the map (never
   produced, since nothing is drawn). */
package com.baidu.mapapi.map;

public class MapPoi {
}
