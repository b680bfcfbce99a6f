/*
 * Serializable pair of an app ID and its latest version string, both null until set. No
 * serialVersionUID is declared, so Java computes one from the class's structure.
 */
package com.zalnonia.mobileplatform.bean;

import java.io.Serializable;

public class Apps implements Serializable{
    private String appId;
    private String appLastVersion;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppLastVersion() {
        return appLastVersion;
    }

    public void setAppLastVersion(String appLastVersion) {
        this.appLastVersion = appLastVersion;
    }
}
