package com.quadavik.wlyzx.beans;

/**
 * 统计服务上传接口的应答，例如 {"lastTimestamp":1700000000}
 */
public class StatisticBean {
    /** 服务端已收到的最后一条数据的时间戳（秒） */
    private int lastTimestamp;

    public int getLastTimestamp() {
        return lastTimestamp;
    }
}
