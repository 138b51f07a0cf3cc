/*
 * Converts between text and Date, trying the full date-time pattern before the date-only one and
 * formatting back to the date only.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null when neither fits.
     */
    public static Date toDateTime(String text) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // The longer pattern goes first because the date-only pattern would also accept
                // the start of a date-time string and silently drop the time. Null text makes
                // parse throw, which is caught and logged here, so null input ends as null.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (Exception e) {
                LOG.i("DateUtil", "not " + pattern + ": " + text);
            }
        }
        return null;
    }

    public static String formatDate(Date date) {
        // A null date gives an empty string rather than null, so the result can go straight into a
        // TextView.
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
