/*
 * Drives the save of the edited frequently used apps: operation hands its params to
 * AppStoreEditSaveInteract, with this presenter as the listener. A successful save either passes
 * the interactor's empty result to the next chain link or tells the view to finish the edit
 * through saveEdit. Errors hide progress and show the message, and once onDestroy clears the view
 * all callbacks are ignored.
 */
package com.zalnonia.mobileplatform.business.activity.store.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.store.IStoreCommonView;
import com.zalnonia.mobileplatform.business.activity.store.interactor.AppStoreEditSaveInteract;

/**
 * AppStoreEditSavePresenterImpl
 * 应用商店 保存 编辑 常用应用 业务
 */
public class AppStoreEditSavePresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {

    private IStoreCommonView mView;
    private IInteract mInteract;

    public AppStoreEditSavePresenterImpl(IStoreCommonView view, Context context) {
        this.mView = view;
        this.mInteract = new AppStoreEditSaveInteract(context);
    }

    @Override
    public void operation(JsonObject params) {
        if (mView != null) {
            // params goes to the server unchanged, so it must already hold the full save request
            // body.
            mInteract.execute(params, this);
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
                // Reached only when no further link is chained after this presenter.
                mView.saveEdit();
            }
        }
    }
}
