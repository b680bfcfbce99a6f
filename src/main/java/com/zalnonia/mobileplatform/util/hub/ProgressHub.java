/*
 * Enum singleton that keeps at most one blocking loading dialog for the whole app, opened by show
 * and closed by dismiss.
 */
package com.zalnonia.mobileplatform.util.hub;

import android.app.Activity;
import android.app.Dialog;

import com.zalnonia.mobileplatform.util.DialogFactory;

/**
 * 全屏等待提示，页面关闭时随之关闭。
 */
public enum ProgressHub {

    INSTANCE;

    private Dialog dialog;

    public void show(Activity activity) {
        // A dialog still showing is dismissed before the new one replaces it, so repeated show
        // calls never stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Not cancelable, so the back key cannot close it; only dismiss does.
        dialog = DialogFactory.getLoadingDialog(activity, "", false, null);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
