/*
 * Opens SafeUseActivity with the "path" extra set to 1 whenever its broadcast arrives, in a new
 * task that stays out of the recent-apps list.
 */
package com.zalnonia.mobileplatform.receiver.patternlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalnonia.mobileplatform.business.activity.mine.safe.SafeUseActivity;

/**
 * Note：接受用户未登录的广播
 */
public class PatternLockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent patternLockIntent = new Intent(context, SafeUseActivity.class);
        // NEW_TASK is needed because a receiver's context is not an Activity.
        patternLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The user is not logged in: SafeUseActivity opens in its unlock mode (path 1).
        patternLockIntent.putExtra("path", 1);
        context.startActivity(patternLockIntent);
    }
}
