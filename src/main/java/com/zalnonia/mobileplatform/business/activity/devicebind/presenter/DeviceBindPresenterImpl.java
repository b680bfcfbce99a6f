/*
 * Presenter for the device-binding step. operation shows a waiting message and passes the data to
 * DeviceBindInteractImpl, with this presenter as the listener. The interactor reports back through
 * showMessage, showErrorMessage or onSuccess. After onDestroy clears the view, every view call
 * here is skipped.
 */
package com.zalnonia.mobileplatform.business.activity.devicebind.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.AbsOperationChain;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.IPresenter;
import com.zalnonia.mobileplatform.business.activity.devicebind.IDeviceBindView;
import com.zalnonia.mobileplatform.business.activity.devicebind.interact.DeviceBindInteractImpl;

public class DeviceBindPresenterImpl extends AbsOperationChain
        implements IPresenter, IInteractListener {

    private Context mContext;

    private IDeviceBindView mView;

    private IInteract mInteract;

    public DeviceBindPresenterImpl(Context context, IDeviceBindView view) {
        this.mContext = context;
        this.mView = view;
        // Each presenter builds and owns its own interactor, created from the same context it uses
        // for resources.
        this.mInteract = new DeviceBindInteractImpl(this.mContext);
    }

    @Override
    public void operation(JsonObject data) {
        // Once onDestroy has cleared the view, a later call neither shows progress nor starts the
        // request.
        if (this.mView != null) {
            this.mView.showProgress(this.mContext.getResources().getString(R.string.progress_wait));
            this.mInteract.execute(data, this);
        }
    }

    @Override
    public void onDestroy() {
        if (this.mView != null) {
            this.mView.hideProgress();
            this.mView = null;
        }
    }

    @Override
    public void showMessage(String message) {
        if (this.mView != null) {
            this.mView.showMessage(message);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // An error ends the request, so progress is hidden before the text is shown. showMessage
        // leaves the progress indicator up.
        if (this.mView != null) {
            this.mView.hideProgress();
            this.mView.showMessage(message);
        }
    }

    @Override
    public void onSuccess(JsonObject data) {
        // When another item is chained, it receives this step's result and progress stays visible
        // for it. Only the last step hides progress and navigates home with an empty JsonObject.
        if (this.getChainItem() != null) {
            this.getChainItem().operation(data);
        } else {
            if (this.mView != null) {
                this.mView.hideProgress();
                this.mView.toHome(new JsonObject());
            }
        }
    }

}
