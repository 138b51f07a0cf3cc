package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DensityUtil {
    /**
     * False on a television UI mode. A null context reads the system configuration.
     */
    public static boolean isPhone(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return (res.getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) != Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
