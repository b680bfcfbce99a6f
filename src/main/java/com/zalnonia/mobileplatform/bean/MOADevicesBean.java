/*
 * Read-only wrapper for the devices bound to a user; each nested entry carries an id and a name.
 */
package com.zalnonia.mobileplatform.bean;

import java.util.List;

/**
 * 用户绑定的设备列表
 */
public class MOADevicesBean {

    private List<DeviceListBean> deviceList;

    /**
     * Returns null if the list was never filled, because the field has no default.
     */
    public List<DeviceListBean> getDeviceList() {
        return deviceList;
    }

    public static class DeviceListBean {

        private String deviceId;
        private String deviceName;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }
    }
}
