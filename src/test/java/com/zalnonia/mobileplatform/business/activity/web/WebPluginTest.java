/*
 * Tests the Cordova plug-ins reached from the remote 企业门户 page. open() taps its card and wraps the
 * started page in H5Page. Each test then calls exec with a service, an action and a JSON argument
 * array, and compares the answer written as status plus text. Covered here are stored values and
 * sign-in tokens, AES round trips checked against StubServer and a local decrypt, and picture
 * compression and watermarking to a JPG beside the source. Errors are checked for empty arguments,
 * a failed sign-in, a missing picture and unknown actions.
 */
package com.zalnonia.mobileplatform.business.activity.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zalnonia.cordova.bitmapcompress.BitmapCompress;
import com.zalnonia.mobileplatform.WaterBitmapTest;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.business.activity.store.StoreBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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
        // Returns the value of the LtpaToken cookie in the app's cookie jar, or null if there is
        // none.
        for (Cookie c : MyApplication.getCookieJar().getCookieStore().getCookies()) {
            if (c.name().equals("LtpaToken")) return c.value();
        }
        return null;
    }

    /** The bytes the back end reads from an NX-AES text. */
    private static byte[] unseal(String base64) throws Exception {
        // Decrypts with AES-CBC and PKCS5 padding using a fixed key and IV, and returns raw bytes
        // so binary input can be compared exactly.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("NX_AES_KEY_16CHR".getBytes("UTF-8"), "AES"),
                new IvParameterSpec("4WPAd5MZ2icVRaY%".getBytes("UTF-8")));
        return c.doFinal(Base64.decode(base64, Base64.NO_WRAP));
    }

    @Test
    public void aPageStoresValuesGetsTheSignInAndEncryptsThroughThePlugins() throws Exception {
        H5Page page = open();
        assertEquals("S01 sOK", page.exec("MPDiskStorage", "mpDiskStorageSetValueForKey", "[\"city\",\"沈阳\"]"));
        assertEquals("S01 s沈阳", page.exec("MPDiskStorage", "mpDiskStorageGetValueForKey", "[\"city\"]"));
        assertEquals("S01 s" + ltpaToken(), page.exec("MPDiskStorage", "mpDiskStorageGetValueForKey", "[\"LtpaToken\"]"));
        // The log size is noted so that only requests made by the next call are searched. The
        // portal type must POST to the portal authentication endpoint and answer with the account
        // JSON.
        int auth = server.log.size();
        assertEquals("S01 s{\"uid\":\"zhangsan\",\"password\":\"Zs@2026\"}",
                page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"portal\"]"));
        assertTrue(server.log.subList(auth, server.log.size()).contains("POST /moaServer/MOA_LN_CTCC/api/portal/authentication"));
        String token = ltpaToken();
        // The current token is registered as a signed-in session. The esurfing type answers the
        // uid with that token, and afterwards the cookie holds a new token that is also mapped to
        // the account.
        SignInRoutes.of(server).ltpaTokens.put(token, "zhangsan");         // a session the login centre signed in
        assertEquals("S01 s{\"uid\":\"zhangsan\",\"LtpaToken\":\"" + token + "\"}",
                page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"esurfing\"]"));
        assertEquals("zhangsan", SignInRoutes.of(server).ltpaTokens.get(ltpaToken()));
        assertNotEquals(token, ltpaToken());

        String secret = StubServer.encrypt("机密");
        // String encryption must match StubServer.encrypt, and aesEncryptData on the base64 of the
        // same UTF-8 bytes must give the same text.
        assertEquals("S01 s" + secret, page.exec("mpaes", "aesEncryptString", "[\"机密\"]"));
        assertEquals("S01 s机密", page.exec("mpaes", "aesDecryptString", "[\"" + secret + "\"]"));
        String bytes = Base64.encodeToString("机密".getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals("S01 s" + secret, page.exec("mpaes", "aesEncryptData", "[\"" + bytes + "\"]"));
        // These bytes are not valid UTF-8, so decrypting them exactly proves the data path keeps
        // bytes rather than text.
        byte[] binary = {(byte) 0xff, 0, (byte) 0x80, 0x41};
        String sealedBinary = page.exec("mpaes", "aesEncryptData", "[\"" + Base64.encodeToString(binary, Base64.NO_WRAP) + "\"]");
        assertArrayEquals(binary, unseal(sealedBinary.substring("S01 s".length())));
        // aesDecryptData takes the base64 of the encrypted text's own bytes.
        String sealed = Base64.encodeToString(secret.getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals("S01 s机密", page.exec("mpaes", "aesDecryptData", "[\"" + sealed + "\"]"));

        assertFalse(page.activity.isFinishing());
        // goback is sent without waiting for an answer; the finishing activity is what gets
        // checked.
        page.send("WebViewBack", "goback", "[]");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void anEmptyArgumentGetsTheCodesError() throws Exception {
        H5Page page = open();
        // Each action rejects an empty key or type with its own F09 message.
        assertEquals("F09 skey 或 value 不能为空！", page.exec("MPDiskStorage", "mpDiskStorageSetValueForKey", "[\"\",\"沈阳\"]"));
        assertEquals("F09 s请传入有效的 key 值", page.exec("MPDiskStorage", "mpDiskStorageGetValueForKey", "[\"\"]"));
        assertEquals("F09 s请传入有效的 type 值", page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"\"]"));
    }

    @Test
    public void aFailedPortalSignInAnswersThePage() throws Exception {
        H5Page page = open();
        // With the stored password changed, the portal sign-in fails, and the server's message is
        // passed to the page.
        server.core.users.get("zhangsan").addProperty("password", "Changed@2026"); // changed on another device
        assertEquals("F09 s用户名或密码错误", page.exec("MPDiskStorage", "getLtpaTokenWithType", "[\"portal\"]"));
    }

    @Test
    public void aPageCompressesAndWatermarksAPicture() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing picture decodes to null
        H5Page page = open();
        File dir = context().getExternalFilesDir("pics");
        File pic = new File(dir, "photo.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A 40 by 30 PNG is written as the source. With a ratio of 0.5, compression writes
            // photo.JPG beside it and reports the file's path and its size from bytes2kb.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File jpg = new File(dir, "photo.JPG");
        String small = page.exec("BitmapCompress", "getSmallBitmap", "[\"" + pic + "\",0.5]");
        JSONObject data = new JSONObject(small.substring("S01 ".length())).getJSONObject("data");
        assertEquals(jpg.getPath(), data.getString("filepath"));
        assertEquals(BitmapCompress.bytes2kb(jpg.length()), data.getString("filesize"));
        // The JPG is deleted first, so its presence after the watermark call shows that the
        // watermark wrote it.
        assertTrue(jpg.delete());
        String marked = page.exec("WaterBitmap", "watermarkBitmap",
                "[\"" + pic + "\",10,20,\"内部资料\",\"sans-serif\",24,\"rgba(255,0,0,0.5)\",30]");
        assertEquals(jpg.getPath(), new JSONObject(marked.substring("S01 ".length())).getJSONObject("data").getString("filepath"));
        assertTrue(jpg.exists());

        String missing = new File(dir, "gone.png").getPath();
        // For a missing file, compression answers a plain error string, while the watermark
        // answers a JSON object carrying the message.
        assertEquals("F09 s图片读取失败", page.exec("BitmapCompress", "getSmallBitmap", "[\"" + missing + "\",0.5]"));
        assertEquals("F09 {\"message\":\"图片读取失败\"}", page.exec("WaterBitmap", "watermarkBitmap",
                "[\"" + missing + "\",10,20,\"内部资料\",\"sans-serif\",24,\"rgba(255,0,0,0.5)\",30]"));
        // the watermark screen calls it without a callback
        Robolectric.buildActivity(WaterBitmapTest.class).setup();
    }

    @Test
    public void anUnknownActionIsRefused() throws Exception {
        H5Page page = open();
        // An unknown WebViewBack action gets that plug-in's own F09 message, an unknown mpaes
        // action gets F07, and neither closes the page.
        assertEquals("F09 s调用方法不存在", page.exec("WebViewBack", "close", "[]"));
        assertEquals("F07 sInvalid action", page.exec("mpaes", "aesSign", "[\"机密\"]"));
        assertFalse(page.activity.isFinishing());
    }
}
