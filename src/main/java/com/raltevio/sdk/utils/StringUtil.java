/*
 * Null-tolerant string helpers plus a device UUID built from ANDROID_ID.
 */
package com.raltevio.sdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * @return null 时返回空字符串，否则原样返回
     */
    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    /**
     * @return null 时返回空字符串，否则返回去掉首尾空白后的字符串
     */
    public static String safeTrimString(String str) {
        return safeString(str).trim();
    }

    /**
     * @return null 或长度为 0 时为 true
     */
    public static boolean emptyString(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 生成设备 UUID：有 ANDROID_ID 时由它得出（同一设备得到同一值），否则随机生成
     */
    public static String getUUID(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (emptyString(androidId)) {
            // With a null context or an empty ANDROID_ID every call returns a different random
            // value.
            return UUID.randomUUID().toString();
        }
        // nameUUIDFromBytes gives a name-based (version 3) UUID, so the same ANDROID_ID always
        // maps to the same value and the raw id itself is not returned.
        return UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
    }
}
