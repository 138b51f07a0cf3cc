/*
 * Shows short toasts, either through the static show with any context or through an instance that
 * keeps its context for later calls.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    private final Context mContext;

    private ToastUtil(Context context) {
        mContext = context;
    }

    /**
     * Returns a new wrapper on each call; nothing is cached.
     */
    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void makeText(String msg) {
        show(mContext, msg);
    }

    /**
     * A claim result: an empty message gives the plain success or failure text.
     */
    public void showToast(boolean success, String msg) {
        // A non-empty msg is shown as is. Otherwise success picks 领取成功 and failure picks 领取失败.
        show(mContext, !TextUtils.isEmpty(msg) ? msg : success ? "领取成功" : "领取失败");
    }
}
