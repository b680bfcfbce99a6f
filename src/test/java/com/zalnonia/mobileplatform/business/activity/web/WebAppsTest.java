/*
 * Tests opening apps from the store's cards. A remote page gets the encrypted account in its URL.
 * A local package downloads with a progress ring, opens from disk, updates when a newer version is
 * published, and is forgotten once its files vanish. A failed download can be retried, and a
 * native app either offers its update or launches. The stub server's WebRoutes holds a download
 * with slow, fails one with broken and offers a newer version with publish. page turns the last
 * started intent into a running WebViewActivity wrapped in H5Page, while installed and index read
 * back what the app stored.
 */
package com.zalnonia.mobileplatform.business.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.StoreActivity;
import com.zalnonia.mobileplatform.business.activity.home.HomeActivity;
import com.zalnonia.mobileplatform.business.activity.store.StoreBase;
import com.zalnonia.mobileplatform.common.safe.impl.PlatformSafeImpl;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.StubServer;
import server.WebRoutes;

/** Issue 7: remote and local H5 apps, native apps, opened from the app centre's cards. */
public class WebAppsTest extends StoreBase {

    static RecyclerView common(StoreActivity s) {
        return grid(s, R.id.store_common);
    }

    static RecyclerView category(StoreActivity s) {
        return grid(s, R.id.store_category);
    }

    /** The page the last tap opened. */
    static H5Page page() {
        // Builds the WebViewActivity from the intent the last tap started and takes it through
        // setup, so the bridge exists before H5Page talks to it.
        return new H5Page(Robolectric.buildActivity(WebViewActivity.class, started()).setup().get());
    }

    private static String installed(String appId) {
        com.google.gson.JsonObject o = new AppInfoDao(context()).getInstalledByAppId(appId);
        // Returns null while the app has no install record, otherwise its stored version.
        return o == null ? null : o.get("version").getAsString();
    }

    private static String index(String appId) throws Exception {
        // Local apps unpack into the external files folder apps, one folder per app id.
        File f = new File(context().getExternalFilesDir("apps"), appId + "/index.html");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits for background work WITHOUT running the screen's queue (so its UI steps can be watched one by one). */
    private static void inBackground(String what, BooleanSupplier condition) throws Exception {
        // Polls every 20 ms against a 10 s deadline. The extra 200 ms after the condition holds
        // gives the worker time to post its remaining UI steps before the test starts running
        // them.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    /** The card's progress ring shows as the download's steps reach the screen, then the card shows the app installed. */
    private static void showsProgressThenInstalled(RecyclerView grid, int position, View card) {
        View ring = card.findViewById(R.id.app_loading);
        // Runs main-looper tasks one at a time, at most 100, and stops as soon as the ring shows,
        // so the in-progress state is seen before the end is applied.
        for (int i = 0; i < 100 && ring.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, ring.getVisibility());
        await("the download's end", () -> ring.getVisibility() != View.VISIBLE);
        // The card is fetched again by position here, because the holder watched above may no
        // longer show this app.
        assertEquals(View.INVISIBLE, card(grid, position).findViewById(R.id.app_state).getVisibility());
    }

    @Test
    public void remoteAppOpensItsPageWithTheAccountAndTitleBar() throws Exception {
        StoreActivity s = store();
        tapCard(common(s), 2);                                              // 企业门户, remote_html
        H5Page page = page();
        String url = page.url();
        assertTrue(url, url.startsWith(server.url() + "/portal/index.html?data="));
        assertTrue(url, url.endsWith("&authType=portal"));
        String data = URLDecoder.decode(url.substring(url.indexOf("data=") + 5, url.indexOf('&')), "UTF-8");
        assertEquals("{\"uid\":\"zhangsan\",\"password\":\"Zs@2026\"}", StubServer.decrypt(data));
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.web_title_bar).getVisibility());
        click(page.activity.findViewById(R.id.web_back));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void localAppDownloadsWithProgressOpensUpdatesAndIsForgottenWhenItsPageIsGone() throws Exception {
        StoreActivity s = store();
        RecyclerView grid = common(s);
        View card = card(grid, 0);                                          // 公文管理, local_html, not installed
        assertEquals(View.VISIBLE, card.findViewById(R.id.app_state).getVisibility());
        // The slow latch holds the download, so the second tap arrives while it is still running
        // and gets the downloading toast instead of a second download.
        WebRoutes.of(server).slow = new CountDownLatch(1);
        tapCard(grid, 0);
        tapCard(grid, 0);
        assertEquals("公文管理正在下载中，请稍候", toast());
        WebRoutes.of(server).slow.countDown();
        // Waits for the install record without running the screen's queue, leaving the progress
        // steps queued.
        inBackground("the package", () -> installed("document") != null);
        showsProgressThenInstalled(grid, 0, card);
        assertEquals("1.0.1", installed("document"));
        assertTrue(index("document").contains("1.0.1"));

        tapCard(grid, 0);
        H5Page page = page();
        String url = page.url();
        // The local page is a file URL into the unpacked folder with data, uid, authType and
        // LtpaToken parameters, and it opens without the title bar.
        assertTrue(url, url.startsWith("file://" + context().getExternalFilesDir("apps") + "/document/index.html?data="));
        assertTrue(url, url.contains("&uid=zhangsan&authType=portal&LtpaToken="));
        assertEquals(View.GONE, page.activity.findViewById(R.id.web_title_bar).getVisibility());

        // After a newer version is published, a pause and resume makes the store check again and
        // mark the card for update.
        assertEquals("1.0.2", WebRoutes.of(server).publish("document"));
        screen.pause().resume();
        await("the update mark", () -> card(grid, 0).findViewById(R.id.app_state).getVisibility() == View.VISIBLE);
        tapCard(grid, 0);
        await("the update", () -> "1.0.2".equals(installed("document")));
        assertTrue(index("document").contains("1.0.2"));
        // Exactly two downloads, one per version, prove the double tap earlier started only one.
        assertEquals("[document 1.0.1, document 1.0.2]", WebRoutes.of(server).downloads.toString());

        new File(context().getExternalFilesDir("apps"), "document/index.html").delete();
        HomeActivity home = tab(0, HomeActivity.class);
        // Opening the home tab runs the integrity check after index.html is deleted. The wait
        // needs home's list to have loaded and the install record to be gone.
        await("the integrity check", () -> home.mAppList.size() > 1 && installed("document") == null);
    }

    /** Issue 18: after a reload the app's card is shown by another holder, which gets the update's progress and state. */
    @Test
    public void anUpdateAfterTheListReloadsShowsOnTheAppsCard() throws Exception {
        StoreActivity s = store();
        RecyclerView grid = category(s);
        tapCard(grid, 4);                                                   // 新闻资讯, local_html, not installed
        // The first tap installs info, and the wait ends when the mark clears.
        await("the install", () -> card(grid, 4).findViewById(R.id.app_state).getVisibility() != View.VISIBLE);
        assertEquals("1.0.1", WebRoutes.of(server).publish("info"));
        screen.pause().resume();
        await("the update mark", () -> card(grid, 4).findViewById(R.id.app_state).getVisibility() == View.VISIBLE);
        // The card is taken after the reload, so the holder watched for progress is the one now
        // bound to this app.
        View card = card(grid, 4);
        WebRoutes.of(server).slow = new CountDownLatch(1);
        tapCard(grid, 4);
        WebRoutes.of(server).slow.countDown();
        inBackground("the update", () -> "1.0.1".equals(installed("info")));
        showsProgressThenInstalled(grid, 4, card);
    }

    @Test
    public void aFailedDownloadSaysSoAndCanBeTriedAgain() throws Exception {
        // Marking document as broken makes its download fail. The card keeps its download mark and
        // hides the ring, and clearing the mark lets a second tap install 1.0.1.
        WebRoutes.of(server).broken.add("document");
        StoreActivity s = store();
        tapCard(common(s), 0);
        await("the failure", () -> "公文管理下载失败".equals(toast()));
        assertNull(installed("document"));
        assertEquals(View.VISIBLE, card(common(s), 0).findViewById(R.id.app_state).getVisibility());
        assertEquals(View.INVISIBLE, card(common(s), 0).findViewById(R.id.app_loading).getVisibility());

        WebRoutes.of(server).broken.clear();
        tapCard(common(s), 0);
        await("the second try", () -> "1.0.1".equals(installed("document")));
    }

    @Test
    public void nativeAppOffersItsUpdateAndLaunchesWithTheEncryptedAccount() throws Exception {
        // A fake installed package at 1.0 is older than the store's version, so the tap offers an
        // update. Confirming opens the server's apk URL with ACTION_VIEW.
        PackageInfo meeting = new PackageInfo();
        meeting.packageName = "com.example.meeting";
        meeting.versionName = "1.0";
        shadowOf(context().getPackageManager()).installPackage(meeting);
        StoreActivity s = store();
        tapCard(category(s), 7);                                            // 视频会议, native_app, outdated
        View dialog = dialog(s);
        assertEquals("视频会议有新版本，是否下载更新？", text(dialog, R.id.content));
        click(dialog.findViewById(R.id.submit));
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "/apk/meeting.apk", download.getDataString());

        // With 2.0 installed and the list reloaded, the mark clears. A tap then launches the
        // package's main activity, and its userid extra decrypts to the account.
        meeting.versionName = "2.0";
        shadowOf(context().getPackageManager()).installPackage(meeting);
        screen.pause().resume();
        await("the new version", () -> card(category(s), 7).findViewById(R.id.app_state).getVisibility() != View.VISIBLE);
        tapCard(category(s), 7);
        Intent launch = started();
        assertEquals("com.example.meeting", launch.getComponent().getPackageName());
        assertEquals("com.example.meeting.MainActivity", launch.getComponent().getClassName());
        assertEquals("zhangsan", new PlatformSafeImpl().decrypt(launch.getStringExtra("userid")));
    }
}
