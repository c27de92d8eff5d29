/*
 * Stand-in for the maker's helper library (com.commonlibrary), which no registry serves: a count
 * as shown on a profile, 10000 and over in 万 with one decimal.
 */
package com.commonlibrary.util;

import java.util.Locale;

public class NumberFormatUtil {

    public static String format(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        String text = String.format(Locale.US, "%.1f", number / 10000.0);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }
}
