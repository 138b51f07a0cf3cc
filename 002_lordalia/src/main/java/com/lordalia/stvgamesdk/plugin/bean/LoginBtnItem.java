package com.lordalia.stvgamesdk.plugin.bean;

/**
 * One login button: 1 WeChat, 2 phone, 3 third-party account, 4 guest, anything else the SDK's own.
 */
public class LoginBtnItem {
    private int loginType;

    public LoginBtnItem(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }
}
