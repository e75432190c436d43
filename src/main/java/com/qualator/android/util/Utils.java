/*
 * Number parsing that returns 0 instead of throwing NumberFormatException.
 */
package com.qualator.android.util;

public class Utils {

    /**
     * Null, empty, non-numeric or out-of-range text gives 0; for example "12a" and "2147483648"
     * both give 0.
     */
    public static int stringToInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Non-numeric text gives 0.
     */
    public static double stringToDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
