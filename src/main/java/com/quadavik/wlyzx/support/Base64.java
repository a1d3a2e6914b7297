/*
 * Wraps android.util.Base64 with NO_WRAP, so encode returns one line with no line breaks and
 * decode reads that same form.
 */
package com.quadavik.wlyzx.support;

/**
 * 标准Base64(带填充，不换行)，基于android.util.Base64(java.util.Base64在低版本Android上没有)
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }
}
