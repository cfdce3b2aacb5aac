/* Stand-in for Baidu Map SDK's PoiSearch (not the real SDK): keyword search in the place list places.txt; answers on the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Place;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** 该城市中名称或地址含关键字的地点，最多 pageCapacity 个 */
    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        // A substring match over the local list that always gives the first page, unlike the Baidu
        // service, which pages its results by page number.
        for (Place place : Place.ALL) {
            if (result.pois.size() < option.pageCapacity && place.city.contains(option.city)
                    && (place.name.contains(option.keyword) || place.address.contains(option.keyword))) {
                result.pois.add(place.toPoiInfo());
            }
        }
        if (result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }
}
