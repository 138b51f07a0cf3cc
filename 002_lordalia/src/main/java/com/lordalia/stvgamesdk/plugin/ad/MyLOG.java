/*
 * Writes an error message to LOG under the fixed tag "MyLOG".
 */
package com.lordalia.stvgamesdk.plugin.ad;

import com.lordalia.stvgamesdk.plugin.utils.LOG;

public class MyLOG {
    public static void e(String msg) {
        LOG.e("MyLOG", msg);
    }
}
