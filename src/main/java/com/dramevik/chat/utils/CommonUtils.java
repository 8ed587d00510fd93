/*
 * Shortens counts for lists. Values under 10000, negatives included, print as plain digits; larger
 * ones print in units of 10000 with one rounded decimal.
 */
package com.dramevik.chat.utils;

import java.util.Locale;

/** Counts as the lists show them. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** As is below 10000, else in w with one decimal (12345 is 1.2w). */
    public static String formatNumber(int num) {
        // Rounding can reach the next unit: 99960 gives 10.0w.
        return num < 10000 ? String.valueOf(num) : String.format(Locale.US, "%.1fw", num / 10000f);
    }

    public static String formatNum(int num) {
        return formatNumber(num);
    }
}
