package com.velraria.utils;

import java.text.DecimalFormat;

/**
 * Null- and format-safe conversions of boxed protocol fields and strings. A null, an empty string
 * or text that does not parse gives 0 / false, or the default where one is passed.
 */
public class NumberUtils {

    public static int toInt(Object value) {
        return getInt(value, 0);
    }

    public static long toLong(Object value) {
        Number number = toNumber(value);
        return number == null ? 0L : number.longValue();
    }

    public static double toDouble(Object value) {
        Number number = toNumber(value);
        return number == null ? 0d : number.doubleValue();
    }

    public static boolean toBoolean(Object value) {
        return getBoolean(value, false);
    }

    public static int getInt(Object value, int defaultValue) {
        Number number = toNumber(value);
        // intValue truncates: "3.9" gives 3, and a long outside the int range wraps.
        return number == null ? defaultValue : number.intValue();
    }

    /**
     * A Boolean as it is; a number is true when not 0; a string is true for "true" (any case) or
     * a non-zero number.
     */
    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text is trimmed first, so " TRUE " counts as true.
        if (value instanceof String && "true".equalsIgnoreCase(((String) value).trim())) {
            return true;
        }
        if (value instanceof String && "false".equalsIgnoreCase(((String) value).trim())) {
            return false;
        }
        Number number = toNumber(value);
        // Other strings go through toNumber: "2" is true, "0.0" is false and "yes" gives the
        // default.
        return number == null ? defaultValue : number.doubleValue() != 0;
    }

    /**
     * Counts of ten thousand and more in 万 with one decimal: 12345 gives "1.2万", 20000 "2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // count / 1000 truncates to whole thousands before dividing, so 12999 gives "1.2万", not
        // "1.3万".
        return new DecimalFormat("#.#").format(count / 1000 / 10.0) + "万";
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            // Booleans count as 1 or 0, so toInt(true) is 1.
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof CharSequence) {
            String text = value.toString().trim();
            if (text.length() == 0) {
                return null;
            }
            try {
                // Long is tried first so integer text keeps full precision; "1.5" or "1e3" falls
                // through to Double.
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf(text);
                } catch (NumberFormatException e2) {
                    return null;
                }
            }
        }
        // Any other type gives null, and callers turn that into their default.
        return null;
    }
}
