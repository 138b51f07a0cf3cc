/*
 * Holds one exchange option: its id, an integral count and a y count, all ints that default to 0.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class Exchange {
    private int id;
    private int integralNumber;
    private int yNumber;

    public int getId() {
        return id;
    }

    public int getIntegralNumber() {
        return integralNumber;
    }

    public int getYNumber() {
        return yNumber;
    }

}
