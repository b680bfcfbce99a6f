/*
 * Builds a context whose locale comes from a language value saved in the default shared
 * preferences. The saved value is mapped to a Locale; when nothing is saved, the given context is
 * returned unchanged.
 */
package com.zalnonia.mobileplatform.common.language;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用内语言：按保存的语言（ConstantLanguages）生成 Context；未设置时跟随系统。
 */
public class AppLanguageUtils {

    public static Context attachBaseContext(Context context, String prefKey) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, "");
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // Works on a copy so that the resources' own configuration object is left untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocaleByLanguage(language));
        // 字体固定为默认大小(同SuperActivity.getResources),否则其重置配置会丢掉这里设置的语言
        configuration.fontScale = 1;
        return context.createConfigurationContext(configuration);
    }

    public static Locale getLocaleByLanguage(String language) {
        if (ConstantLanguages.TRADITIONAL_CHINESE_HK.equals(language)) {
            return new Locale("zh", "HK");
        }
        if (ConstantLanguages.SIMPLIFIED_CHINESE.equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        // Any other value is read as a BCP 47 tag; for example, "en" gives English.
        return Locale.forLanguageTag(language);
    }
}
