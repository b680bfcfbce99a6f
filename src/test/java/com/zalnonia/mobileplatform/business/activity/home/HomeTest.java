/*
 * Tests the home tab: the banner, the my-apps grid, what tapping each kind of app opens, the to-do
 * and notice lists with pull to refresh and load more, the to-do badge on an app, and leaving with
 * back twice. Helpers such as home(), grid(), tapCard(), installLocal() and routes() come from
 * StoreBase. routes() exposes what the test server recorded, such as to-do page numbers and image
 * requests. Pulls are built from raw touch events on the SmartRefreshLayout, after which the main
 * looper is idled.
 */
package com.zalnonia.mobileplatform.business.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.common.holders.AppViewHolder;
import com.zalnonia.mobileplatform.business.activity.store.StoreBase;
import com.zalnonia.mobileplatform.business.fragment.home.HomeTodoFramgnet;
import com.zalnonia.mobileplatform.config.URLConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/** Issue 5: the home tab (banner, my apps, opening apps, to-do and notice lists, to-do counts). */
public class HomeTest extends StoreBase {

    private static ViewPager pager(HomeActivity home) {
        // The banner's first child is taken as its ViewPager.
        return (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
    }

    /** The list of the home tab page (0 to-do, 1 notices). */
    private static RecyclerView list(HomeActivity home, int page) {
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(page);
        // Lets the pager attach the chosen page's fragment before the fragments are searched.
        frame();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Finds the to-do fragment whose type equals the page index.
            if (f instanceof HomeTodoFramgnet && ((HomeTodoFramgnet) f).getType() == page) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no page " + page);
    }

    private static void pull(SmartRefreshLayout layout, float dy) {
        RecyclerView list = layout.findViewById(R.id.recyclerView);
        // Scrolls to the top for a refresh (dy above zero) or to the last row for a load-more, so
        // the layout accepts the drag.
        list.scrollToPosition(dy > 0 ? 0 : list.getAdapter().getItemCount() - 1);
        frame();
        long t = android.os.SystemClock.uptimeMillis();
        // The drag starts 20 px from the top for a downward pull, or 20 px above the bottom for an
        // upward one.
        float y = dy > 0 ? 20 : layout.getHeight() - 20;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of dy/5, 10 ms apart; for dy 300 from y 20 the finger passes 80, 140,
            // 200, 260 and 320.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, y + dy, 0));
        // Runs the refresh or load work queued by the gesture.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerShowsImagesWithCookiesTitlesAutoplayAndOpensInfo() {
        HomeActivity home = home();
        Banner banner = home.findViewById(R.id.home_banner);
        // The adapter must hold the two banner entries before the title and autoplay are checked.
        await("the banner", () -> pager(home).getAdapter() != null && pager(home).getAdapter().getCount() == 2);
        assertTrue(((android.widget.TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0)).getText()
                .toString().contains("年度工作会议召开"));
        // Image requests are recorded as path followed by cookie, so a line not ending in " null"
        // carried the login cookie.
        await("banner image with the login cookie", () -> routes().imageRequests.stream()
                .anyMatch(r -> r.startsWith("/info/img/banner1.png ") && !r.endsWith(" null")));
        int shown = pager(home).getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // 4000 ms of looper time advances autoplay one page; with two pages, 0 goes to 1 and 1 to
        // 0.
        assertEquals((shown + 1) % 2, pager(home).getCurrentItem());

        pager(home).setCurrentItem(0);
        frame();
        click(pager(home).getChildAt(0));
        // The info app is not installed yet, so tapping a banner only toasts.
        assertEquals("请安装或更新<信息发布>应用", toast());

        installLocal("info", "1.0.0");
        click(pager(home).getChildAt(0));
        Intent web = started();
        // Once info is installed, the same tap opens a web screen whose url points into the local
        // info app.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/apps/info/index.html?data="));
        assertTrue(web.getStringExtra("url").endsWith("&servername=news01&dbname=info.nsf&DocID=B001&isBigNew=1"));
    }

    @Test
    public void myAppsShowFirstThreeCommonAppsAndAllAppsTileOpensAppCentre() {
        HomeActivity home = home();
        RecyclerView grid = grid(home, R.id.home_app_list_recycler);
        // The grid shows three common apps and then the all-apps tile.
        assertEquals(Arrays.asList("公文管理", "邮件", "企业门户", "全部应用"), names(grid));
        tapCard(grid, 3);
        // The all-apps tile switches the tab host to tab 1.
        assertEquals(1, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void openingAppsFromTheGridOpensTheRightScreenOrDialog() throws Exception {
        // Sets the common apps in this order, so grid positions 0 to 3 are document, meeting, mail
        // and portal.
        commonApps("document", "meeting", "mail", "portal");
        HomeActivity home = home();
        RecyclerView grid = grid(home, R.id.home_app_list_recycler);

        tapCard(grid, 0);   // local H5, not installed: sent to the app centre
        View dialog = dialog(home);
        assertEquals("您还没有安装公文管理，请到应用中心下载", text(dialog, R.id.content));
        click(dialog.findViewById(R.id.submit));
        assertEquals(1, tabs.getTabHost().getCurrentTab());
        // Goes back to the home tab so the grid can be tapped again.
        tabs.getTabHost().setCurrentTab(0);

        tapCard(grid, 1);   // native, not installed: download dialog
        dialog = dialog(home);
        assertEquals("下载", text(dialog, R.id.submit));
        click(dialog.findViewById(R.id.submit));
        Intent download = started();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download dialog opens the app's apk url on the test server with ACTION_VIEW.
        assertEquals(server.url() + "/apk/meeting.apk", download.getDataString());

        tapCard(grid, 2);   // mail
        Intent mail = started();
        assertEquals("com.zalnonia.mobileplatform.email.LoadingActivity", mail.getComponent().getClassName());
        assertEquals("zhangsan@mail.example", mail.getStringExtra("email"));
        assertEquals("imap", mail.getStringExtra("type"));

        PackageInfo meeting = new PackageInfo();
        meeting.packageName = "com.example.meeting";
        meeting.versionName = "2.0";
        // Installs a package under the name the grid checks for the native app, with the named
        // main screen still unregistered.
        shadowOf(context().getPackageManager()).installPackage(meeting);
        installLocal("document", "1.0.1");
        // Pauses and resumes the screen, then waits until both entries are marked installed.
        screen.pause().resume();
        await("installed state", () -> home.mAppList.get(1).isInstall() && home.mAppList.get(0).isInstall());
        tapCard(grid, 1);   // native, installed: launched with the encrypted user id
        Intent nat = started();
        assertEquals("com.example.meeting.MainActivity", nat.getComponent().getClassName());
        assertTrue(nat.getStringExtra("userid").length() > 0);
        tapCard(grid, 0);   // local H5, installed: opened
        assertTrue(started().getStringExtra("url").contains("/apps/document/index.html?data="));
        // Robolectric now checks that a started screen resolves, and the queue is cleared first,
        // so a null from started() means no launch went through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapCard(grid, 1);   // native, installed without the named screen: nothing opens
        assertEquals(null, started());
    }

    @Test
    public void todoTabListsPagesOnceRefreshesLoadsMoreAndOpensDocument() {
        installLocal("document", "1.0.1");
        HomeActivity home = home();
        RecyclerView list = list(home, 0);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
        // After settling, page 1 has been asked for only once.
        assertEquals(1, routes().todoPages.size());

        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        pull(refresh, 300);
        // A refresh asks again and leaves the list at ten rows.
        await("refreshed", () -> routes().todoPages.size() == 2 && !refresh.getState().isOpening);
        assertEquals(10, list.getAdapter().getItemCount());
        pull(refresh, -300);
        // Load more appends page 2, which holds two rows, making 12.
        await("page 2", () -> list.getAdapter().getItemCount() == 12 && !refresh.getState().isOpening);

        list.scrollToPosition(0);
        frame();
        click(list.findViewHolderForAdapterPosition(0).itemView);
        String url = started().getStringExtra("url");
        assertTrue(url, url.contains("/apps/document/index.html?data="));
        // The url ends with the task parameters of the first row.
        assertTrue(url.endsWith("&appId=jlchtc&taskType=1&piid=P1000&tiid=T1000&fileType=fw"));
    }

    @Test
    public void todoLoadMorePastTheLastPageKeepsRowsAndAsksThatPageAgain() {
        HomeActivity home = home();
        RecyclerView list = list(home, 0);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        pull(refresh, -300);
        await("page 2", () -> list.getAdapter().getItemCount() == 12 && !refresh.getState().isOpening);
        pull(refresh, -300);
        await("the refused page 3", () -> !refresh.getState().isOpening);
        assertEquals(12, list.getAdapter().getItemCount());
        pull(refresh, -300);
        await("page 3 asked again", () -> routes().todoPages.size() == 4 && !refresh.getState().isOpening);
        // Page 3 is refused, and the next load more asks for page 3 again rather than 4, while the
        // 12 rows stay.
        assertEquals(Arrays.asList("1", "2", "3", "3"), routes().todoPages);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void todoRefreshStopsItsSpinnerWithoutAConnectionAndOnAGatewayPage() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, 0);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        String todoOA = URLConfig.todoOA;
        // Points the to-do address at an unreachable host; the finally block restores it so the
        // following pulls reach the server.
        URLConfig.todoOA = todoOA.replace(server.url(), unreachable());
        try {
            pull(refresh, 300);
            await("the spinner stops without a connection", () -> !refresh.getState().isOpening);
        } finally {
            URLConfig.todoOA = todoOA;
        }
        // The to-do route now answers 502 with an HTML page instead of JSON.
        server.route("/document/webrdp-admin/_saas/_app/lnchtc.app/service/jsonService.db/mobileImp.port",
                req -> StubServer.Reply.status(502, "<html><body>502 Bad Gateway</body></html>"));
        pull(refresh, 300);
        await("the spinner stops on the gateway page", () -> !refresh.getState().isOpening);
    }

    @Test
    public void todoRefreshAnsweredLateScrollsMeanwhileAndReachesALeftScreenHarmlessly() throws Exception {
        HomeActivity home = home();
        RecyclerView list = list(home, 0);
        await("page 1", () -> list.getAdapter().getItemCount() == 10);
        CountDownLatch held = new CountDownLatch(1);
        // The reply blocks until the latch is released or 10 s pass, and then sends an empty list.
        server.route("/document/webrdp-admin/_saas/_app/lnchtc.app/service/jsonService.db/mobileImp.port", req -> {
            held.await(10, TimeUnit.SECONDS);
            JsonObject page = new JsonObject();
            page.add("list", new JsonArray());
            return StubServer.Reply.net(page);
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, so a crash when the late reply arrives shows
        // up in crashes.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            pull((SmartRefreshLayout) list.getParent(), 300);
            list.scrollBy(0, 2000);                     // the emptied list, before the reply
            frame();
            // The refresh has emptied the list, so scrolling it leaves no children.
            assertEquals(0, list.getChildCount());
            // The screen is destroyed before the latch releases the held reply.
            screen.pause().stop().destroy();            // the screen is left, then the reply comes
            held.countDown();
            settle();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // Releases the server thread even when an assertion above failed.
            held.countDown();
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void emptyTodoListShowsThePlaceholder() {
        // Gives the account an empty to-do list.
        routes().todos.put("zhangsan", Collections.emptyList());
        HomeActivity home = home();
        RecyclerView list = list(home, 0);
        // The placeholder lives in the page that holds the refresh layout, two levels above the
        // list.
        View page = (View) list.getParent().getParent();
        await("the placeholder", () -> routes().todoPages.size() == 1 && page.findViewById(R.id.placehold).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void newsTabListsNoticesAndOpensProclamationAndStopsSpinnerOnServerError() {
        commonApps("proclamation", "mail");
        installLocal("proclamation", "1.0.0");
        HomeActivity home = home();
        RecyclerView list = list(home, 1);
        await("notices", () -> list.getAdapter().getItemCount() == 3);
        frame();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("春节放假通知", text(first, R.id.home_data_title));
        // The first notice is shown with its urgency mark.
        assertEquals(View.VISIBLE, first.findViewById(R.id.urgency).getVisibility());
        click(first);
        String url = started().getStringExtra("url");
        assertTrue(url, url.contains("/apps/proclamation/index.html?data="));
        assertTrue(url.endsWith("&servername=news01&dbname=notice.nsf&DocID=N001&isBigNew=1"));

        // Marks the notice list route as down, so the next pull gets a server error.
        routes().down.add("/info/land/moaconfig.nsf/getList");
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        pull(refresh, 300);
        await("the spinner stops on the server error", () -> !refresh.getState().isOpening);
    }

    @Test
    public void appWithTodoCountPathShowsItsCount() {
        HomeActivity home = home();
        RecyclerView grid = grid(home, R.id.home_app_list_recycler);
        // The badge is polled because the count arrives after the grid is filled.
        await("the badge", () -> {
            AppViewHolder holder = (AppViewHolder) grid.findViewHolderForAdapterPosition(0);
            return holder != null && holder.badgeView.getVisibility() == View.VISIBLE;
        });
        AppViewHolder document = (AppViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("12", document.badgeView.getBadgeText());
        // Position 1 has no badge, which shows only an app with a to-do count path gets one.
        assertFalse(((AppViewHolder) grid.findViewHolderForAdapterPosition(1)).badgeView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void appListServerErrorLeavesOnlyAllAppsAndToasts() {
        // The route is down before login, so the tab's app list request fails and only the
        // all-apps tile is left.
        routes().down.add("/moaPlatformServer/appCenter/native/getAppList");
        tabs = login();
        HomeActivity home = tab(0, HomeActivity.class);
        await("the error", () -> "服务器返回数据异常".equals(toast()));
        frame();
        assertEquals(Collections.singletonList("全部应用"), names(grid(home, R.id.home_app_list_recycler)));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        backTwice(home());
    }
}
