/* Plain stand-in for the Pgyer update service (com.pgyersdk, not served; the service is not rebuilt).
 * register() reports "no update" unless the system property pgyer.newer.build names a newer build
 * (its release note in pgyer.release.note, its download address in pgyer.download.url). */
package com.pgyersdk.update;

import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.update.javabean.AppBean;
import com.zalnonia.mobileplatform.application.MyApplication;

public class PgyUpdateManager {

    public static void downLoadApk(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);
    }

    public static class Builder {

        private UpdateManagerListener listener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean retry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean delete) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            if (listener == null) {
                return;
            }
            String build = System.getProperty("pgyer.newer.build");
            if (build == null || build.isEmpty()) {
                listener.onNoUpdateAvailable();
            } else {
                listener.onUpdateAvailable(new AppBean(System.getProperty("pgyer.release.note", build),
                        System.getProperty("pgyer.download.url", "")));
            }
        }
    }
}
