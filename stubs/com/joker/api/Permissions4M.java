/* Stand-in for Permissions4M (com.joker, not served). It drives Android's real runtime permission request
 * and reports the outcome to the activity's generated XxxActivity$$PermissionsProxy: granted, denied,
 * rationale (or the custom rationale, which then takes over), and, when the user chose "never ask again",
 * the intent that opens the app's settings page. */
package com.joker.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.joker.api.wrapper.AnnotationWrapper;

public class Permissions4M {

    /** The permission asked under each request code, for the answer in onRequestPermissionsResult. */
    private static final java.util.Map<Integer, String> ASKED = new java.util.HashMap<>();

    private final Activity activity;
    private String[] permissions = new String[0];
    private int[] requestCodes = new int[0];
    private boolean onRationale;

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    public Permissions4M requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Permissions4M requestCodes(int... codes) {
        this.requestCodes = codes;
        return this;
    }

    /** Only the system settings page is offered. */
    public Permissions4M requestPageType(int type) {
        return this;
    }

    /** The request comes after the rationale was shown, so it goes straight to the system dialog. */
    public Permissions4M requestOnRationale() {
        this.onRationale = true;
        return this;
    }

    public void request() {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxy(activity);
        for (int i = 0; i < permissions.length && i < requestCodes.length; i++) {
            String permission = permissions[i];
            int code = requestCodes[i];
            ASKED.put(code, permission);
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                if (proxy != null) proxy.granted(activity, code);
            } else if (!onRationale && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    && proxy != null) {
                if (!proxy.customRationale(activity, code)) {
                    proxy.rationale(activity, code);
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        AnnotationWrapper.PermissionsProxy<Activity> proxy = proxy(activity);
        if (proxy == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proxy.granted(activity, requestCode);
            return;
        }
        proxy.denied(activity, requestCode);
        String asked = ASKED.get(requestCode);
        if (asked != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, asked)) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            proxy.intent(activity, requestCode, intent);
        }
    }

    /** Called by generated proxies for synchronous requests; this app makes none. */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
    }

    @SuppressWarnings("unchecked")
    private static AnnotationWrapper.PermissionsProxy<Activity> proxy(Activity activity) {
        try {
            Class<?> cls = Class.forName(activity.getClass().getName() + "$$PermissionsProxy");
            return (AnnotationWrapper.PermissionsProxy<Activity>) cls.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
