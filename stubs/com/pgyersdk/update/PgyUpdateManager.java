/* Plain stand-in for the Pgyer update service (com.pgyersdk, not served; the service is not rebuilt).
 * register() reports "no update" unless the system property pgyer.newer.build names a build (version name,
 * e.g. 1.0.1) newer than the installed one (the manifest's versionName); then it reports that build, with its
 * release note in pgyer.release.note and its download address in pgyer.download.url. */
package com.pgyersdk.update;

import android.content.Intent;
import android.content.pm.PackageManager;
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
            String installed;
            try {
                installed = MyApplication.getContext().getPackageManager()
                        .getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                listener.checkUpdateFailed(e);
                return;
            }
            if (build == null || compareVersions(build, installed) <= 0) {
                listener.onNoUpdateAvailable();
            } else {
                listener.onUpdateAvailable(new AppBean(System.getProperty("pgyer.release.note", build),
                        System.getProperty("pgyer.download.url", "")));
            }
        }

        /** Compares dotted version names part by part as numbers: "1.0.10" > "1.0.9" > "1.0". */
        static int compareVersions(String a, String b) {
            String[] pa = a.trim().split("\\.");
            String[] pb = (b == null ? "0" : b).trim().split("\\.");
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int x = i < pa.length ? parse(pa[i]) : 0;
                int y = i < pb.length ? parse(pb[i]) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        }

        private static int parse(String part) {
            try {
                return Integer.parseInt(part.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
