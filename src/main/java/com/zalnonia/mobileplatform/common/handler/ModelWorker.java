package com.zalnonia.mobileplatform.common.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;

/**
 * Posts messages to a Handler on the looper of the thread that creates this object, so it must be
 * created on the main thread for UI work.
 */
public class ModelWorker {
    public static final int TOAST_MSG = 1;
    public static final int OTHER = 9;
    private Context context;

    /**
     * An OTHER message carries its operation in obj; it runs with a fresh empty Bundle, not the
     * message's data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_MSG:
                    String res = (String) msg.obj;
                    ToastUtils.INSTANCE.show(res, context);
                    break;
                case OTHER:
                    Bundle data = new Bundle();
                    ((IHandlerOperation) msg.obj).operation(data);
                    break;
                default:
                    break;
            }
        }
    };

    public ModelWorker(Context context) {
        this.context = context;
    }

    public void send(Message msg, IHandlerOperation oper) {
        // The operation travels with its own message, so each OTHER message runs the operation
        // it was sent with, however many are queued.
        if (msg.what == OTHER) {
            msg.obj = oper;
        }
        this.handler.sendMessage(msg);
    }
}
