// Plain stand-in for the Baidu map SDK: the camera (target, zoom, overlook). As in the SDK, the
// overlook is kept within -45..0 degrees.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final float overlook;
    public final LatLng target;
    public final float zoom;

    MapStatus(float overlook, LatLng target, float zoom) {
        this.overlook = overlook;
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private float overlook;
        private LatLng target;
        private float zoom = 12;

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(Math.max(-45f, Math.min(0f, overlook)), target, zoom);
        }
    }
}
