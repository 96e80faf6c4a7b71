// Plain stand-in for the Baidu map SDK: an icon, holding what it was made from (a resource id, a
// View or a Bitmap). getView is for tests.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final View view;
    Bitmap bitmap;

    BitmapDescriptor(int resourceId, View view, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.view = view;
        this.bitmap = bitmap;
    }

    public View getView() {
        return view;
    }

    public void recycle() {
        bitmap = null;
    }
}
