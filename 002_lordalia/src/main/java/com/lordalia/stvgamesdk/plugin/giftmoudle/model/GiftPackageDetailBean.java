/*
 * Holds one gift package as parsed from the answers of Api.getGameGiftPackageList,
 * getMyGiftPackageList and getGiftPackageDetail. There are only getters; with default Gson naming
 * each field takes the JSON key of the same name. receivingStatus is the only numeric field, and
 * begin and end times arrive as ready-made text.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.model;

public class GiftPackageDetailBean {
    private String packageId;
    private int receivingStatus;
    private String serialNum;
    private String exchangeRate;
    private String packageTitle;
    private String packageImg;
    private String packageContent;
    private String beginTimeStr;
    private String endTimeStr;
    private String remarks;
    private String packageDrainage;

    public String getPackageId() {
        return packageId;
    }

    public int getReceivingStatus() {
        return receivingStatus;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getPackageImg() {
        return packageImg;
    }

    public String getPackageContent() {
        return packageContent;
    }

    public String getBeginTimeStr() {
        return beginTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getPackageDrainage() {
        return packageDrainage;
    }

}
