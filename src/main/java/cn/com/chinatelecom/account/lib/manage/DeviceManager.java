/*
 * Lists and removes a user's password-free devices, and reads or sets the password-free switch.
 * Each method sends one signed AccountApi.post to a fixed path with the accessToken and at most
 * one extra field, then returns the parsed model. The calls block until the HTTP request finishes
 * and do not throw; network failures appear in the parsed result.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;

import cn.com.chinatelecom.account.lib.api.AccountApi;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.response.parser.ResponseParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 免密设备与免密开关管理（同步请求，建议在子线程中调用）
 */
public class DeviceManager extends BaseManager {

    /**
     * Sends only accessToken beyond the signed fields; the device list comes back in the model's
     * detail.
     */
    public static UserDeviceInfoResModel getAllDevices(Context context, String appId, String appSecret, String accessToken) {
        return ResponseParser.parseUserDeviceInfo(AccountApi.post(context, appId, appSecret,
                "/openapi/device/getUserDevices.do", params(accessToken, null, null)));
    }

    public static UserDeviceInfoResModel deleteAllDevices(Context context, String appId, String appSecret, String accessToken) {
        return ResponseParser.parseUserDeviceInfo(AccountApi.post(context, appId, appSecret,
                "/openapi/device/deleteAllDevices.do", params(accessToken, null, null)));
    }

    /**
     * deviceId is the only field that picks the device; a null deviceId is sent as an empty value.
     */
    public static UserDeviceInfoResModel deleteDevice(Context context, String appId, String appSecret, String accessToken, String deviceId) {
        return ResponseParser.parseUserDeviceInfo(AccountApi.post(context, appId, appSecret,
                "/openapi/device/deleteDevice.do", params(accessToken, "deviceId", deviceId)));
    }

    public static SwitchStatusResModel querySwitch(Context context, String appId, String appSecret, String accessToken) {
        return ResponseParser.parseSwitchStatus(AccountApi.post(context, appId, appSecret,
                "/openapi/device/querySwitch.do", params(accessToken, null, null)));
    }

    /**
     * Uses a different parser from querySwitch, parseSwitchStatusResult, for the reply to a
     * change.
     */
    public static SwitchStatusResModel setSwitch(Context context, String appId, String appSecret, String accessToken, String status) {
        return ResponseParser.parseSwitchStatusResult(AccountApi.post(context, appId, appSecret,
                "/openapi/device/setSwitch.do", params(accessToken, "status", status)));
    }

    /**
     * Builds accessToken first, then the optional field. A null key adds nothing, and null values
     * become "" so every field is present in the form.
     */
    private static Map<String, String> params(String accessToken, String key, String value) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken == null ? "" : accessToken);
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return params;
    }
}
