/*
 * Sends the login parameters to the account authentication endpoint through the encrypting POST
 * helper and reports the outcome to the given listener from the HTTP callback. On a response code
 * of 1 it saves the account, password and ticket in the user-info store before calling onSuccess;
 * any other code, a non-successful HTTP reply or a network failure becomes an error message. The
 * parameter object must hold the string members uid and password.
 */
package com.zalnonia.mobileplatform.business.activity.login.interact;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.OkHttpCenter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 登录交互实现
 */

public class LoginInteractImpl implements IInteract {

    private static final String TAG = "LoginInteractImpl";
    private Context mContext;

    private UserInfoDao mUDao;

    public LoginInteractImpl(Context context){
        this.mContext = context;
        this.mUDao = new UserInfoDao(mContext);
    }

    @Override
    public void execute(JsonObject param, final IInteractListener listener) {
        // The host comes from the system property mobileplatform.authhost when it is set,
        // otherwise from the built-in default, and the fixed path is appended.
        String url = System.getProperty("mobileplatform.authhost", "http://203.0.113.10:1443") + "/wap/moa/MOA_EXAMPLE/api/account/authentication";
        // Read up front and made final because the callback runs later and stores these values.
        final String userid = param.get("uid").getAsString();
        final String pwd = param.get("password").getAsString();
        // The whole parameter object is sent as the body text; the second argument is passed as
        // null.
        OkHttpCenter.INSTANCE.sendPost2Encryption(url,
                null,
                param.toString(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The localized network-error text is a format string that receives the
                        // exception message.
                        String error_msg = String.format(mContext.getResources().getString(R.string.error_network_request),e.getMessage());
                        listener.showErrorMessage(error_msg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if(response.isSuccessful()){
                            String json = response.body().string();
                            Log.w(TAG, "onResponse: received " + json.length() + " chars");
                            Gson gson = new Gson();
                            JsonObject result = gson.fromJson(json,JsonObject.class);
                            // response, responsecode, responsemessage and apiToken must all be
                            // present, whatever the code, or parsing throws before the listener is
                            // called.
                            JsonObject response2 = result.get("response").getAsJsonObject();
                            int ret = result.get("responsecode").getAsInt();
                            String msg = result.get("responsemessage").getAsString();
                            String token = response2.get("apiToken").getAsString();
                            Log.w(TAG, "apiToken received");
                            // Only responsecode 1 counts as success; the ticket entry is stored
                            // with the user id as its value.
                            if (ret==1) {
                                mUDao.put("accounts", userid,true);
                                mUDao.put("pwd", pwd,true);
                                mUDao.put("ticket", userid,false);
                                listener.onSuccess(result);
                            }else{
                                listener.showErrorMessage(msg);
                            }
                            // Runs for both the success and failure codes, with the code and
                            // token, after the listener has been called.
                            Api.loginLog(ret,token);
                        }else{
                            listener.showErrorMessage(mContext.getResources().getString(R.string.error_response));
                        }
                    }
                });
    }
}
