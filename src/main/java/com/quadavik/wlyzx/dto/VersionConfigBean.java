package com.quadavik.wlyzx.dto;

/**
 * www包清单文件manifest.json：{"version": "1.4.6"}
 */
public class VersionConfigBean {
    private String version;

    public String getVersion() {
        return version;
    }
}
