/*
 * Links VersionInfoActivity's fields and its two click methods to views in its layout, and undoes
 * that in unbind. The back view fills contactsBack and calls back(). The detection_version view
 * has no field and only calls checkUpdate(). unbind nulls the three fields and detaches both
 * listeners, and it throws if called a second time.
 */
package com.zalnonia.mobileplatform.business.activity.mine.versionInfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class VersionInfoActivity_ViewBinding implements Unbinder {
    private VersionInfoActivity target;

    private View view2131296357;
    /**
     * This holds the detection_version view only so unbind can detach its listener, because no
     * activity field refers to that view.
     */
    private View view2131296381;

    @UiThread
    public VersionInfoActivity_ViewBinding(VersionInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VersionInfoActivity_ViewBinding(final VersionInfoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.contacts_back, "field 'contactsBack' and method 'back'");
        target.contactsBack = Utils.castView(view, R.id.contacts_back, "field 'contactsBack'", LinearLayout.class);
        view2131296357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.verTextView = Utils.findRequiredViewAsType(source, R.id.ver_textView, "field 'verTextView'", TextView.class);
        target.checkVerTv = Utils.findRequiredViewAsType(source, R.id.check_ver_tv, "field 'checkVerTv'", TextView.class);
        // The view is looked up without a cast because it backs only a method, so any View type is
        // accepted.
        view = Utils.findRequiredView(source, R.id.detection_version, "method 'checkUpdate'");
        view2131296381 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.checkUpdate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VersionInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contactsBack = null;
        target.verTextView = null;
        target.checkVerTv = null;

        view2131296357.setOnClickListener(null);
        view2131296357 = null;
        view2131296381.setOnClickListener(null);
        view2131296381 = null;
    }
}
