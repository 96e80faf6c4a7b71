/*
 * Stores location, address and token values as strings through SPUtils, each under its own fixed
 * key. Numbers are written with String.valueOf and parsed back when read. A missing string reads
 * as "" and a missing number as 0. LocationManager writes the coordinates and address parts here,
 * and UpLocationService reads them for its reports.
 */
package com.quariza.provider.utils;

import android.content.Context;

import com.quariza.provider.abaseShelf.utils.SPUtils;

public class SettingUtil {


	
	private static final String ADDRESS = "address";
	private static final String PREFS_CITY = "perfs_city";
	private static final String PREFS_PROVICE = "perfs_provice";
	private static final String PREFS_CITY_LAT = "prefs_city_lat";
	private static final String PREFS_CITY_LNG = "prefs_city_lng";
	private static final String PERFS_RADIUS = "perfs_radius";
	private static final String TOKEN = "token";

	/**
	 * A free-form location string, kept apart from the coordinate keys.
	 */
	private static final String SP_LOCATION = "icon_locate";

	private static final String AREA = "area";


	public static void setLocation(Context context, String location) {
		SPUtils.saveString(context, SP_LOCATION, location);
	}

	public static String getLocation(Context context) {
		return SPUtils.getString(context, SP_LOCATION, "");
	}


	/**
	 * 获取保存的所在城市的纬度
	 * @param context
	 * @return
	 */
	public static double getCityLat(Context context) {
		try {
			String sp_lat = SPUtils.getString(context, PREFS_CITY_LAT, "");
			// Example: "31.23" reads as 31.23, while "" or text that does not parse reads as 0, so
			// 0 stands for no saved latitude.
			return "".equals(sp_lat) ? 0 : Double.parseDouble(sp_lat);

		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 保存所在城市的纬度
	 * @param context
	 * @param cityLat
	 */
	public static void setCityLat(Context context, double cityLat) {
		// A double's string form parses back to the same double, so saved coordinates survive the
		// round trip unchanged.
		SPUtils.saveString(context, PREFS_CITY_LAT, String.valueOf(cityLat));
	}

	/**
	 * 获取保存的所在城市的经度
	 * @param applicationContext
	 * @return
	 */
	public static double getCityLon(Context applicationContext) {
		try {
			String sp_lon = SPUtils.getString(applicationContext, PREFS_CITY_LNG,"");
			return "".equals(sp_lon) ? 0 : Double.parseDouble(sp_lon);

		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 保存所在城市的经度
	 * @param context
	 * @param lon_baidu
	 */
	public static void setCityLon(Context context, double lon_baidu) {
		SPUtils.saveString(context, PREFS_CITY_LNG, String.valueOf(lon_baidu));

	}

	/**
	 * 设置当前城市
	 * 
	 * @param context
	 * @param city
	 */
	public static void setCityAddress(Context context, String city) {
		// Stored as given; LocationManager passes the city from its location result.
		SPUtils.saveString(context, PREFS_CITY, city);
	}

	/**
	 * 获取当前城市
	 * 
	 * @param context
	 * @return 当前城市
	 */
	public static String getCityAddress(Context context) {
		return SPUtils.getString(context, PREFS_CITY, "");
	}
	/**
	 * 设置当前省份
	 * 
	 * @param provice
	 */
	public static void setProvinceAddress(Context context, String provice) {
		SPUtils.saveString(context, PREFS_PROVICE, provice);
	}

	/**
	 * 获取当前省份
	 * 
	 * @return 当前省份
	 */
	public static String getPrvinceAddress(Context context) {
		return SPUtils.getString(context, PREFS_PROVICE, "");
	}

	public static void setRadius(Context context, float radius) {
		SPUtils.saveString(context, PERFS_RADIUS, String.valueOf(radius));
	}

	public static float getRadius(Context context) {
		String strRadius = SPUtils.getString(context, PERFS_RADIUS, "");
		// A stored value that is not a number makes Float.parseFloat throw NumberFormatException
		// to the caller.
		return "".equals(strRadius) ? 0 : Float.parseFloat(strRadius);
	}
	
	public static String getToken(Context context) {
		// Returns "" when no token was saved.
		String token = SPUtils.getString(context, TOKEN, "");
		if ("".equals(token)) {
			token = "";
		}
		return token;
	}
	public static void saveToken(Context context, String token) {
		SPUtils.saveString(context, TOKEN, token);
	}

	public static void setAddress(Context context, String addrStr) {
		SPUtils.saveString(context, ADDRESS,addrStr);
	}

	public static String getAddress(Context context) {
		return SPUtils.getString(context, ADDRESS, "");
	}
	public static void setArea(Context context, String area) {
		SPUtils.saveString(context, AREA,area);
	}

	public static String getArea(Context applicationContext) {
		return SPUtils.getString(applicationContext, AREA, "");
	}
}
