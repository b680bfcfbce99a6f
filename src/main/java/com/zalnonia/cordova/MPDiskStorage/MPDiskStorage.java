/*
 * Exposes key-value storage and login-token lookup to the web page through Cordova. execute
 * dispatches on the action name, checks the first arguments, and answers through the
 * CallbackContext. Stored values go through one MPDiskStorageDao per plugin instance. The
 * LtpaToken key and the esurfing type read the token from the application's shared cookie jar
 * instead. getLtpaTokenWithType returns true at once, and its callback is completed later from Api
 * network callbacks; for esurfing that happens only after two requests run one after the other.
 */
package com.zalnonia.cordova.MPDiskStorage;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.bean.user.UserBean;
import com.zalnonia.mobileplatform.dao.shared.MPDiskStorageDao;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import okhttp3.Cookie;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class MPDiskStorage extends CordovaPlugin {

    /**
     * Built when the plugin object is constructed, using the application context, and shared by
     * the set and get actions; both calls pass false as the third argument.
     */
    MPDiskStorageDao diskStorageDao = new MPDiskStorageDao(MyApplication.getContext());

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("mpDiskStorageSetValueForKey")) {
            // Both key and value must be present before they are read; a missing one reports the
            // error and also returns false.
            if (args == null || args.get(0) == null || args.get(1) == null) {
                callbackContext.error("key 或 value 不能为空！");
                return false;
            }
            String key = args.getString(0);
            String value = args.getString(1);
            // Empty strings are rejected after the null check, so an empty value is never stored.
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                callbackContext.error("key 或 value 不能为空！");
                return false;
            }
            diskStorageDao.put(key, value,false);
            callbackContext.success();
            return true;
        } else if (action.equals("mpDiskStorageGetValueForKey")) {
                if (args == null || args.get(0) == null) {
                    callbackContext.error("请传入有效的 key 值！");
                    return false;
                }
                String k = args.getString(0);
                if (StringUtils.isEmpty(k)) {
                    callbackContext.error("请传入有效的 key 值");
                    return false;
                }
                // LtpaToken is answered from the live cookie store first, and the first cookie
                // with that name wins. Only when no such cookie exists does the lookup fall
                // through to stored data under the same key.
                if(k.equals("LtpaToken")){
                    for (Cookie bean : MyApplication.getCookieJar().getCookieStore().getCookies()) {
                        if (bean.name().equals("LtpaToken")) {
                            callbackContext.success(bean.value());
                            return true;
                        }
                    }
                }
                // A missing key yields the default empty string, so the page gets an empty success
                // rather than an error.
                String value = (String) diskStorageDao.get(k, "",false);
            callbackContext.success(value);
                return true;
        } else if (action.equals("getLtpaTokenWithType")) {
            if (args == null || args.get(0) == null) {
                callbackContext.error("请传入有效的 type 值！");
                return false;
            }
            String type = args.getString(0);
            if (StringUtils.isEmpty(type)) {
                callbackContext.error("请传入有效的 type 值");
                return false;
            }
            // portal and esurfing are the only accepted types; any other non-empty type reaches
            // the final else and gets an error.
            if (type.equals("portal")) {
                UserInfoDao uDao = new UserInfoDao(MyApplication.getContext());
                // Saved account name and password are read with the flag true, unlike the storage
                // calls above; an absent entry becomes an empty string.
                String uid = (String) uDao.get("accounts", "", true);
                String pwd = (String) uDao.get("pwd", "", true);
                // Built before the request so the anonymous callback can capture it as a final
                // variable; it is sent to the page only if certification succeeds.
                final JsonObject j = new JsonObject();
                j.addProperty("uid", uid);
                j.addProperty("password", pwd);
                // 账号认证成功后才返回账号信息
                Api.requestAccountCertification(uid, pwd, new PlatformCallBack<UserBean>() {
                    @Override
                    public void onSuccess(UserBean o) {
                        callbackContext.success(j.toString());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callbackContext.error(msg);
                    }
                });
            } else if (type.equals("esurfing")) {
                UserInfoDao uDao = new UserInfoDao(MyApplication.getContext());
                final String uid = (String) uDao.get("accounts", "", true);
                String token = "";
                // Unlike the get action, this loop does not stop at the first match, so the last
                // cookie with the name supplies the value; with none the token stays empty.
                for (Cookie bean : MyApplication.getCookieJar().getCookieStore().getCookies()) {
                    if (bean.name().equals("LtpaToken")) {
                        token = bean.value();
                    }
                }
                final JsonObject j = new JsonObject();
                j.addProperty("uid", uid);
                j.addProperty("LtpaToken", token);
                // The server time from the first request is passed into the auth login call. Each
                // stage reports its own fixed error text, and the server's msg is not forwarded.
                Api.requestEsurfingCurTime(new PlatformCallBack<String>() {
                    @Override
                    public void onSuccess(String time) {
                        Api.requsetEsurgingAuthLogin(uid, time, new PlatformCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                callbackContext.success(j.toString());
                            }

                            @Override
                            public void onError(int code, String msg) {
                                callbackContext.error("请求天翼认证失败");
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callbackContext.error("请求登陆随机数失败");
                    }
                });
            } else {
                callbackContext.error("请传入有效的 type 值");
            }
            // Returned before either asynchronous answer arrives, because the portal and esurfing
            // results are delivered later from their callbacks.
            return true;
        }
        // Unknown actions return false without touching the callback.
        return false;
    }
}
