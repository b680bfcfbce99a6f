/*
 * Butter Knife binding for the mail main screen. The constructor copies five required views into
 * the activity's fields, and unbind nulls them again; this screen has no click bindings.
 */
package com.zalnonia.mobileplatform.email.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalnonia.mobileplatform.R;

public class MailMainActivity_ViewBinding implements Unbinder {
    private MailMainActivity target;

    @UiThread
    public MailMainActivity_ViewBinding(MailMainActivity target) {
        // Uses the decor view, so call it only after setContentView; any id missing from the
        // layout makes the required lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MailMainActivity_ViewBinding(MailMainActivity target, View source) {
        this.target = target;

        target.mMailListView = Utils.findRequiredViewAsType(source, R.id.mailLiewView, "field 'mMailListView'", RecyclerView.class);
        target.mMailFolderView = Utils.findRequiredViewAsType(source, R.id.mailFolderRecycleView, "field 'mMailFolderView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.leftDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'leftDrawer'", DrawerLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MailMainActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.mMailListView = null;
        target.mMailFolderView = null;
        target.refreshLayout = null;
        target.toolbar = null;
        target.leftDrawer = null;
    }
}
