/*
 * Turns byte counts into readable strings. formatSize picks GB, MB or KB with two decimals in the
 * default locale. formatSizeCompact and formatSizeFull share formatSizeWithUnit, which takes unit
 * names and layout from string resources and returns an empty string for a negative size or a null
 * Context.
 */
package com.syvatro.live.util;

import android.content.Context;

import com.evdeto.wx.R;

import java.util.Locale;

public class FileSizeFormatter {
    public static String formatSize(long size) {
        // Thresholds are strict: exactly 1048576 bytes stays in KB as 1024.00, while 2097152
        // becomes 2.00MB, and zero or negative sizes still come out in KB.
        if (size > 1024 * 1024 * 1024) {
            float real = size / 1024.0f / 1024 / 1024;
            return String.format(Locale.getDefault(), "%.2f", real) + "GB";
        }
        if (size > 1024 * 1024) {
            float real = size / 1024.0f / 1024;
            return String.format(Locale.getDefault(), "%.2f", real) + "MB";
        }
        float real = size / 1024.0f;
        return String.format(Locale.getDefault(), "%.2f", real) + "KB";
    }

    private static String formatSizeWithUnit(Context context, long size, boolean compact) {
        if (context == null) {
            return "";
        }

        int suffix = R.string.utils_byteShort;
        float truncatedSize = size;
        // A unit is promoted once the value passes 900, not 1024: 1,000,000 bytes becomes 976.56
        // KB, then 0.95 MB, and is printed as "0.95".
        if (truncatedSize > 900) {
            suffix = R.string.utils_kilobyteShort;
            truncatedSize /= 1024;
        }
        if (truncatedSize > 900) {
            suffix = R.string.utils_megabyteShort;
            truncatedSize /= 1024;
        }
        if (truncatedSize > 900) {
            suffix = R.string.utils_gigabyteShort;
            truncatedSize /= 1024;
        }
        if (truncatedSize > 900) {
            suffix = R.string.utils_terabyteShort;
            truncatedSize /= 1024;
        }
        if (truncatedSize > 900) {
            suffix = R.string.utils_petabyteShort;
            truncatedSize /= 1024;
        }
        String value;
        // Below 1 uses two decimals; 1 to under 100 uses one in compact mode and two otherwise;
        // 100 and above uses none. Locale.US fixes the dot separator.
        if (truncatedSize < 1) {
            value = String.format(Locale.US, "%.2f", truncatedSize);
        } else if (truncatedSize < 10) {
            if (compact) {
                value = String.format(Locale.US, "%.1f", truncatedSize);
            } else {
                value = String.format(Locale.US, "%.2f", truncatedSize);
            }
        } else if (truncatedSize < 100) {
            if (compact) {
                value = String.format(Locale.US, "%.1f", truncatedSize);
            } else {
                value = String.format(Locale.US, "%.2f", truncatedSize);
            }
        } else {
            value = String.format(Locale.US, "%.0f", truncatedSize);
        }
        return context.getResources().getString(R.string.utils_fileSizeSuffix, value, context.getString(suffix));
    }

    public static String formatSizeCompact(Context context, long size) {
        if (size >= 0) {
            return formatSizeWithUnit(context, size, true);
        } else {
            return "";
        }
    }

    public static int parseIntOrZero(String value) {
        try {
            // Null, non-numeric or out-of-range text makes Integer.valueOf throw, which ends in 0.
            return Integer.valueOf(value);
        } catch (Exception e) {

        }
        return 0;
    }

    public static String formatSizeFull(Context context, long size) {
        if (size >= 0) {
            return formatSizeWithUnit(context, size, false);
        }
        return "";
    }
}
