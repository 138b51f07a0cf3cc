/*
 * Holds one of the user's coupons as returned by Api.getMineCouponLists, with amounts as doubles
 * and dates, flags and game names as ready-made text. Each coupon may carry several MemosBean
 * entries, each holding one rule text. focuse is the only field with a setter, so it can be
 * changed after parsing.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class MineCoupon {
    private String couponType;
    private double couponAmount;
    private double minConsumeAmout;
    private String couponFlag;
    private String couponFlagStr;
    private String distanceDaysStr;
    private String useGameStr;
    private String effectEndStr;
    private List<MemosBean> memos;
    /**
     * Only field with a setter, so it is the one value that can change after parsing.
     */
    private boolean focuse;

    public String getCouponType() {
        return couponType;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public double getMinConsumeAmout() {
        return minConsumeAmout;
    }

    public String getCouponFlag() {
        return couponFlag;
    }

    public String getCouponFlagStr() {
        return couponFlagStr;
    }

    public String getDistanceDaysStr() {
        return distanceDaysStr;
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

    /**
     * One rule text of a coupon; a coupon keeps these in the memos list.
     */
    public static class MemosBean {
        private String ruleMemo;

        public String getRuleMemo() {
            return ruleMemo;
        }
    }

}
