/*
 * Shares one Gson instance for converting objects to JSON text and JSON text back into objects of
 * a given class.
 */
package com.evvitec.driver.myutil;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
