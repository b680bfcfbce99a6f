/*
 * Tests the login screen: input checks, refusals and faulty replies, and what a successful login
 * sets up (loginAfter, device binding, heartbeat, tab host). It also covers the remembered account
 * and password, the password eye and clear buttons, and the storage permission request. Tests
 * launch the screen, type and click, and then wait for a toast or for the screen to finish.
 * Failures are produced by swapping server routes or URLConfig addresses, which are put back
 * afterwards.
 */
package com.zalnonia.mobileplatform.business.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.StoreActivity;
import com.zalnonia.mobileplatform.business.activity.home.HomeActivity;
import com.zalnonia.mobileplatform.business.activity.mine.MineActivity;
import com.zalnonia.mobileplatform.business.activity.msgcenter.MsgCenterActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsActivity;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.util.TabSingleObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

public class LoginTest extends AppTest {

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        LoginActivity login = launch();
        type(login, R.id.ed_username, "zhangsan");
        // Only the account is typed, so the check refuses the login before any request.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入账号或密码", lastToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = launch();
        type(login, R.id.ed_username, "zhangsan");
        type(login, R.id.ed_pwd, "nope");
        click(login.findViewById(R.id.btn_login));
        waitFor("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightPasswordBindsTheDeviceStartsTheHeartbeatAndOpensTheTabs() {
        ClientTabActivity tabs = login();
        // The opened tab host is the one registered in TabSingleObject.
        assertSame(tabs, TabSingleObject.getInstance().getTabActivity());
        // Tab tags and screen classes are listed in tab order, so index i pairs each tag with its
        // screen.
        String[] order = {"home", "store", "contacts", "msg", "mine"};
        Class<? extends Activity>[] screens = new Class[]{HomeActivity.class, StoreActivity.class, NewContactsActivity.class,
                MsgCenterActivity.class, MineActivity.class};
        for (int i = 0; i < order.length; i++) {
            tabs.getTabHost().setCurrentTab(i);
            assertEquals(order[i], tabs.getTabHost().getCurrentTabTag());
            assertEquals(screens[i], tab(tabs, order[i], screens[i]).getClass());
        }
        // The login leaves one bound device and one login log entry for the account.
        assertEquals(1, server.core.devicesOf("zhangsan").size());
        assertEquals(1, server.core.loginLogs.get("zhangsan").size());
        waitFor("a heartbeat", () -> server.core.heartbeats.getOrDefault("zhangsan", 0) > 0);
        assertTrue(MyApplication.isFromPortal);
        // loginAfter must be requested before the device is bound.
        assertTrue(server.log.indexOf("POST /moaPlatformServer/native/loginAfter")
                < server.log.indexOf("POST /moaPlatformServer/deviceManage/native/bindingDevice"));
    }

    @Test
    public void failedRepliesAreShownAndABindingReplyWithoutDataStillOpensTheTabs() throws Exception {
        String bind = "/moaPlatformServer/deviceManage/native/bindingDevice";
        // An authentication reply of "{}" lacks the reply envelope and gives the request-error
        // toast.
        server.route("/moaServer/MOA_LN_CTCC/api/portal/authentication", req -> StubServer.Reply.text("{}"));
        LoginActivity login = launch();
        type(login, R.id.ed_username, "zhangsan");
        type(login, R.id.ed_pwd, "Zs@2026");
        click(login.findViewById(R.id.btn_login));
        waitFor("the envelope-less reply's error", () -> "请求错误".equals(lastToast()));
        // Clears the route override before the next attempt.
        server.reset();
        String bindDevice = URLConfig.bindDevice;
        // Points binding at an unreachable host for a network-error toast, and restores the
        // address in finally.
        URLConfig.bindDevice = bindDevice.replace(server.url(), unreachable());
        try {
            click(login.findViewById(R.id.btn_login));
            waitFor("the network error", () -> "网络错误".equals(lastToast()));
        } finally {
            URLConfig.bindDevice = bindDevice;
        }
        // A success envelope whose response is filled in by the format string below.
        String reply = "{\"code\":1,\"message\":\"success\",\"errorKey\":\"\",\"response\":%s}";
        // "AAAA" sent with the encrypted header cannot be decoded, which gives the decoding-error
        // toast, and the screen stays open.
        server.route(bind, req -> StubServer.Reply.text(String.format(reply, "\"AAAA\"")).header("encrypted", "1"));
        click(login.findViewById(R.id.btn_login));
        waitFor("the decoding error", () -> "数据解码异常".equals(lastToast()));
        settle();
        assertFalse(login.isFinishing());
        // A null response under the same header still finishes the login screen and opens the
        // tabs.
        server.route(bind, req -> StubServer.Reply.text(String.format(reply, "null")).header("encrypted", "1"));
        click(login.findViewById(R.id.btn_login));
        waitFor("the tab host", login::isFinishing);
    }

    @Test
    public void theAccountAndARememberedPasswordAreFilledInOnTheNextStart() {
        LoginActivity first = launch();
        // Ticking remember on a first launch before login() means the next launch fills in the
        // account and the password.
        click(first.findViewById(R.id.remember_pwd));
        login();
        LoginActivity next = launch();
        assertEquals("zhangsan", ((EditText) next.findViewById(R.id.ed_username)).getText().toString());
        assertEquals("Zs@2026", ((EditText) next.findViewById(R.id.ed_pwd)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.remember_pwd)).isChecked());
    }

    @Test
    public void theEyeTogglesThePasswordAndTheClearButtonsEmptyTheirFields() {
        LoginActivity login = launch();
        EditText pwd = login.findViewById(R.id.ed_pwd);
        type(login, R.id.ed_pwd, "secret");
        assertEquals(View.VISIBLE, login.findViewById(R.id.clear_p_btn).getVisibility());
        click(login.findViewById(R.id.pwd_see));
        // The eye removes the password masking, and a second tap puts it back.
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.pwd_see));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.clear_p_btn));
        assertEquals("", pwd.getText().toString());
        type(login, R.id.ed_username, "zhangsan");
        click(login.findViewById(R.id.clear_u_btn));
        assertEquals("", ((EditText) login.findViewById(R.id.ed_username)).getText().toString());
    }

    @Test
    public void storagePermissionGrantedOrNeverAskedAgain() {
        LoginActivity login = launch();
        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The screen asks for external-storage write permission on launch.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // denied with "never ask again": the settings page is offered
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Denied while no rationale is due, the screen offers the app's settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextScreen(shadow).getAction());
        // granted: nothing more is asked
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(null, nextScreen(shadow));
    }

    @Test
    public void aPermissionWithRationaleIsAskedAgainThroughTheCustomRationale() {
        LoginActivity first = launch();
        // Setting rationale to true before a second launch makes the screen ask again through its
        // own rationale.
        shadowOf(first.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        LoginActivity login = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertNotNull("the custom rationale asks again", request);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial after the rationale does not open the settings page.
        assertEquals(null, nextScreen(shadowOf(login)));
    }

    /** The next started screen, leaving out the system's permission dialogs. */
    private static Intent nextScreen(ShadowActivity shadow) {
        Intent intent;
        // Skips the permission request intents that requestPermissions records as started
        // activities.
        do {
            intent = shadow.getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }
}
