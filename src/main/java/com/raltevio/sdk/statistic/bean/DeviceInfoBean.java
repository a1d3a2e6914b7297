/*
 * Device row for the statistics store, adding user name, brand, system and app versions, an upload
 * flag and free-form extra data to the inherited id and timestamp. A new bean starts with the flag
 * at "N" and so counts as not uploaded until setFlag changes it; every other field stays null
 * until its setter is called.
 */
package com.raltevio.sdk.statistic.bean;

/**
 * 设备信息（statistic_device 表的一行）
 */
public class DeviceInfoBean extends BaseInfoBean {
    private String userName;
    private String brand;
    private String systemVersion;
    private String appVersion;
    /** "N" 未上传，"Y" 已上传；上传成功后 updateDeviceInfo 只把 "N" 改为 "Y" */
    private String flag = "N";
    private String extData;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
