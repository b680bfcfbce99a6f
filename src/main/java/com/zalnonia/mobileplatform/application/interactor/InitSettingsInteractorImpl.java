/*
 * Fetches the app settings for the stored account and saves whether apps may be customized.
 * initData reads the account name, posts it as userId to URLConfig.getAppSetting through
 * OkHttpCenter, and handles the reply in the callback. Each of these reaches
 * listener.showErrorMessage with a localized message: transport failures, non-success HTTP codes
 * and platform errors reported by PlatformResponseData. On success, the customizable flag is
 * written to PhoneInfoDao under is_customizable and the listener is not called.
 */
package com.zalnonia.mobileplatform.application.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.PhoneInfoDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformResponseData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * explain  : 获取应用配置，保存是否可自定义添加应用
 */

public class InitSettingsInteractorImpl implements IAppInitInteractor {

    /**
     * Settings store that receives the customizable flag; it is built from the constructor's
     * context.
     */
    private PhoneInfoDao pDao;
    private Context mContext;

    public InitSettingsInteractorImpl(Context mContext) {
        this.mContext = mContext;
        pDao = new PhoneInfoDao(mContext);
    }

    @Override
    public void initData(JsonObject jsonObject,final IInteractListener listener) {
        //获取应用配置信息接口
        final String appSettingUrl = URLConfig.getAppSetting;
        // Reads the stored account name, with an empty string as the default.
        String name = (String) new UserInfoDao(MyApplication.getContext()).get("accounts", "", true);
        // With no stored name, no request is sent and the listener is never called.
        if (!StringUtils.isEmpty(name)) {
            JsonObject jo = new JsonObject();
            jo.addProperty("userId", name);

                        OkHttpCenter.INSTANCE.sendPost2Platform(
                                appSettingUrl,
                                jo.toString(),
                                new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // The resource string is a format pattern, and its
                                        // placeholder takes the exception message.
                                        String err = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                                        listener.showErrorMessage(err);
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // An HTTP status outside 200–299 is logged with the URL
                                        // and reported with a generic error string.
                                        if (!response.isSuccessful()) {
                                            Log.e("个性设置", "onResponse: " + appSettingUrl);
                                            listener.showErrorMessage(mContext.getResources().getString(R.string.error_response));
                                        } else {

                                            // A successful HTTP reply can still carry a
                                            // platform-level error; PlatformResponseData decides
                                            // whether onSuccess or onError runs.
                                            PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                                                @Override
                                                public void onSuccess(Map<String,Object> success) {
                                                    Gson gson = new Gson();
                                                    // data must be JSON text holding a boolean
                                                    // customizable; if that key is missing, get returns
                                                    // null and the getAsBoolean call throws.
                                                    String content = (String) success.get("data");
                                                    JsonObject setting = gson.fromJson(content, JsonObject.class);
                                                    boolean customizable = setting.get("customizable").getAsBoolean();
                                                    pDao.put("is_customizable", customizable, false);
                                                }

                                                @Override
                                                public void onError(Map<String,Object> error) {
                                                    // errorMsg from the error map fills the placeholder
                                                    // of the settings-request error string.
                                                    String s = String.format(mContext.getResources().getString(R.string.error_app_setting_request), error.get("errorMsg"));
                                                    listener.showErrorMessage(s);
                                                }
                                            });



                                        }
                                    }
                                });
                    }
                }
}
