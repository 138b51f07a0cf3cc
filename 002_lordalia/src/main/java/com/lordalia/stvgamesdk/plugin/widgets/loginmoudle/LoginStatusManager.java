/*
 * Process-wide single holder for the LoginStatus that login pages report to; each setLoginStatus
 * replaces the previous one, and getLoginStatus returns null until the first set.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import com.lordalia.stvgamesdk.plugin.bean.LoginStatus;

/** Holds the LoginStatus that the login pages report to. */
public class LoginStatusManager {

    private static final LoginStatusManager INSTANCE = new LoginStatusManager();
    private LoginStatus loginStatus;

    public static LoginStatusManager getInstance() {
        return INSTANCE;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }
}
