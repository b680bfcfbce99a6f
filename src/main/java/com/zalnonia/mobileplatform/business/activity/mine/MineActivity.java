/*
 * Shows the signed-in user's account screen with the account name and current cache size, and
 * offers login logs, version info, security settings, cache clearing and logout. Clicks from five
 * bound views go through one switch that either opens another screen or acts here. A logout
 * broadcast receiver is registered on each resume and unregistered on pause, so it listens only
 * while this screen is in front. Logout asks for confirmation, then stops the heartbeat, clears
 * stored session entries and restarts LoginActivity in an empty task. Back must be pressed twice
 * within two seconds to end the process.
 */
package com.zalnonia.mobileplatform.business.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.business.activity.mine.disk.DataCleanManager;
import com.zalnonia.mobileplatform.business.activity.mine.disk.DiskStorageActivity;
import com.zalnonia.mobileplatform.business.activity.mine.help.HelpActivity;
import com.zalnonia.mobileplatform.business.activity.mine.log.LoginLogActivity;
import com.zalnonia.mobileplatform.business.activity.mine.safe.SafeControlActivity;
import com.zalnonia.mobileplatform.business.activity.mine.versionInfo.VersionInfoActivity;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.receiver.LogoutReceiver;

/***
 * 我的
 */
public class MineActivity extends SuperActivity {

    /**
     * Time of the last Back press that showed the exit prompt; it starts at 0, so the first press
     * always shows the prompt.
     */
    private long mExitTime;
    private String userid;

    @BindView(R.id.mine_name_text)
    TextView mineNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Order matters here: bind must run before clearCacheText and mineNameText are used, and
        // userInfoDao must exist before the account is read. The cache size is measured only here,
        // not again on resume.
        ButterKnife.bind(this);
        userInfoDao = new UserInfoDao(this);
        userid = (String) userInfoDao.get("accounts", "", false);
        clearCacheText.setText(DataCleanManager.getCacheSize(this));
        mineNameText.setText(userid);
    }

    @BindView(R.id.safe_ctrl)
    LinearLayout safeCtrl;
    @BindView(R.id.clear_cache_text)
    TextView clearCacheText;
    private LogoutReceiver logoutReceiver;
    @BindView(R.id.mine_depart_text)
    TextView mineDepartText;
    private ContactsPersonBean personBean;
    private UserInfoDao userInfoDao;

    @Override
    protected void onResume() {
        super.onResume();
        // A new LogoutReceiver is created and registered on every resume, replacing the field, so
        // the matching onPause unregisters exactly that instance.
        registerLogoutReceiver();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // call must stay paired with the registration in onResume.
        unregisterReceiver(logoutReceiver);
    }



    @BindView(R.id.login_log)
    RelativeLayout loginLog;
    @BindView(R.id.mine_version_info)
    RelativeLayout mineVersionInfo;
    @BindView(R.id.mine_storage_space)
    RelativeLayout mineStorageSpace;

    @BindView(R.id.mine_login_out)
    TextView mineLoginOut;

    /**
     * One handler serves all five bound views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.mine_login_out, R.id.login_log, R.id.mine_version_info, R.id.mine_storage_space, R.id.safe_ctrl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_login_out:
                loginOut();
                break;
            case R.id.login_log:
                gotoLoginLogs();
                break;
            case R.id.mine_version_info:
                gotoVersion_info();
                break;
            case R.id.mine_storage_space:
                // Clears the cache without a confirmation dialog and then shows a fixed "0.0M"
                // instead of measuring again.
                DataCleanManager.deleteCache(this);
                ToastUtils.INSTANCE.show("清除成功",this);
                clearCacheText.setText("0.0M");
                break;
            case R.id.safe_ctrl:
                gotoSetLock();
                break;
            default:
                break;
        }
    }

    private void gotoUserInfo() {

    }

    private void gotoSetLock() {
        startActivity(new Intent(this, SafeControlActivity.class));
    }

    private void gotoLoginLogs() {
        startActivity(new Intent(this, LoginLogActivity.class));
    }


    private void gotoStorageSpace() {


        Intent intent = new Intent(this, DiskStorageActivity.class);
        startActivity(intent);

    }


    private void gotoVersion_info() {
        Intent intent = new Intent(this, VersionInfoActivity.class);
        startActivity(intent);

    }

    private void gotoHelpCentent() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);

    }

    /**
     * 弹出是否退出
     */
    private void loginOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定退出登录？");
        // The cancel listener is empty, so the button only closes the dialog.
        builder.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dialog callbacks arrive on the UI thread, where runOnUiThread runs the Runnable
                // at once, so loginout completes before onClick returns.
                MineActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginout();
                    }
                });
            }
        });
        builder.show();
    }

    /***
     * 清除缓存
     */
    private void claer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("清除缓存" + DataCleanManager.getCacheSize(this));
        builder.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCleanManager.deleteCache(MineActivity.this);
                clearCacheText.setText(DataCleanManager.getCacheSize(MineActivity.this));
            }
        });
        builder.show();
    }

    private LocalBroadcastManager localBroadcastManager;


    private void registerLogoutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalnonia.lcdc.admin.loginout");
        logoutReceiver = new LogoutReceiver();
        registerReceiver(logoutReceiver, intentFilter);
    }


    /**
     * Ends the session in a fixed order: stop the heartbeat, request offline, rewrite the stored
     * entries, call loginOutSufer, then open LoginActivity.
     */
    public void loginout() {

        MyApplication.endHeartBeat();
        Api.requestUserOffline();
        try {
            // The current account is copied to "tempCancelUsername" before three entries are
            // removed; any exception from the store is printed and swallowed so the navigation
            // below still happens.
            String thisuser = (String) userInfoDao.get("accounts", "", false);
            userInfoDao.put("tempCancelUsername", thisuser, false);
            userInfoDao.remove("u2xg25xxg312");
            userInfoDao.remove("ticket");
            userInfoDao.remove("isCancelAdd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Api.loginOutSufer(null);
        //关闭所有的activity
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task before LoginActivity starts,
        // so Back cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first event of a press counts; repeats from a held key fall to the default
        // handling. Returning true stops the default Back from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: a press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the toast shows and
        // 10000 is stored; a press at 11500 gives 1500, so the activity finishes and
        // System.exit(0) ends the process.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            this.finish();
            System.exit(0);
        }
    }
}
