/*
 * Shared base for stored statistic rows: the database row id and an int timestamp in seconds,
 * inherited by the device and event rows.
 */
package com.raltevio.sdk.statistic.bean;

/**
 * 统计记录的公共部分：数据库 id 与时间戳（秒）
 */
public class BaseInfoBean {
    private long id;
    private int timeStamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
