/*
 * Serializable bean for one app entry. It holds the ID, name and icon; URL, URL scheme, package,
 * class and start-page strings; version and update-time strings; and the flags defaultAdd,
 * forbidden, hidden, forceUpdate, showNavTitleBar and isNewVersion. Every field is read and
 * written through its own plain accessor pair. It declares no equals or hashCode, so collections
 * such as CentershopAdapter.apps compare App objects by reference, not by appID.
 */
package com.zalnonia.mobileplatform.bean;

import java.io.Serializable;

public class App implements Serializable {
    /**
     * A fixed ID keeps serialized App objects readable after compatible field additions or
     * removals; changing it stops older serialized forms from deserializing.
     */
    private static final long serialVersionUID = -794796879328728473L;
    /**
     * The field name is capitalized, but its accessors are getUrlScheme and setUrlScheme.
     */
    private String UrlScheme;
    private String appID;
    private String appIcon;
    private String appName;
    private String appType;
    private String appUrl;
    private String className;
    /**
     * CentershopAdapter reads this flag to show the app checked and disabled in its selection
     * list.
     */
    private boolean defaultAdd;
    private boolean forbidden;
    private boolean forceUpdate;
    private boolean hidden;
    /**
     * Exposed as isNewVersion and setNewVersion, so the setter's name drops the "is" prefix.
     */
    private boolean isNewVersion;
    private String lastVersion;
    private String packageName;
    private boolean showNavTitleBar;
    private String startPage;
    private String updateTime;

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getStartPage() {
        return this.startPage;
    }

    public void setStartPage(String startPage) {
        this.startPage = startPage;
    }

    public boolean isForceUpdate() {
        return this.forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppType() {
        return this.appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getLastVersion() {
        return this.lastVersion;
    }

    public void setLastVersion(String lastVersion) {
        this.lastVersion = lastVersion;
    }

    public boolean isDefaultAdd() {
        return this.defaultAdd;
    }

    public void setDefaultAdd(boolean defaultAdd) {
        this.defaultAdd = defaultAdd;
    }

    public String getAppID() {
        return this.appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppUrl() {
        return this.appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getUrlScheme() {
        return this.UrlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.UrlScheme = urlScheme;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isForbidden() {
        return this.forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    public boolean isShowNavTitleBar() {
        return this.showNavTitleBar;
    }

    public void setShowNavTitleBar(boolean showNavTitleBar) {
        this.showNavTitleBar = showNavTitleBar;
    }

    public boolean isNewVersion() {
        return this.isNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.isNewVersion = newVersion;
    }
}
