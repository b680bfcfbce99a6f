package cn.com.chinatelecom.account.lib;

/**
 * The login SDK's resources, merged into the app's resources (ids of the app's R).
 */
public final class R {

    public static final class drawable {
        public static final int ctasdk_progress_bar_gradient = com.zalnonia.mobileplatform.R.drawable.ctasdk_progress_bar_gradient;
    }
}
