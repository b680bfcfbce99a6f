/*
 * Builds, without showing it, an indeterminate ProgressDialog with the given message; the caller
 * shows and dismisses it.
 */
package com.zalnonia.mobileplatform.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载中对话框
 */
public class DialogFactory {

    public static Dialog getLoadingDialog(Context context, String message, boolean cancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // The back key cancels only when cancelable is true, and then cancelListener, which may be
        // null, is called; taps outside never cancel.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }
}
