/* Stand-in for Baidu Map SDK's MapStatus (not the real SDK): the zoom level of the map (no map is drawn, so the centre is not kept). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final float zoom;

    MapStatus(float zoom) {
        this.zoom = zoom;
    }

    public static class Builder {
        private float zoom;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom);
        }
    }
}
