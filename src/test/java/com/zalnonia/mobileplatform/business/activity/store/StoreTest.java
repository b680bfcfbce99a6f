/*
 * Tests of the app centre drive a StoreActivity through its two grids, the common-app row and the
 * category list, and check card names, per-card marker visibility and what a tap opens. The
 * helpers at the top find a grid or a card and simulate a long-press drag. Each test builds the
 * screen with inherited helpers, acts through clicks or raw touch events, then asserts. Edits are
 * checked two ways: cancel must restore the loaded order, and save must agree with the stub
 * server's stored list and with the list reloaded after a pause and resume. Failure paths cover a
 * refused save, an empty category list and an app-list reply with no list in it.
 */
package com.zalnonia.mobileplatform.business.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.StoreActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import server.StubServer;

/** Issue 6: the app centre (common apps, categories, editing, opening apps). */
public class StoreTest extends StoreBase {

    private static RecyclerView common(StoreActivity s) {
        return grid(s, R.id.store_common);
    }

    private static RecyclerView category(StoreActivity s) {
        return grid(s, R.id.store_category);
    }

    /**
     * Reads the visibility of a marker view inside the card at this position; findViewById returns
     * null when the card has no such view, so the call then fails with a NullPointerException
     * rather than a clean assertion.
     */
    private static int visibility(RecyclerView grid, int position, int id) {
        return card(grid, position).findViewById(id).getVisibility();
    }

    /** Long-presses the card and drags it onto the other card's place. */
    private static void drag(RecyclerView grid, int from, int to) {
        View a = card(grid, from);
        View b = card(grid, to);
        // The gesture starts at the centre of the source card.
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        // The end point is the destination card's centre pushed 10 px further away from the source
        // on each axis, so the finger goes past the middle of the target. For example, dragging
        // card 3 to card 0 gives a negative signum on x and ends 10 px left of card 0's centre;
        // cards on the same row give a signum of 0 on y, so y is not shifted.
        float tx = b.getLeft() + b.getWidth() / 2f + Math.signum(b.getLeft() - a.getLeft()) * 10;
        float ty = b.getTop() + b.getHeight() / 2f + Math.signum(b.getTop() - a.getTop()) * 10;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the finger still for 800 ms of main-looper time outlasts the platform's default
        // long-press timeout, so the grid starts a drag rather than a scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Ten MOVE events each cover one tenth of the path, so i = 5 puts the finger halfway
        // between start and end. A frame runs after each one so the grid can react before the next
        // move.
        for (int i = 1; i <= 10; i++) {
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(t, now, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            frame();
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        // After UP at the end point, 500 ms of idle time lets posted work run before the test
        // reads the new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void showsCommonAppsAboveCategoriesWithInstallState() {
        // A local proclamation install at 0.9.0 is older than the version the server offers, so
        // the 信息发布 card at position 3 shows an update mark.
        installLocal("proclamation", "0.9.0");
        StoreActivity s = store();
        // The common row follows the server's saved order. The category list mixes header entries
        // starting with '#' with app cards, and one app can appear under more than one header:
        // 公文管理 appears twice.
        assertEquals(Arrays.asList("公文管理", "邮件", "企业门户", "信息发布"), names(common(s)));
        assertEquals(Arrays.asList("#办公", "公文管理", "邮件", "信息发布", "新闻资讯", "#工具", "企业门户", "视频会议", "公文管理"),
                names(category(s)));
        assertEquals(View.VISIBLE, visibility(common(s), 0, R.id.app_state));      // not installed: download
        assertEquals(View.INVISIBLE, visibility(common(s), 2, R.id.app_state));    // remote: nothing to install
        assertEquals(View.VISIBLE, visibility(common(s), 3, R.id.app_state));      // older version: update
    }

    @Test
    public void editAddRemoveReorderCancelAndSave() {
        StoreActivity s = store();
        // Entering edit mode swaps the edit button for complete and cancel and shows the hint.
        click(s.findViewById(R.id.store_common_edit));
        assertEquals(View.VISIBLE, s.findViewById(R.id.store_edit_complete).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.hint_label).getVisibility());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.store_common_edit).getVisibility());
        frame();
        assertEquals(View.VISIBLE, visibility(common(s), 2, R.id.store_edit_del));
        // In edit mode a category card shows add while its app is missing from the common row and
        // delete while it is in it.
        assertEquals(View.VISIBLE, visibility(category(s), 7, R.id.store_edit_add));   // 视频会议
        assertEquals(View.VISIBLE, visibility(category(s), 1, R.id.store_edit_del));   // 公文管理

        click(card(common(s), 2).findViewById(R.id.store_edit_del));                   // remove 企业门户
        click(card(category(s), 7).findViewById(R.id.store_edit_add));                 // add 视频会议 at the end
        // Removing position 2 and then adding 视频会议 appends it at the end. Its category card at 7
        // flips to delete, and 企业门户 at 6 flips to add.
        assertEquals(Arrays.asList("公文管理", "邮件", "信息发布", "视频会议"), names(common(s)));
        assertEquals(View.VISIBLE, visibility(category(s), 6, R.id.store_edit_add));
        assertEquals(View.VISIBLE, visibility(category(s), 7, R.id.store_edit_del));
        click(card(common(s), 0).findViewById(R.id.store_edit_del));                   // 公文管理 is in both categories
        // Both category cards of 公文管理, at positions 1 and 8, flip to add, because they stand for
        // the same app.
        assertEquals(View.VISIBLE, visibility(category(s), 1, R.id.store_edit_add));
        assertEquals(View.VISIBLE, visibility(category(s), 8, R.id.store_edit_add));
        click(s.findViewById(R.id.cancel));
        assertEquals(Arrays.asList("公文管理", "邮件", "企业门户", "信息发布"), names(common(s)));

        click(s.findViewById(R.id.store_common_edit));
        click(card(common(s), 2).findViewById(R.id.store_edit_del));
        click(card(category(s), 7).findViewById(R.id.store_edit_add));
        // The last card (视频会议) is dragged to the front, and the other three each shift one place
        // right.
        drag(common(s), 3, 0);
        assertEquals(Arrays.asList("视频会议", "公文管理", "邮件", "信息发布"), names(common(s)));
        click(s.findViewById(R.id.store_edit_complete));
        // Saving is asynchronous. The wait ends once the stub holds a list for the account, and
        // that list must contain app ids in the new order.
        await("the saved list", () -> routes().common.containsKey("zhangsan"));
        assertEquals(Arrays.asList("meeting", "document", "mail", "proclamation"), routes().common.get("zhangsan"));
        // A pause and resume makes the screen ask for the app centre again. The log is read under
        // its own lock, and a second /appCenter entry proves the reload happened.
        screen.pause().resume();
        await("the app centre asked again", () -> {
            synchronized (server.log) {
                return server.log.stream().filter(l -> l.endsWith("/appCenter")).count() >= 2;
            }
        });
        settle();
        // The reloaded list keeps the saved order.
        assertEquals(Arrays.asList("视频会议", "公文管理", "邮件", "信息发布"), names(common(s)));
    }

    @Test
    public void addingToAnEmptyCommonListPutsTheAppFirst() {
        // The common row starts with 企业门户 alone.
        commonApps("portal");
        StoreActivity s = store();
        click(s.findViewById(R.id.store_common_edit));
        click(card(common(s), 0).findViewById(R.id.store_edit_del));
        // Once the only card is removed, the common row is empty. The next add must still produce
        // a one-card list.
        assertEquals(0, common(s).getAdapter().getItemCount());
        click(card(category(s), 7).findViewById(R.id.store_edit_add));
        assertEquals(Collections.singletonList("视频会议"), names(common(s)));
    }

    @Test
    public void defaultAppCannotBeRemoved() {
        StoreActivity s = store();
        click(s.findViewById(R.id.store_common_edit));
        frame();
        View del = card(common(s), 1).findViewById(R.id.store_edit_del);               // 邮件, defaultAdd
        // The delete marker of a default app is disabled. The raw down and up touches then show
        // that a tap on it also leaves the list unchanged.
        assertFalse(del.isEnabled());
        long t = SystemClock.uptimeMillis();
        del.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        del.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        frame();
        assertEquals(Arrays.asList("公文管理", "邮件", "企业门户", "信息发布"), names(common(s)));
    }

    @Test
    public void failedSaveShowsAnError() {
        StoreActivity s = store();
        // Marking the save route as down makes the edit request fail, so no list is stored for the
        // account.
        routes().down.add("/moaPlatformServer/appCenter/native/editAppCenter");
        click(s.findViewById(R.id.store_common_edit));
        click(card(common(s), 2).findViewById(R.id.store_edit_del));
        click(s.findViewById(R.id.store_edit_complete));
        await("the error", () -> "服务器返回数据异常".equals(toast()));
        assertFalse(routes().common.containsKey("zhangsan"));
    }

    @Test
    public void emptyCategoryListShowsNoDataMessage() {
        // The categories are replaced before logging in so that the store's first load sees an
        // empty array.
        routes().categories = new com.google.gson.JsonArray();
        tabs = login();
        StoreActivity s = tab(1, StoreActivity.class);
        await("the message", () -> "应用中心暂无数据".equals(toast()));
        // The four common apps still load while the category grid stays empty.
        await("common apps", () -> common(s).getChildCount() == 4);
        assertEquals(0, category(s).getAdapter().getItemCount());
    }

    @Test
    public void appListReplyWithoutTheListShowsNoDataMessage() {
        // getAppList answers with an empty platform object, which the screen treats like having no
        // data.
        server.route("/moaPlatformServer/appCenter/native/getAppList", req -> StubServer.Reply.platform(new JsonObject()));
        tabs = login();
        tab(1, StoreActivity.class);
        await("the message", () -> "应用中心暂无数据".equals(toast()));
    }

    @Test
    public void openingAppsFromCardsOpensTheRightScreenOrDialog() {
        // document is installed locally at 1.0.1, so the 公文管理 card opens its local page instead of
        // asking to download.
        installLocal("document", "1.0.1");
        StoreActivity s = store();
        tapCard(common(s), 2);                                                       // remote H5
        Intent web = started();
        String url = web.getStringExtra("url");
        // A remote page's URL starts from the server address and the app's path, carries a data
        // parameter and ends with its auth type. The page is opened with the title bar.
        assertTrue(url, url.startsWith(server.url() + "/portal/index.html?data="));
        assertTrue(url.endsWith("&authType=portal"));
        assertTrue(web.getBooleanExtra("showBar", false));

        tapCard(common(s), 0);                                                       // local H5, installed
        assertTrue(started().getStringExtra("url").contains("/apps/document/index.html?data="));

        tapCard(category(s), 7);                                                     // native, not installed
        View dialog = dialog(s);
        assertEquals("您还没有安装视频会议，是否下载安装？", text(dialog, R.id.content));
        click(dialog.findViewById(R.id.cancel));

        // The mail card starts a screen that gets the account's address and the pop3 type as
        // extras.
        tapCard(common(s), 1);                                                       // mail
        Intent mail = started();
        assertEquals("zhangsan@corp.example", mail.getStringExtra("email"));
        assertEquals("pop3", mail.getStringExtra("type"));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        backTwice(store());
    }
}
