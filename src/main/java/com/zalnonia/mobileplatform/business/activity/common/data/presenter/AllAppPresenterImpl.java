/*
 * Chain step that loads the full app list. operation passes its params to AllAppInteractImpl with
 * this object as the listener, and onSuccess forwards the result to the next chain item. After
 * onDestroy clears the view, no request starts and results and messages are dropped.
 */
package com.zalnonia.mobileplatform.business.activity.common.data.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.IView;
import com.zalnonia.mobileplatform.business.activity.common.data.interact.AllAppInteractImpl;

/**
 * 全部应用：请求应用列表，把 {"apps":[...]} 交给下一个节点
 */
public class AllAppPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {

    private IView mView;
    private IInteract mInteract;

    public AllAppPresenterImpl(IView view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mInteract = new AllAppInteractImpl(context);
    }

    @Override
    public void operation(JsonObject params) {
        // Does nothing after onDestroy, so no request starts for a destroyed screen.
        if (mView != null) {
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
        // The progress is hidden before either kind of message, so the loading state ends on both
        // outcomes.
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
        // The result goes on unchanged; if there is no next item it is dropped.
        if (mView != null && getChainItem() != null) {
            getChainItem().operation(result);
        }
    }
}
