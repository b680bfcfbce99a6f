package com.zalnonia.mobileplatform.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.business.activity.newContacts.NewContactsActivity;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import org.junit.Test;

import java.time.Duration;

public class SessionTest extends AppTest {

    private String deviceId() {
        return PhoneInfoUtil.INSTANCE.getDeviceId(context());
    }

    @Test
    public void anEnabledDeviceStaysIn() {
        ClientTabActivity tabs = login();
        NewContactsActivity screen = tab(tabs, "contacts", NewContactsActivity.class);
        settle();
        assertTrue(server.log.contains("POST /moaPlatformServer/deviceManage/native/getDeviceStates"));
        assertEquals(false, screen.isFinishing());
        assertEquals(false, tabs.isFinishing());
    }

    @Test
    public void aDisabledDeviceClosesEveryScreenAndReturnsToLogin() {
        ClientTabActivity tabs = login();
        server.core.setDeviceStatus("zhangsan", deviceId(), "disabled");
        NewContactsActivity screen = tab(tabs, "contacts", NewContactsActivity.class);
        waitFor("the screens to close", () -> screen.isFinishing() && tabs.isFinishing());
        assertEquals("该设备已被禁用,请联系管理员!", lastToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangsan", new UserInfoDao(context()).get("accounts", "", true));
    }

    @Test
    public void aClearedDeviceIsWipedReportedAndReturnsToLogin() {
        ClientTabActivity tabs = login();
        server.core.setDeviceStatus("zhangsan", deviceId(), "clear");
        NewContactsActivity screen = tab(tabs, "contacts", NewContactsActivity.class);
        waitFor("the wipe to be reported", () -> server.core.cleaned.contains("zhangsan/" + deviceId()));
        waitFor("the screens to close", () -> screen.isFinishing() && tabs.isFinishing());
        assertEquals("", new UserInfoDao(context()).get("accounts", "", true));
        assertEquals("", new UserInfoDao(context()).get("pwd", "", true));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHeartbeatBeatsEveryMinuteWhileLoggedIn() {
        login();
        waitFor("the first heartbeat", () -> server.core.heartbeats.getOrDefault("zhangsan", 0) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor("the next heartbeat", () -> server.core.heartbeats.getOrDefault("zhangsan", 0) == 2);
    }
}
