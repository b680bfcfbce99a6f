package com.zalnonia.mobileplatform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Test base: one stand-in server per test JVM (its state reset before each test), the app's addresses pointed at
 * it, and helpers to start the app from its launcher, log in through the login screen and wait for network work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0).start();
            for (String key : new String[]{"mobileplatform.host", "mobileplatform.logincenter", "mobileplatform.authhost",
                    "ctaccount.host"}) {
                System.setProperty(key, server.url());
            }
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** The stand-in server's address on a port where nothing listens: a request to it cannot connect. */
    public static String unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return server.url().replace(":" + server.port(), ":" + socket.getLocalPort());
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is queued on the main thread, again and again until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the queued network answers arrive for a while, for checks that something did NOT happen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    public static LoginActivity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull("the manifest names a launcher", intent);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** The activity a screen started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Selects a tab of the tab host and shows the screen its spec names (Robolectric's TabHost shadow records the
     * tabs' intents instead of starting them).
     */
    public static <T extends Activity> T tab(ClientTabActivity tabs, String tag, Class<T> cls) {
        TabHost host = tabs.getTabHost();
        host.setCurrentTabByTag(tag);
        Intent intent = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("tab " + tag + " shows " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Logs in through the login screen with the given account and returns the tab host it opens. */
    public static ClientTabActivity login(String uid, String pwd) {
        LoginActivity login = launch();
        type(login, R.id.ed_username, uid);
        type(login, R.id.ed_pwd, pwd);
        click(login.findViewById(R.id.btn_login));
        waitFor("the tab host", () -> login.isFinishing());
        return next(login, ClientTabActivity.class);
    }

    /** Logs in as the first user of stubs/server/data/core.json. */
    public static ClientTabActivity login() {
        return login("zhangsan", "Zs@2026");
    }
}
