/*
 * Answer of Api.order: the order number and its order, pay and discount amounts, all kept as text
 * rather than numbers.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class OrderInfo {
    private String orderNo;
    private String orderAmount;
    private String payAmount;
    private String discountAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

}
