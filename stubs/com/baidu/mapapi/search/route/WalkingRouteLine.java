/* Stand-in for Baidu Map SDK's WalkingRouteLine (not the real SDK): the app never asks for a walking route, so none is ever made. */
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
    private int distance;

    public int getDistance() {
        return distance;
    }
}
