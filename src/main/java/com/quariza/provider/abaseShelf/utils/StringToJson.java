/*
 * Parses JSON text into org.json objects. Each method catches JSONException, prints the stack
 * trace and returns whatever it built so far instead of throwing.
 */
package com.quariza.provider.abaseShelf.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("static-access")
public class StringToJson {
	/**
	 * String类型转换 Json
	 * */
	public static JSONObject getObjectFromString(String results) {
		// Stays null when the text is not a valid JSON object.
		JSONObject obj = null;
		try {
			obj = new JSONObject(results);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static JSONArray getArrayFromString(String results) {
		JSONArray array = null;
		try {
			array = new JSONArray(results);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * A malformed array gives an empty list. A non-object element stops the loop, leaving only the
	 * objects parsed before it.
	 */
	public static List getObjectListFromString(String results) {
		List list = new ArrayList();
		try {
			JSONArray jsonArray = new JSONArray(results);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject ob = jsonArray.getJSONObject(i);
				list.add(ob);
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
