package com.lordalia.paylib;

/**
 * The pay channels; the code is the channel's name on the server.
 */
public enum PayType {
    tenpay, alipay, huabeiqrpay, qqpay, ypay, jd2dcodepay;

    public String getCode() {
        return name();
    }
}
