/*
 * Holds one coupon's data with getters only, except for focuse, the one field the class lets
 * callers set. MemosBean wraps a single rule memo text, and each coupon keeps a list of them.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class CouponBean {
    private String couponCode;
    private String couponType;
    /**
     * The amounts and the price are doubles, unlike the string fees in StvPayInfo.
     */
    private double couponAmount;
    private double minConsumeAmout;
    private String commodityCode;
    private String commodityName;
    private double commodityPrice;
    private String freeFlag;
    private String discountFlag;
    private String discountStr;
    private String useGameStr;
    private String effectEndStr;
    private List<MemosBean> memos;
    /**
     * The only mutable field, written through setFocuse; it starts as false.
     */
    private boolean focuse;

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponType() {
        return couponType;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getMinConsumeAmout() {
        return minConsumeAmout;
    }

    public String getCommodityCode() {
        return commodityCode;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public double getCommodityPrice() {
        return commodityPrice;
    }

    public String getFreeFlag() {
        return freeFlag;
    }

    public String getDiscountFlag() {
        return discountFlag;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public String getUseGameStr() {
        return useGameStr;
    }

    public String getEffectEndStr() {
        return effectEndStr;
    }

    public List<MemosBean> getMemos() {
        return memos;
    }

    public boolean isFocuse() {
        return focuse;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    public static class MemosBean {
        private String ruleMemo;

        public String getRuleMemo() {
            return ruleMemo;
        }
    }

}
