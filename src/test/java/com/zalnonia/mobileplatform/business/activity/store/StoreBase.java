package com.zalnonia.mobileplatform.business.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.mobileplatform.AppTest;
import com.zalnonia.mobileplatform.R;
import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;
import com.zalnonia.mobileplatform.business.activity.GlideApp;
import com.zalnonia.mobileplatform.business.activity.StoreActivity;
import com.zalnonia.mobileplatform.business.activity.common.entity.AppEntity;
import com.zalnonia.mobileplatform.business.activity.home.HomeActivity;
import com.zalnonia.mobileplatform.dao.shared.AppInfoDao;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StoreRoutes;

/** Helpers for the home and app centre tests: the two tabs, their app cards, toasts, dialogs, started screens. */
public abstract class StoreBase extends AppTest {

    protected ClientTabActivity tabs;
    /** The screen tab() built last, to pause and resume it as the tab host would. */
    protected ActivityController<?> screen;

    /** A fresh Glide per test, so images are fetched from this test's server, not an earlier test's cache. */
    @Before
    public void freshGlide() {
        GlideApp.tearDown();
    }

    protected static StoreRoutes routes() {
        return StoreRoutes.of(server);
    }

    /** Gives the logged-in user these common apps (as if saved earlier in the app centre). */
    protected static void commonApps(String... ids) {
        routes().common.put("zhangsan", new ArrayList<>(Arrays.asList(ids)));
    }

    /** Records a local H5 app as installed at the given version, as the downloader does. */
    protected static void installLocal(String appId, String version) {
        new AppInfoDao(context()).saveInstalled(new AppEntity.Builder("local_html", appId, appId, "", "")
                .versionSettings(version, "").build());
    }

    /**
     * Shows tab i of the logged-in tab host and builds the screen its intent names (Robolectric's TabHost shadow
     * records tabs but starts no child activity).
     */
    protected <T extends android.app.Activity> T tab(int i, Class<T> cls) {
        tabs.getTabHost().setCurrentTab(i);
        ShadowTabHost host = Shadow.extract(tabs.getTabHost());
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getCurrentTabSpec());
        Intent intent = spec.getContentAsIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screen = controller;
        return controller.get();
    }

    protected HomeActivity home() {
        tabs = login();
        HomeActivity home = tab(0, HomeActivity.class);
        await("my apps", () -> home.mAppList.size() > 1 && grid(home, R.id.home_app_list_recycler).getChildCount() > 1);
        return home;
    }

    protected StoreActivity store() {
        tabs = login();
        StoreActivity store = tab(1, StoreActivity.class);
        await("the app centre", () -> grid(store, R.id.store_common).getChildCount() > 0
                && grid(store, R.id.store_category).getChildCount() > 0);
        return store;
    }

    protected static RecyclerView grid(android.app.Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    protected static View card(RecyclerView grid, int position) {
        frame();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("a card at " + position, holder);
        return holder.itemView;
    }

    /** The app names (or category titles) the grid shows, in order. */
    protected static List<String> names(RecyclerView grid) {
        frame();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View v = card(grid, i);
            TextView t = v.findViewById(R.id.app_name);
            names.add(t != null ? t.getText().toString()
                    : "#" + ((TextView) v.findViewById(R.id.store_category_title)).getText());
        }
        return names;
    }

    protected static void tapCard(RecyclerView grid, int position) {
        click(card(grid, position).findViewById(R.id.item_store_card_view));
    }

    /** Waits as AppTest.waitFor does, letting layout frames and short delays run too (Glide starts on a frame). */
    protected static void await(String what, java.util.function.BooleanSupplier condition) {
        waitFor(what, () -> {
            frame();
            return condition.getAsBoolean();
        });
    }

    /** Lets layout and short delays run (the app's own handlers, the dialogs' fragment transactions). */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The text of the last toast, custom (toast_custom) or plain. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t.getView() != null && t.getView().findViewById(R.id.toast_message) != null) {
            return ((TextView) t.getView().findViewById(R.id.toast_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent started() {
        frame();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The open TDialog's view. */
    protected static View dialog(FragmentActivity a) {
        frame();
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("TDialog");
        assertNotNull("a dialog is shown", f);
        return f.getView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses back twice within 2 s: the first shows the hint, the second finishes and ends the process. */
    protected static void backTwice(android.app.Activity a) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals("exit 0", exit);
        assertEquals(true, a.isFinishing());
    }
}
