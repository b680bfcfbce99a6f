/*
 * Extends the interactor listener with one more callback, notBindDevice, which takes a JSON
 * object.
 */
package com.zalnonia.mobileplatform.business.activity.login;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;

public interface ILoginInteractListener extends IInteractListener {
    void notBindDevice(JsonObject obj);
}
