/*
 * Requests at runtime only those permissions that are still missing, and only from an Activity,
 * using requestCode for the result callback.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * Asks for those of the permissions that are not granted yet.
     */
    public static void checkAndRequestMorePermissions(Context context, String[] permissions, int requestCode) {
        // Below API 23, permissions are granted at install. A context that is not an Activity
        // cannot show the request, so both cases return without asking.
        if (Build.VERSION.SDK_INT < 23 || !(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already held, no dialog appears and no result for requestCode
        // ever arrives.
        if (!missing.isEmpty()) {
            ((Activity) context).requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
        }
    }
}
