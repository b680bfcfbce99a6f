package com.zalnonia.mobileplatform.common.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.receiver.LocaleChangeReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class LanguageTest extends AppTest {

    @Test
    public void screensUseTheSavedLanguageUnderALargeSystemFont() {
        RuntimeEnvironment.setFontScale(1.3f);
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString(context().getString(R.string.app_language_pref_key), ConstantLanguages.TRADITIONAL_CHINESE_HK)
                .commit();
        LoginActivity login = launch();
        assertEquals(new Locale("zh", "HK"), login.getResources().getConfiguration().getLocales().get(0));
        assertEquals(1f, login.getResources().getConfiguration().fontScale, 0);   // SuperActivity's font reset
    }

    @Test
    public void aSystemLanguageChangeRebuildsTheOpenScreen() {
        LoginActivity login = launch();
        // Android hands a receiver that a screen registered that screen as its context (Robolectric hands the
        // base context), so the broadcast is delivered here as the system delivers it.
        new LocaleChangeReceiver().onReceive(login, new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isDestroyed());
    }
}
