/* Stand-in for Baidu Map SDK's BitmapDescriptorFactory (not the real SDK). */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
