/*
 * Routes local H5 download progress to the list row now showing that app. Downloader calls from
 * any thread become messages on this HandlerThread, which finds the holder by appId and posts the
 * update to the UI handler. holder2Queue keeps both maps in step as rows are recycled. start()
 * must be called first, because the state handler exists only after the looper is prepared.
 */
package com.zalnonia.mobileplatform.business.activity.common.download.localh5;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalnonia.mobileplatform.business.activity.common.holders.AppViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地H5下载状态:后台线程接收下载器的进度,找到正在显示该应用的holder,再交给UI线程更新
 */
public class LocalH5DownloadState extends HandlerThread {
    private static final String TAG = "LocalH5DownloadState";
    /**
     * Message codes; any code other than DOWNLOADING or COMPLETE hides the row.
     */
    private static final int DOWNLOADING = 0x70;
    private static final int COMPLETE = 0x71;
    private static final int FAILURE = 0x72;

    private final Handler mUIHandler;
    /**
     * volatile because onLooperPrepared writes it on this thread while send reads it from the
     * caller's thread.
     */
    private volatile Handler mStateHandler;
    private IUpdateStateUI mStateListener;
    //appId -> 正在显示该应用的holder
    private final Map<String, AppViewHolder> mHolders = new HashMap<>();
    //holder -> 该holder当前显示的appId
    private final Map<AppViewHolder, String> mHolderApps = new HashMap<>();

    public interface IUpdateStateUI {
        void downloadingUI(AppViewHolder holder, double progress, String appId);

        void hideView(AppViewHolder holder);

        void completeUI(AppViewHolder holder, String appId);
    }

    public LocalH5DownloadState(Handler uiHandler) {
        super(TAG);
        mUIHandler = uiHandler;
    }

    public void setStateListener(IUpdateStateUI listener) {
        mStateListener = listener;
    }

    @Override
    protected void onLooperPrepared() {
        mStateHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Progress travels as an int in hundredths: 45.678 is sent as 4567 and arrives as
                // 45.67.
                handleState(msg.what, (String) msg.obj, msg.arg1 / 100.0);
            }
        };
    }

    /**
     * 记录holder当前显示的应用;holder被复用到其他应用时隐藏它的进度
     */
    public void holder2Queue(String appId, final AppViewHolder holder) {
        synchronized (mHolders) {
            // Both maps change under one lock, so a lookup never sees them half updated.
            String old = mHolderApps.put(holder, appId);
            if (old != null && !old.equals(appId)) {
                //旧应用可能已由另一个holder显示,只在仍指向本holder时移除
                if (mHolders.get(old) == holder) {
                    mHolders.remove(old);
                }
                // Posted to the UI handler because the listener changes views; it clears progress
                // left over from the old app.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStateListener != null) {
                            mStateListener.hideView(holder);
                        }
                    }
                });
            }
            // Done last, so the app maps to this holder even when the holder was already showing
            // it.
            mHolders.put(appId, holder);
        }
    }

    void downloading(String appId, double progress) {
        send(DOWNLOADING, appId, progress);
    }

    void complete(String appId) {
        // The progress value is used only for DOWNLOADING; complete and failure pass fixed values.
        send(COMPLETE, appId, 100);
    }

    void failure(String appId) {
        send(FAILURE, appId, 0);
    }

    private void send(int what, String appId, double progress) {
        // 线程未就绪或已退出时丢弃
        Handler handler = mStateHandler;
        if (handler != null) {
            handler.obtainMessage(what, (int) (progress * 100), 0, appId).sendToTarget();
        }
    }

    private void handleState(final int what, final String appId, final double progress) {
        final AppViewHolder holder;
        synchronized (mHolders) {
            // Read under the lock, but the row may be recycled before the post runs, so the
            // runnable checks again and drops a mismatched update.
            holder = mHolders.get(appId);
        }
        if (holder == null) {
            return;
        }
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mHolders) {
                    if (!appId.equals(mHolderApps.get(holder))) {
                        return;
                    }
                }
                if (mStateListener == null) {
                    return;
                }
                if (what == DOWNLOADING) {
                    mStateListener.downloadingUI(holder, progress, appId);
                } else if (what == COMPLETE) {
                    mStateListener.completeUI(holder, appId);
                } else {
                    mStateListener.hideView(holder);
                }
            }
        });
    }
}
