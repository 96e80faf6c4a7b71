// Plain stand-in for the Baidu location SDK: the location device. It reports the position given by
// the settings in com.baidu.mapapi.StandInSettings (system properties quariza.lat, quariza.lng,
// quariza.city, ...): start() and requestLocation() each deliver one BDLocation to the registered
// listeners on the main thread.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.StandInSettings;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    /** 0 when a fix is on its way, 1 when the client is not started (as in the SDK). */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    private void deliver() {
        StandInSettings.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation();
                location.latitude = StandInSettings.lat();
                location.longitude = StandInSettings.lng();
                location.radius = 40f;
                location.addrStr = StandInSettings.addr();
                location.province = StandInSettings.province();
                location.city = StandInSettings.city();
                location.district = StandInSettings.district();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
