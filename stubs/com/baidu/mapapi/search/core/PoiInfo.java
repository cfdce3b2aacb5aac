/* Stand-in for Baidu Map SDK's PoiInfo (not the real SDK): one place of a search result. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public LatLng location;
}
