/*
 * Fetches the pending count for each app in a list, making one request per app that declares a
 * count path. Each successful reply is reported to the listener on its own as {result:{sum,
 * appid}}. The listener is therefore called once per reply, not once for the whole list.
 */
package com.zalnonia.mobileplatform.business.activity.home.interactor;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.business.activity.common.IInteract;
import com.zalnonia.mobileplatform.business.activity.common.IInteractListener;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.network.Api;
import com.zalnonia.mobileplatform.network.PlatformCallBack;

import java.util.List;

public class TodoNumInteractImpl implements IInteract {
    private Context mContext;
    private List<AppEntity> mAppList;

    public TodoNumInteractImpl(Context mContext, List<AppEntity> appList) {
        this.mContext = mContext;
        this.mAppList = appList;
    }

    @Override
    public void execute(JsonObject args, IInteractListener listener) {
        for (AppEntity app : mAppList) {
            // Apps without a count path make no request, so they never get a sum reported.
            if (StringUtils.isEmpty(app.getTodoCountPath())) {
               continue;
            }
            // The path is joined to the configured host with one slash, so a path that already
            // starts with a slash yields a double slash.
            String url = URLConfig.host + "/" + app.getTodoCountPath();
            Api.requestTodoNum(url, app.getId(), new PlatformCallBack<JsonElement>() {
                @Override
                public void onSuccess(JsonElement obj) {
                    JsonObject mObj = obj.getAsJsonObject();
                    // The reply must be a JSON object with an integer sum; a missing key throws
                    // NullPointerException inside the callback.
                    int sum = mObj.get("sum").getAsInt();
                    JsonObject argss = new JsonObject();
                    argss.addProperty("sum",sum);
                    // The app id lets the presenter match this count back to its entry in the
                    // shared list.
                    argss.addProperty("appid",app.getId());
                    JsonObject sucObj = new JsonObject();
                    sucObj.add("result",argss);
                    listener.onSuccess(sucObj);
                }
                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }
}
