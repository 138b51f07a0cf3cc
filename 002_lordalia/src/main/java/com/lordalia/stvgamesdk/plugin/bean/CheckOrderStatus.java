/*
 * Holds the order status the server returns; StvPayFlow treats 1 as paid.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class CheckOrderStatus {
    private int orderStatus;

    public int getOrderStatus() {
        return orderStatus;
    }

}
