/* Stand-in for Baidu Map SDK's MapStatusUpdate (not the real SDK): the status the map moves to. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
