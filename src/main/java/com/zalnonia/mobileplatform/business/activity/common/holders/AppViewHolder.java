/*
 * Shows one AppEntity as a card in a RecyclerView list and sends taps back to the screen's
 * operation callback. The constructor inflates the item layout, binds its child views through
 * ButterKnife, and attaches a hidden count badge to the inner layout. bind() then picks which
 * status or edit icon to show from the entity's install, version and edit-state flags. It also
 * replaces the three click listeners, so a recycled holder acts on the entity and mode of its
 * latest bind.
 */
package com.zalnonia.mobileplatform.business.activity.common.holders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.GlideApp;
import com.zalnonia.mobileplatform.business.activity.common.IAppOperateChain;
import com.zalnonia.mobileplatform.business.activity.common.custview.LoadingView;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.store.IStoreOperateChain;

import q.rorbin.badgeview.QBadgeView;

/**
 * 功能：recyclerView viewholder
 */
public class AppViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_store_card_view)
    CardView mCardView;

    @BindView(R.id.app_state)
    ImageView mAppState;

    @BindView(R.id.store_edit_add)
    ImageView mEditAdd;

    @BindView(R.id.store_edit_del)
    ImageView mEditDel;

    @BindView(R.id.app_icon)
    ImageView mAppIcon;

    @BindView(R.id.app_name)
    TextView mAppName;

    @BindView(R.id.app_loading)
    public LoadingView mLoadingView;

    @BindView(R.id.app_linear_layout)
    public LinearLayout mLinearLayout;

    /**
     * The badge is attached to mLinearLayout and made invisible in the constructor; it is public
     * and nothing in this class makes it visible.
     */
    public QBadgeView badgeView;

    /**
     * 构建状态初始化
     *
     * @param inflater
     * @param parent
     */
    public AppViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself; passing parent
        // still lets the layout parameters resolve against it.
        super(inflater.inflate(R.layout.item_store_content, parent, false));
        // This must run before the badge setup, because that setup reads mLinearLayout, which this
        // binding fills in.
        ButterKnife.bind(this, itemView);
        badgeView = new QBadgeView(parent.getContext());
        // The badge sits in the top end corner of the layout, with size-10 text, no shadow and a
        // fixed ARGB background colour.
        badgeView.bindTarget(mLinearLayout)
                .setBadgeBackgroundColor(0xFFFF5B51)
                .setBadgeTextSize(10, true)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false);
        badgeView.setVisibility(View.INVISIBLE);
    }

    /**
     * Convenience overload that always passes isHiden as false, so the status icon is not forced
     * hidden.
     */
    public void bind(Context context, final AppEntity data, final boolean isEdit, final IAppOperateChain edit) {
        bind(context, data, false, isEdit, edit);
    }

    /**
     * 应用数据绑定
     *
     * @param context
     * @param data
     * @param isEdit
     * @param edit
     */
    public void bind(Context context, final AppEntity data, boolean isHiden, final boolean isEdit, final IAppOperateChain edit) {
        // An id equal to "placeholder" marks an empty slot: it still gets a name and icon, but
        // never shows the status icon.
        final String appId = data.getId();
        mAppName.setText(data.getName());
        GlideApp.with(context).load(data.getAppIcon()).placeholder(R.drawable.app_icon).into(mAppIcon);
        if (!isEdit) {
            if (!"placeholder".equals(appId)) {
                mEditAdd.setVisibility(View.GONE);
                mEditDel.setVisibility(View.GONE);
                mAppState.setVisibility(View.INVISIBLE);
                // Status icon priority: not installed shows the download icon; otherwise an
                // available new version shows the update icon; otherwise the icon stays invisible.
                // For example, installed with hasNewVer true gives the update icon.
                boolean visible = false;
                if (!data.isInstall()) {
                    visible = true;
                    mAppState.setImageResource(R.drawable.cloud_download);
                } else if (data.isHasNewVer()) {
                    visible = true;
                    mAppState.setImageResource(R.drawable.cloud_update);
                }
                if (visible) {
                    mAppState.setVisibility(View.VISIBLE);
                }
            } else {
                mAppState.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!"placeholder".equals(appId)) {
                mAppState.setVisibility(View.GONE);
                // The delete state wins when both edit flags are true. A default-added app gets a
                // disabled delete icon so it cannot be removed; any other app gets an enabled one.
                if (data.isEditStateDel()) {
                    mEditDel.setVisibility(View.VISIBLE);
                    mEditAdd.setVisibility(View.GONE);
                    if (data.isDefaultAdd()) {
                        mEditDel.setImageResource(R.drawable.store_uncancel);
                        mEditDel.setEnabled(false);
                    } else {
                        mEditDel.setImageResource(R.drawable.store_cancel);
                        mEditDel.setEnabled(true);
                    }
                } else if (data.isEditStateAdd()) {
                    mEditDel.setVisibility(View.GONE);
                    mEditAdd.setVisibility(View.VISIBLE);
                }
            } else {
                mAppState.setVisibility(View.INVISIBLE);
                mEditAdd.setVisibility(View.GONE);
                mEditDel.setVisibility(View.GONE);
            }
        }
        // Runs after both branches, so it overrides any status icon chosen above and sets it to
        // GONE.
        if (isHiden) {
            mAppState.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, replacing the previous ones, so a recycled holder
        // does not keep acting on its earlier entity or mode.
        mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap on the card does nothing; only the add and delete icons
                // respond.
                if (!isEdit) {
                    edit.openData(data);
                }
            }
        });

        mEditAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whenever bind is called with isEdit true, edit must also implement
                // IStoreOperateChain, or this cast throws ClassCastException at click time.
                if (isEdit) {
                    ((IStoreOperateChain) edit).addItem(data);
                }
            }
        });

        mEditDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    ((IStoreOperateChain) edit).delItem(appId);
                }
            }
        });
    }
}
