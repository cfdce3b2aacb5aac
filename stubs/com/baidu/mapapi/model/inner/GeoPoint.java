/* Stand-in for Baidu Map SDK's GeoPoint (not the real SDK): the app only declares a field of this type. */
package com.baidu.mapapi.model.inner;

public class GeoPoint {
}
