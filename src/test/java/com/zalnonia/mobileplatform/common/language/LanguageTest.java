package com.zalnonia.mobileplatform.common.language;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;

import org.junit.Test;

import java.util.Locale;

public class LanguageTest extends AppTest {

    @Test
    public void screensUseTheSavedLanguage() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(context().getString(R.string.app_language_pref_key), ConstantLanguages.TRADITIONAL_CHINESE_HK)
                .commit();
        LoginActivity login = launch();
        assertEquals(new Locale("zh", "HK"), login.getResources().getConfiguration().getLocales().get(0));
    }
}
