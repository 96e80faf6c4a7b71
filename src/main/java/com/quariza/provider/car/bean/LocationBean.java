/*
 * Holds a route's begin and end address parts as strings and its coordinates as doubles, which
 * default to 0.0 when unset.
 */
package com.quariza.provider.car.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {
	public String begin_addres;
	public String begin_area;
	public String begin_city;
	public String begin_province;
	public String end_address;
	public String end_area;
	public String end_city;
	public String end_province;
	public double beginlat;
	public double beginlng;
	public double endLat;
	public double endLng;
	public String space;
	public String title;
}
