/*
 * Builds solid GradientDrawables with rounded corners and an optional border. The short form
 * passes a stroke width of 0, which draws no border.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.graphics.drawable.GradientDrawable;

public class SelectorUtil {
    public static GradientDrawable getDrawable(int radius, int color) {
        return getDrawable(radius, color, 0, 0);
    }

    public static GradientDrawable getDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
