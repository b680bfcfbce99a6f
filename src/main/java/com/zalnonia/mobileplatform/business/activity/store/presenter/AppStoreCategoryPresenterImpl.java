/*
 * Builds the categorized app list for the store screen by joining server category data with apps
 * the caller already holds. operation keeps a copy of the caller's apps array and starts
 * AppCategoryInteract, with this presenter as its listener. On success, the result goes to the
 * next chain link if one is set. Otherwise it is flattened into header and app entries and handed
 * to the view. Errors hide the progress indicator and show the message, and after onDestroy all
 * callbacks do nothing.
 */
package com.zalnonia.mobileplatform.business.activity.store.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.utils.AppInfoUtils;
import com.zalnonia.mobileplatform.business.activity.store.IStoreCategoryView;
import com.zalnonia.mobileplatform.business.activity.store.adapter.entity.CategoryEntity;
import com.zalnonia.mobileplatform.business.activity.store.interactor.AppCategoryInteract;

import java.util.ArrayList;
import java.util.List;

public class AppStoreCategoryPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {

    private IStoreCategoryView mView;
    private IInteract mInteract;

    /**
     * Apps supplied through operation, searched by appID when categories arrive; it must be filled
     * before onSuccess runs.
     */
    private JsonArray mAppArray;

    public AppStoreCategoryPresenterImpl(IStoreCategoryView view, Context context) {
        this.mView = view;
        this.mInteract = new AppCategoryInteract(context);
    }

    @Override
    public void operation(JsonObject params) {
        if (mView != null) {
            mAppArray = new JsonArray();
            // A fresh array is built so that later additions or removals on the caller's array do
            // not change the matching.
            mAppArray.addAll(params.get("apps").getAsJsonArray());

            // The category interactor never reads its params, so an empty object is enough.
            mInteract.execute(new JsonObject(), this);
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

                List<CategoryEntity> dataList = new ArrayList<>();

                setApp4Category(result, dataList);
                mView.refreshCategoryData(dataList);
            }
        }
    }

    /**
     * Produces a flat list: each category adds a header entry followed by its apps in appId order.
     * Ids with no matching app are skipped, and only the first held app with a given appID is
     * used. For example, category Office with appId [a, c] and held apps [a, b] yields header
     * Office and then app a.
     */
    private void setApp4Category(JsonObject data, List<CategoryEntity> resultList) {
        JsonArray categorySettings = data.get("categoryList").getAsJsonArray();

        for (JsonElement settings : categorySettings) {

            // 设置分类列表数据
            String heardName = settings.getAsJsonObject().get("name").getAsString();
            CategoryEntity heard = new CategoryEntity(true, heardName);
            resultList.add(heard);

            // 设置 应用
            JsonArray appIds = settings.getAsJsonObject().get("appId").getAsJsonArray();
            for (JsonElement element : appIds) {
                String appId = element.getAsString();
                for (JsonElement appElement : mAppArray) {
                    JsonObject appJson = appElement.getAsJsonObject();
                    String tempId = appJson.getAsJsonObject().get("appID").getAsString();
                    if (appId.equals(tempId)) {
                        AppEntity entity = AppInfoUtils.INSTANCE.buildAppEntity(appJson);
                        resultList.add(new CategoryEntity(entity));
                        break;
                    }
                }
            }
        }
    }
}
