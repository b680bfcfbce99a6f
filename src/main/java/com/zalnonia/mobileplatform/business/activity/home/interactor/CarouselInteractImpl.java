/*
 * Holds a context and implements the interactor contract with an execute that neither reads its
 * arguments nor calls the listener back.
 */
package com.zalnonia.mobileplatform.business.activity.home.interactor;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;

public class CarouselInteractImpl implements IInteract {
    private Context mContext;

    public CarouselInteractImpl(Context context) {
        mContext = context;
    }

    @Override
    public void execute(JsonObject args, IInteractListener listener) {
    }
}
