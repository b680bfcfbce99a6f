/*
 * Downloads an app's zip package, reports whole-number progress to the registered
 * LocalH5DownloadState listeners, unpacks the zip into the app's local H5 directory and records
 * the entity as installed. download marks the app busy in mDownloading and AppInfoDao, then hands
 * the request to OKHttpDownload. Its listener drives the progress, unzip-and-save or failure path,
 * and both outcomes end in finish, which clears the busy marks and notifies every listener.
 */
package com.zalnonia.mobileplatform.business.activity.common.download.localh5;

import android.content.Context;
import android.util.Log;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;
import com.zalnonia.mobileplatform.network.download.DonwloadResponseListener;
import com.zalnonia.mobileplatform.network.download.OKHttpDownload;
import com.zalnonia.mobileplatform.network.download.RequestPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地H5应用下载器:下载应用压缩包,解压到应用目录,记录已安装版本,并通知各下载状态监听
 */
public class LocalH5Downloader {
    private static final String TAG = "LocalH5Downloader";

    /**
     * A copy-on-write set, so registering or unregistering during a notify loop does not disturb
     * that loop, and adding the same listener twice keeps one entry.
     */
    private final Set<LocalH5DownloadState> mStateListeners = new CopyOnWriteArraySet<>();
    //正在下载的appId
    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());

    public void registerStateListeners(LocalH5DownloadState state) {
        mStateListeners.add(state);
    }

    public void unregisterStateListeners(LocalH5DownloadState state) {
        mStateListeners.remove(state);
    }

    /**
     * 下载并安装本地H5应用
     * @param entity 应用
     */
    public void download(final AppEntity entity) {
        final String appId = entity.getId();
        // add returns false when the appId is already present, so a second call for an app still
        // downloading is ignored; the id stays until finish removes it.
        if (!mDownloading.add(appId)) {
            return;
        }
        final Context context = MyApplication.getContext();
        // The busy flag is set on both the entity and AppInfoDao before the request starts, and
        // finish clears both.
        entity.setDownloads(true);
        new AppInfoDao(context).downloadsState(appId, true);
        RequestPacket packet = new RequestPacket();
        packet.url = URLConfig.downloadAppPackage + "?appId=" + URLEncoder.encode(appId);
        String zipPath = WebApplicationConfig.getInstance().getZipFilePath(context);
        OKHttpDownload.instance().donwloadFile(zipPath, packet, appId + ".zip", new DonwloadResponseListener() {
            // Starts at -1 so the first progress report, even 0%, is passed on.
            private int mPercent = -1;

            @Override
            public void OnSuccess(long byteSum, long contentLength, boolean isDone) {
                // With an unknown or zero length no progress is reported, which also avoids
                // dividing by zero.
                if (contentLength <= 0) {
                    return;
                }
                // For example, 512 of 2048 bytes gives 51200 / 2048 = 25; listeners hear each new
                // value once, not once per chunk.
                int percent = (int) (byteSum * 100 / contentLength);
                if (percent != mPercent) {
                    mPercent = percent;
                    for (LocalH5DownloadState state : mStateListeners) {
                        state.downloading(appId, percent);
                    }
                }
            }

            @Override
            public void onSuccess(File file, String fileName) {
                try {
                    // saveInstalled runs only when unzip returned without an IOException.
                    unzip(file, WebApplicationConfig.getInstance().getLocalH5Path(context, appId));
                    new AppInfoDao(context).saveInstalled(entity);
                    finish(context, entity, true);
                } catch (IOException e) {
                    Log.w(TAG, "unzip: " + e);
                    finish(context, entity, false);
                } finally {
                    // The zip is deleted after each attempt, whether unzip succeeded or failed.
                    file.delete();
                }
            }

            @Override
            public void onfailure(String msg) {
                Log.w(TAG, "download " + appId + ": " + msg);
                finish(context, entity, false);
            }
        });
    }

    private void finish(Context context, AppEntity entity, boolean success) {
        String appId = entity.getId();
        new AppInfoDao(context).downloadsState(appId, false);
        entity.setDownloads(false);
        if (success) {
            entity.setInstall(true);
            entity.setHasNewVer(false);
        }
        // The id leaves mDownloading before the listeners run, so a listener may start the same
        // download again from complete or failure.
        mDownloading.remove(appId);
        for (LocalH5DownloadState state : mStateListeners) {
            if (success) {
                state.complete(appId);
            } else {
                state.failure(appId);
            }
        }
        if (!success) {
            String message = String.format(context.getResources().getString(R.string.error_local_h5_download), entity.getName());
            ToastUtils.INSTANCE.show(message, context);
        }
    }

    /**
     * 解压到应用目录,先清除旧版本
     */
    private static void unzip(File zip, String targetPath) throws IOException {
        File target = new File(targetPath);
        delete(target);
        // The trailing separator restricts the prefix test to paths inside target: for a target of
        // /x/app1, an entry resolving to /x/app1x/a fails it.
        String root = target.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File out = new File(target, entry.getName());
                // An entry whose canonical path leaves target, such as one using ../, aborts the
                // whole extraction, and download reports this as a failure.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created for every file because a zip need not list separate
                // directory entries.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                } finally {
                    fos.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
        // A package without index.html at its top level is removed again and reported as a
        // failure.
        if (!new File(target, "index.html").exists()) {
            delete(target);
            throw new IOException("index.html missing");
        }
    }

    /**
     * Works depth-first, deleting children before their directory; for a plain file or a missing
     * path listFiles returns null, so only the delete runs.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
