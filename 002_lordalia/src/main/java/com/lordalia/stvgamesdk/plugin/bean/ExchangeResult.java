/*
 * Holds an int flag for an exchange result; it is 0 unless set.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class ExchangeResult {
    private int flag;

    public int getFlag() {
        return flag;
    }

}
