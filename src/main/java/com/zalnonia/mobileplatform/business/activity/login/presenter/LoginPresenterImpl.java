/*
 * Shows a loading indicator, runs the login interaction and, acting as its listener, turns the
 * outcome into view actions. On success it hands control to the next item of the operation chain
 * when one is set, and otherwise navigates home. After onDestroy the view reference is null, so
 * every later callback is ignored.
 */
package com.zalnonia.mobileplatform.business.activity.login.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.login.ILoginInteractListener;
import com.zalnonia.mobileplatform.business.activity.login.interact.LoginInteractImpl;
import com.zalnonia.mobileplatform.business.activity.login.next.ILoginView;

public class LoginPresenterImpl extends AbsOperationChain implements IPresenter, ILoginInteractListener {

    private ILoginView mHomeView;

    private IInteract mLoginInteract;
    private Context mContext;

    public LoginPresenterImpl(Context context,ILoginView homeIView) {
        this.mContext = context;
        this.mHomeView = homeIView;
        this.mLoginInteract = new LoginInteractImpl(mContext);
    }

    @Override
    public void operation(JsonObject param) {
        if(mHomeView!= null){
            mHomeView.showProgress(mContext.getResources().getString(R.string.progress_loading_login));
            // Passes itself as the listener, so the results arrive through the callback methods
            // below.
            mLoginInteract.execute(param,this);
        }
    }

    @Override
    public void onDestroy() {
        if(mHomeView!= null) {
            mHomeView.hideProgress();
            // Cleared after hiding progress so callbacks that arrive late from the network request
            // do nothing.
            mHomeView = null;
        }
    }

    @Override
    public void showMessage(String message) {
        if(mHomeView!= null)
            mHomeView.showMessage(message);
    }

    @Override
    public void showErrorMessage(String message) {
        if(mHomeView!= null){
            // Progress is hidden before the error is shown.
            mHomeView.hideProgress();
            mHomeView.showErrorMessage(message);
        }
    }

    @Override
    public void onSuccess(JsonObject data) {

        if(mHomeView!=null) {
            mHomeView.hideProgress();
            if(getChainItem()!=null){
                // The next item receives a new empty JsonObject, not the login result.
                getChainItem().operation(new JsonObject());
            }else{
                mHomeView.toHome(null);
            }
        }
    }

    @Override
    public void notBindDevice(JsonObject result) {
        if(mHomeView!=null) {
            mHomeView.hideProgress();
            mHomeView.toDeviceBind(result);
        }
    }
}
