/*
 * Enum singleton that asks the platform for the device's binding state and wipes local user data
 * when the device is released. getDeviceStatus calls Api.requestDeviceBindStatus, keeps the
 * returned DeviceStatus in status and passes its device states to the caller's callback. On error
 * the callback is not invoked. clearDeviceData removes account, password, token, pattern-lock and
 * related keys from UserInfoDao. It also clears the remember-password flag in PhoneInfoDao and the
 * user encryption entry in MPDiskStorageDao.
 */
package com.zalnonia.mobileplatform.basic.Devices;

import android.util.Log;

import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.dao.shared.MPDiskStorageDao;
import com.zalnonia.mobileplatform.dao.shared.PhoneInfoDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;
import com.zalnonia.mobileplatform.util.device.DeviceStatus;

/*
 *
 * 设备管理平台调用接口
 *
 */

public enum DeviceStatusManager{
    INSTANCE;

    /**
     * Last status received; each successful request overwrites it.
     */
    private DeviceStatus status;

    /**
     * 通过回调返回设备状态
     */
    public void getDeviceStatus(final deviceStatucCallBack callBack){
        Api.requestDeviceBindStatus(new PlatformCallBack<DeviceStatus>() {
            @Override
            public void onSuccess(DeviceStatus deviceStatus) {
                //设备绑定状态获取接口调用成功
                status = deviceStatus;
                Log.w("设备状态", "onSuccess: " + deviceStatus.getDeviceStates().toString());
                callBack.deviceStatus(deviceStatus.getDeviceStates());
            }

            @Override
            public void onError(int status, String errMsg) {

            }
        });
    }

    public void clearDeviceData() {
//        设备释放清除业务数据
        //清除用户数据
        UserInfoDao dao = new UserInfoDao(MyApplication.getContext());
        dao.remove("accounts");
        dao.remove("pwd");
        dao.remove("ticket");
        dao.remove("apitoken");
        dao.remove("login_state");
        dao.remove("pattern_pwd");
        dao.remove("pattern_pwd_temp");
        dao.remove("name");
        dao.remove("id");
        dao.remove("employeeNumber");
        dao.remove("isCancelAdd");
        dao.remove("tempCancelUsername");
        dao.remove("u2xg25xxg312");
        // 清除记住密码设置
        PhoneInfoDao phoneInfoDao = new PhoneInfoDao(MyApplication.getContext());
        phoneInfoDao.remove("is_rember_pwd");
        MPDiskStorageDao diskStorageDao = new MPDiskStorageDao(MyApplication.getContext());
        diskStorageDao.remove("USER_ENCRYPTION_MSG");
    }

    /**
     * Receives only the device-states part of the response, not the whole DeviceStatus.
     */
    public interface deviceStatucCallBack{
        void deviceStatus(DeviceStatus.DevicesStatus status);
    }
}
