/*
 * Callback pair that reports a result or an error as key-value maps.
 */
package com.zalnonia.mobileplatform.business.activity.common;

import java.util.Map;

public interface IHandlerCallback {
    void onSuccess(Map<String, Object> map);

    void onError(Map<String, Object> map);
}
