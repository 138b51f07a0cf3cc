/*
 * Holds the list of Exchange options together with a fund number kept as a string.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import java.util.List;

public class ExchangeBean {
    private List<Exchange> yCoinList;
    private String fundNum;

    public List<Exchange> getyCoinList() {
        return yCoinList;
    }

    public String getFundNum() {
        return fundNum;
    }

}
