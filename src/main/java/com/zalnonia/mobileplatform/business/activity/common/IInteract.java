/*
 * Runs one request from JSON input and reports the outcome through a listener.
 */
package com.zalnonia.mobileplatform.business.activity.common;

import com.google.gson.JsonObject;

public interface IInteract {
    void execute(JsonObject data, IInteractListener listener);
}
