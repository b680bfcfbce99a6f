/*
 * Fetches a pre-login access code tied to the device's mobile number and hands it to one of three
 * kinds of caller: a CodeListener, a PreCodeListener or a ResultCallback. Every request method
 * funnels into doPreGetMobile. It checks that mobile data is enabled and that the URL's domain is
 * allowed. Then it either requests directly on a mobile network or first obtains one through
 * NetworkRouter or CellularNetworkManager. fetchPreGetMobile sends the request and follows
 * redirect URLs on result 30002. dispatchResult then delivers to exactly one caller type, and
 * successful results for CodeListener and ResultCallback go into a static synchronized slot that
 * CanGetmobileReceiver reads. The remaining static methods pass straight through to AccountApi
 * calls.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.api.AccountApi;
import cn.com.chinatelecom.account.lib.auth.CodeListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.auth.PreCodeListener;
import cn.com.chinatelecom.account.lib.crypto.CryptoUtils;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.UploadMessage;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.utils.OnlineTypeUtil;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreGetMobileManager extends BaseManager {

	/**
	 * Reused by every request on this instance, so fields keep their values until overwritten.
	 * isSwitch is "0" when already on mobile and "1" when a mobile network had to be requested,
	 * time holds a switch cost, and dispatchResult adds result fields before onMessage.
	 */
	private UploadMessage uploadMessage = new UploadMessage();
	public interface ResultCallback {
		void onError(int errorCode, String msg, int httpCode, String httpData);
		void onSuccess(PreGetMobileResModel preGetMobileResModel, CodeResultModel codeResultModel);
		void onMessage(UploadMessage uploadMessage);
	}

	public PreGetMobileManager() {
	}

	/**
	 * Last successful code result. dispatchResult writes it and CanGetmobileReceiver reads it
	 * through getCodeResult, and both accessors synchronize on the class.
	 */
	private static CodeResultModel currentCodeResult = null;

	public static synchronized CodeResultModel getCodeResult() {
		return currentCodeResult;
	}

	public static synchronized void setCodeResult(CodeResultModel codeResultModel) {
		currentCodeResult = codeResultModel;
	}

	private void preGetMobile(final Context ctx, final String appId, final String appKey, final CodeListener listener){

		preGetMobileInternal(ctx, appId, appKey, listener, true);

	}

	/**
	 * On success, sets CtAuth.mGetMobileResult to 0 and sends the local broadcast synchronously,
	 * so any receiver registered for that action runs before sendBroadcastSync returns. Failure
	 * sets it to 1. The context is held weakly, and if it has been collected by callback time, no
	 * broadcast is sent.
	 */
	public void requestMobileNumber(final Context ctx, final String appId, final String appKey){

		final WeakReference<Context> contextRef = new WeakReference<Context>(ctx);
		preGetMobile(ctx, appId, appKey, new CodeListener() {						
			@Override
			public void onSuccess(int resultCode, String result, String operatorType) {
				CtAuth.mGetMobileResult=0;
				Context context = null;
				final Intent autoLoginIntent= new Intent("com_cangetmobile_receiver_action");
				if(contextRef!=null){
					context = contextRef.get();
				}
				if(context!=null && autoLoginIntent!=null){
					LocalBroadcastManager.getInstance(context).sendBroadcastSync(autoLoginIntent);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				CtAuth.mGetMobileResult=1;
			}
		});

	}

	/**
	 * Entry for CodeListener callers. With fromCellularNetwork true, doPreGetMobile uses
	 * CellularNetworkManager when a mobile network must be requested.
	 */
	private void preGetMobileInternal(final Context ctx, final String appId, final String appKey, final CodeListener listener, final boolean fromCellularNetwork){
		if(listener==null){
			return;
		}
		if(ctx==null && listener!=null) {
			listener.onFail(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
			return;
		}	

		// Starts from the default host path. A stored domain model with result 0 may supply
		// "requestUrl", which is used only if it starts with "http". An empty value, a non-http
		// value or a parse failure keeps the default.
		String regUrl = AccountApi.getHost() + "/openapi/networkauth/preGetMobile.do";
		DomailListModel domailListModel = DomainListManager.loadDomainModel(ctx);
		if(domailListModel != null && domailListModel.result == 0) {
			try {
				JSONObject jsonObj = new JSONObject(domailListModel.params);
				if(jsonObj != null) {
					regUrl = jsonObj.optString("requestUrl","");
					if(TextUtils.isEmpty(regUrl) || !regUrl.startsWith("http")) {
						regUrl = AccountApi.getHost() + "/openapi/networkauth/preGetMobile.do";
					}
				}
			}catch (Exception e) {
				// 解析失败时使用默认地址
			}
		}

		doPreGetMobile(ctx, appId, appKey, "qhx", regUrl, "", listener, null, null, fromCellularNetwork);

	}

	/**
	 * functionName is used as the request URL, so it also goes through the domain check. The
	 * network type is "dl" and the ticket is forwarded.
	 */
	public void requestAuthCallback(final Context ctx, final String appId, final String appKey, String functionName, String ticket, final ResultCallback resultCallback){

		if(resultCallback == null) {
			return;
		}
		if(ctx==null && resultCallback!=null) {
			resultCallback.onError(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL),-1, "");
			return;
		}

		doPreGetMobile(ctx, appId, appKey, "dl", functionName, ticket, null, null, resultCallback, false);

	}

	/**
	 * Always uses the default host URL and ignores stored domain params. A networkType of "jy"
	 * later sets the failure report's pType to "2".
	 */
	public void requestPreCode(final Context ctx, final String appId, final String appKey, final String networkType, final PreCodeListener listener) {
		if(listener == null) {
			return;
		}
		if(ctx==null && listener!=null) {
			listener.onFail(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
			return;
		}
		String regUrl = AccountApi.getHost() + "/openapi/networkauth/preGetMobile.do";
		doPreGetMobile(ctx, appId, appKey, networkType, regUrl, "", null, listener, null, false);

	}

	/**
	 * The early null and no-data checks notify the first non-null of listener, preCodeListener and
	 * resultCallback, in that order. dispatchResult, by contrast, prefers resultCallback first.
	 */
	private void doPreGetMobile(final Context ctx, final String appId, final String appKey, String networkType, String regUrl, String ticket, final CodeListener listener, final PreCodeListener preCodeListener, final ResultCallback resultCallback, final boolean fromCellularNetwork) {
		if(preCodeListener == null && listener == null && resultCallback == null) {
			return;
		}
		if(ctx==null && listener!=null) {
			listener.onFail(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
			return;
		} else if(ctx==null && preCodeListener!=null) {
			preCodeListener.onFail(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
			return;
		} else if(ctx==null && resultCallback!=null) {
			resultCallback.onError(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL),-1, "");
			return;
		}
		// With mobile data disabled, the request fails with CODE_CLIENT_UNNET_ERROR before any
		// network work starts.
		if(!OnlineTypeUtil.isMobileDataEnabled(ctx)){
			if(listener!=null) {
				listener.onFail(StateCodeDescription.CODE_CLIENT_UNNET_ERROR, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_UNNET_ERROR));
				return;
			} else if(preCodeListener!=null) {
				preCodeListener.onFail(StateCodeDescription.CODE_CLIENT_UNNET_ERROR, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_UNNET_ERROR));
				return;
			} else if(resultCallback!=null) {
				resultCallback.onError(StateCodeDescription.CODE_CLIENT_UNNET_ERROR, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_UNNET_ERROR),-1, "");
				return;
			}
		}else {
			DomailListModel domailListModel = DomainListManager.loadDomainModel(ctx);
			// A disallowed domain fails only CodeListener and ResultCallback callers. A call that
			// has only a PreCodeListener falls through and still sends the request.
			if (!DomainListManager.isDomainAllowed(regUrl, domailListModel, false)){

				if(listener!=null) {
					listener.onFail(StateCodeDescription.CODE_CLIENT_NET_ERROR, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_NET_ERROR) + ":ve");
					return;
				}else if(resultCallback!=null) {
					resultCallback.onError(StateCodeDescription.CODE_CLIENT_NET_ERROR, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_NET_ERROR) + ":ve",-1, "");
					return;
				}
			}
			// On a mobile network, fetchPreGetMobile returns its result directly, so the request
			// runs on the calling thread and the callback fires before doPreGetMobile returns.
			boolean isMobile = OnlineTypeUtil.isMobileNetwork(ctx);
			if(isMobile) {
				if(uploadMessage!=null) {
					uploadMessage.isSwitch = "0";
				}
				PreGetMobileResModel preGetMobileResModel = fetchPreGetMobile(ctx, appId, appKey, networkType, ticket, regUrl, false, null);
				//分发返回数据
				dispatchResult(preGetMobileResModel, listener, preCodeListener, resultCallback);

			}else{
				if(uploadMessage!=null) {
					uploadMessage.isSwitch = "1";
				}
				final String finalTicket = ticket;
				final String finalRegUrl = regUrl;
				//回退到移动网络
				final String finalNetworkType = networkType;
				// A new router is built for each request. The success path below calls its
				// release() only under the stated condition.
				final NetworkRouter networkRouter = new NetworkRouter();
				final NetworkRouter.RouteCallback networkRouterCallback = new NetworkRouter.RouteCallback() {
					//移动网络可用时调用
					@Override
					public void onAvailable(Network network, long cost) {
						if(uploadMessage!=null) {
							uploadMessage.time = Long.toString(cost);
						}

						PreGetMobileResModel preGetMobileResModel = null;
						// From Lollipop on, the request goes over the given Network. A null
						// network sends nothing, and dispatchResult then reports
						// CODE_CLIENT_RESULT_FAIL. Earlier versions pass re=true so that redirect
						// URLs get a host route.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							if(network!=null) {
								preGetMobileResModel = fetchPreGetMobile(ctx, appId, appKey, finalNetworkType, finalTicket, finalRegUrl, false, network);
							}
						} else {
							preGetMobileResModel = fetchPreGetMobile(ctx, appId, appKey, finalNetworkType, finalTicket, finalRegUrl, true, network);
						}
						//对于其他请求，获取前面释放移动网络信息
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && listener!=null && networkRouter!=null && !fromCellularNetwork){
							networkRouter.release();
						}

						//分发返回数据
						dispatchResult(preGetMobileResModel, listener, preCodeListener, resultCallback);

					}

					@Override
					public void onFailure(int resultCode, String msg, long time) {
						// cancelType and previousTime are read before time is overwritten with the
						// failure time, so reports carry the earlier isSwitch flag and time value.
						String cancelType = "";
						String previousTime = "";
						String exceptionMsg = "";
						if (uploadMessage != null) {
							cancelType = uploadMessage.isSwitch;
							previousTime = uploadMessage.time;
						}
						// A timeout passes msg unchanged, an exception gets an "exception:"
						// prefix, and other codes leave exceptionMsg empty.
						if (resultCode == StateCodeDescription.CODE_MANAGER_SWITCH_TIMEOUT) {
							exceptionMsg = msg;
						} else if (resultCode == StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION) {
							exceptionMsg = "exception:" + msg;
						}
						if(uploadMessage != null) {
							uploadMessage.time = Long.toString(time);
						}
						// ResultCallback gets onMessage first and then onError with
						// CODE_CLIENT_SWITCH_FAIL. The router's resultCode goes in as httpCode and
						// msg as httpData.
						if(resultCallback!=null) {
							resultCallback.onMessage(uploadMessage);

							int errorCode = StateCodeDescription.CODE_CLIENT_SWITCH_FAIL;
							String errorMsg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_SWITCH_FAIL);
							resultCallback.onError(errorCode, errorMsg, resultCode, msg);
						} else if(preCodeListener!=null) {
							// pType is "2" for network type "jy" and "1" otherwise.
							String pType = "1";
							if("jy".equals(finalNetworkType)){
								pType = "2";
							}
							//上报预取号失败
							AsyncReporter.reportEvent(ctx, appId, appKey,
									"preGetMobile.do?preCodeListener", "2",
									Integer.toString(StateCodeDescription.CODE_FRONT_LOGIN_FAIL), "", "", cancelType, previousTime, "", "-8101",exceptionMsg,"",pType);

							int errorCode = StateCodeDescription.CODE_CLIENT_SWITCH_FAIL;
							String errorMsg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_SWITCH_FAIL);
							preCodeListener.onFail(errorCode, errorMsg);
						} else if(listener!=null) {
							// Unlike the PreCodeListener report, this one leaves the result code
							// argument empty and puts exceptionMsg second to last.
							AsyncReporter.reportEvent(ctx, appId, appKey,
									"preGetMobile.do?codeListener", "2", "", "", "", cancelType, previousTime, "", "-8101", "", exceptionMsg, "");

							int errorCode = StateCodeDescription.CODE_CLIENT_SWITCH_FAIL;
							String errorMsg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_SWITCH_FAIL);
							listener.onFail(errorCode, errorMsg);

						}

					}
				};

				//移动网络请求时优化
				if(listener!=null && fromCellularNetwork) {
					CellularNetworkManager.getInstance().requestNetwork(ctx, regUrl, networkRouterCallback);

				} else {
					networkRouter.requestNetwork(ctx, regUrl, networkRouterCallback);
				}

			}

		}

	}

	/**
	 * Picks the caller by priority: resultCallback, then preCodeListener, then listener. A null
	 * model or a non-zero result maps to failure. Result 0 builds a CodeResultModel stamped with
	 * the current time and stores it for ResultCallback and CodeListener, but not for
	 * PreCodeListener.
	 */
	private void dispatchResult(PreGetMobileResModel preGetMobileResModel, final CodeListener listener, final PreCodeListener preCodeListener, final ResultCallback resultCallback){
		if(resultCallback!=null){
			try{
				if(uploadMessage!=null){
					if(preGetMobileResModel!=null){
						uploadMessage.codeResult = Integer.toString(preGetMobileResModel.result);
						uploadMessage.codeMsg = preGetMobileResModel.msg;
						uploadMessage.code = preGetMobileResModel.accessCode;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// onMessage always comes before onSuccess or onError, even when the model is null and
			// no result fields were filled in.
			resultCallback.onMessage(uploadMessage);
			if(preGetMobileResModel != null){
				if(preGetMobileResModel.result== 0) {

					CodeResultModel codeResultModel = new CodeResultModel();
					codeResultModel.acode = preGetMobileResModel.accessCode;
					codeResultModel.mExpiredTime = preGetMobileResModel.expiredTime;
					codeResultModel.mSaveTime = System.currentTimeMillis();
					codeResultModel.number = preGetMobileResModel.number;
					codeResultModel.operatorType = preGetMobileResModel.operatorType;
					setCodeResult(codeResultModel);

					resultCallback.onSuccess(preGetMobileResModel, codeResultModel);

				}else{

					// Server errors pass on the server's result and msg with httpCode -1 and empty
					// httpData.
					resultCallback.onError(preGetMobileResModel.result, preGetMobileResModel.msg,-1, "");

				}

			} else {

				resultCallback.onError(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL),-1, "");

			}
		}else if(preCodeListener!=null){
			if(preGetMobileResModel != null){
				if(preGetMobileResModel.result== 0) {
					// PreCodeListener receives the access code itself. CodeListener's success
					// carries msg instead, so its code is found only in the stored
					// CodeResultModel.
					preCodeListener.onSuccess(preGetMobileResModel.result, preGetMobileResModel.accessCode, preGetMobileResModel.msg, preGetMobileResModel.operatorType);
				}else{
					preCodeListener.onFail(preGetMobileResModel.result, preGetMobileResModel.msg);
				}
			} else {
				preCodeListener.onFail(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
			}
		}else if(listener!=null){
			if(preGetMobileResModel != null){
				if(preGetMobileResModel.result== 0) {
					CodeResultModel codeResultModel = new CodeResultModel();
					codeResultModel.acode = preGetMobileResModel.accessCode;
					codeResultModel.mExpiredTime = preGetMobileResModel.expiredTime;
					codeResultModel.mSaveTime = System.currentTimeMillis();
					codeResultModel.number = preGetMobileResModel.number;
					codeResultModel.operatorType = preGetMobileResModel.operatorType;
					setCodeResult(codeResultModel);
					listener.onSuccess(preGetMobileResModel.result, preGetMobileResModel.msg, preGetMobileResModel.operatorType);
				}else{
					listener.onFail(preGetMobileResModel.result, preGetMobileResModel.msg);
				}
			} else {
				listener.onFail(StateCodeDescription.CODE_CLIENT_RESULT_FAIL, StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_RESULT_FAIL));
			}
		}

	}


	/**
	 * The sign is the MD5 of appKey followed by the current time in milliseconds, for example
	 * appKey "k" at 1000 gives md5("k1000"), and redirect requests reuse it. A result other than
	 * 30002 is returned as is. A 30002 result with URLs goes to fetchFromUrls, and one without
	 * URLs returns null. An exception returns whatever model was last assigned, which may be null.
	 */
	private PreGetMobileResModel fetchPreGetMobile(Context ctx, final String appId, final String appKey, final String networkType, final String idc, final String regUrl, boolean re, final Network network) {

		PreGetMobileResModel preGetMobileResModel = null;
		try{

			String finalSign = CryptoUtils.md5(appKey+ System.currentTimeMillis());

			//首次请求
			preGetMobileResModel = AccountApi.preGetMobile(ctx, appId, appKey, finalSign, networkType, idc, regUrl,re,network);

			if(preGetMobileResModel != null && preGetMobileResModel.result == 0) {
				return preGetMobileResModel;
			}else if(preGetMobileResModel != null && preGetMobileResModel.result == 30002){
				List<String> urls = preGetMobileResModel.urls;
				if (urls != null && !urls.isEmpty()) {
					//跳转域名之后的请求
					preGetMobileResModel = fetchFromUrls(ctx, appId, appKey, urls, finalSign, re, network);
				}else{
					return null;
				}
				return preGetMobileResModel;

			}else{
				if(preGetMobileResModel != null){
					return preGetMobileResModel;
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return preGetMobileResModel;
	}

	/**
	 * Tries each URL in order and returns the first non-null response, even one with a non-zero
	 * result. An exception on one URL moves on to the next, and null is returned if none answers.
	 * With re true on pre-Lollipop devices, each URL's IPv4 host is first routed over a connected
	 * TYPE_MOBILE_HIPRI network.
	 */
	private PreGetMobileResModel fetchFromUrls(Context ctx, final String appId, final String appKey, List<String> urls, final String finalSign, boolean re, final Network network) {

		PreGetMobileResModel preGetMobileResModel = null;

		int urlSize = urls.size();
		String regHost;

		if (urlSize > 0) {

			//对域名跳转后的地址进行请求
			for (int i = 0; i < urls.size(); i++) {
				try {
					regHost = urls.get(i);
					if(!TextUtils.isEmpty(urls.get(i)) && ctx != null && re) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo hipriNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
							if (hipriNetInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
								int hostAddress = NetworkRouter.resolveIpv4(NetworkRouter.extractHost(regHost));
								connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);
							}
						}
					}
					preGetMobileResModel = AccountApi.preGetMobileFromUrl(ctx, appId, appKey, urls.get(i), finalSign, network);
					if(preGetMobileResModel != null){
						return preGetMobileResModel;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}else{

			return null;

		}

		return preGetMobileResModel;
	}



	/**
	 * Runs AccountApi.confirmAuth on the shared pool only when authResult has result 0 and a
	 * non-empty confirmCode. In every other case it does nothing, and the caller never learns the
	 * outcome.
	 */
	public static void confirmAuth(final Context ctx, final String appId, final String appKey, AuthResultBean authResult) {

		if(authResult!=null && authResult.result == 0){
			final String confirmCode = authResult.confirmCode;
			if(!TextUtils.isEmpty(confirmCode)) {
				runOnPool(new Runnable() {
					public void run() {
						AccountApi.confirmAuth(ctx, appId, appKey, confirmCode);
					}
				});
			}

		}

	}

	public static String getAuthData(Context ctx, String appId, String appKey, String sdkToken, String ticket){
		return AccountApi.getAuthData(ctx, appId, appKey, sdkToken, ticket);
	}

	/**
	 * 根据ticket获取微信用户信息
	 */
	public static WeChatVerifyResult verifyWeChat(Context ctx, String appId, String appKey, String ticket, String appWxid){
		// An empty ticket or appWxid fails at once with CODE_CLIENT_PARAMS_ERROR and makes no
		// server call. Otherwise the server's result replaces this placeholder.
		WeChatVerifyResult weChatVerifyResult = new WeChatVerifyResult();
		if(TextUtils.isEmpty(ticket) || TextUtils.isEmpty(appWxid)){
			weChatVerifyResult.result = StateCodeDescription.CODE_CLIENT_PARAMS_ERROR;
			weChatVerifyResult.msg = "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
		}else{
			weChatVerifyResult = AccountApi.verifyWeChat(ctx, appId, appKey, ticket, appWxid);
		}
		return weChatVerifyResult;
	}

	public static WeChatVerifyResult verifyWeChatWithToken(Context ctx, String appId, String appKey, String ticket, String appWxid, String accessToken){

		// Checks the same two fields as verifyWeChat; accessToken is forwarded without a check.
		WeChatVerifyResult weChatVerifyResult = new WeChatVerifyResult();
		if(TextUtils.isEmpty(ticket) || TextUtils.isEmpty(appWxid)){
			weChatVerifyResult.result = StateCodeDescription.CODE_CLIENT_PARAMS_ERROR;
			weChatVerifyResult.msg = "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
		}else{
			weChatVerifyResult = AccountApi.verifyWeChatWithToken(ctx, appId, appKey, ticket, appWxid, accessToken);
		}
		return weChatVerifyResult;

	}

	/**
	 * 根据ticket获取QQ用户信息
	 */
	public static QQVerifyResult verifyQQ(Context ctx, String appId, String appKey, String ticket){
		// Only ticket is checked; when it is empty, the placeholder is returned with
		// CODE_CLIENT_PARAMS_ERROR.
		QQVerifyResult qqVerifyResult = new QQVerifyResult();
		if(TextUtils.isEmpty(ticket)){
			qqVerifyResult.result = StateCodeDescription.CODE_CLIENT_PARAMS_ERROR;
			qqVerifyResult.msg = "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
		}else{
			qqVerifyResult = AccountApi.verifyQQ(ctx, appId, appKey, ticket);
		}
		return qqVerifyResult;
	}

	/**
	 * 根据ticket获取微博用户信息
	 */
	public static WeiboVerifyResult verifyWeibo(Context ctx, String appId, String appKey, String ticket){
		// Same rule as verifyQQ: an empty ticket returns the placeholder without a server call.
		WeiboVerifyResult weiboVerifyResult = new WeiboVerifyResult();
		if(TextUtils.isEmpty(ticket)){
			weiboVerifyResult.result = StateCodeDescription.CODE_CLIENT_PARAMS_ERROR;
			weiboVerifyResult.msg = "\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a";
		}else{
			weiboVerifyResult = AccountApi.verifyWeibo(ctx, appId, appKey, ticket);
		}
		return weiboVerifyResult;
	}

	/**
	 * 建议业务逻辑层在子线程中调用
	 */
	public static JSONObject fetchJsonResponse(Context ctx, String appId, String appKey, String accessToken) {

		// An empty response or invalid JSON returns an empty JSONObject, not null.
		String responseStr = AccountApi.getResponseLN(ctx, appId, appKey, null, accessToken);
		JSONObject jsonObject = new JSONObject();
		try {

			if (!TextUtils.isEmpty(responseStr)) {

				jsonObject = new JSONObject(responseStr);

			}

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return jsonObject;

	}
}
