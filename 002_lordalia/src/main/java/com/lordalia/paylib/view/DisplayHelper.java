package com.lordalia.paylib.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales sizes from a 1920x1080 design to the screen.
 */
public class DisplayHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int int4scalX(int px) {
        return px * Math.max(metrics().widthPixels, metrics().heightPixels) / 1920;
    }

    public static int int4scalY(int px) {
        return px * Math.min(metrics().widthPixels, metrics().heightPixels) / 1080;
    }

    /**
     * A design text size in px, scaled and given in sp for TextView.setTextSize(float).
     */
    public static int getTextScaleSize(int px) {
        return Math.round(int4scalX(px) / metrics().scaledDensity);
    }

    public static int getWidthPercent(int percent) {
        return metrics().widthPixels * percent / 100;
    }
}
