/*
 * Holds a show flag, kept as a string, and a broadcast message.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class CouponMallTip {
    private String isShow;
    private String broadcastMsg;

    public String getIsShow() {
        return isShow;
    }

    public String getBroadcastMsg() {
        return broadcastMsg;
    }

}
