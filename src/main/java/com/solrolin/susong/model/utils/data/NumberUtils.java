/*
 * Formats numbers into one fixed text form for display.
 */
package com.solrolin.susong.model.utils.data;

import java.util.Locale;

/**
 * Number formats for display.
 */
public class NumberUtils {

    /**
     * Two decimals with a '.', e.g. 3.456 gives "3.46", so Float and Double can read it back.
     */
    public static String formatToDoubleTwo(double value) {
        // Locale.US fixes the decimal separator as '.', which some device locales would write as
        // ','.
        return String.format(Locale.US, "%.2f", value);
    }
}
