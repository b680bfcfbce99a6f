package com.zalnonia.mobileplatform.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.activity.MailMainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import javax.mail.Message;

/** Mail test base: GreenMail for the platform user (zhangsan) seeded anew before each test, helpers for the mail screens. */
public abstract class MailTest extends AppTest {
    protected static MailServer mail;
    protected static final String USER = "zhangsan@" + MailServer.DOMAIN, PWD = "Zs@2026";
    protected static final String STORE_USER = "zhangsan@" + MailServer.STORE_DOMAIN;

    @Before
    public void startMail() throws Exception {
        if (mail == null) {
            mail = MailServer.start(PWD, 0, 0, 0, USER, STORE_USER);
        } else {
            mail.seed();
        }
    }

    @After
    public void releasePreviews() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Holds the reading of the list's previews (the io scheduler's work) until the returned latch is counted down. */
    protected static CountDownLatch holdPreviews() {
        CountDownLatch gate = new CountDownLatch(1);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
        }).start()));
        return gate;
    }

    /** Runs the main looper, letting the clock move on, until the condition holds (30 s at most: mail is slow on a busy machine). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Logs in, then opens the mail app with the extras the home grid passes (imap, fallback domain mail.example)
     * or the app centre (pop3, corp.example).
     */
    protected LoadingActivity openLoading(String type, String pwd) {
        login();
        UserInfoDao u = new UserInfoDao(context());
        Intent i = new Intent(context(), LoadingActivity.class)
                .putExtra("email", u.get(u.accounts, "", true) + "@" + ("imap".equals(type) ? MailServer.DOMAIN : MailServer.STORE_DOMAIN))
                .putExtra("pwd", pwd == null ? (String) u.get(u.pwd, "", true) : pwd)
                .putExtra("ssl", false).putExtra("type", type);
        return Robolectric.buildActivity(LoadingActivity.class, i).setup().get();
    }

    /**
     * Opens the mailbox and waits for the first page and its previews (GreenMail drops a second session's command
     * while the list's session is still marking previews read).
     */
    protected MailMainActivity openMailbox(String type) {
        LoadingActivity loading = openLoading(type, null);
        until("the mailbox", loading::isFinishing);
        MailMainActivity main = next(loading, MailMainActivity.class);
        until("the first page", () -> rows(main) == 14 && text(row(main, 13), R.id.mail_content).length() > 0);
        return main;
    }

    protected static RecyclerView list(Activity a) {
        return a.findViewById(R.id.mailLiewView);
    }

    protected static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** The shown row at that position (scrolled into view). */
    protected static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls the refresh layout down (refresh) or up (load more), as a finger would. */
    protected static void pull(Activity a, boolean down) {
        View layout = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        float[] ys = down ? new float[]{50, 70, 400, 400} : new float[]{400, 380, 50, 50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog shown last. */
    protected static void dialogButton(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        click(((AlertDialog) d).getButton(which));
    }

    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Starts the screen the activity started for a result, built and shown. */
    protected static <T extends Activity> T nextForResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult[] out) {
        out[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), out[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, out[0].intent).setup().get();
    }

    /** Clicks an item of the popup menu shown last (its list in the newest window). */
    protected static void popupItem(int position) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        ListView lv = find(WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]));
        lv.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView lv = find(((ViewGroup) v).getChildAt(i));
                if (lv != null) return lv;
            }
        }
        return null;
    }

    /** Chooses a folder in the drawer by its shown name. */
    protected static void folder(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.mailFolderRecycleView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(v, R.id.menu_txt))) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    protected static Message[] box(String login, String pwd, String folder) throws Exception {
        return mail.messages(login, pwd, folder);
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE, NO = DialogInterface.BUTTON_NEGATIVE;
}
