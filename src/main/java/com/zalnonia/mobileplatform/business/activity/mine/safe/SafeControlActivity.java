/*
 * A settings screen that shows the pattern-lock actions that apply and lists the devices bound to
 * the account. onResume rechecks the stored lock and reloads the devices each time the screen
 * returns, so results from SafeUseActivity show on return. The lock buttons start SafeUseActivity
 * with an int "path" extra. Tapping a device row opens a confirm dialog; a confirmed removal calls
 * Api.delBindDevices, then reloads the list from Api.getBindDevices.
 */
package com.zalnonia.mobileplatform.business.activity.mine.safe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.basic.Listener.ClickListener;
import com.zalnonia.mobileplatform.bean.MOADevicesBean;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.business.activity.mine.safe.devices.DevicesAdapter;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import java.util.ArrayList;

/**
 * 安全设置：手势密码的开启(path 0)、修改(path 2)、关闭(path 4)，以及本账号已绑定的设备（点击解除绑定）
 */
public class SafeControlActivity extends SuperActivity implements View.OnClickListener {

    private TextView lockOpen;
    private TextView lockModify;
    private TextView lockClose;
    /**
     * Given to DevicesAdapter's constructor and refilled in place with clear and addAll rather
     * than reassigned, each refill followed by notifyDataSetChanged.
     */
    private ArrayList<MOADevicesBean.DeviceListBean> devices = new ArrayList<>();
    private DevicesAdapter devicesAdapter;
    /**
     * Created in onCreate, before onResume first calls hasPatternLock.
     */
    private UserInfoDao uDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_control);
        uDao = new UserInfoDao(this);
        findViewById(R.id.contacts_back).setOnClickListener(this);
        lockOpen = findViewById(R.id.safe_lock_open);
        lockModify = findViewById(R.id.safe_lock_modify);
        lockClose = findViewById(R.id.safe_lock_close);
        lockOpen.setOnClickListener(this);
        lockModify.setOnClickListener(this);
        lockClose.setOnClickListener(this);

        RecyclerView list = findViewById(R.id.safe_devices_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        devicesAdapter = new DevicesAdapter(devices);
        devicesAdapter.setOnIndexClickListener(new ClickListener.OnIndexClickListener() {
            @Override
            public void onClick(int position) {
                // The clicked position indexes the same devices list the adapter was built with.
                delDevice(devices.get(position));
            }
        });
        list.setAdapter(devicesAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已设置手势密码时只能修改或关闭，未设置时只能开启
        boolean hasLock = hasPatternLock();
        lockOpen.setVisibility(hasLock ? View.GONE : View.VISIBLE);
        lockModify.setVisibility(hasLock ? View.VISIBLE : View.GONE);
        lockClose.setVisibility(hasLock ? View.VISIBLE : View.GONE);
        // Reloaded on every resume, not just on creation.
        loadDevices();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_back:
                finish();
                break;
            case R.id.safe_lock_open:
                gotoSafeUse(0);
                break;
            case R.id.safe_lock_modify:
                gotoSafeUse(2);
                break;
            case R.id.safe_lock_close:
                gotoSafeUse(4);
                break;
            default:
                break;
        }
    }

    /**
     * The three lock buttons differ only in the path value passed here.
     */
    private void gotoSafeUse(int path) {
        Intent intent = new Intent(this, SafeUseActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    /**
     * 与登录页相同：手势密码存在加密后的 uid 下
     */
    private boolean hasPatternLock() {
        // An empty value under this fixed key means there is no uid, so no lock can be stored.
        String uid = (String) uDao.get("u2xg25xxg312", "", true);
        if (StringUtils.isEmpty(uid)) {
            return false;
        }
        try {
            // The encrypted uid serves as the key, and a non-empty value under it counts as a set
            // lock. If encryption throws, the result is false, so only the open button is shown.
            String key = new NXSafeImpl().encrypt(uid);
            return !StringUtils.isEmpty((String) uDao.get(key, "", true));
        } catch (MobilePlatformException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void loadDevices() {
        Api.getBindDevices(new PlatformCallBack<MOADevicesBean>() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onSuccess(final MOADevicesBean bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        devices.clear();
                        // A null bean or device list leaves the list empty.
                        if (bean != null && bean.getDeviceList() != null) {
                            devices.addAll(bean.getDeviceList());
                        }
                        devicesAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void delDevice(final MOADevicesBean.DeviceListBean device) {
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(getString(R.string.mine_safe_del_device, device.getDeviceName()))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Api.delBindDevices(device.getDeviceId(), new PlatformCallBack<MOADevicesBean>() {
                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void onSuccess(MOADevicesBean bean) {
                                ToastUtils.INSTANCE.show(getString(R.string.mine_safe_del_done), SafeControlActivity.this);
                                // After a removal the whole list is fetched again instead of
                                // dropping the row locally.
                                loadDevices();
                            }
                        });
                    }
                })
                .show();
    }
}
