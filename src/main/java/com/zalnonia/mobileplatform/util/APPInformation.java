/*
 * Holds two WiFi flags, whether WiFi is enabled and whether it is connected, in one lazily created
 * instance; both start false. The public static field stays null until getInstance is first
 * called.
 */
package com.zalnonia.mobileplatform.util;

/**
 * 此类用来管理整个app的状态。
 */
@SuppressWarnings("all")
public class APPInformation {
    private static final String TAG = "APPInformation";
    /**
     * WIFI是否可用
     */
    private boolean enableWIFI;
    /**
     * 是否连接上了WIFI
     */
    private boolean connectWIFI;
    public static APPInformation appInformation;

    public boolean isEnableWIFI() {
        return enableWIFI;
    }

    public void setEnableWIFI(boolean enableWIFI) {
        this.enableWIFI = enableWIFI;
    }

    public boolean isConnectWIFI() {
        return connectWIFI;
    }

    public void setConnectWIFI(boolean connectWIFI) {
        this.connectWIFI = connectWIFI;
    }

    private APPInformation() {
    }

    public static APPInformation getInstance() {
        if (appInformation == null)
            appInformation = new APPInformation();
        return appInformation;
    }
}
