/*
 * Wraps one Android resource id, set at construction and read back.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public class ScrollImageBean {
    private int resId;

    public ScrollImageBean(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
