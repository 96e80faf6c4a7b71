// Plain stand-in for the Baidu location SDK: receives positions, with the one method the app implements.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
