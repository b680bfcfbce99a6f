package com.zalnonia.mobileplatform.business.activity.msgcenter;

import android.content.Context;

/**
 * Divider between message rows (orientation 0 horizontal, 1 vertical).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
