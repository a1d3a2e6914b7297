/*
 * Event row for the statistics store: user id, event id, optional serialized extension bytes and a
 * switch between inserting and updating. setData and getData store and return the same array
 * reference, so changes a caller makes to the array after setData show through the bean.
 */
package com.raltevio.sdk.statistic.bean;

/**
 * 事件信息（statistic_event 表的一行）
 */
public class EventInfoBean extends BaseInfoBean {
    private long userId;
    private int eventId;
    /** XEventDataExtension 序列化后的数据，可为 null */
    private byte[] data;
    /** true 时更新已有记录（同一页面的停留时长累加），不新增 */
    private boolean update;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
