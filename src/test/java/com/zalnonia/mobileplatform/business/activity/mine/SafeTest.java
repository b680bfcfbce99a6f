/*
 * Robolectric tests for the gesture lock and the safety screen, plus helpers that MineTest reuses
 * to open the Mine tab. SafeUseActivity takes an int extra "path" that picks its mode: the tests
 * expect 0 to create a pattern, 1 to unlock at login, 2 to change and 4 to turn the lock off.
 * createLock stores the Z pattern 0,1,2,4,6,7,8, and later steps rely on that exact pattern. draw
 * turns dot indices into touch events on the pattern view. Requests go to the stub server, whose
 * routes shape the replies and whose log shows which requests were made.
 */
package com.zalnonia.mobileplatform.business.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.google.gson.JsonArray;
import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.business.activity.mine.safe.SafeControlActivity;
import com.zalnonia.mobileplatform.business.activity.mine.safe.SafeUseActivity;
import com.zalnonia.mobileplatform.service.LocalReceiverService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Gesture lock and the safety screen (issue 4). */
public class SafeTest extends AppTest {

    /** The Mine tab of a freshly logged-in user. */
    static MineActivity mineTab(String uid, String pwd) {
        // login returns the tab host screen; the Mine tab is selected by its tag.
        TabHost host = login(uid, pwd).getTabHost();
        host.setCurrentTabByTag("mine");
        // Robolectric's TabHost records each tab's intent instead of starting it
        Intent intent = shadowOf(shadowOf(host).getSpecByTag("mine")).getContentAsIntent();
        // Fails early if the tag no longer leads to MineActivity.
        assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent so any extras the tab sets reach the screen.
        return Robolectric.buildActivity(MineActivity.class, intent).setup().get();
    }

    static SafeControlActivity safeControl(String uid, String pwd) {
        MineActivity mine = mineTab(uid, pwd);
        click(mine.findViewById(R.id.safe_ctrl));
        // next returns the activity the click started, asserting its class.
        return next(mine, SafeControlActivity.class);
    }

    /** Draws through the given dots (0..8, row by row) with one finger. */
    static void draw(Activity screen, int... dots) {
        PatternLockView view = screen.findViewById(R.id.patter_lock_view);
        // One timestamp serves as both down time and event time for every event of the stroke.
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits in column d % 3 and row d / 3, and the finger goes to that cell's centre;
            // for dot 5 on a 300 by 300 view, x = 2.5 * 100 = 250 and y = 1.5 * 100 = 150. A view
            // that is not laid out has size 0, which puts every point at 0,0.
            x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
            y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first dot starts the stroke with DOWN and the others follow as MOVE.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last point ends the stroke; idling the looper lets the screen's reaction
        // (prompt, toast, finish) run before the caller checks it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gesture screen the login screen asked for (it also asks for the storage permission), or null. */
    static Intent unlockAsked(LoginActivity login) {
        ShadowActivity.IntentForResult r;
        // Drains the started-for-result queue and skips entries such as the permission request, so
        // a second call no longer sees the intent the first one returned.
        while ((r = shadowOf(login).getNextStartedActivityForResult()) != null) {
            if (r.requestCode == 1 && r.intent.getComponent() != null
                    && SafeUseActivity.class.getName().equals(r.intent.getComponent().getClassName())) {
                return r.intent;
            }
        }
        // No gesture was asked for, which is the case when no pattern is stored.
        return null;
    }

    static String hub(Activity screen) {
        return ((TextView) screen.findViewById(R.id.hub)).getText().toString();
    }

    /** Turns the lock on from the safety screen with the pattern Z (0,1,2,4,6,7,8). */
    static void createLock(SafeControlActivity control) {
        // The first draw sets the pattern and the second confirms it; the screen finishing proves
        // it was saved.
        click(control.findViewById(R.id.safe_lock_open));
        SafeUseActivity create = next(control, SafeUseActivity.class);
        draw(create, 0, 1, 2, 4, 6, 7, 8);
        draw(create, 0, 1, 2, 4, 6, 7, 8);
        assertTrue(create.isFinishing());
    }

    @Test
    public void safetyScreenOpensTheLockModesAndRemovesABoundDevice() {
        SafeControlActivity control = safeControl("lisi", "Ls@2026");
        // Without a pattern, only the button to turn the lock on is shown.
        assertEquals(View.VISIBLE, control.findViewById(R.id.safe_lock_open).getVisibility());
        assertEquals(View.GONE, control.findViewById(R.id.safe_lock_close).getVisibility());
        RecyclerView list = control.findViewById(R.id.safe_devices_list);
        // Waits for both items and both laid-out rows so getChildAt can reach them.
        waitFor("both devices", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // this phone (bound at login) shows as 本机, the other one can be removed
        View thisPhone = list.getChildAt(1);
        assertEquals("本机", ((TextView) thisPhone.findViewById(R.id.tv_sub_text)).getText().toString());
        // The row that can be removed is at position 0; tapping it opens a confirmation dialog
        // whose positive button unbinds the device.
        View other = list.getChildAt(0);
        assertEquals("HUAWEI", ((TextView) other.findViewById(R.id.tv_title)).getText().toString());
        click(other);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the list without it", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("解除绑定成功", lastToast());
        // The device is gone on the server side too, not only from the list.
        assertFalse(server.core.devicesOf("lisi").containsKey("old-phone-0001"));

        click(control.findViewById(R.id.safe_lock_open));
        // Turning the lock on opens the gesture screen in create mode (0).
        assertEquals(0, next(control, SafeUseActivity.class).getIntent().getIntExtra("path", -1));
    }

    @Test
    public void aUserWithoutBoundDevicesGetsAnEmptyList() {
        // Background callbacks can crash on other threads; their exceptions are collected here
        // instead, and the old handler is put back in the finally block.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // an empty list, then a reply without data
            for (StubServer.Handler reply : new StubServer.Handler[]{server.core.platform((account, data, req) -> new JsonArray()),
                    req -> StubServer.Reply.text("{\"code\":1,\"message\":\"success\",\"errorKey\":\"\",\"response\":null}").header("encrypted", "1")}) {
                // Clears routes and log between the two replies: an empty array through the
                // platform wrapper, then an encrypted reply whose response is null.
                server.reset();
                server.route("/moaPlatformServer/deviceManage/common/getBindingDevices", reply);
                SafeControlActivity control = safeControl("lisi", "Ls@2026");
                // The server thread writes to the log, so reading it is synchronized on the same
                // list.
                waitFor("the device list's answer", () -> {
                    synchronized (server.log) {
                        return server.log.contains("POST /moaPlatformServer/deviceManage/common/getBindingDevices");
                    }
                });
                // The request being logged does not mean the reply has been handled, so the
                // pending work is allowed to finish first.
                settle();
                assertEquals(0, ((RecyclerView) control.findViewById(R.id.safe_devices_list)).getAdapter().getItemCount());
                // Compared with an empty list so that a failure prints the collected exceptions.
                assertEquals(new ArrayList<Throwable>(), crashes);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void createRefusesShortAndMismatchedPatternsAndStoresAMatchingOne() {
        SafeControlActivity control = safeControl("zhangsan", "Zs@2026");
        click(control.findViewById(R.id.safe_lock_open));
        SafeUseActivity create = next(control, SafeUseActivity.class);
        // Three dots are below the four-dot minimum; the toast shows and the screen stays on the
        // first step.
        draw(create, 0, 1, 2);
        assertEquals("密码太短，请至少连接4个点", lastToast());
        // Four dots are accepted as the first entry, and the prompt asks for the pattern again.
        draw(create, 0, 3, 6, 7);
        assertEquals("请再次输入手势密码", hub(create));
        // The extra dot 8 makes the second entry differ; the first entry is kept and the screen
        // stays open.
        draw(create, 0, 3, 6, 7, 8);
        assertEquals("密码输入错误", hub(create));
        assertFalse(create.isFinishing());
        // Matching the kept first entry completes creation.
        draw(create, 0, 3, 6, 7);
        assertEquals("手势密码配置成功", lastToast());
        assertTrue(create.isFinishing());
        // back on the safety screen the lock can now be changed or turned off
        SafeControlActivity again = Robolectric.buildActivity(SafeControlActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.safe_lock_open).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.safe_lock_modify).getVisibility());
    }

    @Test
    public void theLoginScreenAsksForThePatternAndARightOneLogsIn() {
        createLock(safeControl("zhangsan", "Zs@2026"));
        // Reset so the log holds only the requests made by this login.
        server.reset();
        LoginActivity login = launch();
        Intent asked = unlockAsked(login);
        assertEquals(1, asked.getIntExtra("path", -1));
        SafeUseActivity unlock = Robolectric.buildActivity(SafeUseActivity.class, asked).setup().get();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.change).getVisibility());
        View grid = unlock.findViewById(R.id.patter_lock_view);             // the layout's 280dp, centred, on screen
        View screen = (View) grid.getParent();
        // 280dp in pixels: 280 at density 1, 560 at density 2.
        int side = Math.round(280 * unlock.getResources().getDisplayMetrics().density);
        assertEquals(side, grid.getWidth());
        // Centred means left = (screen width - side) / 2; for example (480 - 280) / 2 = 100.
        assertEquals((screen.getWidth() - side) / 2, grid.getLeft());
        assertTrue(grid.getHeight() <= side && grid.getBottom() <= screen.getHeight());
        draw(unlock, 0, 1, 2, 5);
        assertEquals("密码输入错误", hub(unlock));
        draw(unlock, 0, 1, 2, 4, 6, 7, 8);
        waitFor("the unlock", unlock::isFinishing);
        // The screen reports 1, not Activity.RESULT_OK (-1).
        assertEquals(1, shadowOf(unlock).getResultCode());
        assertTrue(server.log.contains("POST /moaServer/MOA_LN_CTCC/api/portal/authentication"));
        assertTrue(server.log.contains("POST /moaPlatformServer/native/loginAfter"));
        // The result is handed back by hand because Robolectric does not deliver it to the login
        // screen.
        shadowOf(login).receiveResult(asked, 1, null);
        assertNotNull(next(login, ClientTabActivity.class));
    }

    @Test
    public void aFailedSignInAfterTheRightPatternEndsTheWaitWithItsMessage() {
        createLock(safeControl("zhangsan", "Zs@2026"));
        server.reset();
        // The stored credentials no longer match, so signing in after the right pattern is
        // refused.
        server.core.users.get("zhangsan").addProperty("password", "New@2026");   // changed elsewhere since
        LoginActivity login = launch();
        SafeUseActivity unlock = Robolectric.buildActivity(SafeUseActivity.class, unlockAsked(login)).setup().get();
        draw(unlock, 0, 1, 2, 4, 6, 7, 8);
        waitFor("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        // The waiting dialog must close after the refusal, not keep spinning.
        waitFor("the wait ends", () -> !ShadowDialog.getLatestDialog().isShowing());

        server.reset();                                                           // now the step after it fails
        // This time the follow-up step after authentication returns a platform error.
        server.route("/moaPlatformServer/native/loginAfter", req -> StubServer.Reply.platformError("err_500", "服务暂不可用"));
        draw(unlock, 0, 1, 2, 4, 6, 7, 8);
        waitFor("the error", () -> "服务暂不可用".equals(lastToast()));
        waitFor("the wait ends", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The unlock screen stays open so the user can try again.
        assertFalse(unlock.isFinishing());
    }

    @Test
    public void changeGoesBackToThePasswordForm() {
        createLock(safeControl("zhangsan", "Zs@2026"));
        LoginActivity login = launch();
        Intent asked = unlockAsked(login);
        SafeUseActivity unlock = Robolectric.buildActivity(SafeUseActivity.class, asked).setup().get();
        click(unlock.findViewById(R.id.change));
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unlock).getResultCode());
        // A cancelled result leaves the login screen open with its password form.
        shadowOf(login).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void changeAndTurnOffCheckTheOldPatternFirst() {
        SafeControlActivity control = safeControl("zhangsan", "Zs@2026");
        createLock(control);
        click(control.findViewById(R.id.safe_lock_modify));
        SafeUseActivity change = next(control, SafeUseActivity.class);
        // Change mode (2) checks the current pattern before accepting a new one.
        assertEquals(2, change.getIntent().getIntExtra("path", -1));
        draw(change, 0, 3, 6, 7);
        assertEquals("密码输入错误", hub(change));
        draw(change, 0, 1, 2, 4, 6, 7, 8);
        assertEquals("请再次输入新的手势密码", hub(change));
        // The new pattern is drawn twice, as in create mode.
        draw(change, 2, 5, 8, 7);
        draw(change, 2, 5, 8, 7);
        assertEquals("手势密码修改成功", lastToast());
        assertTrue(change.isFinishing());

        click(control.findViewById(R.id.safe_lock_close));
        SafeUseActivity off = next(control, SafeUseActivity.class);
        // Turn-off mode (4) also checks the current pattern, which is now 2,5,8,7, so the Z
        // pattern is refused.
        assertEquals(4, off.getIntent().getIntExtra("path", -1));
        draw(off, 0, 1, 2, 4, 6, 7, 8);
        assertEquals("密码输入错误", hub(off));
        draw(off, 2, 5, 8, 7);
        assertEquals("手势密码关闭成功", lastToast());
        // no pattern left: the next start shows the password form only
        assertTrue(off.isFinishing());
        LoginActivity login = launch();
        // With no pattern stored, the login screen asks for no gesture.
        assertEquals(null, unlockAsked(login));
    }

    @Test
    public void theLocalBroadcastOpensTheUnlockMode() {
        // the support library keeps one manager per process: drop the one an earlier test's application made
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Creating and starting the service registers its receiver for the broadcast below.
        Robolectric.buildService(LocalReceiverService.class).create().startCommand(0, 1);
        LocalBroadcastManager.getInstance(context())
                .sendBroadcast(new Intent("com.zalnonia.mobileplatform.patternLock.LOCAL_BROADCAST"));
        shadowOf(Looper.getMainLooper()).idle();
        // The service starts the screen, so the intent is recorded on the application rather than
        // on an activity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SafeUseActivity.class.getName(), started.getComponent().getClassName());
        // The broadcast opens the gesture screen in unlock mode (1).
        assertEquals(1, started.getIntExtra("path", -1));
    }
}
