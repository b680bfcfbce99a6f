/*
 * Callback pair receiving a response's result map, or its error details.
 */
package com.zalnonia.mobileplatform.common.activity;

import java.util.Map;

public interface IHandlerCallback {
    void onSuccess(Map<String,Object> data);
    void onError(Map<String,Object> errorData);
}
