/*
 * Singleton that starts a native app by explicit package and class name from an AppEntity. It
 * passes the stored account value, run through mSafe.encrypt, as the "userid" extra. A missing app
 * or a failed encryption is only logged, so the call returns without starting anything.
 */
package com.zalnonia.mobileplatform.business.activity.common.launch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.ISafe;
import com.zalnonia.mobileplatform.common.safe.impl.PlatformSafeImpl;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

public enum LaunchNative {
    INSTANCE;
    
    private ISafe mSafe;
    
    LaunchNative() {
        this.mSafe = new PlatformSafeImpl();
    }
    
    public void launch(Context context, AppEntity entity) {
        String userId = (String) new UserInfoDao(context).get("accounts", "", true);
        String packageName = entity.getNativeAppPackageName();
        String className = entity.getNativeAppClassName();
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            // Required because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String enStr = mSafe.encrypt(userId);
            intent.putExtra("userid", enStr);
            context.startActivity(intent);
        } catch (MobilePlatformException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
        
    }
}
