// Plain stand-in for the Baidu map SDK: something drawn on the map, as BaiduMap keeps it.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
