// Plain stand-in for the Baidu map SDK: initialisation entry point; nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
