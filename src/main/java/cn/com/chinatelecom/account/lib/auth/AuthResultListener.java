package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

/**
 * 认证结果接口
 */
public interface AuthResultListener {

    /**
     * 认证成功（result 为 0）
     */
    void onSuccess(AuthResultModel entity);

    /**
     * 认证失败或取消
     */
    void onFail(AuthResultModel entity);

    /**
     * 基础版 App 的自定义处理（其他登录方式）
     */
    void onCustomDeal(int result, String msg);
}
