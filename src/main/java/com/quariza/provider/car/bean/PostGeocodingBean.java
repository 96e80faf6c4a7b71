/*
 * Pairs Baidu map LatLng start and end points with space and comeFrom strings.
 */
package com.quariza.provider.car.bean;

import com.baidu.mapapi.model.LatLng;

public class PostGeocodingBean {
	public LatLng beginlatLng;
	public LatLng endlatLng;
	public String space;
	public String comeFrom;
}
