/*
 * Reads server settings from app resources: the base URL, which a set sdk.server system property
 * overrides, and the wx_app_id string wrapped in a WeiChatAppId holder. CHANNEL_SHIBOYUN names one
 * channel value.
 */
package com.lordalia.stvgamesdk.plugin.constant;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.R;

public class ApiConstant {
    public static final String CHANNEL_SHIBOYUN = "shiboyun";

    /**
     * The server's base URL: the string resource sdk_server, or the system property sdk.server.
     */
    public static String getBaseUrl(Context context) {
        // getProperty falls back to the resource only when the property is unset; Api appends each
        // path by plain concatenation, with no separator added.
        return System.getProperty("sdk.server", context.getString(R.string.sdk_server));
    }

    public static WeiChatAppId getWeiChatAppId(Context context) {
        // A new holder is built on every call.
        return new WeiChatAppId(context.getString(R.string.wx_app_id));
    }

    public static class WeiChatAppId {
        private final String appid;

        WeiChatAppId(String appid) {
            this.appid = appid;
        }

        public String getAppid() {
            return appid;
        }
    }
}
