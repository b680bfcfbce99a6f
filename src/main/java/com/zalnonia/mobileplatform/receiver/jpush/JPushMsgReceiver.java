/*
 * Turns a push-service custom-message broadcast into a JPushMsgEntity built from the intent
 * extras, logs it and stores it through IMsgService. Each broadcast is handled on its own, with a
 * new service object, and nothing is kept between calls.
 */
package com.zalnonia.mobileplatform.receiver.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalnonia.mobileplatform.business.activity.IM.IMsgService;
import com.zalnonia.mobileplatform.business.activity.IM.JPushMsgEntity;
import com.zalnonia.mobileplatform.business.activity.IM.MsgServiceImpl;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.utils.Logger;

/**
 * 接收推送服务的自定义消息广播（cn.jpush.android.intent.MESSAGE_RECEIVED），存入消息中心。
 * The broadcast is sent with the JPUSH_MESSAGE permission, which the app declares and holds.
 */
public class JPushMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushMsgReceiver";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Other actions, and intents without extras, are ignored before any entity is built.
        if (!ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || bundle == null) {
            return;
        }
        JPushMsgEntity entity = new JPushMsgEntity(bundle);
        Logger.d(TAG, entity.toString());
        try {
            // Only MobilePlatformException is caught, so such a message is logged and dropped,
            // while any other runtime exception leaves onReceive.
            IMsgService msgService = new MsgServiceImpl();
            msgService.addMsg(entity);
        } catch (MobilePlatformException e) {
            // 时间格式错误等：该消息不保存
            Logger.e(TAG, e.getMessage());
        }
    }
}
