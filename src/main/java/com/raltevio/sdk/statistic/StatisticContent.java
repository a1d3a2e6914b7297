/*
 * Holds default limits for stored statistics, the keys under which they are looked up, and numeric
 * codes for value types.
 */
package com.raltevio.sdk.statistic;

public class StatisticContent {

    /**统计数据库记录最大记录数。*/
    static final int VALUE_STATISTIC_MAX_COUNT = 1000;

    /**统计数据一次上传最小记录数，小于该数值则等待下次拖放数据触发上传操作*/
    static final int VALUE_STATISTIC_MIN_COUNT = 1;

    /**
     * Each key names the setting whose default is the VALUE_ constant with the same suffix, e.g.
     * "maxCount" with VALUE_STATISTIC_MAX_COUNT.
     */
    static final String KEY_STATISTIC_MAX_COUNT = "maxCount";
    static final String KEY_STATISTIC_MIN_COUNT = "minCount";

    /**数据库记录默认保存最大天数*/
    static final int VALUE_STATISTIC_MAX_DAY = 10;
    /**记录默认保存最大天数key值*/
    static final String KEY_STATISTIC_MAX_DAY = "maxDay";

    /**统计数据上传默认间隔,单位:分钟*/
    static final int VALUE_STATISTIC_INTERVAL = 1;
    /**统计数据上传间隔key值*/
    static final String KEY_STATISTIC_INTERVAL = "intval";

    /**
     * Each constant carries a code from 1 to 10 in type, set once by the constructor.
     */
    public enum ValueType {
        /**浮点型*/
        TYPE_DOUBLE(1),
        /**浮点型*/
        TYPE_FLOAT(2),
        /**长整型*/
        TYPE_LONG(3),
        /**整型*/
        TYPE_INTEGER(4),
        /**布尔型*/
        TYPE_BOOL(5),
        /**字符串型*/
        TYPE_STRING(6),
        /**BYTES*/
        TYPE_BYTES(7),
        /**message*/
        TYPE_MESSAGE(8),
        /** 待定 */
        TYPE_JSON(9),
        /**NULL值*/
        TYPE_NULL(10);

        private int type;

        ValueType(int type) {
            this.type = type;
        }
    }
}
