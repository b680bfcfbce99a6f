/*
 * Connects AppViewHolder's annotated view fields to the views inside its item layout, and clears
 * them again on unbind. The constructor looks up each id under source and assigns the cast view to
 * the matching field; unbind sets those same fields to null. The badge field is not annotated, so
 * both steps leave it untouched.
 */
package com.zalnonia.mobileplatform.business.activity.common.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.custview.LoadingView;

public class AppViewHolder_ViewBinding implements Unbinder {
    private AppViewHolder target;

    @UiThread
    public AppViewHolder_ViewBinding(AppViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view has a
        // different type, and uses the quoted field text in its error message.
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.item_store_card_view, "field 'mCardView'", CardView.class);
        target.mAppState = Utils.findRequiredViewAsType(source, R.id.app_state, "field 'mAppState'", ImageView.class);
        target.mEditAdd = Utils.findRequiredViewAsType(source, R.id.store_edit_add, "field 'mEditAdd'", ImageView.class);
        target.mEditDel = Utils.findRequiredViewAsType(source, R.id.store_edit_del, "field 'mEditDel'", ImageView.class);
        target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'mAppIcon'", ImageView.class);
        target.mAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mAppName'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.app_loading, "field 'mLoadingView'", LoadingView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.app_linear_layout, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AppViewHolder target = this.target;
        // A second unbind throws, because the target reference is cleared here before the fields
        // are set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCardView = null;
        target.mAppState = null;
        target.mEditAdd = null;
        target.mEditDel = null;
        target.mAppIcon = null;
        target.mAppName = null;
        target.mLoadingView = null;
        target.mLinearLayout = null;
    }
}
