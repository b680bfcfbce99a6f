/*
 * Base fragment for store screens; it opens an app entry according to its type string. The types
 * are remote web pages, locally packaged web pages that may need downloading, native apps that may
 * need installing or updating, and a built-in mail app. Subclasses must assign mContext before
 * openData runs, since every branch uses it. When a native app is missing or outdated, a
 * confirmation dialog hands its URL to whatever activity handles ACTION_VIEW.
 */
package com.zalnonia.mobileplatform.business.activity.store;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.common.launch.LaunchH5;
import com.zalnonia.mobileplatform.business.activity.common.launch.LaunchNative;
import com.zalnonia.mobileplatform.business.activity.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.LoadingActivity;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

public abstract class AbsStoreView extends Fragment {

    /**
     * Never assigned here; subclasses fill it, and it supplies resources, toasts and activity
     * starts.
     */
    protected Context mContext;
    /**
     * Rebuilt on every openData call, and only the built-in branch reads from it.
     */
    protected UserInfoDao mUDao;
    /**
     * 打开数据服务
     * @param entity
     */
    public void openData(AppEntity entity) {
        mUDao = new UserInfoDao(MyApplication.getContext());
        String type = entity.getType();
        String appName = entity.getName();
        // The literal sits on the left, so a null type falls through every branch and nothing
        // happens.
        if ("remote_html".equals(type)) {
            LaunchH5.INSTANCE.launchRemoteH5(mContext,entity);
        } else if ("local_html".equals(type)) {
            // Order matters: an entry that is downloading only shows a toast, even if installed;
            // an installed entry with no newer version launches; anything else, whether not
            // installed or installed with a newer version, starts a download.
            if (entity.isDownloads()) {
                //显示下载状态
                String message = String.format(mContext.getResources().getString(R.string.message_downloads), appName);
                ToastUtils.INSTANCE.show(message, mContext);
            } else if (entity.isInstall() && !entity.isHasNewVer()) {
                LaunchH5.INSTANCE.launchLocalH5(mContext,entity);
            } else {
                // The download goes through the downloader shared by the whole application.
                MyApplication.getLocalH5Downloader().download(entity);
            }
        } else if ("native_app".equals(type)) {
            // Missing and outdated apps show the same dialog with different text; only an
            // installed, current app launches directly.
            if (!entity.isInstall()){
                String message = String.format(mContext.getResources().getString(R.string.dialog_native_app_install),appName);
                installNativeDialog(message,entity.getAppUrl());
            }else {
                if (entity.isHasNewVer()){
                    String message = String.format(mContext.getResources().getString(R.string.dialog_native_app_update),appName);
                    installNativeDialog(message,entity.getAppUrl());
                }else {
                    LaunchNative.INSTANCE.launch(mContext,entity);
                }

            }
        }else if ("build-in".equals(type)) {
            /**
             * 内嵌APP处理逻辑
             */
            String appId = entity.getId();

            // Only the app id "mail" is handled; any other built-in id does nothing.
            if ("mail".equals(appId)) {
                String domain = entity.getDomain();
                String user = (String) mUDao.get("accounts", "", true);
                String email = "";
                if (TextUtils.isEmpty(domain)) {
                    email = user + "@corp.example";
                } else {
                    email = user + "@" + domain;
                }
                String pwd = (String) mUDao.get("pwd", "", true);
                // LoadingActivity receives the address, the stored "pwd" value, ssl false and
                // protocol "pop3" as extras.
                Intent i = new Intent(mContext, LoadingActivity.class);
                i.putExtra("email", email);
                i.putExtra("pwd", pwd);
                i.putExtra("ssl", false);
                i.putExtra("type", "pop3");
                mContext.startActivity(i);
            }
        }
    }
    /**
     * 安装原生应用
     */
    private void installNativeDialog(String  content,String downloadUrl){
        // The dialog covers 80% of the screen width and 33% of its height over a 0.6 dim, and a
        // tap outside does not close it; the content text fills R.id.content and the submit button
        // is relabelled with the download string.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_customize)
                .setScreenWidthAspect(getActivity(), 0.8f)
                .setScreenHeightAspect(getActivity(), 0.33f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.6f)
                .setCancelableOutside(false)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.content,content);
                        viewHolder.setText(R.id.submit,mContext.getResources().getString(R.string.dialog_button_download));
                    }
                })
                .addOnClickListener(R.id.cancel,R.id.submit)
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        // Cancel only dismisses; submit first starts the view intent and then
                        // dismisses.
                        switch (view.getId()){
                            case R.id.cancel:
                                tDialog.dismiss();
                                break;
                            case R.id.submit:
                                // The URL is opened by whichever installed app handles ACTION_VIEW
                                // for it.
                                Uri downloadUri = Uri.parse(downloadUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, downloadUri);
                                mContext.startActivity(intent);
                                tDialog.dismiss();
                                break;
                        }
                    }
                })
                .create()
                .show();
    }
}
