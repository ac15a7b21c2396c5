package com.obvomex.ObvoMex.utils;

/**
 * String checks.
 */
public class StringUtils {

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** A count as people read it: 950, 1.2K, 3.4M. */
    public static String formatRelativeNumber(int number) {
        if (number < 1000) return String.valueOf(number);
        if (number < 1000000) return trimZero(number / 1000.0) + "K";
        return trimZero(number / 1000000.0) + "M";
    }

    private static String trimZero(double value) {
        String text = String.format(java.util.Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }
}
