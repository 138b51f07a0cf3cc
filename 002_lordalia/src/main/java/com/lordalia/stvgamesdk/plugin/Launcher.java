/*
 * Holds the SDK session in a lazily created singleton: the activity, the init answer and the
 * game's SdkListener. init must run before the other calls, since login, pay, exit and the
 * preference writes use the stored activity. Results come back through the listener.
 * callNativeLogin stores the user token and reports a login, and logout clears the token and
 * reports it. stvPay hands the listener to a new StvPayFlow. The channel and app id are static
 * fields, so they can be read without the instance.
 */
package com.lordalia.stvgamesdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.lordalia.paylib.StvPayFlow;
import com.lordalia.paylib.StvPayInfo;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.net.Api;
import com.lordalia.stvgamesdk.plugin.net.ApiContext;
import com.lordalia.stvgamesdk.plugin.utils.GsonUtil;
import com.lordalia.stvgamesdk.plugin.utils.LOG;
import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;
import com.lordalia.stvgamesdk.plugin.utils.ToastUtil;
import com.lordalia.stvgamesdk.plugin.windows.LoginTouchDialog;
import com.lordalia.stvgamesdk.plugin.windows.LoginTvDialog;

/**
 * The plug-in's entry: the game reaches login, logout, pay and exit only through here.
 */
public class Launcher {
    private static final String TAG = "Launcher";
    public static String mChannel;
    public static int mAppId;
    private static Launcher instance;
    private Activity mActivity;
    private InitInfo mInitInfo;
    private SdkListener mListener;

    /**
     * What the game is told.
     */
    public interface SdkListener {
        void onLogin(InitInfo info);

        void onLogout();

        void onPayResult(boolean paid);
    }

    public static Launcher getInstance() {
        // Created on first use and kept for the rest of the process.
        if (instance == null) {
            instance = new Launcher();
        }
        return instance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setSdkListener(SdkListener listener) {
        mListener = listener;
    }

    /**
     * Sends the init request; the answer is kept, and its login-button list is stored where the
     * login dialog reads it.
     */
    public void init(Activity activity, int appId, String channel, String encryptChannel, final Api.ApiCallback<InitInfo> callback) {
        mActivity = activity;
        mAppId = appId;
        mChannel = channel;
        // encryptChannel becomes ApiContext's channel code for requests, while channel is kept in
        // mChannel.
        ApiContext.getInstance(activity).setChannelCode(encryptChannel);
        Api.initInfo(activity, new Api.ApiCallback<InitInfo>() {
            @Override
            public void onError(Exception e) {
                // On error mInitInfo keeps its old value and nothing is saved.
                callback.onError(e);
            }

            @Override
            public void onResponse(InitInfo response) {
                mInitInfo = response;
                // The login-button list is serialized with GsonUtil and saved under
                // "UserLoginEventLoginBtn".
                PreferenceUitl.getInstance(mActivity).saveString("UserLoginEventLoginBtn", GsonUtil.bean2Json(response.getLoginInfo()));
                callback.onResponse(response);
            }
        });
    }

    public InitInfo getInitInfo() {
        return mInitInfo;
    }

    public void login() {
        // The key callback here only logs the key code.
        new LoginTouchDialog(mActivity, new LoginTvDialog.TvDialogCallback() {
            @Override
            public void onDispatchKeyEvent(int keyCode, KeyEvent event) {
                LOG.i(TAG, "login dialog key " + keyCode);
            }
        }).show();
    }

    /**
     * A finished login: the user token is stored, then the game is told.
     */
    public void callNativeLogin(int type, InitInfo info) {
        LOG.i(TAG, "login type " + type);
        // The token is saved before the listener runs, so the game's onLogin already finds it
        // stored.
        PreferenceUitl.getInstance(mActivity).saveString(InitInfo.KEY_USER_TK, info.getAccessToken());
        if (mListener != null) {
            mListener.onLogin(info);
        }
    }

    public void logout() {
        // Writes null under the user token key before the game hears of the logout.
        PreferenceUitl.getInstance(mActivity).saveString(InitInfo.KEY_USER_TK, null);
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    public void stvPay(StvPayInfo info) {
        // Each call starts a new flow with its own dialog. The flow keeps the listener current at
        // this moment, so a later setSdkListener does not reach a flow already running.
        new StvPayFlow(mActivity, info, mListener).start();
    }

    public void showExit(int type) {
        new AlertDialog.Builder(mActivity).setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes the stored activity; the cancel button only closes
                        // the dialog.
                        mActivity.finish();
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Hands on to a scanner app, which reads the sync QR code shown on the TV.
     */
    public void startScanner() {
        try {
            // A failure to start, such as no app handling the scan action, shows a toast instead.
            mActivity.startActivity(new Intent("com.google.zxing.client.android.SCAN"));
        } catch (Exception e) {
            ToastUtil.show(mActivity, "请先安装扫码应用");
        }
    }

    /**
     * The SDK's share of a channel login; the channel SDK does the login itself.
     */
    public void thirdLogin() {
        LOG.i(TAG, "third login for channel " + mChannel);
    }
}
