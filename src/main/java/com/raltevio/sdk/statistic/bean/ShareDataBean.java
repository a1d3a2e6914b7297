/*
 * Third-party share event payload: target platform, shared content and an int result status; a
 * plain holder with no conversion, whose strings stay null until set.
 */
package com.raltevio.sdk.statistic.bean;

/**
 * 第三方分享事件数据
 */
public class ShareDataBean {
    /** 分享平台 */
    private String platform;
    /** 分享内容 */
    private String content;
    /** 分享结果 */
    private int status;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
