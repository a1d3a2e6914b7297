/*
 * Network request event payload with the same three fields and units as RequestEventBean; the two
 * are unrelated types, so values must be copied field by field between them.
 */
package com.raltevio.sdk.statistic.bean;

/**
 * 网络请求事件数据
 */
public class NetworkDataBean {
    /** 返回码 */
    private int code;
    /** 返回信息 */
    private String message;
    /** 耗时（毫秒） */
    private long duration;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
