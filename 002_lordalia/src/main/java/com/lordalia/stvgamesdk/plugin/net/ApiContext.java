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
    private static ApiContext instance;
    private final Context mContext;
    private String channelCode = "";

    private ApiContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first call needs a context; later calls may pass null.
     */
    public static ApiContext getInstance(Context context) {
        if (instance == null) {
            instance = new ApiContext(context);
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("appId", String.valueOf(Launcher.mAppId));
        headers.put("channel", String.valueOf(Launcher.mChannel));
        headers.put("channelCode", channelCode);
        headers.put("sdkVersion", PluginConstants.SDK_VERSION_NAME);
        headers.put("model", String.valueOf(Build.MODEL));
        headers.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        headers.put("deviceId", String.valueOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)));
        headers.put("userTk", InitInfo.getUserTk(mContext));
        return headers;
    }
}
