/*
 * Carries one order's fields from the caller to StvPayFlow and the pay APIs as plain getters and
 * setters, with no checks. Amounts are strings, so no arithmetic is done on them here. SdkHelper
 * fills totalFee and cashFee with the same value and sets discountFee to "0".
 */
package com.lordalia.paylib;

/**
 * One order to pay. Amounts are in cents.
 */
public class StvPayInfo {
    /**
     * Keys every server call StvPayFlow makes for this order: the QR code, the y币 pay and each
     * status poll.
     */
    private String orderId;
    private String goodsId;
    private String totalFee;
    /**
     * The amount shown in the pay dialog; StvPayFlow passes cashFee, not totalFee, to
     * showTVPayDialog.
     */
    private String cashFee;
    private String discountFee;
    private String notifyUrl;
    private String body;
    private String detail;
    private String attach;
    /**
     * Shown in the pay dialog together with body as the goods text.
     */
    private String cpName;
    private String tvOrPhone;
    private int payType;
    /**
     * A value of 1 makes StvPayFlow.paid ask UserCouponMall to recheck the order; other values do
     * not.
     */
    private int goodsType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getCashFee() {
        return cashFee;
    }

    public void setCashFee(String cashFee) {
        this.cashFee = cashFee;
    }

    public String getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getTvOrPhone() {
        return tvOrPhone;
    }

    public void setTvOrPhone(String tvOrPhone) {
        this.tvOrPhone = tvOrPhone;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }
}
