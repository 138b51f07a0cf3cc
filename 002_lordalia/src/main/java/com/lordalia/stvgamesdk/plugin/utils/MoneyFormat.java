/*
 * Always two decimals, using the US locale so the separator is a dot: 9.5 gives "9.50", 3.456
 * gives "3.46".
 */
package com.lordalia.stvgamesdk.plugin.utils;

import java.util.Locale;

public class MoneyFormat {
    public static String formatMoney(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
