/*
 * Presenter link in an operation chain for the home carousel. operation builds a request carrying
 * the stored account id and the fixed app id "news", passes it to the carousel interactor, and
 * takes the reply in onSuccess. If another chain item follows, the reply goes to it unchanged;
 * otherwise the result array goes to the home view. After onDestroy, operation and the message
 * methods do nothing, but onSuccess still forwards to a next chain item.
 */
package com.zalnonia.mobileplatform.business.activity.home.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.home.IHomeView;
import com.zalnonia.mobileplatform.business.activity.home.interactor.CarouselInteractImpl;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

public class CarouselPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {
    private IHomeView mHomeView;
    private IInteract mCarouselInteract;
    private UserInfoDao uDao;

    public CarouselPresenterImpl(IHomeView homeView, Context context) {
        this.mHomeView = homeView;
        mCarouselInteract = new CarouselInteractImpl(context);
        uDao = new UserInfoDao(context);
    }

    @Override
    public void operation(JsonObject args) {
        if (mHomeView != null) {
            UserInfoDao uDao = this.uDao;
            // The cast assumes the stored account value is a String.
            String userId = (String) uDao.get("accounts", "", true);
            JsonObject common = new JsonObject();
            common.addProperty("userId", userId);
            common.addProperty("appId", "news");
            JsonObject argss = new JsonObject();
            argss.add("common", common);
            // params is sent empty, so the interactor gets only the common block.
            argss.add("params", new JsonObject());

            mCarouselInteract.execute(argss, this);
        }
    }

    @Override
    public void onDestroy() {
        if (mHomeView != null) {
            mHomeView = null;
        }
    }

    @Override
    public void showMessage(String msg) {
        if (mHomeView != null) {
            mHomeView.showMessage(msg);
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        if (mHomeView != null) {
            // Errors use the same view method as ordinary messages.
            mHomeView.showMessage(msg);
        }
    }

    @Override
    public void onSuccess(JsonObject obj) {
        if (getChainItem() != null) {
            getChainItem().operation(obj);
        } else {
            if (mHomeView == null) {
                return;
            }
            // The reply must hold a JSON array under result; anything else throws here, outside
            // the try block.
            JsonArray newsArray = obj.get("result").getAsJsonArray();
            // Any exception thrown while the view builds the carousel is caught and discarded.
            try {
                mHomeView.initCarousel(newsArray);
            } catch (Exception e) {
            }
        }
    }
}
