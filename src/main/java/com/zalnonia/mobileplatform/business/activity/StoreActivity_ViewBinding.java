/*
 * Binds StoreActivity's views and clicks: the constructor finds each required view in the source,
 * stores it in a target field, and wires three clickable views to the target's edit,
 * storeEditComplete and cancel methods. unbind clears the fields and listeners; calling it a
 * second time throws.
 */
package com.zalnonia.mobileplatform.business.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;

public class StoreActivity_ViewBinding implements Unbinder {
    private StoreActivity target;

    /**
     * Each holds one clicked view so unbind can remove its listener.
     */
    private View view2131296639;
    private View view2131296641;
    private View view2131296344;

    @UiThread
    public StoreActivity_ViewBinding(StoreActivity target) {
        // With no source given, the window's decor view is searched, so the content view must
        // already be set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreActivity_ViewBinding(final StoreActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw IllegalStateException when the id is absent or the view
        // has the wrong class; the quoted description goes into that message.
        target.storeCommonFragmentContainer = Utils.findRequiredViewAsType(source, R.id.store_common_fragment_container, "field 'storeCommonFragmentContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.store_common_edit, "field 'mEdit' and method 'edit'");
        target.mEdit = Utils.castView(view, R.id.store_common_edit, "field 'mEdit'", TextView.class);
        view2131296639 = view;
        // The debouncing listener ignores further clicks until the current one is handled, so a
        // rapid double tap calls edit only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit();
            }
        });
        view = Utils.findRequiredView(source, R.id.store_edit_complete, "field 'mEditComplete' and method 'storeEditComplete'");
        target.mEditComplete = Utils.castView(view, R.id.store_edit_complete, "field 'mEditComplete'", LinearLayout.class);
        view2131296641 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.storeEditComplete();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", LinearLayout.class);
        view2131296344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        target.hintLabel = Utils.findRequiredViewAsType(source, R.id.hint_label, "field 'hintLabel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreActivity target = this.target;
        // target is cleared before the fields, so a repeated unbind always hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.storeCommonFragmentContainer = null;
        target.mEdit = null;
        target.mEditComplete = null;
        target.cancel = null;
        target.hintLabel = null;

        // Removing the listeners drops the anonymous classes that hold the activity.
        view2131296639.setOnClickListener(null);
        view2131296639 = null;
        view2131296641.setOnClickListener(null);
        view2131296641 = null;
        view2131296344.setOnClickListener(null);
        view2131296344 = null;
    }
}
