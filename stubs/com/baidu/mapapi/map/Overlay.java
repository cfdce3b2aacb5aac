/* Stand-in for Baidu Map SDK's Overlay (not the real SDK): what BaiduMap.addOverlay returns. */
package com.baidu.mapapi.map;

public class Overlay {
    Overlay() {
    }
}
