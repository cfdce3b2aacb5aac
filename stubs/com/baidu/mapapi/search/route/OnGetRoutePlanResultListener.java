/* Stand-in for Baidu Map SDK's OnGetRoutePlanResultListener (not the real SDK): exactly the three methods the app implements. */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
