/*
 * Answer of Api.ucGetUserInfo: user name, nickname and y-coin balance, the balance parsed as a
 * double.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class UCUserInfo {
    private String userName;
    private String nickName;
    private double yCoin;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public double getyCoin() {
        return yCoin;
    }

}
