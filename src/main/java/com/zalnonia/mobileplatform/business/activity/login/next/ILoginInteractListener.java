/*
 * Adds a notBindDevice callback to the interact listener; it receives a JSON parameter object.
 */
package com.zalnonia.mobileplatform.business.activity.login.next;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;

public interface ILoginInteractListener extends IInteractListener {
    void notBindDevice(JsonObject params);

}
