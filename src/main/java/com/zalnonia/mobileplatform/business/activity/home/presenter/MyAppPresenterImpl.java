/*
 * Chain link that turns the apps array in its input into the home screen's shortcut list. It keeps
 * at most the first three apps, appends a fixed "all apps" entry, and then reports success itself
 * with no network call. onSuccess either passes an empty object down the chain or, at the end of
 * the chain, gives the list to the view. The list is rebuilt on each operation call.
 */
package com.zalnonia.mobileplatform.business.activity.home.presenter;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.utils.AppInfoUtils;
import com.zalnonia.mobileplatform.business.activity.home.IHomeView;

import java.util.ArrayList;
import java.util.List;

public class MyAppPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {
    private IHomeView mHomeView;
    private List<AppEntity> mDataList;

    public MyAppPresenterImpl(IHomeView homeView, Context context) {
        // mContext is inherited from AbsOperationChain.
        this.mContext = context;
        this.mHomeView = homeView;
    }

    @Override
    public void operation(JsonObject args) {
        // The list is replaced before the view check, so a call after onDestroy still empties it.
        mDataList = new ArrayList<>();
        if (mHomeView != null) {
            // args must hold a JSON array under apps, or this throws.
            JsonArray apps = args.get("apps").getAsJsonArray();
            for (int i = 0; i < apps.size(); i++) {
                // The loop stops once i passes 2, keeping indexes 0 to 2: with five apps, three
                // are kept, and the flag entry makes four.
                if (i > 2) {
                    break;
                }
                mDataList.add(AppInfoUtils.INSTANCE.buildAppEntity(apps.get(i).getAsJsonObject()));
            }
            mDataList.add(buildFlagEntity());
            // An empty object is passed, so a following chain item gets no data from this step.
            onSuccess(new JsonObject());
        }
    }

    public static AppEntity buildFlagEntity() {
        String appName = MyApplication.getContext().getResources().getString(R.string.home_app_list_all);
        // An android.resource URI of package and resource id lets image loaders treat a bundled
        // mipmap like a URL.
        String flagImg = "android.resource://" + MyApplication.getContext().getPackageName() + "/"
                + R.mipmap.icon_app_jump;
        return new AppEntity
                .Builder("placeholder", "placeholder", appName, flagImg, "")
                .defaultAdd(true)
                .build();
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
            mHomeView.showMessage(msg);
        }
    }

    @Override
    public void onSuccess(JsonObject obj) {
        if (getChainItem() != null) {
            getChainItem().operation(obj);
        } else {
            if (mHomeView != null) {
                mHomeView.initAppList(mDataList);
            }
        }
    }
}
