/*
 * Receives an interactor's outcome: JSON data on success, or text for plain and error messages.
 */
package com.zalnonia.mobileplatform.business.activity.common;

import com.google.gson.JsonObject;

public interface IInteractListener {
    void onSuccess(JsonObject data);
    void showMessage(String message);
    void showErrorMessage(String errMessage);
}
