/*
 * One key/value item of a custom event; the value is kept as a plain Object beside a
 * StatisticContent.ValueType tag, and the setters never check that the two agree.
 */
package com.raltevio.sdk.statistic.bean;

import com.raltevio.sdk.statistic.StatisticContent;

/**
 * 自定义事件的一项：键、值及值的类型
 */
public class CustomInfoBean {
    private String key;
    private Object value;
    private StatisticContent.ValueType type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public StatisticContent.ValueType getType() {
        return type;
    }

    public void setType(StatisticContent.ValueType type) {
        this.type = type;
    }
}
