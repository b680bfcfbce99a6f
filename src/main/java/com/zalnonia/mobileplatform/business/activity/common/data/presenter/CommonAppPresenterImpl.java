/*
 * Chain step that narrows the full app list to the user's common apps. operation stores the
 * incoming apps, reads the user id and sends it through CommonAppInteractImpl. onSuccess matches
 * each returned appId against the stored list and forwards the matches in reply order. operation
 * must run first, because onSuccess reads mAllApps.
 */
package com.zalnonia.mobileplatform.business.activity.common.data.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.data.interact.CommonAppInteractImpl;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

/**
 * 常用应用：输入 {"apps":[全部应用]}，请求用户的常用应用ID [{"appId":..}]，
 * 按该顺序输出 {"apps":[常用应用]} 给下一个节点（找不到的ID跳过）
 */
public class CommonAppPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {

    private IView mView;
    private IInteract mInteract;
    /**
     * Set in operation and read in onSuccess; a second operation before the reply replaces it.
     */
    private JsonArray mAllApps;

    public CommonAppPresenterImpl(IView view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mInteract = new CommonAppInteractImpl(context);
    }

    @Override
    public void operation(JsonObject params) {
        if (mView != null) {
            mAllApps = params.get("apps").getAsJsonArray();
            // The user id is the "accounts" entry, with "" passed as the default.
            String userId = (String) new UserInfoDao(mContext).get("accounts", "", true);
            JsonObject body = new JsonObject();
            body.addProperty("userId", userId);
            mInteract.execute(body, this);
        }
    }

    @Override
    public void onDestroy() {
        if (mView != null) {
            mView = null;
        }
    }

    @Override
    public void showMessage(String message) {
        if (mView != null) {
            mView.hideProgress();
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
        if (mView == null || getChainItem() == null) {
            return;
        }
        JsonArray commonApps = new JsonArray();
        // For each id, the first app with the same appID is added and the scan stops. Unmatched
        // ids are skipped and repeated ids add the app again: ids [B, X, A] over apps [A, B] give
        // [B, A].
        for (JsonElement common : result.get("common_app_id").getAsJsonArray()) {
            String appId = common.getAsJsonObject().get("appId").getAsString();
            for (JsonElement app : mAllApps) {
                if (appId.equals(app.getAsJsonObject().get("appID").getAsString())) {
                    commonApps.add(app);
                    break;
                }
            }
        }
        // Wrapped as {"apps": [...]} so the next step reads it like the full list.
        JsonObject apps = new JsonObject();
        apps.add("apps", commonApps);
        getChainItem().operation(apps);
    }
}
