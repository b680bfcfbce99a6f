/*
 * Relays a finished number pre-fetch to a login page. Each broadcast posts a task to the main
 * thread, and that task reads the result stored by PreGetMobileManager, packs it as JSON and
 * passes it to a page script function through loadUrl. The WebView and Activity are held only
 * weakly, so the receiver does not keep them alive. If either one has been collected, the task
 * does nothing.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.model.CodeResultModel;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取号成功后将预取号结果回传给登录页面
 */
public class CanGetmobileReceiver extends BroadcastReceiver {
	private WeakReference<WebView> webViewRef = null;
	private WeakReference<Activity> activityRef = null;
	/**
	 * onReceive may run on whichever thread sent the broadcast, so the WebView call is posted
	 * through this main-thread handler.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public CanGetmobileReceiver(WebView webView, Activity activity){
		webViewRef = new WeakReference<WebView>(webView);
		activityRef = new WeakReference<Activity>(activity);
	}

	public void onReceive(Context ctx, Intent intent) {
		try{
			if (handler != null) {
				handler.post(new GetMobileCallback(webViewRef, activityRef));
			}
		}catch (Exception ee){
			ee.printStackTrace();
		}
	}

	private static final class GetMobileCallback implements Runnable{
		private final WeakReference<WebView> webViewRef;
		private final WeakReference<Activity> activityRef;

		public GetMobileCallback(WeakReference<WebView> webViewRef, WeakReference<Activity> activityRef){
			this.webViewRef = webViewRef;
			this.activityRef = activityRef;
		}
		public void run() {
			if(webViewRef != null && activityRef != null) {
				WebView loginWebView = webViewRef.get();
				Activity loginActivity = activityRef.get();
				CodeResultModel codeResultModel = PreGetMobileManager.getCodeResult();
				JSONObject jsonObject = new JSONObject();
				// When no result is stored, the JSON stays empty, so the page receives "{}" and
				// not a failure code.
				if(codeResultModel != null) {
					try{
						jsonObject.put("result", 0);
						jsonObject.put("accessCode", codeResultModel.acode);
						jsonObject.put("accessCodeVaildTime", codeResultModel.mExpiredTime);
						jsonObject.put("encryptMobile", codeResultModel.number);
						jsonObject.put("accessOperator", codeResultModel.operatorType);
						jsonObject.put("accessCodeCreateTime", codeResultModel.mSaveTime);
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
				if(loginWebView != null && loginActivity != null) {
					try{
						// Both references are read once at the top of run, so a view or activity
						// that has already been collected only skips this call.
						loginWebView.loadUrl("javascript:" + "preGetMobileUtil.callBackGetMobileNum('" + (jsonObject != null ? jsonObject.toString() : "") + "')");
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}
}
