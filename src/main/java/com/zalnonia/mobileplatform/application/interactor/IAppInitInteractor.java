/*
 * Contract for an initialization step that receives a JSON object and a listener to report back
 * to.
 */
package com.zalnonia.mobileplatform.application.interactor;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;

public interface IAppInitInteractor {

    void initData(JsonObject jsonObject, IInteractListener listener);
}
