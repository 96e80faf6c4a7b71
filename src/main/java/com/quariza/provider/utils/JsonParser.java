/*
 * Each method turns a JSON array text into beans, one per element and in array order. Fields are
 * read with optString, so a missing key becomes an empty string rather than an error. Malformed
 * text, or an element that is not an object, throws JSONException and no list is returned. Cities
 * and districts also keep father_id.
 */
package com.quariza.provider.utils;

import com.quariza.provider.bean.AreaBean;
import com.quariza.provider.bean.CityBean;
import com.quariza.provider.bean.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the JSON arrays of the province, city and district assets.
 */
public class JsonParser {

	public static List<Province> getJSONParserResultProvince(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<Province> list = new ArrayList<Province>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			// Index i of the returned list matches element i of the array.
			list.add(new Province(o.optString("id"), o.optString("province_id"),
					o.optString("province_name")));
		}
		return list;
	}

	public static List<CityBean> getJSONParserResultCity(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<CityBean> list = new ArrayList<CityBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			list.add(new CityBean(o.optString("id"), o.optString("city_id"),
					o.optString("city_name"), o.optString("father_id")));
		}
		return list;
	}

	public static List<AreaBean> getJSONParserResultDistrict(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<AreaBean> list = new ArrayList<AreaBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			list.add(new AreaBean(o.optString("id"), o.optString("area_id"),
					o.optString("area_name"), o.optString("father_id")));
		}
		return list;
	}
}
