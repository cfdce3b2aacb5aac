/* Stand-in for Baidu Map SDK's OnGetPoiSearchResultListener (not the real SDK): exactly the two methods the app implements. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
