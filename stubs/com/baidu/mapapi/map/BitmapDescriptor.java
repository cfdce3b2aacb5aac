/* Stand-in for Baidu Map SDK's BitmapDescriptor (not the real SDK): the icon of a marker. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
