/*
 * Computes a request signature by sorting the parameters, appending the key, and hashing the
 * joined text with MD5 into lowercase hex.
 */
package com.quadavik.wlyzx.support;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class RestSignSupport {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5签名(32位小写十六进制)：参数按名称升序，拼成 name1=value1&name2=value2，
     * 末尾再加 &key=签名key，对整个串(UTF-8)取MD5。
     * 值为null或空串的参数不参与签名(取值可能为null的字段不会产生"name="这样的项)；
     * 调用方用String.valueOf转换的null会成为文本"null"，按原样参与签名。
     */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap orders names by String.compareTo, which is case-sensitive, so
        // uppercase letters sort before lowercase ones; a null name would throw here.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            String value = entry.getValue();
            if (value == null || value.length() == 0) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        // Example: {b=2, a=1} with key k gives a=1&b=2&key=k; an empty map gives just key=k.
        sb.append("key=").append(key);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Masking after the shift keeps a negative byte's sign bits out: byte 0xA5 gives
                // HEX[10] and HEX[5], that is a5.
                chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
