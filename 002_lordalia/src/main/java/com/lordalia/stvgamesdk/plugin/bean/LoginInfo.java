/*
 * Holds the list of login buttons that InitInfo carries.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class LoginInfo {
    private List<LoginBtnItem> loginBtnItems;

    public List<LoginBtnItem> getLoginBtnItems() {
        return loginBtnItems;
    }

}
