/*
 * Builds the header map that Api.post sends with every request. Each getInstance call makes a new
 * wrapper around the given context, but channelCode is static, so a value set through any instance
 * is seen by all later ones. getHeaders reads the launcher's app id and channel, build details,
 * the Android ID and the stored user token afresh on each call.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.constant.PluginConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The app and device headers sent with every request.
 */
public class ApiContext {
    /**
     * Empty until setChannelCode runs, so requests sent earlier carry an empty channelCode header.
     */
    private static String channelCode = "";
    private final Context mContext;

    private ApiContext(Context context) {
        mContext = context;
    }

    public static ApiContext getInstance(Context context) {
        return new ApiContext(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The encrypted channel that init gives, sent with every request.
     */
    public void setChannelCode(String code) {
        channelCode = code;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appId", String.valueOf(Launcher.mAppId));
        headers.put("channel", String.valueOf(Launcher.mChannel));
        headers.put("channelCode", channelCode);
        headers.put("sdkVersion", PluginConstants.SDK_VERSION_NAME);
        headers.put("model", String.valueOf(Build.MODEL));
        headers.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        // A missing Android ID turns into the text null through String.valueOf.
        headers.put("deviceId", String.valueOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
        // Empty text when no token is stored, so the userTk header is always present.
        headers.put("userTk", InitInfo.getUserTk(mContext));
        return headers;
    }
}
