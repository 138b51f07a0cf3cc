package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

/**
 * The account synced from the phone app, cached in preferences.
 */
public class AsyncAccount {
    private static final String KEY = "plugin_async_account";

    public static void removeCache(Context context) {
        PreferenceUitl.getInstance(context).saveString(KEY, null);
    }
}
