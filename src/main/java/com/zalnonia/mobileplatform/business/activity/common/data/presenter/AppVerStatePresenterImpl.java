/*
 * Chain step that marks each app's install state. operation walks params' apps array, gets each
 * app's local version from installedVersion, and writes isInstall and hasNewVer into that app
 * object. It then passes the same params to the next step through onSuccess.
 */
package com.zalnonia.mobileplatform.business.activity.common.data.presenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;

/**
 * 应用版本状态：给 {"apps":[...]} 中每个应用加上 isInstall / hasNewVer 后交给下一个节点。
 * 本地H5看已安装记录的版本，原生应用看系统已安装包的版本，其余类型视为已安装。
 */
public class AppVerStatePresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {

    private IView mView;
    private AppInfoDao mADao;

    public AppVerStatePresenterImpl(IView view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mADao = new AppInfoDao(context);
    }

    @Override
    public void operation(JsonObject params) {
        if (mView != null) {
            // Edits the objects in place, so the next step gets the original app objects with the
            // two booleans added.
            for (JsonElement element : params.get("apps").getAsJsonArray()) {
                JsonObject app = element.getAsJsonObject();
                String lastVersion = app.get("lastVersion") == null ? "0.0.1" : app.get("lastVersion").getAsString();
                String installedVersion = installedVersion(app);
                // Only null means not installed; "" still counts as installed.
                app.addProperty("isInstall", installedVersion != null);
                // Needs a non-empty installed version that differs from lastVersion as a plain
                // string: "1.0.0" against "1.0.1" gives true. "" always gives false, and any
                // difference counts, even a higher installed version.
                app.addProperty("hasNewVer", installedVersion != null && installedVersion.length() > 0
                        && !installedVersion.equals(lastVersion));
            }
            onSuccess(params);
        }
    }

    /**
     * @return 已安装的版本；"" 表示无需安装；null 表示未安装
     */
    private String installedVersion(JsonObject app) {
        // appType is required; a missing key gives null here and the call throws.
        String type = app.get("appType").getAsString();
        if ("local_html".equals(type)) {
            // local_html apps are looked up by appID; with no record the app is not installed,
            // otherwise the record's version is used.
            JsonObject installed = mADao.getInstalledByAppId(app.get("appID").getAsString());
            return installed == null ? null : installed.get("version").getAsString();
        }
        if ("native_app".equals(type)) {
            try {
                String packageName = app.get("packageName") == null ? "" : app.get("packageName").getAsString();
                // native_app apps are checked against installed packages: NameNotFoundException
                // means not installed, and a null versionName reads as installed with "".
                PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
                return info.versionName == null ? "" : info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return "";
    }

    @Override
    public void onDestroy() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void showMessage(String message) {
        // Unlike showErrorMessage, this leaves the progress indicator as it is.
        if (mView != null) {
            mView.showMessage(message);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (mView != null) {
            mView.hideProgress();
            mView.showErrorMessage(message);
        }
    }

    @Override
    public void onSuccess(JsonObject result) {
        if (mView != null && getChainItem() != null) {
            getChainItem().operation(result);
        }
    }
}
