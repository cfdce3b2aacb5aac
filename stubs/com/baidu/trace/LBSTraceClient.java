/* Stand-in for Baidu Trace SDK's LBSTraceClient (not the real SDK): while gathering it records the fixes of Android's LocationManager (GPS provider); queryDistance sums the path between them. */
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {
    private final LocationManager locationManager;
    private final List<Location> fixes = new ArrayList<>();
    private final LocationListener recorder = fixes::add;
    private boolean gathering;

    public LBSTraceClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** 只用 GPS，模式无影响 */
    public void setLocationMode(LocationMode mode) {
    }

    /** 每个定位点到达即记录，周期无影响 */
    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        // Succeeds at once on the calling thread, whereas the Baidu SDK answers only after
        // connecting to its tracking service.
        listener.onStartTraceCallback(0, "成功");
    }

    public void startGather(OnTraceListener listener) {
        if (!gathering) {
            gathering = true;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, recorder, Looper.getMainLooper());
        }
        listener.onStartGatherCallback(0, "成功");
    }

    public void stopTrace(Trace trace, OnTraceListener listener) {
        gathering = false;
        locationManager.removeUpdates(recorder);
        listener.onStopTraceCallback(0, "成功");
    }

    /** 时间在 [startTime, endTime]（秒）内的定位点连成的路径长度（米） */
    public void queryDistance(DistanceRequest request, OnTrackListener listener) {
        double distance = 0;
        LatLng previous = null;
        // Sums straight lines between locally recorded fixes and answers before returning, unlike
        // the Baidu SDK, which asks its server.
        for (Location fix : fixes) {
            long seconds = fix.getTime() / 1000;
            if (seconds >= request.getStartTime() && seconds <= request.getEndTime()) {
                LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
                if (previous != null) {
                    distance += DistanceUtil.getDistance(previous, point);
                }
                previous = point;
            }
        }
        listener.onDistanceCallback(new DistanceResponse(0, distance));
    }
}
