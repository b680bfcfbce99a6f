/*
 * Turns an apps array into AppEntity objects for the frequently used section of the store view,
 * with no network call of its own. operation passes its params straight to onSuccess. onSuccess
 * either forwards them to the next chain link or builds the entities and refreshes the view. After
 * onDestroy the view is null and every entry point does nothing.
 */
package com.zalnonia.mobileplatform.business.activity.store.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.utils.AppInfoUtils;
import com.zalnonia.mobileplatform.business.activity.store.IStoreCommonView;

import java.util.ArrayList;
import java.util.List;

public class AppStoreCommonPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {

    private IStoreCommonView mView;

    public AppStoreCommonPresenterImpl(IStoreCommonView view, Context context) {
        this.mView = view;
        // mContext is not declared in this class, so this sets a field inherited from
        // AbsOperationChain.
        this.mContext = context;
    }

    @Override
    public void operation(JsonObject params) {
        if (mView != null) {
            onSuccess(params);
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
        if (mView != null) {
            if (getChainItem() != null) {
                getChainItem().operation(result);
            } else {

                List<AppEntity> dataList = new ArrayList<>();

                // 遍历
                JsonArray appArray = result.get("apps").getAsJsonArray();
                for (JsonElement app : appArray) {
                    dataList.add(AppInfoUtils.INSTANCE.buildAppEntity(app.getAsJsonObject()));
                }
                mView.refreshCommonData(dataList);
            }
        }
    }
}
