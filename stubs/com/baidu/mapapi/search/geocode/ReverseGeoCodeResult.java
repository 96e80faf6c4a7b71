// Plain stand-in for the Baidu search SDK: a reverse geocoding answer (the app reads only error).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
