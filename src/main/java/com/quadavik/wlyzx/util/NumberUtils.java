/*
 * Converts any value through its String form into a BigDecimal, so non-numeric text throws
 * NumberFormatException.
 */
package com.quadavik.wlyzx.util;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * 数字转字符串，去掉小数末尾的0和多余的小数点：12.50 -> "12.5"，3.00 -> "3"，0 -> "0"；
     * null 返回 null
     */
    public static String convertStringStripZerosOrDot(Object value) {
        if (value == null) {
            return null;
        }
        BigDecimal decimal = new BigDecimal(String.valueOf(value));
        // 0.00 单独处理：部分Android版本的stripTrailingZeros对0不去掉小数位
        if (decimal.signum() == 0) {
            return "0";
        }
        // toPlainString keeps results out of exponent form: 1200.00 strips to 1.2E+3 but prints as
        // 1200.
        return decimal.stripTrailingZeros().toPlainString();
    }
}
