/*
 * View callbacks for device binding: one for the verification-code result and one for moving to
 * the home screen.
 */
package com.zalnonia.mobileplatform.business.activity.devicebind;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IView;

public interface IDeviceBindView extends IView {
    /**
     * 获取验证码的结果
     */
    void getVerCodeResult(JsonObject result);

    /**
     * 跳转到首页
     */
    void toHome(JsonObject data);
}
