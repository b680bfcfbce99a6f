package com.zalnonia.mobileplatform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zalnonia.mobileplatform.business.activity.ClientTabActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric against the stand-in server and writes a screenshot of the
 * screen it shows to target/app.png. With -Dapp.login=ACCOUNT:PASSWORD it logs in first and shows the tab host's
 * tab named by -Dapp.tab (home, store, contacts, msg, mine; home unless given).
 * Run: mvn -q test-compile exec:java [-Dapp.login=zhangsan:Zs@2026 [-Dapp.tab=store]]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String account = System.getProperty("app.login");
        Activity shown;
        if (account == null) {
            shown = launch();
        } else {
            ClientTabActivity tabs = login(account.split(":", 2)[0], account.split(":", 2)[1]);
            String tag = System.getProperty("app.tab", "home");
            tabs.getTabHost().setCurrentTabByTag(tag);
            Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
            shown = tab(tabs, tag, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
        }
        settle();
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot of " + shown.getClass().getSimpleName() + ": target/app.png");
    }
}
