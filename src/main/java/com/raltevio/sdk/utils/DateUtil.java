/*
 * Returns the current Unix time in whole seconds; the division truncates, so 1999 ms gives 1.
 */
package com.raltevio.sdk.utils;

/**
 * 时间工具
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * 当前时间戳，单位：秒（自 1970-01-01 00:00:00 UTC 起）
     *
     * @return 秒数
     */
    public static long getTimestampFromStart() {
        return System.currentTimeMillis() / 1000;
    }
}
