package com.lordalia.stvgamesdk.plugin.bean;

/**
 * A y币 recharge item of the wallet, e.g. "60y币" for 600 cents.
 */
public class RechargeItem {
    private String commodityCode;
    private String commodityName;

    public String getCommodityCode() {
        return commodityCode;
    }

    public String getCommodityName() {
        return commodityName;
    }
}
