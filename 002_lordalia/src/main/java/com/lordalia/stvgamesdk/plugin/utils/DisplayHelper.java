/*
 * Process-wide singleton that reads the shorter screen side once and scales sizes from a 1080 px
 * design to it.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes from a design whose shorter screen side is 1080 px.
 */
public class DisplayHelper {
    private static DisplayHelper instance;
    private final int minWidth;

    private DisplayHelper(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        minWidth = Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static DisplayHelper getInstance(Context context) {
        if (instance == null) {
            // The first context fixes minWidth for the whole process. Later contexts and display
            // changes are never read.
            instance = new DisplayHelper(context);
        }
        return instance;
    }

    public int getSizeByMinWidth(int size) {
        // Multiplies before dividing and truncates. On a 720 px short side, 30 gives 30*720/1080 =
        // 20.
        return size * minWidth / 1080;
    }
}
