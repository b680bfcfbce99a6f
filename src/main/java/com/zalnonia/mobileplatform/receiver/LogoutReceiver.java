/*
 * Handles a logout broadcast. It stops the heartbeat, reports the user offline, clears stored
 * login data and sends a logout request whose result is ignored. Then it opens the login screen
 * and finishes every collected activity. A failure while clearing stored data is printed and does
 * not stop the rest of the sequence.
 */
package com.zalnonia.mobileplatform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.common.activity.ActivityCollector;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

/**
 * Note：接受用户退出广播请求
 */
public class LogoutReceiver extends BroadcastReceiver {

    private static final String TAG = "LogoutReceiver";

    private UserInfoDao uDao;

    @Override
    public void onReceive(Context context, Intent intent) {
        uDao = new UserInfoDao(context);
        Log.w(TAG, "onReceive: "+intent.toString() );
        MyApplication.endHeartBeat();
        Api.requestUserOffline();
        try {
            // The current "accounts" value, or "" if there is none, is kept under
            // "tempCancelUsername" before the login keys are removed.
            uDao.put("tempCancelUsername", uDao.get("accounts", "", false), false);
            uDao.remove("u2xg25xxg312");
            uDao.remove("ticket");
            uDao.remove("isCancelAdd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Api.loginOutSufer(new PlatformCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        //登录页面
        Intent loginIntent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed because the receiver's context is not an Activity; excluding it from
        // recents keeps the login screen out of the recent-apps list.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(loginIntent);
        ActivityCollector.finishAll();
    }
}
