// Plain stand-in for the Baidu search SDK: geocoding. An address in a city is found at the point the
// settings give for it (com.baidu.mapapi.StandInSettings.place: quariza.geo.<address or city>, else
// the device position); neither city nor address given is RESULT_NOT_FOUND. The answer goes to the
// listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.text.TextUtils;

import com.baidu.mapapi.StandInSettings;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        if (TextUtils.isEmpty(option.city) && TextUtils.isEmpty(option.address)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = StandInSettings.place(option.city, option.address);
        }
        StandInSettings.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
