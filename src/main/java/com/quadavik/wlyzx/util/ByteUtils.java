/*
 * Unboxes a Byte array, such as a command buffer's contents, into a primitive byte array of the
 * same length.
 */
package com.quadavik.wlyzx.util;

public class ByteUtils {

    /**
     * Byte[] 转为 byte[]：null 仍返回 null，空数组返回空数组。
     */
    public static byte[] toPrimitive(Byte[] array) {
        if (array == null) {
            return null;
        }
        byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }
}
