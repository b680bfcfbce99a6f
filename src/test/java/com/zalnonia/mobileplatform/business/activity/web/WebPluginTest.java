package com.zalnonia.mobileplatform.business.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.store.StoreBase;

import org.junit.Test;

import okhttp3.Cookie;
import server.SignInRoutes;
import server.StubServer;

/** Issue 7: the Cordova plug-ins, called from an H5 app's page as its script calls them. */
public class WebPluginTest extends StoreBase {

    /** The remote app 企业门户 opened from its card in the app centre. */
    private H5Page open() {
        tapCard(WebAppsTest.common(store()), 2);
        return WebAppsTest.page();
    }

    private static String ltpaToken() {
        for (Cookie c : MyApplication.getCookieJar().getCookieStore().getCookies()) {
            if (c.name().equals("LtpaToken")) return c.value();
        }
        return null;
    }

    @Test
    public void aPageStoresValuesGetsTheSignInAndEncryptsThroughThePlugins() throws Exception {
        H5Page page = open();
        assertEquals("S01 sOK", page.exec("MPDiskStorage", "mpDiskStorageSetValueForKey", "[\"city\",\"沈阳\"]"));
        assertEquals("S01 s沈阳", page.exec("MPDiskStorage", "mpDiskStorageGetValueForKey", "[\"city\"]"));
        assertEquals("S01 s" + ltpaToken(), page.exec("MPDiskStorage", "mpDiskStorageGetValueForKey", "[\"LtpaToken\"]"));
        int auth = server.log.size();
        assertEquals("S01 s{\"uid\":\"zhangsan\",\"password\":\"Zs@2026\"}",
                page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"portal\"]"));
        assertTrue(server.log.subList(auth, server.log.size()).contains("POST /moaServer/MOA_LN_CTCC/api/portal/authentication"));
        String token = ltpaToken();
        SignInRoutes.of(server).ltpaTokens.put(token, "zhangsan");         // a session the login centre signed in
        assertEquals("S01 s{\"uid\":\"zhangsan\",\"LtpaToken\":\"" + token + "\"}",
                page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"esurfing\"]"));
        assertEquals("zhangsan", SignInRoutes.of(server).ltpaTokens.get(ltpaToken()));
        assertNotEquals(token, ltpaToken());

        String secret = StubServer.encrypt("机密");
        assertEquals("S01 s" + secret, page.exec("mpaes", "aesEncryptString", "[\"机密\"]"));
        assertEquals("S01 s机密", page.exec("mpaes", "aesDecryptString", "[\"" + secret + "\"]"));
        String bytes = Base64.encodeToString("机密".getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals("S01 s" + secret, page.exec("mpaes", "aesEncryptData", "[\"" + bytes + "\"]"));
        String sealed = Base64.encodeToString(secret.getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals("S01 s机密", page.exec("mpaes", "aesDecryptData", "[\"" + sealed + "\"]"));

        assertFalse(page.activity.isFinishing());
        page.send("WebViewBack", "goback", "[]");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void anEmptyArgumentGetsTheCodesError() throws Exception {
        H5Page page = open();
        assertEquals("F09 skey 或 value 不能为空！", page.exec("MPDiskStorage", "mpDiskStorageSetValueForKey", "[\"\",\"沈阳\"]"));
        assertEquals("F09 s请传入有效的 key 值", page.exec("MPDiskStorage", "mpDiskStorageGetValueForKey", "[\"\"]"));
        assertEquals("F09 s请传入有效的 type 值", page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"\"]"));
    }

    @Test
    public void anUnknownActionIsRefused() throws Exception {
        H5Page page = open();
        assertEquals("F09 s调用方法不存在", page.exec("WebViewBack", "close", "[]"));
        assertEquals("F07 sInvalid action", page.exec("mpaes", "aesSign", "[\"机密\"]"));
        assertFalse(page.activity.isFinishing());
    }
}
