/*
 * Drives a WebViewActivity's WebView through its Cordova bridge the way a page script would. The
 * constructor delivers the page-finished callback, answers the gap_init prompt to get the bridge
 * secret, and looks up the _cordovaNative interface. send issues an exec with a fresh callback id.
 * exec then polls retrieveJsMessages until that id has an answer. read decodes every batch into
 * the shared results map, keyed by callback id.
 */
package com.zalnonia.mobileplatform.business.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.zalnonia.mobileplatform.AppTest;

import org.apache.cordova.ExposedJsApi;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

/** An H5 page in WebViewActivity, driving the Cordova bridge as cordova.js does (prompt gap_init, exec, poll). */
public class H5Page {
    public final WebViewActivity activity;
    public final WebView web;
    private final ExposedJsApi bridge;
    /**
     * The number returned by gap_init. Every exec and retrieveJsMessages call must pass it.
     */
    private final int secret;
    /**
     * Answers keyed by callback id, filled from both exec's direct return and the polls; a later
     * answer for the same id replaces the earlier one.
     */
    private final Map<String, String> results = new HashMap<>();
    private int calls;

    public H5Page(WebViewActivity activity) {
        this.activity = activity;
        web = (WebView) activity.findViewById(100);
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView loads nothing, so the page-finished callback is delivered by hand
        // before the bridge is set up.
        shadow.getWebViewClient().onPageFinished(web, url());
        // A one-element array lets the anonymous receiver hand the prompt's answer back out.
        String[] answer = new String[1];
        JsPromptResult prompt = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answer[0] = ((JsPromptResult) result).getStringResult();
            }
        });
        shadow.getWebChromeClient().onJsPrompt(web, url(), "", "gap_init:0", prompt);
        // parseInt fails here if the prompt produced no numeric answer.
        secret = Integer.parseInt(answer[0]);
        bridge = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");
    }

    public String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** cordova.exec(service, action, args) without waiting; returns the call's callback id. */
    public String send(String service, String action, String args) throws Exception {
        // Ids join the service name and a per-page counter, so the first MPDiskStorage call gets
        // MPDiskStorage1.
        String id = service + (++calls);
        // exec can return queued messages at once, and they are read so no answer is lost.
        read(bridge.exec(secret, service, action, id, args));
        return id;
    }

    /** cordova.exec(service, action, args): the plug-in's answer, "S01 s<text>" (OK) or "F09 s<text>" (error). */
    public String exec(String service, String action, String args) throws Exception {
        String id = send(service, action, args);
        AppTest.waitFor("the answer of " + action, () -> {
            try {
                // A wrong secret raises IllegalAccessException, which is turned into a test
                // failure inside the poll.
                read(bridge.retrieveJsMessages(secret, false));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return results.containsKey(id);
        });
        return results.get(id);
    }

    /** Splits the bridge's encoding "LEN MSG..." where MSG is "STATUS CALLBACKID PAYLOAD". */
    private void read(String encoded) {
        // Each message is its length, a space, then the body. For "11 S01 id1 sOK": space = 2, end
        // = 2 + 1 + 11 = 14, body = "S01 id1 sOK", which stores results["id1"] = "S01 sOK" and
        // leaves an empty rest, ending the loop.
        while (encoded != null && !encoded.isEmpty()) {
            int space = encoded.indexOf(' ');
            int end = space + 1 + Integer.parseInt(encoded.substring(0, space));
            // The limit of 3 keeps any spaces inside the payload.
            String[] msg = encoded.substring(space + 1, end).split(" ", 3);
            results.put(msg[1], msg[0] + " " + msg[2]);
            encoded = encoded.substring(end);
        }
    }
}
