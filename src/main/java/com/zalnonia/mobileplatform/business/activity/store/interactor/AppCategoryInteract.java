/*
 * Fetches the app store's category list for the current user and passes it to an
 * IInteractListener. execute reads the stored account id and posts it as userId through
 * OkHttpCenter. On a successful response, PlatformResponseData splits the body into a success map
 * or an error map. A non-empty appCategory array is wrapped as categoryList and sent to onSuccess.
 * Transport failures, non-2xx statuses, platform errors and an empty array all end in
 * showErrorMessage with a localized string.
 */
package com.zalnonia.mobileplatform.business.activity.store.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.utils.GJsonUtils;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformResponseData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 获取 [应用商店] [全部应用] [应用分类信息] 业务
 * <p>
 * AppCategoryInteract
 */
public class AppCategoryInteract implements IInteract {

    /**
     * Used only to look up the localized error strings inside the callbacks.
     */
    private Context mContext;

    public AppCategoryInteract(Context context) {
        this.mContext = context;
    }

    @Override
    public void execute(JsonObject params, final IInteractListener listener) {

        // URL
        final String url = URLConfig.getAppList;

        // 当前用户ID
        final UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        // The user id comes from the stored user info rather than from params, which this method
        // never reads.
        String uid = (String) infoDao.get("accounts", "", true);

        JsonObject json = new JsonObject();
        json.addProperty("userId", uid);

        // The body is a one-field JSON object, e.g. {"userId":"u1"} when the stored account is u1.
        OkHttpCenter.INSTANCE.sendPost2Platform(url, json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The resource string is a format pattern, and the IOException message fills its
                // placeholder.
                String errorMsg = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                listener.showErrorMessage(errorMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful is true only for HTTP 200–299; any other code skips body parsing
                // entirely.
                if (response.isSuccessful()) {

                    PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                        @Override
                        public void onSuccess(Map<String, Object> success) {
                            String data = (String) success.get("data");
                            // The data entry is itself a JSON string, so it is parsed a second
                            // time before appCategory is taken out of it.
                            JsonArray categoryArray = GJsonUtils.INSTANCE.string2JsonObject(data).get("appCategory").getAsJsonArray();

                            // An empty category array is reported as an error instead of an empty
                            // success, so a listener's onSuccess never receives an empty
                            // categoryList from here.
                            if (categoryArray.size() > 0) {
                                JsonObject result = new JsonObject();
                                result.add("categoryList", categoryArray);
                                listener.onSuccess(result);
                            } else {
                                listener.showErrorMessage(mContext.getResources().getString(R.string.error_app_store_no_data));
                            }
                        }

                        @Override
                        public void onError(Map<String, Object> error) {
                            // The platform's errorMsg entry fills the placeholder of the app-list
                            // error string.
                            String errorMsg = String.format(mContext.getResources().getString(R.string.error_app_list_request), error.get("errorMsg"));
                            listener.showErrorMessage(errorMsg);
                        }
                    });
                } else {
                    Log.e("个性设置", "onResponse: " + url);
                    listener.showErrorMessage(mContext.getResources().getString(R.string.error_response));
                }
            }
        });
    }
}
