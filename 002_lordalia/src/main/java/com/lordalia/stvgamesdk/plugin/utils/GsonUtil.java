/*
 * Wraps one shared Gson instance to turn JSON text into beans and beans back into JSON, catching
 * parse errors.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Null for empty or unparsable text.
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        try {
            // Gson gives null for null or empty text, and syntax or type errors are caught here,
            // so a null check is all callers need.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String bean2Json(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * Same as bean2Json: a bean prints as its JSON form.
     */
    public static String toString(Object bean) {
        return bean2Json(bean);
    }
}
