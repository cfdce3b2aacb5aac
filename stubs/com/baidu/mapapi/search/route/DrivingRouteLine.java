/* Stand-in for Baidu Map SDK's DrivingRouteLine (not the real SDK): only its length. */
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
    private final int distance;

    DrivingRouteLine(int distance) {
        this.distance = distance;
    }

    /** 路线长度（米） */
    public int getDistance() {
        return distance;
    }
}
