/*
 * Number helpers that never throw: parseLong maps bad input to 0, and formatFileSize picks a
 * binary unit with two decimals.
 */
package com.raltevio.sdk.utils;

import java.text.DecimalFormat;

/**
 * 数字工具
 */
public class NumberUtil {

    private NumberUtil() {
    }

    /**
     * 字符串转 long，不是数字时返回 0
     */
    public static long parseLong(String str) {
        try {
            // Trimming first means " 42 " parses to 42; null, text or a value beyond the long
            // range all become 0.
            return Long.parseLong(StringUtil.safeTrimString(str));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 字节数转可读大小，例如 512 -> "512B"，1536 -> "1.50KB"
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
