/* Stand-in for Baidu Map SDK's ReverseGeoCodeResult (not the real SDK). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    final AddressComponent addressDetail = new AddressComponent();
    List<PoiInfo> poiList;

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    /**
     * Only district and street; the SDK's version also carries province and city.
     */
    public static class AddressComponent {
        public String district;
        public String street;
    }
}
