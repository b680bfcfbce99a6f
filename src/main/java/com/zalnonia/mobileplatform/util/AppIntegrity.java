/*
 * Drops install records for local HTML apps whose files are gone. For each entity of type
 * "local_html", it looks for apps/<id>/index.html under the app's external files directory. If
 * that file is absent, it calls delInstalled on AppInfoDao for the entity. Entities of other types
 * are not checked.
 */
package com.zalnonia.mobileplatform.util;

import android.content.Context;
import android.util.Log;

import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;

import java.io.File;
import java.util.List;

public class AppIntegrity {
    private static final String TAG = "AppIntegrity";

    /**
     * 应用完整性校验
     * @param mContext
     */
    public static void check(Context mContext, List<AppEntity> mAppList) {
        //获取SD卡private空间 /storage/emulated/0/Android/data/com.zalnonia.mobileplatform/files/apps/
        AppInfoDao appInfoDao = new AppInfoDao(mContext);
        Log.w(TAG, "check ===================================");
        //从当前缓存取出已安装配置表
        for (AppEntity entity : mAppList) {
            if (entity.getType().equals("local_html")) {
                String savePath = mContext.getExternalFilesDir("apps").getAbsolutePath() + "/" + entity.getId() + "/index.html";
                Log.w(TAG, "savePath: " + savePath);
                File appIdxFile = new File(savePath);
                if (!appIdxFile.exists()) {
                    appInfoDao.delInstalled(entity);
                }
            }
        }
    }
}
