/*
 * Reads and writes strings and booleans in the private preferences file "stv_plugin". Each
 * getInstance builds a new wrapper, but Android hands back the same SharedPreferences for the same
 * file name.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUitl {
    private final SharedPreferences sp;

    private PreferenceUitl(Context context) {
        sp = context.getSharedPreferences("stv_plugin", Context.MODE_PRIVATE);
    }

    public static PreferenceUitl getInstance(Context context) {
        return new PreferenceUitl(context);
    }

    /**
     * Returns defValue when the key is absent.
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void saveString(String key, String value) {
        // apply makes the value visible to readers at once and writes it to disk in the
        // background.
        sp.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
