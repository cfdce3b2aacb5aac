/* Stand-in for Baidu Map SDK's BaiduMap (not the real SDK): keeps the map status; overlays are not drawn. */
package com.baidu.mapapi.map;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private MapStatus mapStatus = new MapStatus.Builder().zoom(12).build();

    BaiduMap() {
    }

    /** 替身不画定位图层 */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** 替身不画底图，类型无影响 */
    public void setMapType(int type) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        return options instanceof MarkerOptions ? new Marker() : new Overlay();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
