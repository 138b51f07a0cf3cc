/*
 * Runs the guest login and keeps, in static fields shared by the whole process, the cloud user
 * name and nickname of the last successful login. guestLogin sends the request through Api; on
 * success it stores both names, reports true to the LoginStatus, then passes the answer to the
 * launcher with the value 2. On failure it shows the error text and reports false.
 */
package com.lordalia.stvgamesdk.plugin.business;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.JsonCallback;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;

/**
 * The names of the user logged in last, and the guest login.
 */
public class UserLogin {
    /**
     * Static, so a later login anywhere in the process overwrites the value.
     */
    private static String xyAccountName;
    private static String userNickName;

    public static void setXYAccountName(String name) {
        xyAccountName = name;
    }

    public static void setUserNickName(String name) {
        userNickName = name;
    }

    public static void guestLogin(final Context context, final LoginStatus loginStatus) {
        Api.guestLogin(context, new JsonCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                // Api posts callbacks to the main looper, so showing a toast here needs no thread
                // switch.
                ToastUtil.show(context, e.getMessage());
                loginStatus.onComplete(false);
            }

            @Override
            public void onResponse(InitInfo response) {
                setXYAccountName(response.getXyCloudUserName());
                setUserNickName(response.getUserNickName());
                // Success is reported before callNativeLogin runs, so the caller learns of it
                // first.
                loginStatus.onComplete(true);
                Launcher.getInstance().callNativeLogin(2, response);
            }
        });
    }
}
