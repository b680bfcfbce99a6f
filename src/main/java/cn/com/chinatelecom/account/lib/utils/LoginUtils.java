/*
 * Static helpers for the authorization login flow. They read login settings stored under
 * AuthActivity's class name through AppHelper, build the parameter JSON passed to the login page,
 * and turn the server reply back into objects. A reply passes through parseAuthResult to
 * decryptParams. That method runs queryToJson once before ParamCipher.decrypt and once after it,
 * and toAuthResultBean then copies the fields into an AuthResultBean. loginWay and handler are
 * static state shared by all callers: getLoginWay and buildLoginParams both overwrite loginWay,
 * and loadUrlOnMainThread creates handler once and reuses it.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.chinatelecom.account.lib.crypto.ParamCipher;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.CodeResultModel;
import cn.com.chinatelecom.account.lib.ui.AuthActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    private static final String TAG = LoginUtils.class.getSimpleName();
    /**
     * Holds the last login way read or mapped. If a later config read fails, getLoginWay returns
     * this value unchanged, so it may be the digit form that buildLoginParams wrote, such as
     * "2|1".
     */
    private static String loginWay = "";
    /**
     * Created lazily on the main looper by loadUrlOnMainThread and kept for every later call.
     */
    private static Handler handler = null;


    /**
     * Joins with "/" through joinMap, so {a=1} gives " a/1".
     */
    public static String mapToString(Map<String, String> maps) {
        return joinMap(maps, "/");
    }

    /**
     * Returns the raw config value, such as "dm|zm", unlike buildLoginParams, which maps it to
     * digits. If the read or the String cast throws, the previous value of loginWay is returned.
     */
    public static String getLoginWay(Context context) {
        try {
            String activityName = AuthActivity.class.getName();
            Object way = AppHelper.getConfigValue(context, activityName, "CTA_AUTH_LOGIN_WAY");
            loginWay = (String) way;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginWay;
    }

    /**
     * Each entry is written as a space, the key, the separator and the value, so {a=1, b=2} with
     * "=" gives " a=1 b=2" with a leading space. Entries follow the map's iteration order. A null
     * or empty map gives "", and an empty separator falls back to "/".
     */
    public static String joinMap(Map<String, String> maps, String regx) {
        String result = "";
        if (null == maps || maps.isEmpty()) {
            return result;
        }
        StringBuilder temp = new StringBuilder();
        String regex = regx;
        if (TextUtils.isEmpty(regex)) {
            regex = "/";
        }
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            temp.append(" " + entry.getKey() + regex + entry.getValue());
        }
        result = temp.toString();
        return result;
    }

    /**
     * Splits a query string into a flat JSON object whose values stay URL-encoded; for input
     * starting with "http", the URL's encoded query is used. Pairs without "=" or with an empty
     * value are dropped, so "a=1&b&c=" gives {a:"1"}. Empty input returns null, and so does a URL
     * with no query, because split on the null query throws and is caught.
     */
    public static JSONObject queryToJson(String que) {
        if (TextUtils.isEmpty(que)) {
            return null;
        }


        JSONObject json = new JSONObject();
        String query = que;
        try {
            if (que.startsWith("http")) {
                Uri parse = Uri.parse(que);
                query = parse.getEncodedQuery();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String[] split = query.split("&");

            for (String sp : split) {
                String[] kv = sp.split("=");
                if (2 == kv.length) {
                    json.put(kv[0], kv[1]);
                }
                // A value that itself contains "=" is kept whole by cutting after the first "=",
                // so "t=x=y" gives t:"x=y". A later duplicate key overwrites an earlier one.
                if (2 < kv.length) {
                    json.put(kv[0], sp.substring(kv[0].length() + 1));
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Uses an exact, case-sensitive match through TextUtils.equals. An empty id or a null list
     * gives false, and a null element never matches a non-empty id.
     */
    public static boolean containsString(ArrayList<String> conList, String id) {
        boolean falg = false;
        if (TextUtils.isEmpty(id) || conList == null) {
            return false;
        }
        int size = conList.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(conList.get(i), id)) {
                falg = true;
                break;
            }
        }
        return falg;
    }

    /**
     * Reads a JSON reply, decrypts its "returnParas" string with appkey, then copies the outer
     * "result" and "msg" into the decrypted object. Returns null for unparsable JSON, an absent or
     * empty returnParas, or a failed decryption. If "result" is absent, getInt throws after
     * resultsJson is already set, so the decrypted object comes back without result or msg.
     */
    public static JSONObject parseAuthResult(String result, String appkey) {
        JSONObject resultsJson = null;
        try {
            JSONObject json = new JSONObject(result);
            String params = json.optString("returnParas");
            if (!TextUtils.isEmpty(params)) {
                resultsJson = decryptParams(params, appkey);
                if (resultsJson != null) {
                    resultsJson.put("result", json.getInt("result"));
                    resultsJson.put("msg", json.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultsJson;

    }

    /**
     * returnParas is itself a query string. Its "paras" value is decrypted and the plain text is
     * parsed again as a query string, so two queryToJson passes are needed. A missing paras passes
     * "" to ParamCipher.decrypt.
     */
    public static JSONObject decryptParams(String result, String appkey) {
        /*jsonkey转为显示的，需解密*/
        JSONObject queryParams = null;
        JSONObject resJson = null;
        String paras = null;
        queryParams = queryToJson(result);

        if (null != queryParams) {
            paras = queryParams.optString("paras");
            String decryptPara = ParamCipher.decrypt(paras, appkey);
            // without a decrypted value null is returned
            if (!TextUtils.isEmpty(decryptPara)) {
                resJson = queryToJson(decryptPara);
            }

            if (resJson != null) {
                // The "mailp" key is removed from the decrypted fields before they reach callers.
                resJson.remove("mailp");
            }
        }
        return resJson;
    }

    /*获取要传递的json参数*/
    public static String buildLoginParams(Context ctc, String appkey, String hasat, String deviceID, String loginMode, String modityAccount, String tokenAccount, CodeResultModel accessModel, String firstLoginMode, boolean logincahe) {
        String appname = "";

        String showThirdLogin = "";
        String hideTop = "";
        String basicLoginTxt = "";
        String basicApp = "";
        String accountType = "";
        appname = AppHelper.getAppName(ctc, ctc.getPackageName());

        String onlinetype = OnlineTypeUtil.getOnlineType(ctc, logincahe);
        // The reads run in order and share one catch. A failing read, such as a null or
        // non-Boolean hide flag, therefore leaves that value and every later one empty, and the
        // fallbacks below then apply.
        try {
            String activityName = AuthActivity.class.getName();
            Object way = AppHelper.getConfigValue(ctc, activityName, "CTA_AUTH_LOGIN_WAY");
            loginWay = (String) way;
            Object hide = AppHelper.getConfigValue(ctc, activityName, "CTA_AUTH_HIDE_TOP");
            hideTop = (Boolean) hide ? "true" : "false";
            Object types = AppHelper.getConfigValue(ctc, activityName, "CTA_AUTH_ACCOUNT_TYPE");
            accountType = (String) types;
            Object show = AppHelper.getConfigValue(ctc, activityName, "CTA_AUTH_SHOW_THIRD_LOGIN");
            showThirdLogin = (String) show;
            Object basic = AppHelper.getConfigValue(ctc, activityName, "CTA_AUTH_BASIC_APP");
            basicApp = (Boolean) basic ? "true" : "false";
            Object logintxt = AppHelper.getConfigValue(ctc, activityName, "CTA_AUTH_BASIC_LOGIN_TXT");
            basicLoginTxt = (String) logintxt;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Maps the config form to the digits sent to the page and overwrites the shared loginWay:
        // "dm|zm" becomes "2|1", "zm" becomes "1", and any unlisted value becomes "2".
        switch (loginWay) {
            case "dm|zm":
                loginWay = "2|1";
                break;
            case "zm|dm":
                loginWay = "1|2";
                break;
            case "dm":
                loginWay = "2";
                break;
            case "zm":
                loginWay = "1";
                break;
            default:
                loginWay = "2";
                break;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("loginway", TextUtils.isEmpty(loginWay) ? "2" : loginWay);
            json.put("accounttype", TextUtils.isEmpty(accountType) ? "mobile" : accountType);
            json.put("networktype", NetworkUtil.getNetworkType(ctc));
            // Fixed to false here; the logincahe argument reaches the page only through
            // onlinetype.
            json.put("logincache", false);
            json.put("deviceid", TextUtils.isEmpty(deviceID) ? "" : deviceID);
            json.put("appkey", appkey);
            json.put("appname", appname);
            json.put("showthirdlogin", TextUtils.isEmpty(showThirdLogin) ? "" : showThirdLogin);
            json.put("hidetop", TextUtils.isEmpty(hideTop) ? "false" : hideTop);
            json.put("hasat", hasat);
            json.put("onlinetype", onlinetype);
            json.put("basicapp", TextUtils.isEmpty(basicApp) ? "false" : basicApp);
            json.put("basiclogintxt", TextUtils.isEmpty(basicLoginTxt) ? "其他登录方式" : basicLoginTxt);
            json.put("jointway", "Android SDK");
            json.put("jointversion", "v3.2.2");
            json.put("operator", DeviceInfoUtil.getOperatorType(ctc));
            json.put("modifyAccount", modityAccount);
            json.put("tokenAccount", tokenAccount);
            json.put("loginMode", loginMode);
            // With an access code, the code, its two times, the encrypted number and the operator
            // are sent; an exception in the inner try leaves the later access keys unset. Without
            // an access code, the same five keys are sent as empty strings.
            if (accessModel != null) {
                try {
                    json.put("accessCode", accessModel.acode);
                    json.put("accessCodeCreateTime", accessModel.mSaveTime);
                    json.put("accessCodeVaildTime", accessModel.mExpiredTime);
                    json.put("encryptMobile", accessModel.number);
                    json.put("accessOperator", accessModel.operatorType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String acode = "";
                json.put("accessCode", acode);
                json.put("accessCodeCreateTime", acode);
                json.put("accessCodeVaildTime", acode);
                json.put("encryptMobile", acode);
                json.put("accessOperator", acode);
            }
            json.put("firstLoginMode", firstLoginMode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Builds the result object passed back to callers. islogin is stored as the string "true" or
     * "false", not as a boolean.
     */
    public static JSONObject buildResultJson(int result, String status, String desenPhone, String msg, String ntype, boolean islogin, String onlineType, String isTokenAccount) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("status", status);
            json.put("mobile", desenPhone);
            json.put("msg", msg);
            json.put("networktype", ntype);
            json.put("onlinetype", onlineType);
            json.put("islogin", Boolean.toString(islogin));
            json.put("isTokenAccount", isTokenAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Posts the load through the shared handler so it runs on the main thread, where WebView calls
     * must run. A null context drops the request. A null webView is checked inside the task, and
     * any exception from loadUrl is printed and swallowed.
     */
    public static void loadUrlOnMainThread(final Context context, final String url, final WebView webView, long delay) {
        if (context == null) {
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context == null || webView == null) {
                        return;
                    }

                    webView.loadUrl(url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Masks the fourth to seventh characters only when the input is exactly 11 characters long, so
     * "12345678901" becomes "123****8901". Other lengths are returned unchanged, and empty input
     * gives "".
     */
    public static String maskPhone(String phone) {
        String result = "";
        if (TextUtils.isEmpty(phone)) {
            return result;
        } else {
            StringBuffer temp = new StringBuffer(phone);
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                temp.replace(3, 7, "****");
            }
            result = temp.toString();
        }
        return result;
    }

    /**
     * Never returns null: a null object yields a bean with default field values. Absent keys give
     * 0 for numbers and "" for strings through the opt getters.
     */
    public static AuthResultBean toAuthResultBean(JSONObject jsonObject) {
        AuthResultBean authResultBean = new AuthResultBean();
        if (jsonObject != null) {
            try {
                authResultBean.result = jsonObject.optInt("result");
                authResultBean.msg = jsonObject.optString("msg");
                authResultBean.accessToken = jsonObject.optString("accessToken");
                authResultBean.atExpiresIn = jsonObject.optLong("atExpiresIn");
                authResultBean.refreshToken = jsonObject.optString("refreshToken");
                authResultBean.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
                authResultBean.timeStamp = jsonObject.optLong("timeStamp");
                authResultBean.desenPhone = jsonObject.optString("desenPhone");
                authResultBean.status = jsonObject.optString("status");
                authResultBean.openId = jsonObject.optString("openId");
                authResultBean.loginMode = jsonObject.optString("loginMode");
                authResultBean.confirmCode = jsonObject.optString("confirmCode");
                authResultBean.ipRiskRating = jsonObject.optString("ipRiskRating");
                authResultBean.userRiskRating = jsonObject.optString("userRiskRating");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authResultBean;

    }

}
