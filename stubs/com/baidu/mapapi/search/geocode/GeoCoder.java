/* Stand-in for Baidu Map SDK's GeoCoder (not the real SDK): reverse geocoding against the place list places.txt; answers on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Place;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** 最近的地点给出区、街道，poi 列表按距离由近到远 */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<Place> places = Place.nearestFirst(option.location);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.addressDetail.district = places.get(0).district;
        result.addressDetail.street = places.get(0).street;
        result.poiList = new ArrayList<>();
        // Every place in the list goes into poiList however far away it is, unlike the Baidu
        // service, which returns only nearby points of interest.
        for (Place place : places) {
            result.poiList.add(place.toPoiInfo());
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }
}
