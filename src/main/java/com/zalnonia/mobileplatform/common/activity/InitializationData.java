/*
 * Loads the signed-in user's app setup by chaining two POST requests: app settings first, then the
 * app list. Both send the same body: the stored account as userId. The list is requested only from
 * inside the settings success callback, so the calls run in sequence and never overlap. Each
 * outcome hands its dialog and toast work to activity.otherMessage along with the shared
 * modelWorker. The caller's operation runs only when both requests succeed.
 */
package com.zalnonia.mobileplatform.common.activity;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.SuperActivity;
import com.zalnonia.mobileplatform.common.handler.IHandlerOperation;
import com.zalnonia.mobileplatform.common.handler.ModelWorker;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;
import com.zalnonia.mobileplatform.dao.shared.PhoneInfoDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformResponseData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InitializationData {
    private Context context;
    /**
     * Passed to every activity.otherMessage call together with the UI operation to run.
     */
    private ModelWorker modelWorker;
    /**
     * Written once the settings request succeeds.
     */
    private PhoneInfoDao pDao;
    private AppInfoDao aDao;

    /**
     * The context is kept both to build the DAOs and to read the error strings from resources.
     */
    public InitializationData(Context context, ModelWorker modelWorker) {
        this.context = context;
        this.modelWorker = modelWorker;
        pDao = new PhoneInfoDao(this.context);
        aDao = new AppInfoDao(this.context);
    }

    /**
     * Every failure path hides the dialog. The settings error, the list network failure and the
     * list error also show a toast; the settings network failure only hides the dialog. The
     * operation is called only after both requests succeed.
     */
    public void initAppListAndSetting(SuperActivity activity, IHandlerOperation operation) {
        String url = URLConfig.getAppSetting;
        UserInfoDao uDao = new UserInfoDao(MyApplication.getContext());
        // The stored "accounts" value, or an empty string if none, becomes the userId for both
        // requests.
        String account = (String) uDao.get("accounts", "", true);
        JsonObject json = new JsonObject();
        json.addProperty("userId", account);

        // This JSON body is sent again unchanged for the app list request.
        OkHttpCenter.INSTANCE.sendPost2Platform(url, json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorMsg = String.format(context.getResources()
                        .getString(R.string.error_network_request), e.getMessage());
                activity.otherMessage(modelWorker, new IHandlerOperation() {
                    @Override
                    public void operation(Bundle data) {
                        activity.hideDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Gson gson = new Gson();
                PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        // The "data" entry is cast to String, so anything else there throws
                        // ClassCastException inside this callback.
                        String dataStr = (String) data.get("data");
                        JsonObject responseData = gson.fromJson(dataStr, JsonObject.class);
                        // The device is marked non-customizable before the list request is sent,
                        // whatever that request returns.
                        pDao.put("is_customizable", false, false);
                        //AppList
                        String urlStr = URLConfig.getAppList;
                        // Starts only after the settings response succeeds; a settings error ends
                        // the chain here, and the operation is never called.
                        OkHttpCenter.INSTANCE.sendPost2Platform(urlStr, json.toString(), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                String errorMsg = String.format(context.getResources()
                                        .getString(R.string.error_network_request), e.getMessage());
                                activity.otherMessage(modelWorker, new IHandlerOperation() {
                                    @Override
                                    public void operation(Bundle data) {
                                        activity.hideDialog();
                                        ToastUtils.INSTANCE.show(errorMsg, MyApplication.getContext());
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                                PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                                    @Override
                                    public void onSuccess(Map<String, Object> data) {
                                        String dataStr = (String) data.get("data");
                                        JsonObject responseData = gson.fromJson(dataStr, JsonObject.class);
                                        // Requires resultData to be an object that holds an
                                        // appList array. If either key is missing, JsonObject.get
                                        // returns null and the chained call throws
                                        // NullPointerException; a value of the wrong type throws
                                        // IllegalStateException.
                                        JsonArray appList = responseData.get("resultData").getAsJsonObject()
                                                .get("appList").getAsJsonArray();
                                        // Hiding the dialog is handed off first. The operation
                                        // below is then called directly on this callback, not
                                        // through otherMessage.
                                        activity.otherMessage(modelWorker, new IHandlerOperation() {
                                            @Override
                                            public void operation(Bundle data) {
                                                activity.hideDialog();
                                            }
                                        });
                                        // The Bundle always carries isCustomizable false, which
                                        // matches the is_customizable flag stored after the
                                        // settings call.
                                        Bundle data_load = new Bundle();
                                        //默认为非定制化
                                        data_load.putBoolean("isCustomizable", false);
                                        operation.operation(data_load);
                                    }

                                    @Override
                                    public void onError(Map<String, Object> errorData) {
                                        // The server's "errorMsg" entry fills the placeholder in
                                        // the app-list error string; if the entry is absent, it
                                        // prints as null.
                                        String errorMsg = String.format(context.getResources().
                                                getString(R.string.error_app_list_request), errorData.get("errorMsg"));
                                        activity.otherMessage(modelWorker, new IHandlerOperation() {
                                            @Override
                                            public void operation(Bundle data) {
                                                activity.hideDialog();
                                                ToastUtils.INSTANCE.show(errorMsg, MyApplication.getContext());
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Map<String, Object> errorData) {
                        // At this point the app list is never requested and the caller's operation
                        // is never invoked.
                        String errorMsg = String.format(context.getResources().
                                getString(R.string.error_app_setting_request), errorData.get("errorMsg"));
                        activity.otherMessage(modelWorker, new IHandlerOperation() {
                            @Override
                            public void operation(Bundle data) {
                                activity.hideDialog();
                                ToastUtils.INSTANCE.show(errorMsg, MyApplication.getContext());
                            }
                        });
                    }
                });
            }
        });
    }

}
