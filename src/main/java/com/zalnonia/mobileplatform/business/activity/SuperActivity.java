/*
 * Base activity for the app's screens. It wraps the base context with the saved language,
 * registers a locale-change receiver for its lifetime and resets any non-default font scale in
 * getResources. On every resume it starts an update check through PgyUpdateManager and asks
 * DeviceStatusManager for the device status. Status callbacks are moved to the UI thread and
 * dispatched to clear, enable or disabled; clear wipes the device data and then does what disabled
 * does, which is to finish all activities and open LoginActivity unless this already is it. It
 * also keeps one shared loading dialog and offers helpers that send messages through a
 * ModelWorker.
 */
package com.zalnonia.mobileplatform.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.basic.Devices.DeviceStatusManager;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.common.activity.ActivityCollector;
import com.zalnonia.mobileplatform.common.handler.IHandlerOperation;
import com.zalnonia.mobileplatform.common.handler.ModelWorker;
import com.zalnonia.mobileplatform.common.language.AppLanguageUtils;
import com.zalnonia.mobileplatform.common.utils.Logger;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.receiver.LocaleChangeReceiver;
import com.zalnonia.mobileplatform.util.DialogFactory;
import com.zalnonia.mobileplatform.util.device.DeviceStatus;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;

public class SuperActivity extends AppCompatActivity {

    private static final String TAG = "SuperActivity";

    /**
     * Built on the first showDialog call and released by hideDialog. It is public so subclasses
     * can reach it.
     */
    public Dialog mLoadingDialog;
    private LocaleChangeReceiver localeChangeReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localeChangeReceiver = new LocaleChangeReceiver();
        // Paired with unregisterReceiver in onDestroy. ACTION_LOCALE_CHANGED is broadcast when the
        // system language changes.
        registerReceiver(localeChangeReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //蒲公英
        checkVersion(this);
        getDeviceStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localeChangeReceiver != null) {
            unregisterReceiver(localeChangeReceiver);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 triggers a reset. A fresh Configuration set to defaults,
        // which includes fontScale 1, is pushed into the resources, so a system scale of 1.3
        // yields 1.0 for this app.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public void showDialog(String message) {

        // The message is used only when the dialog is built. While mLoadingDialog is kept, later
        // calls with other text show the first text.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogFactory.getLoadingDialog(this, message, false, null);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideDialog() {

        // Only a dialog that is showing is dismissed and dropped. One that was built but is not
        // showing stays in mLoadingDialog and is reused by the next showDialog.
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Logger.d("SuperActivity", "---------------- SuperActivity attachBaseContext ---------------------");
        // Runs before onCreate. The activity receives whatever context AppLanguageUtils builds
        // from newBase and the app_language_pref_key string.
        super.attachBaseContext(
                AppLanguageUtils.attachBaseContext(
                        newBase, newBase.getString(R.string.app_language_pref_key)));
    }

    //===== communication ======//
    public void toastMessage(ModelWorker modelWorker, String message) {
        Message msg = new Message();
        msg.what = ModelWorker.TOAST_MSG;
        msg.obj = message;

        // The operation ignores its bundle, so only the queued message itself has an effect.
        modelWorker.send(msg, new IHandlerOperation() {
            @Override
            public void operation(Bundle bundleMsg) {
                //do nothing
            }
        });
    }

    public void otherMessage(ModelWorker modelWorker, IHandlerOperation oper) {
        Message msg = new Message();
        msg.what = ModelWorker.OTHER;

        // Unlike toastMessage, the caller supplies the operation that the worker runs for this
        // message.
        modelWorker.send(msg, oper);
    }

    //==== 蒲公英 =====//
    protected void checkVersion(final Activity activity) {
        if (activity.isFinishing()) {//当前Activity销毁了,则返回,不去显示更新对话框
            return;
        }
        // register() starts the check. The result arrives through one of the three listener
        // callbacks below.
        new PgyUpdateManager.Builder()
                .setForced(true)                //设置是否强制更新
                .setUserCanRetry(false)         //失败后是否提示重新下载
                .setDeleteHistroyApk(true)      // 检查更新前是否删除本地历史 Apk
                //回调接口: 回调按钮点击事件
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(final AppBean appBean) {
                        // setCancelable(false) blocks dismissal by back or by touching outside.
                        // The negative button only closes the dialog, while the positive one
                        // starts downloading from appBean's URL.
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.version_check_title)
                                .setMessage(appBean.getReleaseNote())
                                .setCancelable(false)
                                .setPositiveButton(R.string.version_check_btn1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //通过获取到的appBean对象获取新版本下载地址
                                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                                    }
                                })
                                .setNegativeButton(R.string.version_check_btn2, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                        //没有可用更新的情况回调此方法

                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        //检测更新失败

                    }
                }).register();
    }

    /**
     * Last status received from DeviceStatusManager. It stays null until the first callback
     * arrives.
     */
    public DeviceStatus.DevicesStatus devicesStatus;
    public void getDeviceStatus(){

            DeviceStatusManager.INSTANCE.getDeviceStatus(new DeviceStatusManager.deviceStatucCallBack() {
                @Override
                public void deviceStatus(final DeviceStatus.DevicesStatus status) {

                    // Stored on the callback's own thread, before the UI dispatch runs.
                    devicesStatus=status;
                    // clear and disabled show toasts and start activities, so they run on the UI
                    // thread. If the callback is already on that thread, runOnUiThread runs this
                    // at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Statuses without a case here are only stored and trigger nothing.
                            switch (status){
                                case clear:
                                    Log.e("SuperActivity", "设备清除");
                                    clear();
                                    break;
                                case enable:
                                    Log.e("SuperActivity", "设备启用");
                                    enable();
                                    break;
                                case disabled:
                                    Log.e("SuperActivity", "设备禁用");
                                    disabled();
                                    break;
                            }
                        }
                    });
                }
            });
        }
    public void clear(){
        ToastUtils.INSTANCE.show("该设备已被清除,请重新登录!", this);
        Api.clearDevice();
        DeviceStatusManager.INSTANCE.clearDeviceData();
        // After wiping the data through Api and DeviceStatusManager, it reuses disabled() for the
        // redirect, so two toasts appear.
        disabled();
    }
    /**
     * Does nothing in this class; subclasses can override it.
     */
    public void enable(){

    }
    public void disabled(){
        ToastUtils.INSTANCE.show("该设备已被禁用,请联系管理员!", this);
        // LoginActivity is skipped so the login screen doesn't finish and reopen itself. NEW_TASK
        // and EXCLUDE_FROM_RECENTS start login in a task that stays out of the recents list.
        if(!(this instanceof LoginActivity)){
            ActivityCollector.finishAll();
            Intent intent=new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
    }
}
