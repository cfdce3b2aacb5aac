/* Stand-in for Baidu Map SDK's Marker (not the real SDK): overlays are not drawn, so there is no z-order to change. */
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    Marker() {
    }

    public void setToTop() {
    }
}
