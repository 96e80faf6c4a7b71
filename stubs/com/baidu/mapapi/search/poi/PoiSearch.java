// Plain stand-in for the Baidu search SDK: POI search. A keyword searched in a city finds one place
// named by the keyword in that city, at the point the settings give (StandInSettings.place); an
// empty keyword is RESULT_NOT_FOUND. The answer goes to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.text.TextUtils;

import com.baidu.mapapi.StandInSettings;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        if (TextUtils.isEmpty(option.keyword)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo poi = new PoiInfo();
            poi.name = option.keyword;
            poi.city = option.city;
            poi.address = (option.city == null ? "" : option.city) + option.keyword;
            poi.location = StandInSettings.place(option.city, option.keyword);
            result.allPoi.add(poi);
        }
        StandInSettings.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
