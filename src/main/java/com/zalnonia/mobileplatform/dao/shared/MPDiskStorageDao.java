/*
 * Stores the user's account JSON in the private "MPDiskStorageDao" preferences file.
 */
package com.zalnonia.mobileplatform.dao.shared;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;

public class MPDiskStorageDao extends BaseShared {
    private final String file_name = "MPDiskStorageDao";

    public final String USER_ENCRYPTION_MSG = "USER_ENCRYPTION_MSG";//存储账号密码
    public final String apiToken = "API_TOKEN";

    public MPDiskStorageDao(Context context) {
        pref = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /*保存用户信息*/
    public void saveUserInfo(String name, String password) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", name);
        json.addProperty("password", password);
        NXSafeImpl  mSafe = new NXSafeImpl();
        String enMsg = "";
        try {
            // The JSON is encrypted here with NXSafeImpl and then again by put with the base
            // class's cipher, so a reader must decrypt twice, in reverse order; if this first step
            // throws, nothing is stored.
            enMsg = mSafe.encrypt(json.toString());

            put(USER_ENCRYPTION_MSG, enMsg,false);
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        }
    }

}
