/*
 * Page jump record: previous page id, entry time in seconds and dwell time in milliseconds.
 * getPbFormatData turns it into protobuf bytes for an event's data field, and clear resets it for
 * reuse.
 */
package com.raltevio.sdk.statistic.bean;

import com.kj.xanalytics.proto.XAnalytics;
import com.kj.xanalytics.proto.XEventData;

/**
 * 页面跳转数据
 */
public class PageJumpDataBean {
    /** 前一页 ID */
    private int fromId;
    /** 进入页面的时间戳（秒） */
    private int timeStamp;
    /** 停留时长（毫秒） */
    private int duration;

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Zeroes all three fields so the same instance can start measuring the next page.
     */
    public void clear() {
        fromId = 0;
        timeStamp = 0;
        duration = 0;
    }

    /**
     * @return 含 pageJumpData 扩展的 XEventDataExtension 序列化数据
     */
    public byte[] getPbFormatData() {
        // Only fromId and duration go into the message; timeStamp is not part of the returned
        // bytes.
        XEventData.PageJumpData pageJumpData = XEventData.PageJumpData.newBuilder()
                .setFromId(fromId)
                .setDuration(duration)
                .build();
        return XAnalytics.XEvent.XEventDataExtension.newBuilder()
                .setExtension(XEventData.pageJumpData, pageJumpData)
                .build()
                .toByteArray();
    }
}
