/*
 * Answer of Api.fresPay: a single integer receive status.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class ReceiveStatus {
    private int receiveStatus;

    public int getReceiveStatus() {
        return receiveStatus;
    }

}
