/*
 * Asks the server for a verification code. The boolean "usePhoneNum" in params picks the URL, and
 * the whole params object, flag included, is posted as the body. A positive server code passes the
 * server message to the listener's onSuccess under the key "result". Every other outcome becomes a
 * formatted showErrorMessage call, and the listener is called on the OkHttp thread.
 */
package com.zalnonia.mobileplatform.business.activity.devicebind.interact;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.network.OkHttpCenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DeviceBindVerCodeInteractImpl implements IInteract {

    private Context mContext;

    public DeviceBindVerCodeInteractImpl(Context context) {
        mContext = context;
    }

    @Override
    public void execute(JsonObject params, final IInteractListener listener) {
        // 获得验证码的接口地址
        boolean usePhoneNum = params.get("usePhoneNum").getAsBoolean();
        final String url = WebApplicationConfig.getInstance().getVerCodeUrl(usePhoneNum);

        // 发送接口请求
        OkHttpCenter.INSTANCE.sendPost2Platform(url, params.toString(), new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                String error = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                listener.showErrorMessage(error);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // 获得返回的参数
                    String respBody = response.body().string();
                    // The body is read into a string before closing, so parsing below works on the
                    // copy.
                    response.close();

                    Gson gson = new Gson();
                    JsonObject resp = gson.fromJson(respBody, JsonObject.class);
                    int code = resp.get("code").getAsInt();
                    String message = resp.get("message").getAsString();
                    // Only a code above zero counts as sent; zero or negative wraps the server
                    // message in the verification-code error text.
                    if (code > 0) {
                        JsonObject result = new JsonObject();
                        result.addProperty("result", message);
                        listener.onSuccess(result);
                    } else {
                        String errorMsg = String.format(mContext.getResources().getString(R.string.error_device_bind_vercode), message);
                        listener.showErrorMessage(errorMsg);
                    }
                } else {
                    // A non-2xx status skips parsing of the body and reports the generic response
                    // error.
                    Log.e("个性设置", "onResponse: " + url);
                    listener.showErrorMessage(mContext.getResources().getString(R.string.error_response));
                }
            }
        });
    }
}
