/* Stand-in for the Baidu map search SDK (not served by any registry): the address and nearby POIs of a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private AddressComponent addressDetail;
    private List<PoiInfo> poiList;

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    public ReverseGeoCodeResult(ERRORNO error, AddressComponent addressDetail, List<PoiInfo> poiList) {
        super(error);
        this.addressDetail = addressDetail;
        this.poiList = poiList;
    }

    /** null when nothing was found. */
    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** null when nothing was found. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
