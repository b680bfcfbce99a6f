/*
 * Shows messages as toasts centred on screen with the toast_custom layout; every show path builds
 * a fresh Toast whose view comes from cusToast.
 */
package com.zalnonia.mobileplatform.business.activity.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mobileplatform.R;

public enum ToastUtils {

    INSTANCE;

    // 展示普通消息提示
    public void show(String text, Context context) {
        // A null text shows nothing.
        if (text != null) {
            Toast toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(cusToast(context, text));
            toast.show();
        }
    }

    // 展示自定义时间消息提示
    public void show(String text, int duration, Context context) {
        if (text != null) {
            Toast toast = new Toast(context);
            // duration goes straight to Toast, so Toast.LENGTH_SHORT or Toast.LENGTH_LONG are the
            // expected values.
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(cusToast(context, text));
            toast.show();
        }
    }

    /**
     * Looks up the string resource and delegates to the short-duration show.
     */
    public void show(int rId, Context context) {
        show(context.getResources().getString(rId), context);
    }

    private View cusToast(Context context, String text) {
        // Inflated without a parent; the layout must contain a TextView with id toast_message,
        // which receives the text.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_custom, null);
        TextView tv = view.findViewById(R.id.toast_message);
        tv.setText(text);
        return view;
    }

}
