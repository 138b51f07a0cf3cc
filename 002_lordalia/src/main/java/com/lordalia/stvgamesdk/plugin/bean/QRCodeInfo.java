/*
 * Plain holder of a flag and a QR code URL, with getters only.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class QRCodeInfo {
    private String flag;
    private String qrCodeUrl;

    public String getFlag() {
        return flag;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

}
