/*
 * Posts the given parameters to the device-bind URL and reports the outcome to an
 * IInteractListener. When the HTTP call succeeds and the platform reports success, it saves the
 * account, password, ticket and a login state of 1, then calls onSuccess with an empty object. A
 * network failure, a non-2xx status or a platform error each becomes one showErrorMessage call
 * with a formatted text.
 */
package com.zalnonia.mobileplatform.business.activity.devicebind.interact;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.common.activity.IHandlerCallback;
import com.zalnonia.mobileplatform.common.config.WebApplicationConfig;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.OkHttpCenter;
import com.zalnonia.mobileplatform.network.PlatformResponseData;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DeviceBindInteractImpl implements IInteract {

    private Context mContext;
    private UserInfoDao mUDao;

    public DeviceBindInteractImpl(Context context) {
        mContext = context;
        mUDao = new UserInfoDao(mContext);
    }

    /**
     * params is posted unchanged as the body and must hold string userId and pwd, because both are
     * read back and stored after a successful bind.
     */
    @Override
    public void execute(final JsonObject params, final IInteractListener listener) {
        // 获得绑定设备的接口地址
        final String url = WebApplicationConfig.getInstance().getDeviceBindUrl();

        // 发送接口请求
        OkHttpCenter.INSTANCE.sendPost2Platform(url, params.toString(), new Callback() {
            // Listener methods are called directly on the OkHttp callback thread, so the listener
            // has to deal with threading itself.
            @Override public void onFailure(Call call, IOException e) {
                String error = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                listener.showErrorMessage(error);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status skips parsing and reports the generic response error.
                if (response.isSuccessful()) {
                    // 获取返回的对象
                    PlatformResponseData.INSTANCE.getResponseData(response, new IHandlerCallback() {
                        @Override public void onSuccess(Map<String, Object> success) {
                            // 获取凭证
                            Gson gson = new Gson();
                            String data = (String) success.get("data");
                            String ticket = gson.fromJson(data, JsonObject.class).get("ticket").getAsString();
                            // The account and password are stored with true as the third argument,
                            // while the ticket and login_state use false.
                            mUDao.put("accounts", params.get("userId").getAsString(), true);
                            mUDao.put("pwd", params.get("pwd").getAsString(), true);
                            mUDao.put("ticket", ticket, false);
                            mUDao.put("login_state", 1, false);

                            // 通知绑定成功
                            listener.onSuccess(new JsonObject());
                        }

                        @Override public void onError(Map<String, Object> error) {
                            String errorMsg = String.format(mContext.getResources().getString(R.string.error_device_bind_binding), error.get("errorMsg"));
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
