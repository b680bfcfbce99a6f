/*
 * Receives a mail list load: the page's list through onSuccess, then each message again through
 * onFinshParser once its body is parsed.
 */
package com.zalnonia.mobileplatform.email.CallBack;

import com.zalnonia.mobileplatform.email.bean.DetailEmail;

import java.util.ArrayList;

public interface MailListLoadCallBack<T> {
    void onStartLoad();
    void onFailure(String msg);
    void onSuccess(ArrayList<T> data);
    void onFinshParser(DetailEmail detailEmail);
    void onError();
    void onComplete();
    void onFinshContentParser(String html,String text);
}
