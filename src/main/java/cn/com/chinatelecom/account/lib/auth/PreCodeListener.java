/*
 * Public pre-fetch callback that supplies the accessCode and operator type on success, or a code
 * and message on failure.
 */
package cn.com.chinatelecom.account.lib.auth;

/**
 * 认证预取号回调函数
 */
public interface PreCodeListener {

    void onSuccess(int result, String accessCode, String msg, String operatorType);

    void onFail(int code, String msg);
}
