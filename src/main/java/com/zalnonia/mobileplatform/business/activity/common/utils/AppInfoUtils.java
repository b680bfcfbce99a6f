/*
 * Turns one app description JSON object into an AppEntity, reading four required string fields and
 * filling every optional field with a default when its key is absent; callers go through the
 * single INSTANCE.
 */
package com.zalnonia.mobileplatform.business.activity.common.utils;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;

// 应用工具类
public enum AppInfoUtils {
    INSTANCE;

    // 将json转化为app实体类
    public AppEntity buildAppEntity(@NonNull JsonObject object) {
        // appType, appID, appName and appIcon are read without a null check, so a JSON object
        // missing any of them makes get return null and this call throw NullPointerException.
        String appType = object.get("appType").getAsString();
        String appID = object.get("appID").getAsString();
        String appName = object.get("appName").getAsString();
        String appIcon = object.get("appIcon").getAsString();
        String domain = object.get("domain") == null ? "" : object.get("domain").getAsString();
        // A missing lastVersion becomes "0.0.1", while the other optional strings become empty.
        String lastVersion = object.get("lastVersion") == null ? "0.0.1" : object.get("lastVersion").getAsString();
        String updateTime = object.get("updateTime") == null ? "" : object.get("updateTime").getAsString();
        String appUrl = object.get("appUrl") == null ? "" : object.get("appUrl").getAsString();
        String className = object.get("className") == null ? "" : object.get("className").getAsString();
        String packageName = object.get("packageName") == null ? "" : object.get("packageName").getAsString();
        // Each flag is true only when its key is present and holds true; an absent key gives
        // false.
        boolean defaultAdd = object.get("defaultAdd") != null && object.get("defaultAdd").getAsBoolean();
        boolean forbidden = object.get("forbidden") != null && object.get("forbidden").getAsBoolean();
        boolean forceUpdate = object.get("forceUpdate") != null && object.get("forceUpdate").getAsBoolean();
        boolean showNavTitleBar = object.get("showNavTitleBar") != null && object.get("showNavTitleBar").getAsBoolean();
        boolean isInstall = object.get("isInstall") != null && object.get("isInstall").getAsBoolean();
        boolean hasNewVer = object.get("hasNewVer") != null && object.get("hasNewVer").getAsBoolean();
        String todoCountPath = object.get("todoCountPath") == null ? "" : object.get("todoCountPath").getAsString();
        // appUrl is one of the builder's required arguments even though it may have been defaulted
        // to an empty string above; the remaining values are applied through chained setters
        // before build.
        return new AppEntity.Builder(appType, appID, appName, appIcon, appUrl)
                .versionSettings(lastVersion, updateTime)
                .launchNativeSettings(className, packageName)
                .defaultAdd(defaultAdd)
                .forbidden(forbidden)
                .forceUpdate(forceUpdate)
                .showNavTitleBar(showNavTitleBar)
                .setMailDomain(domain)
                .setIsInstall(isInstall)
                .setHasNewVer(hasNewVer)
                .setTodoCountPath(todoCountPath)
                .build();
    }

}
