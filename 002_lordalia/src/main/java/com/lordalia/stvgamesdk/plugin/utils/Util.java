/*
 * String.valueOf gives BigDecimal the short decimal text rather than the exact binary value, and
 * toPlainString avoids exponent forms such as 1E+1 for 10.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import java.math.BigDecimal;

public class Util {
    /**
     * Whole amounts without decimals: 10.0 gives "10", 9.5 gives "9.5".
     */
    public static String formatIntMoney(double money) {
        return new BigDecimal(String.valueOf(money)).stripTrailingZeros().toPlainString();
    }
}
