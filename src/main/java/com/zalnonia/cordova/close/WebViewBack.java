/*
 * Lets the web page close its hosting activity: initialize keeps the activity from the
 * CordovaInterface, the goback action finishes it, and any other action gets an error.
 */
package com.zalnonia.cordova.close;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class WebViewBack extends CordovaPlugin {

    private Context applicationContext;
    private Activity activity;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("goback".equals(action)) {
            // The callback is not completed for goback; finishing the activity closes the page
            // that made the call.
            activity.finish();
            return true;
        }
        else {
            callbackContext.error("调用方法不存在");
            return false;
        }
    }

    @Override
    public void initialize(CordovaInterface cordova,
                           CordovaWebView webView) {
        super.initialize(cordova, webView);
        applicationContext = this.cordova.getActivity().getApplicationContext();
        activity = cordova.getActivity();
    }

}
