/*
 * Receives one request's outcome: an error code with a message, or a typed result.
 */
package com.zalnonia.mobileplatform.network;

public interface PlatformCallBack<T> {

    void onError(int code, String message);
    /**
     * 请求成功
     *
     */

    void onSuccess(T result);
}
