/*
 * Pairs the login view's callbacks and input getters with an abstract presenter over BasePresent,
 * so a presenter reads credentials and codes from the view and reports the results back to it.
 */
package com.zalnonia.mobileplatform.business.activity.login.next;

import com.zalnonia.mobileplatform.basic.BasePresent;
import com.zalnonia.mobileplatform.bean.user.UserBean;

public interface LoginContract {
    interface LoginView {

        void loginSuccess();

        void loginFailure();

        String getUsename();

        String getUserPwd();

        void getUserSuccess(UserBean user);

        String getVerifCode();

        String getRegisterPhone();
    }

    abstract class ILoginPresenter extends BasePresent<LoginView> {

        public abstract void authentication();

        public abstract void checkVerifCode();

        public abstract void sentVerifCode();

    }


}
