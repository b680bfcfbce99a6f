/*
 * Supplies a fixed user name and password to JavaMail whenever a session built with it asks for
 * credentials.
 */
package com.zalnonia.mobileplatform.email.bean;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 类描述：SMTP登录时提供账户和密码
 */
public class MyAuthenticator extends Authenticator {
    private String userName;
    private String password;

    public MyAuthenticator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * Called by JavaMail; returns the values given to the constructor.
     */
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password);
    }
}
