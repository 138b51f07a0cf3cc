package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.Context;

import com.lordalia.stvgamesdk.plugin.Launcher;
import com.lordalia.stvgamesdk.plugin.bean.AsyncAccount;
import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat app login: the request goes to the WeChat app, and its answer comes back through the
 * game's WXEntryActivity, which keeps the InitInfo here.
 */
public class WxLoginHelper {
    private static WxLoginHelper instance;
    private InitInfo initInfo;

    public static WxLoginHelper getInstance() {
        if (instance == null) {
            instance = new WxLoginHelper();
        }
        return instance;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    public void setInitInfo(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    public boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void resetAsyncAccount() {
        AsyncAccount.removeCache(Launcher.getInstance().getActivity());
    }

    /**
     * Registers the app with WeChat and asks it for an auth code; false when WeChat took nothing.
     */
    public boolean regToWeichat(Activity activity, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "stv_login";
        return api.sendReq(req);
    }
}
