/*
 * Read-only data for the signed-in user, holding the mobile number and the apiToken.
 */
package com.zalnonia.mobileplatform.bean.user;

/**
 * 登录用户信息
 */
public class UserBean {

    private String mobile;
    private String apiToken;

    public String getMobile() {
        return mobile;
    }

    public String getApiToken() {
        return apiToken;
    }
}
