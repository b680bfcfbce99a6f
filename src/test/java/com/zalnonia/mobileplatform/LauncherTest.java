/*
 * Checks that starting the app from the manifest's launcher entry shows a login screen with its
 * username and password fields on screen and its login button visible.
 */
package com.zalnonia.mobileplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;

import org.junit.Test;

public class LauncherTest extends AppTest {

    @Test
    public void theLauncherShowsTheLoginForm() {
        LoginActivity login = launch();
        assertTrue(login.findViewById(R.id.ed_username).isShown());
        assertTrue(login.findViewById(R.id.ed_pwd).isShown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }
}
