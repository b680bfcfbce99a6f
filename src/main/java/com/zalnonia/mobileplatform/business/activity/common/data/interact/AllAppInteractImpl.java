/*
 * Fetches the user's full app list from the platform and hands it to a listener. execute posts the
 * logged-in account as userId, and the network callback reports every outcome through the
 * listener. On success the listener gets the app array wrapped under "apps". Otherwise it gets a
 * localized error text for a transport failure, a non-successful HTTP status, a platform error or
 * an empty list.
 */
package com.zalnonia.mobileplatform.business.activity.common.data.interact;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class AllAppInteractImpl implements IInteract {

    /**
     * Used only to look up error strings from resources.
     */
    private Context mContext;

    public AllAppInteractImpl(Context context) {
        mContext = context;
    }

    @Override
    public void execute(JsonObject data, final IInteractListener listener) {
        final String url = URLConfig.getAppList;
        UserInfoDao dao = new UserInfoDao(MyApplication.getContext());
        // The account read from the stored user info is sent as userId in a JSON body such as
        // {"userId":"u1001"}.
        String loginAccount = (String) dao.get("accounts", "", true);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", loginAccount);
        OkHttpCenter.INSTANCE.sendPost2Platform(url, jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures, such as a lost connection, fill the resource's placeholder
                // with the exception message.
                String message = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                listener.showErrorMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only a successful HTTP status reaches the platform parser; any other status is
                // logged with the URL and reported with a generic response error.
                if (response.isSuccessful()) {
                    PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                        @Override
                        public void onSuccess(Map<String, Object> map) {
                            // The payload arrives as a JSON string under "data"; for example,
                            // {"appList":[{...},{...}]} yields a two-element array.
                            String data = (String) map.get("data");
                            JsonObject object = GJsonUtils.INSTANCE.string2JsonObject(data);
                            // A null response, or one without an "appList" array, counts as an
                            // empty list.
                            JsonElement appList = object == null ? null : object.get("appList");
                            JsonArray appListArray = appList != null && appList.isJsonArray() ? appList.getAsJsonArray() : new JsonArray();
                            // A non-empty list is re-wrapped under "apps", so the listener
                            // receives {"apps":[...]} rather than the raw payload; an empty or
                            // missing list becomes the no-data message.
                            if (appListArray.size() > 0) {
                                JsonObject appListObj = new JsonObject();
                                appListObj.add("apps", appListArray);
                                listener.onSuccess(appListObj);
                            } else {
                                listener.showErrorMessage(mContext.getResources().getString(R.string.error_app_store_no_data));
                            }
                        }

                        @Override
                        public void onError(Map<String, Object> map) {
                            // A platform-level error fills the app-list error text with the map's
                            // errorMsg value.
                            String message = String.format(mContext.getResources().getString(R.string.error_app_list_request), map.get("errorMsg"));
                            listener.showErrorMessage(message);
                        }
                    });
                } else {
                    Log.e("个性设置",  "onResponse: " + url);
                    listener.showErrorMessage(mContext.getResources().getString(R.string.error_response));
                }
            }
        });
    }
}
