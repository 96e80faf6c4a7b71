// Plain stand-in for the Baidu map SDK: a pop-up over a map point. getBitmapDescriptor and
// performClick are for tests.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final BitmapDescriptor bitmapDescriptor;
    final LatLng position;
    final int yOffset;
    final OnInfoWindowClickListener listener;

    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
                      OnInfoWindowClickListener listener) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.position = position;
        this.yOffset = yOffset;
        this.listener = listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return bitmapDescriptor;
    }

    /** What a tap on the window does. */
    public void performClick() {
        if (listener != null) {
            listener.onInfoWindowClick();
        }
    }
}
