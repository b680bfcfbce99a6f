/*
 * Login navigation view contract: toHome and toDeviceBind each take a JSON parameter object.
 */
package com.zalnonia.mobileplatform.business.activity.login.next;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IView;

public interface ILoginView extends IView {
    void toHome(JsonObject params);

    void toDeviceBind(JsonObject params);
}
