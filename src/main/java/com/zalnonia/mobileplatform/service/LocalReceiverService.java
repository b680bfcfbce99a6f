/*
 * Keeps a PatternLockReceiver registered with LocalBroadcastManager for as long as the service
 * lives. It registers in onCreate and unregisters in onDestroy, so pattern-lock broadcasts sent
 * within this process are handled only while the service runs. Binding is not supported.
 */
package com.zalnonia.mobileplatform.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.receiver.patternlock.PatternLockReceiver;

public class LocalReceiverService extends Service {

    private static final String TAG = "LocalReceiverService";

    private LocalBroadcastManager broadcastManager;

    private PatternLockReceiver patternLockReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d(TAG, "onCreate");

        broadcastManager = LocalBroadcastManager.getInstance(this);
        patternLockReceiver = new PatternLockReceiver();
        IntentFilter patternLockFilter = new IntentFilter();
        // Senders must use exactly this action string through LocalBroadcastManager; global
        // broadcasts do not reach this receiver.
        patternLockFilter.addAction("com.zalnonia.mobileplatform.patternLock.LOCAL_BROADCAST");
        broadcastManager.registerReceiver(patternLockReceiver, patternLockFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand flags: " + flags + ", startId: " + startId);
        // Keeps Service's default restart behaviour; nothing is done per start beyond logging.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(patternLockReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
