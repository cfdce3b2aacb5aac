/* Stand-in for Baidu Map SDK's SpatialRelationUtil (not the real SDK). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {
    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        double distance = DistanceUtil.getDistance(center, point);
        return distance >= 0 && distance <= radius;
    }
}
