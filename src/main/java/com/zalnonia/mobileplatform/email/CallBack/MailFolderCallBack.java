/*
 * Receives the stages of a folder load; MailFolderModel calls it on the main thread.
 */
package com.zalnonia.mobileplatform.email.CallBack;

import java.util.ArrayList;

public interface MailFolderCallBack<T> {
    void onStartLoad();
    void onFailure(String msg);
    void onSuccess(ArrayList<T> data);
    void onError();
    void onComplete();
}
