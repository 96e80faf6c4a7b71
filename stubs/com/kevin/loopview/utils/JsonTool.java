// Stand-in for the LoopView library's JsonTool, called members only: hands on to gson.
package com.kevin.loopview.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to bean.
 */
public class JsonTool {

    /**
     * Returns null when the text is empty or does not parse.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
