package com.velraria.utils;

import java.text.DecimalFormat;

/**
 * Human-readable sizes.
 */
public class FormatUtil {

    /** Bytes as "512B", "1.5KB", "2.25MB" or "1.02GB" (at most two decimals). */
    public static String formatSize(long size) {
        // "#.##" drops trailing zeros: 1536 gives "1.5KB" and 1048576 gives "1MB".
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
