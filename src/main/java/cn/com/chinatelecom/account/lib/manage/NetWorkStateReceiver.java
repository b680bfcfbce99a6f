/*
 * Tells a login page when mobile data becomes usable or unusable. Each connectivity broadcast is
 * checked. If its network info shows a connected mobile network, a main-thread task reports
 * canAutoLogin true. If mobile data is switched off instead, the task reports false, and in any
 * other case nothing is sent. A report also needs a non-empty network type name. The task reads
 * the WebView's current URL and calls the status callback of the SMS login page or the common
 * login page through loadUrl. The no-argument constructor leaves both references null, so that
 * instance never posts anything.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkStateReceiver extends BroadcastReceiver {
	public WeakReference<WebView> webViewRef = null;
	private WeakReference<Activity> activityRef = null;
	private Handler handler = new Handler(Looper.getMainLooper());
	public NetWorkStateReceiver() {
	}
	public NetWorkStateReceiver(WebView webView,Activity activity){
		webViewRef = new WeakReference<WebView>(webView);
		activityRef = new WeakReference<Activity>(activity);
	}

	public void onReceive(Context ctx, Intent intent) {
		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// The pre-Lollipop and later branches run identical checks, so a change to one has to be
		// copied to the other.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			if(handler != null && ctx != null) {
				String netWorkTypeName = OnlineTypeUtil.getNetworkTypeName(ctx);
				// Example: a broadcast with a connected mobile network reports true. A Wi-Fi
				// change while mobile data is on matches neither condition and posts nothing.
				if(isMobileConnected(intent) && webViewRef != null && activityRef != null && !TextUtils.isEmpty(netWorkTypeName)) {
					handler.post(new NetworkStateCallback(webViewRef,activityRef,true,netWorkTypeName));
				}else if(webViewRef != null && activityRef != null && !OnlineTypeUtil.isMobileDataEnabled(ctx) && !TextUtils.isEmpty(netWorkTypeName)) {
					handler.post(new NetworkStateCallback(webViewRef,activityRef,false,netWorkTypeName));
				}
			}

		}else {
			if(handler != null && ctx != null) {
				String netWorkTypeName = OnlineTypeUtil.getNetworkTypeName(ctx);
				if(isMobileConnected(intent) && webViewRef != null && activityRef != null && !TextUtils.isEmpty(netWorkTypeName)) {
					handler.post(new NetworkStateCallback(webViewRef,activityRef,true,netWorkTypeName));
				}else if(webViewRef != null && activityRef != null && !OnlineTypeUtil.isMobileDataEnabled(ctx) && !TextUtils.isEmpty(netWorkTypeName)) {
					handler.post(new NetworkStateCallback(webViewRef,activityRef, false,netWorkTypeName));
				}
			}
		}
	}

	/**
	 * Reads the NetworkInfo under the "networkInfo" extra. Returns true only when its state name
	 * is CONNECTED and its type is TYPE_MOBILE. A missing intent, extras or info, any other state,
	 * or an exception while reading gives false.
	 */
	public boolean isMobileConnected(Intent intent) {
		
		boolean isMobile = false;
		
		if(intent == null){
			return isMobile;
		}else {
			if (intent != null) {
		        try {
		            Bundle extras = intent.getExtras();
		            if (extras != null) {
		                NetworkInfo netInfo = (NetworkInfo) extras.get("networkInfo");
		                if(netInfo != null && netInfo.getState() != null){
		                	String netState = netInfo.getState().name();
		                	if (!TextUtils.isEmpty(netState)) {
		                		if("CONNECTED".equals(netState)) {
				                	if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				                		isMobile = true;
					                }
		                		}else {
		                			isMobile = false;
		                		}
		                	}
		                }
		            }
		        } catch (Exception e) {
					e.printStackTrace();
		        }
		    }
		}
		
        return isMobile;
    }

	/**
	 * Main-thread task that builds {NetworkType, canAutoLogin} and hands it to the page script
	 * that matches the WebView's current URL.
	 */
	private static final class NetworkStateCallback implements Runnable{
		private final WeakReference<WebView> webViewRef;
		private final WeakReference<Activity> activityRef;
		boolean canAutoLogin = true;
		private String networkType;

		public NetworkStateCallback(WeakReference<WebView> webViewRef, WeakReference<Activity> activityRef, boolean canAutoLogin, String _networkType){
			this.webViewRef = webViewRef;
			this.canAutoLogin = canAutoLogin;
			this.networkType = _networkType;
			this.activityRef = activityRef;
		}
		public void run() {
			if(webViewRef != null && activityRef != null) {
				JSONObject json = new JSONObject();
				try {
					json.put("NetworkType", networkType);
					json.put("canAutoLogin", canAutoLogin);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try{
					WebView loginWebView = webViewRef.get();
					Activity loginActivity = activityRef.get();
					if(loginWebView != null && loginActivity != null) {
						// A null or empty URL, such as a page that has not loaded yet, skips the
						// callback, and nothing here retries it.
						String url =  loginWebView.getUrl();
						if (!TextUtils.isEmpty(url)) {
							// These are independent checks. "/sms_login.html" does not contain
							// "/login.html" because an underscore, not a slash, comes before
							// "login", so an SMS login URL triggers only the first call.
							if (url.contains("/sms_login.html")) {
								if(loginWebView != null) {
									loginWebView.loadUrl("javascript:" + "sms_login.callBackNetWorkStatus('" + (json != null ? json.toString() : "") + "')");
								}
							}
							if (url.contains("/login.html")) {
								if(loginWebView != null) {
									loginWebView.loadUrl("javascript:" + "commLogin.callBackNetWorkStatus('" + (json != null ? json.toString() : "") + "')");
								}
							}
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
}
