/*
 * Internal pre-fetch callback reporting either a result with its operator type or a failure code
 * and message.
 */
package cn.com.chinatelecom.account.lib.auth;

/**
 * 预取号结果接口（内部）
 */
public interface CodeListener {

    void onSuccess(int resultCode, String msg, String operatorType);

    void onFail(int code, String msg);
}
