/*
 * Holds a device id and its management state, parsed from a status string and defaulting to
 * enable.
 */
package com.zalnonia.mobileplatform.util.device;

/**
 * 设备管理平台返回的设备状态
 */
public class DeviceStatus {

    /**
     * The constant names are lower case because setDeviceStates matches them against the raw
     * string through name().
     */
    public enum DevicesStatus {
        /** 清除设备数据 */
        clear,
        /** 启用 */
        enable,
        /** 禁用 */
        disabled
    }

    private DevicesStatus deviceStates = DevicesStatus.enable;
    private String deviceId;

    public DevicesStatus getDeviceStates() {
        return deviceStates;
    }

    /** 未知的状态按启用处理 */
    public void setDeviceStates(String status) {
        // Case-sensitive exact match: "disabled" gives disabled, while "Disabled", "" or null
        // gives enable.
        for (DevicesStatus s : DevicesStatus.values()) {
            if (s.name().equals(status)) {
                deviceStates = s;
                return;
            }
        }
        deviceStates = DevicesStatus.enable;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
