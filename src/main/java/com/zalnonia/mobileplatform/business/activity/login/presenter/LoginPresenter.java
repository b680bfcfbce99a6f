/*
 * Validates the credentials the view supplies. sentVerifCode then requests account certification
 * and, on success, an SMS code to the returned mobile number, and keeps that code so
 * checkVerifCode can compare against it. All feedback goes through toasts on the application
 * context or through view callbacks.
 */
package com.zalnonia.mobileplatform.business.activity.login.presenter;

import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.bean.user.UserBean;
import com.zalnonia.mobileplatform.business.activity.login.next.LoginContract;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

public class LoginPresenter extends LoginContract.ILoginPresenter {
    private String TAG = "LoginPresenter";
    private LoginContract.LoginView mLoginView;
    /**
     * The code returned by the SMS request; it stays null until that request succeeds.
     */
    private  String tmpCode;

    public LoginPresenter(LoginContract.LoginView loginView) {
        mLoginView = loginView;
    }

    @Override
    public void authentication() {
        // Only checks that the account and the password are non-empty, reporting the first one
        // missing; when both are present it does nothing further.
        if (StringUtils.isEmpty(mLoginView.getUsename())) {
            ToastUtils.INSTANCE.show("请输入账号", 1, MyApplication.getContext());
        } else if (StringUtils.isEmpty(mLoginView.getUserPwd())) {
            ToastUtils.INSTANCE.show("请输入密码", 1, MyApplication.getContext());
        }

    }


    @Override
    public void checkVerifCode() {
        // equals with a null tmpCode returns false, so checking before any code has arrived counts
        // as a failure and calls loginFailure.
        if (mLoginView.getVerifCode().equals(tmpCode)) {
            mLoginView.loginSuccess();
        } else {
            ToastUtils.INSTANCE.show("验证码错误", 1, MyApplication.getContext());
            mLoginView.loginFailure();
        }

    }

    @Override
    public void sentVerifCode() {
        if (StringUtils.isEmpty(mLoginView.getUsename())) {
            ToastUtils.INSTANCE.show("请输入账号", 1, MyApplication.getContext());
        } else if (StringUtils.isEmpty(mLoginView.getUserPwd())) {
            ToastUtils.INSTANCE.show("请输入密码", 1, MyApplication.getContext());
        } else {
            // Two calls run in sequence: the certification result supplies the mobile number and
            // API token that the SMS request needs, and the view receives the user before the SMS
            // is sent.
            Api.requestAccountCertification(mLoginView.getUsename(), mLoginView.getUserPwd(), new PlatformCallBack<UserBean>() {
                @Override
                public void onSuccess(UserBean obj) {
                    mLoginView.getUserSuccess(obj);
                    Api.requestSendAccountSms(obj.getMobile(), obj.getApiToken(), new PlatformCallBack<String>() {
                        @Override
                        public void onSuccess(String obj) {

                            ToastUtils.INSTANCE.show("验证码发送成功，请注意查收！", MyApplication.getContext());
                            // Overwrites any earlier code, so only the most recently sent code is
                            // accepted.
                            tmpCode = obj;
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtils.INSTANCE.show(errorMessage, 1, MyApplication.getContext());
                }
            });
        }

    }
}
