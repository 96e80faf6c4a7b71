// Replacement for SmartAndroid's bundled Gson (com.tandong.sa.json.Gson), called members only:
// hands on to com.google.gson.Gson.
package com.tandong.sa.json;

import java.lang.reflect.Type;

public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
