/*
 * Saves the edited list of frequently used apps by posting the caller's params unchanged to the
 * editAppCenter endpoint. Any 2xx response counts as success, and the listener receives an empty
 * JsonObject because the body is never read. Transport failures and other status codes end in
 * showErrorMessage with a localized string.
 */
package com.zalnonia.mobileplatform.business.activity.store.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.network.OkHttpCenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 保存 编辑 [应用商店] [常用应用] 业务
 * <p>
 * AppStoreEditSaveInteract
 */
public class AppStoreEditSaveInteract implements IInteract {

    private Context mContext;

    public AppStoreEditSaveInteract(Context context) {
        this.mContext = context;
    }

    @Override
    public void execute(JsonObject params, final IInteractListener listener) {

        final String url = URLConfig.editAppCenter;
        // params is serialized exactly as given, so the caller decides the whole request body.
        OkHttpCenter.INSTANCE.sendPost2Platform(url, params.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String errorMsg = String.format(mContext.getResources().getString(R.string.error_network_request), e.getMessage());
                listener.showErrorMessage(errorMsg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    // The response body is not inspected, so a platform-level error inside a 2xx
                    // reply is still reported as success.
                    listener.onSuccess(new JsonObject());
                } else {
                    Log.e("个性设置", "onResponse: " + url);
                    Log.e("编辑", "onResponse: " + response);
                    listener.showErrorMessage(mContext.getResources().getString(R.string.error_response));
                }
            }
        });
    }
}
