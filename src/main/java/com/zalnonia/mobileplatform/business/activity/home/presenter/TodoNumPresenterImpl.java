/*
 * Chain link that fills in pending counts for the home app list. operation hands its arguments to
 * the count interactor, which queries each app with a count path, and each reply arrives in
 * onSuccess. At the end of the chain a reply sets the matching app's count in the list and asks
 * the view to refresh; otherwise it is forwarded to the next item. The interactor gets the same
 * list object, so both see the same entries.
 */
package com.zalnonia.mobileplatform.business.activity.home.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.home.IHomeView;
import com.zalnonia.mobileplatform.business.activity.home.interactor.TodoNumInteractImpl;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import java.util.List;

public class TodoNumPresenterImpl extends AbsOperationChain implements IPresenter, IInteractListener {
    private IHomeView mHomeView;
    private List<AppEntity> mAppList;
    private UserInfoDao mUDao;
    private IInteract mInteract;

    public TodoNumPresenterImpl(IHomeView homeView, Context context, List<AppEntity> appList) {
        this.mContext = context;
        this.mHomeView = homeView;
        this.mAppList = appList;
        mUDao = new UserInfoDao(mContext);
        mInteract = new TodoNumInteractImpl(mContext,mAppList);
    }

    @Override
    public void operation(JsonObject args) {
        if (mHomeView != null) {
            // The interactor shown reads the apps from the list given to its constructor, not from
            // args.
            mInteract.execute(args,this);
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
            // Unlike the other presenters, errors here also hide the progress indicator before the
            // message shows.
            mHomeView.hideProgress();
            mHomeView.showMessage(msg);
        }
    }

    @Override
    public void onSuccess(JsonObject obj) {
        if (getChainItem() == null) {
            JsonObject res = obj.get("result").getAsJsonObject();
            int sum = res.get("sum").getAsInt();
            String appId = res.get("appid").getAsString();
            for (int i = 0; i < mAppList.size(); i++) {
                // A null id would throw on equals.
                String id = mAppList.get(i).getId();
                // Only the first matching app is updated. For example, a reply {sum:4,
                // appid:"mail"} sets 4 on the "mail" entry and ends the loop.
                if (id.equals(appId) && !id.equals("placeholder")) {
                    mAppList.get(i).setToDoNum(sum);
                    break;
                }
            }
            // the view may already be gone when a request answers late
            if (mHomeView != null) {
                // This runs once per reply, so n apps with count paths can trigger n refreshes.
                mHomeView.updateTodoNum();
            }
        } else {
            getChainItem().operation(obj);
        }
    }
}
