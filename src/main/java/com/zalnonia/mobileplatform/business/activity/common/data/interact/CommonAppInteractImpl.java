/*
 * Requests the common-app list from the app-center endpoint, sends the caller's JSON data as the
 * request body, and reports to a listener. The platform parser receives every HTTP response. Its
 * success result is parsed as a JSON array and passed on under the key "common_app_id". Transport
 * and platform errors become localized messages.
 */
package com.zalnonia.mobileplatform.business.activity.common.data.interact;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformResponseData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CommonAppInteractImpl implements IInteract {

    /**
     * Used only for resource strings in error messages.
     */
    private Context mContext;

    public CommonAppInteractImpl(Context context) {
        mContext = context;
    }

    @Override
    public void execute(JsonObject data, final IInteractListener listener) {
        String url = URLConfig.getAppCenter;
        OkHttpCenter.INSTANCE.sendPost2Platform(url, data.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Fills the network-error text's placeholder with the exception message.
                String message = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                listener.showErrorMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response goes to the platform parser whatever its HTTP status, so that
                // parser decides between success and error.
                PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        Gson gson = new Gson();
                        String data = (String) map.get("data");
                        JsonObject appJsonObject = new JsonObject();
                        // The "data" string is read as a JSON array; for example, ["app1","app2"]
                        // reaches the listener as {"common_app_id":["app1","app2"]}.
                        JsonArray appOrderObj = gson.fromJson(data, JsonArray.class);
                        Log.w("个性配置", "onSuccess: " + appOrderObj);
                        appJsonObject.add("common_app_id", appOrderObj);
                        listener.onSuccess(appJsonObject);
                    }

                    @Override
                    public void onError(Map<String, Object> map) {
                        // Platform errors fill the common-app error text with the map's errorMsg
                        // value.
                        String message = String.format(mContext.getResources().getString(R.string.error_common_app_list), map.get("errorMsg"));
                        listener.showErrorMessage(message);
                    }
                });
            }
        });
    }
}
