/* Stand-in for Baidu Map SDK's OverlayOptions (not the real SDK). */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
