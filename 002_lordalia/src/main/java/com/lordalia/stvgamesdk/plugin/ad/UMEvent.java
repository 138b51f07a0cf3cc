/*
 * Sends analytics events through Analysis.onEvent; the two shorter overloads build the value map
 * and delegate to the three-argument one.
 */
package com.lordalia.stvgamesdk.plugin.ad;

import android.content.Context;

import com.lordalia.analysis.Analysis;

import java.util.HashMap;
import java.util.Map;

public class UMEvent {
    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, new HashMap<String, String>());
    }

    /**
     * The int goes in as a string under the key "value", e.g. 5 gives {value=5}.
     */
    public static void onEvent(Context context, String eventId, int value) {
        Map<String, String> values = new HashMap<>();
        values.put("value", String.valueOf(value));
        onEvent(context, eventId, values);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Analysis.onEvent(context, eventId, values);
    }
}
