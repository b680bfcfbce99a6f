/*
 * Reports an "init" event through AsyncReporter when the SDK starts, passing the app key and
 * secret with fixed values.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;

/**
 * SDK 初始化：上报初始化事件
 */
public class InitManager extends BaseManager {

    public InitManager() {
    }

    public void initialize(Context context, String appKey, String appSecret) {
        AsyncReporter.reportEvent(context, appKey, appSecret, "init", "1", "", "", "", "", "", "", "", "", "", "3");
    }
}
