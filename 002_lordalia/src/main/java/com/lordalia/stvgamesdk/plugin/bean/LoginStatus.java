/*
 * Callback through which UserLogin reports whether a login succeeded.
 */
package com.lordalia.stvgamesdk.plugin.bean;

public interface LoginStatus {
    void onComplete(boolean isSuccess);
}
