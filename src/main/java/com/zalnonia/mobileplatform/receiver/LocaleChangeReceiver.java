/*
 * Recreates the activity it was registered from when the system locale changes, so that its
 * resources load again in the new language.
 */
package com.zalnonia.mobileplatform.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统语言变化时重建页面，使界面按新的语言显示。
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only acts when the receiving context is an Activity; with any other context the
        // broadcast is ignored.
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction()) && context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }
}
