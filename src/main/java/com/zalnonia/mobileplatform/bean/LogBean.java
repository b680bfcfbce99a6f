/*
 * Read-only login record with device id, model and login time, exposed only through getters.
 */
package com.zalnonia.mobileplatform.bean;

/**
 * 安全中心登录日志
 */
public class LogBean {

    private String deviceId;
    private String deviceModel;
    private long loginTime;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public long getLoginTime() {
        return loginTime;
    }
}
