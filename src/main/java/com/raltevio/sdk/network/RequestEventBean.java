/*
 * Plain mutable holder for one network request's outcome: response code, message and duration in
 * milliseconds; fields start at 0 and null and change only through the setters.
 */
package com.raltevio.sdk.network;

/**
 * 一次网络请求的结果，供网络事件统计
 */
public class RequestEventBean {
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
