/*
 * Robolectric tests for the Mine tab and the screens it opens: the account and cache size line,
 * disk storage, a remote clear status, the version check, the login log and help. Each test either
 * reaches its screen through SafeTest.mineTab after a login against the stub server, or builds the
 * activity directly, then clicks views and reads their text. The cache tests share cacheFile,
 * which writes a known 3072 bytes under the context's cache directory, so the size shown on screen
 * starts at a predictable value. The version test drives the update check through system
 * properties and clears them in a finally block so later tests start without them.
 */
package com.zalnonia.mobileplatform.business.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.login.LoginActivity;
import com.zalnonia.mobileplatform.business.activity.mine.disk.DiskStorageActivity;
import com.zalnonia.mobileplatform.business.activity.mine.help.HelpActivity;
import com.zalnonia.mobileplatform.business.activity.mine.log.LoginLogActivity;
import com.zalnonia.mobileplatform.business.activity.mine.versionInfo.VersionInfoActivity;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** The Mine tab: profile line, cache, storage, version and update, login log, help (issue 10). */
public class MineTest extends AppTest {

    static String text(android.app.Activity a, int id) {
        // Casts the view to TextView, so a wrong id fails at once with a null pointer or a
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Puts 3 KB into the app's cache folder. */
    static File cacheFile() throws Exception {
        File f = new File(context().getCacheDir(), "pages/cached.html");
        // The pages subfolder may not exist yet, and FileOutputStream throws if the parent folder
        // is missing.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Only the length matters: 3072 bytes / 1024 = 3.0, which the screens show as "3.0K".
            out.write(new byte[3072]);
        }
        return f;
    }

    @Test
    public void theTabShowsTheAccountAndCacheAndStorageSpaceClearsIt() throws Exception {
        // Written before the tab is built, so the size read when the screen is created already
        // includes it.
        File cached = cacheFile();
        MineActivity mine = SafeTest.mineTab("zhangsan", "Zs@2026");
        assertEquals("zhangsan", text(mine, R.id.mine_name_text));
        assertEquals("3.0K", text(mine, R.id.clear_cache_text));
        click(mine.findViewById(R.id.mine_storage_space));
        // Runs work posted to the main looper, so the toast and the relabel happen before the
        // checks below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("清除成功", lastToast());
        // An empty cache is shown in M units, not as "0.0K".
        assertEquals("0.0M", text(mine, R.id.clear_cache_text));
        assertTrue(!cached.exists());
    }

    @Test
    public void diskStorageShowsCacheOverTotalAndClearsTheCache() throws Exception {
        // 262144 blocks of the shadow's 4096 bytes make 1073741824 bytes, which is exactly 1 GB
        // and is shown as "1.00GB".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 1000, 1000);
        File cached = cacheFile();
        DiskStorageActivity disk = Robolectric.buildActivity(DiskStorageActivity.class).setup().get();
        assertEquals("3.0K/1.00GB", text(disk, R.id.tv_disk_size));
        click(disk.findViewById(R.id.disk_clear));
        assertEquals("0.0M/1.00GB", text(disk, R.id.tv_disk_size));
        assertTrue(!cached.exists());
        click(disk.findViewById(R.id.contacts_back));
        assertTrue(disk.isFinishing());
    }

    @Test
    public void aClearStatusOnTheStorageScreenWipesTheDeviceAndGoesToLogin() {
        login();
        // Logging in binds this phone, so the account has at least one device; the test takes the
        // first one.
        String device = server.core.devicesOf("zhangsan").keySet().iterator().next();
        server.core.setDeviceStatus("zhangsan", device, "clear");
        DiskStorageActivity disk = Robolectric.buildActivity(DiskStorageActivity.class).setup().get();
        // Polls until the stub server has recorded a clean of that account's device.
        waitFor("the device clean", () -> server.core.cleaned.contains("zhangsan/" + device));
        // After the wipe, the stored accounts entry reads back as the given default.
        assertEquals("", new UserInfoDao(context()).get("accounts", "", true));
        Intent started = shadowOf(disk).getNextStartedActivity();
        // Other screens may be started before the login screen, so the loop drains the queue until
        // it finds LoginActivity or the queue runs out (null).
        while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(disk).getNextStartedActivity();
        }
        assertNotNull("the login screen", started);
    }

    @Test
    public void versionInfoShowsTheVersionAndOffersOnlyANewerBuild() {
        MineActivity mine = SafeTest.mineTab("zhangsan", "Zs@2026");
        click(mine.findViewById(R.id.mine_version_info));
        VersionInfoActivity version = next(mine, VersionInfoActivity.class);
        assertEquals("1.0.0", text(version, R.id.ver_textView));
        // Remembered so the checks can tell whether a click opened a new dialog: if none opens,
        // the latest dialog stays the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        try {
            click(version.findViewById(R.id.detection_version));
            // A build equal to the installed 1.0.0 must not be offered. Both clicks so far leave
            // the latest dialog unchanged.
            System.setProperty("pgyer.newer.build", "1.0.0");
            click(version.findViewById(R.id.detection_version));
            assertEquals(before, ShadowDialog.getLatestDialog());

            // 1.0.1 is higher than 1.0.0, so this click must open the update dialog with the
            // release note as its message.
            System.setProperty("pgyer.newer.build", "1.0.1");
            System.setProperty("pgyer.release.note", "修复登录问题");
            System.setProperty("pgyer.download.url", "http://127.0.0.1/app-1.0.1.apk");
            click(version.findViewById(R.id.detection_version));
            AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotEquals(before, update);
            assertEquals("修复登录问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
            // The positive button opens the download link as an ACTION_VIEW intent.
            click(update.getButton(DialogInterface.BUTTON_POSITIVE));
            Intent download = shadowOf(version).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1/app-1.0.1.apk", download.getDataString());
        } finally {
            System.clearProperty("pgyer.newer.build");
            System.clearProperty("pgyer.release.note");
            System.clearProperty("pgyer.download.url");
        }
        click(version.findViewById(R.id.contacts_back));
        assertTrue(version.isFinishing());
    }

    @Test
    public void loginLogListsThisUsersLogins() {
        MineActivity mine = SafeTest.mineTab("zhangsan", "Zs@2026");
        click(mine.findViewById(R.id.login_log));
        LoginLogActivity log = next(mine, LoginLogActivity.class);
        RecyclerView list = log.findViewById(R.id.login_log_list);
        // The child count is awaited along with the item count so the row is laid out and
        // findViewById on the activity can reach its views.
        waitFor("one login", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        String device = server.core.devicesOf("zhangsan").keySet().iterator().next();
        assertTrue(text(log, R.id.login_log_device).endsWith(device));
        assertEquals(View.GONE, log.findViewById(R.id.login_log_empty).getVisibility());
    }

    @Test
    public void anEmptyLoginLogSaysSo() {
        MineActivity mine = SafeTest.mineTab("zhangsan", "Zs@2026");
        // Logging in adds an entry, so the logs are cleared after mineTab and before the log
        // screen loads them.
        server.core.loginLogs.clear();
        click(mine.findViewById(R.id.login_log));
        LoginLogActivity log = next(mine, LoginLogActivity.class);
        // The list loads asynchronously, so the test waits for the empty note to become visible.
        waitFor("the empty note", () -> log.findViewById(R.id.login_log_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) log.findViewById(R.id.login_log_list)).getAdapter().getItemCount());
    }

    @Test
    public void helpIsDeclaredAndOpens() {
        Intent intent = new Intent(context(), HelpActivity.class);
        // A non-null resolve shows the manifest declares HelpActivity.
        assertNotNull(context().getPackageManager().resolveActivity(intent, 0));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        click(help.findViewById(R.id.contacts_back));
        assertTrue(help.isFinishing());
    }
}
