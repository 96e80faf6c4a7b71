package com.quariza.provider.abaseShelf.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * The elements of the array under key in the JSON object json, or null when key does not hold
	 * an array.
	 */
	public static <T> List<T> fromJson(String json, Class<T> cls, String key) {
		JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
		JsonElement el = obj.get(key);
		if (el == null || !el.isJsonArray()) {
			return null;
		}
		JsonArray array = el.getAsJsonArray();
		List<T> list = new ArrayList<T>();
		for (JsonElement e : array) {
			list.add(gson.fromJson(e, cls));
		}
		return list;
	}

	/**
	 * The value under key as a string (a nested object or array as its JSON text), or null when
	 * json is no object or has no such key.
	 */
	public static String getJsonStr(String json, String key) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has(key) || obj.isNull(key)) {
				return null;
			}
			return obj.get(key).toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String ObjectToJson(Object o) {
		return gson.toJson(o);
	}

	/**
	 * Parses str; text that is no JSON object gives an empty object.
	 */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
