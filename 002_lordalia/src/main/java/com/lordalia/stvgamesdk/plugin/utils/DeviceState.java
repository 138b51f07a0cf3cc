/*
 * Returns the orientation from the context's current Configuration, one of the
 * Configuration.ORIENTATION_ constants.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;

public class DeviceState {
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
