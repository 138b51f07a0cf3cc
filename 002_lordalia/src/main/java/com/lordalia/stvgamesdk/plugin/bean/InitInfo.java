/*
 * Holds the server's init and login answer, whose fields have no setters and so are filled by JSON
 * parsing, plus static helpers around preferences. getUserTk reads the saved user token, with
 * empty text as the default, and isHasTk tests it; saveAutoLoginName writes a separate key.
 * Parcelling goes through JSON: the parcel carries a single string and CREATOR parses it back.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

/**
 * The server's answer to init and to each login. The user token of the last login is kept in
 * preferences under KEY_USER_TK.
 */
public class InitInfo implements Parcelable {
    /**
     * Preference key that getUserTk reads; ApiContext sends the value found here as the userTk
     * header of each request.
     */
    public static final String KEY_USER_TK = "plugin_user_tk";
    private String flag;
    private String uuid;
    private String userId;
    private String userNickName;
    private String xyCloudUserName;
    private String accessToken;
    private LoginInfo loginInfo;

    public String getFlag() {
        return flag;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getXyCloudUserName() {
        return xyCloudUserName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static String getUserTk(Context context) {
        return PreferenceUitl.getInstance(context).getString(KEY_USER_TK, "");
    }

    public static boolean isHasTk(Context context) {
        // True only for a non-empty token; a missing key reads as empty text and gives false.
        return !TextUtils.isEmpty(getUserTk(context));
    }

    public static void saveAutoLoginName(Context context, String name) {
        PreferenceUitl.getInstance(context).saveString("plugin_auto_login_name", name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the object is written as one string from GsonUtil.bean2Json, which
        // CREATOR reads back in the same order.
        dest.writeString(GsonUtil.bean2Json(this));
    }

    public static final Creator<InitInfo> CREATOR = new Creator<InitInfo>() {
        @Override
        public InitInfo createFromParcel(Parcel source) {
            return GsonUtil.parseJsonToBean(source.readString(), InitInfo.class);
        }

        @Override
        public InitInfo[] newArray(int size) {
            return new InitInfo[size];
        }
    };
}
