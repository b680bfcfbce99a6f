/*
 * Turns HTTP replies (a status code plus body text), and in parseAuthResult a raw JSON string,
 * into typed result models. Each static method builds a fresh model and returns it, so no method
 * here returns null. A status other than 200 gets StateCodeDescription's client-request-fail code
 * and message; otherwise the body is parsed as a JSON object and named keys are copied with opt
 * readers, so a missing key becomes 0 or an empty string. parsePreGetMobile and parseAuthResult
 * also decrypt a payload through CryptoUtils with a key from the caller. The methods share no
 * state and need no call order; exceptions are caught inside each method and never reach the
 * caller.
 */
package cn.com.chinatelecom.account.lib.response.parser;

import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.crypto.CryptoUtils;
import cn.com.chinatelecom.account.lib.response.http.HttpResponse;
import cn.com.chinatelecom.account.lib.model.AuthResultBean;
import cn.com.chinatelecom.account.lib.model.BaseResModel;
import cn.com.chinatelecom.account.lib.model.DomailListModel;
import cn.com.chinatelecom.account.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.account.lib.model.QQVerifyResult;
import cn.com.chinatelecom.account.lib.model.SwitchStatusResModel;
import cn.com.chinatelecom.account.lib.model.UpdateResourceResModel;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfo;
import cn.com.chinatelecom.account.lib.model.UserDeviceInfoResModel;
import cn.com.chinatelecom.account.lib.model.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.model.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应解析
 */

public class ResponseParser {
    private static final String TAG = ResponseParser.class.getSimpleName();
    /**
     * 解析获取域列表的结果数据
     *
     * @param response
     * @return
     */
    public static DomailListModel parseDomainList(HttpResponse response) {

        // Created before any check so that every exit, including a null response, returns a model
        // with its default fields.
        DomailListModel domailListModel = new DomailListModel();
        if (null != response) {
            try {
                // Any status other than 200, such as 204 or 304, is handled as a failed request,
                // and the body is not read.
                if (response.statusCode != 200) {

                    domailListModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    domailListModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {
                    // An empty body on a 200 gets the same failure code as a bad status, because
                    // there is nothing to parse.
                    if (TextUtils.isEmpty(response.body)) {
                        domailListModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                        domailListModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                    } else {
                        JSONObject jsonObject = new JSONObject(response.body);
                        // Number of days until the list should be fetched again. 7 is used when
                        // callingFrequency is missing, zero or negative, because optInt returns 0
                        // for a missing key.
                        int callingFrequencyDay = 7;
                        if (jsonObject.optInt("callingFrequency") > 0) {
                            callingFrequencyDay = jsonObject.optInt("callingFrequency");
                        }
                        long currentDay = System.currentTimeMillis();
                        // The expiry is an epoch-millisecond value: now plus the day count times
                        // 86,400,000. The default of 7 days adds 604,800,000 ms, and
                        // callingFrequency 3 adds 259,200,000 ms. The trailing 1000L makes the
                        // last multiplication run in long.
                        long nextDay = currentDay + (callingFrequencyDay * 24 * 60 * 60 * 1000L);
                        // The computed expiry is written into the parsed object itself, so it is
                        // carried inside params next to the server's own fields.
                        jsonObject.put("timestamp", nextDay);
                        // Unlike the other parsers, this one reads result with getInt, so a body
                        // without an integer result throws and goes to the catch.
                        domailListModel.result = jsonObject.getInt("result");
                        domailListModel.msg = jsonObject.optString("msg");

                        // params keeps the whole JSON text, which includes the timestamp added
                        // above.
                        domailListModel.params = jsonObject.toString();
                    }
                }

            } catch (Exception e) {
                // On any error the partly filled model is replaced with a fresh one, so the caller
                // sees default fields and never a mix of set and unset values.
                domailListModel = new DomailListModel();
            }
        }

        return domailListModel;

    }

    /**
     * 解析更新资源的结果数据
     *
     * @param response
     * @return
     */
    public static UpdateResourceResModel parseUpdateResource(HttpResponse response) {
        // Uses the same status and empty-body checks as parseDomainList. Every field is read with
        // an opt reader, so missing keys become 0 or empty strings instead of throwing.
        UpdateResourceResModel updateResourceResModel = new UpdateResourceResModel();
        if (null != response) {
            try {
                if (response.statusCode != 200) {

                    updateResourceResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    updateResourceResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {
                    if (TextUtils.isEmpty(response.body)) {
                        updateResourceResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                        updateResourceResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                    } else {
                        JSONObject jsonObject = new JSONObject(response.body);

                        if (null != jsonObject) {
                            updateResourceResModel.result = jsonObject.optInt("result");
                            updateResourceResModel.msg = jsonObject.optString("msg");
                            updateResourceResModel.md5 = jsonObject.optString("md5");
                            updateResourceResModel.resourceUrl = jsonObject.optString("resourceUrl");
                            updateResourceResModel.logoUrl = jsonObject.optString("logoUrl");
                            updateResourceResModel.versionCode = jsonObject.optString("versionCode");

                        }
                    }
                }
            } catch (Exception e) {
                // Unlike parseDomainList, this method keeps the model on error, so any fields
                // assigned before the exception stay set.
                e.printStackTrace();
            }
        }
        return updateResourceResModel;
    }

    /**
     * 解析预取手机号结果数据
     *
     * @param key
     * @return
     */
    public static PreGetMobileResModel parsePreGetMobile(HttpResponse response, String key) {
        // The fields stay at their defaults when response is null, and a non-200 status sets the
        // client failure code.
        PreGetMobileResModel preGetMobileResModel = new PreGetMobileResModel();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    preGetMobileResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    preGetMobileResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {
                    // There is no empty-body check here. A body that is not a JSON object makes
                    // the constructor throw, and the catch returns the model as filled up to that
                    // point.
                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {

                        preGetMobileResModel.result = jsonObject.optInt("result");
                        preGetMobileResModel.msg = jsonObject.optString("msg");
                        // data is the encrypted payload as text, and optString gives an empty
                        // string when the key is absent.
                        String data = jsonObject.optString("data");

                        String originData = "";

                        // Decryption with the caller's key happens only for result 0 or 30002 with
                        // a non-empty data. For any other result originData stays empty, and only
                        // result and msg are filled.
                        if (preGetMobileResModel.result == 0 || preGetMobileResModel.result == 30002) {
                            if (!TextUtils.isEmpty(data)) {
                                originData = CryptoUtils.decrypt(data, key);
                            }
                        }

                        JSONObject originJsonObject = null;

                        // An empty decryption result leaves originJsonObject null, which skips
                        // every payload field below. Decrypted text that is not a JSON object
                        // throws into the catch.
                        if (!TextUtils.isEmpty(originData)) {
                            originJsonObject = new JSONObject(originData);
                        }

                        if (null != originJsonObject) {
                            // Result 0 fills accessCode, operatorType, expiredTime and number from
                            // the decrypted object. expiredTime is read with optLong and is 0 when
                            // absent.
                            if (preGetMobileResModel.result == 0) {
                                preGetMobileResModel.accessCode = originJsonObject.optString("accessCode");
                                preGetMobileResModel.operatorType = originJsonObject.optString("operatorType");
                                preGetMobileResModel.expiredTime = originJsonObject.optLong("expiredTime");
                                preGetMobileResModel.number = originJsonObject.optString("number");
                            } else if (preGetMobileResModel.result == 30002) {
                                List<String> urls = new ArrayList<>();
                                JSONArray jsonArray = originJsonObject.optJSONArray("urls");
                                if (null != jsonArray) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        urls.add(jsonArray.getString(i));
                                    }
                                }
                                preGetMobileResModel.urls = urls;
                            }
                        }

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return preGetMobileResModel;
    }

    /**
     * 解析授权结果数据
     *
     * @param json
     * @param key
     * @return
     */
    public static AuthResultBean parseAuthResult(String json, String key) {
        // Takes raw JSON text instead of an HttpResponse, so no status check applies. A null json
        // returns a model with default fields.
        AuthResultBean authResultBean = new AuthResultBean();
        try {
            if (null != json) {
                JSONObject jsonObject = new JSONObject(json);
                if (null != jsonObject) {
                    // result and msg come from the outer object before decryption, so they are set
                    // even when decryption yields nothing.
                    authResultBean.result = jsonObject.optInt("result");
                    authResultBean.msg = jsonObject.optString("msg");

                    // CryptoUtils.decryptData is given the parsed object and the caller's key. The
                    // token and profile fields below are filled only when it returns a non-null
                    // object.
                    JSONObject dataJb = CryptoUtils.decryptData(jsonObject, key);

                    if (null != dataJb) {
                        authResultBean.confirmCode = dataJb.optString("confirmCode");
                        authResultBean.accessToken = dataJb.optString("accessToken");
                        // atExpiresIn, rfExpiresIn and timeStamp are read with optLong, so absent
                        // or non-numeric values become 0, while the string fields become empty.
                        authResultBean.atExpiresIn = dataJb.optLong("atExpiresIn");
                        authResultBean.refreshToken = dataJb.optString("refreshToken");
                        authResultBean.rfExpiresIn = dataJb.optLong("rfExpiresIn");
                        authResultBean.desenPhone = dataJb.optString("desenPhone");
                        authResultBean.status = dataJb.optString("status");
                        authResultBean.openId = dataJb.optString("openId");
                        authResultBean.loginMode = dataJb.optString("loginMode");
                        authResultBean.timeStamp = dataJb.optLong("timeStamp");

                        authResultBean.userRiskRating = dataJb.optString("userRiskRating");
                        authResultBean.ipRiskRating = dataJb.optString("ipRiskRating");
                    }
                }
            }
        } catch (Exception e) {
            // An exception keeps the fields assigned before it. For example, result and msg remain
            // set if decryption throws.
            e.printStackTrace();
        }
        return authResultBean;
    }

    /**
     * 解析基础结果
     *
     * @param response
     * @return
     */
    public static BaseResModel parseBaseResult(HttpResponse response) {
        // Parses replies that carry only result and msg. A non-200 status gives the client failure
        // code, and a body that cannot be parsed leaves the defaults through the catch.
        BaseResModel baseResModel = new BaseResModel();
        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    baseResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    baseResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {

                        baseResModel.result = jsonObject.optInt("result");
                        baseResModel.msg = jsonObject.optString("msg");

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResModel;
    }

    /**
     * 解析基础结果
     *
     * @param response
     * @return
     */
    public static BaseResModel parseBaseResponse(HttpResponse response) {
        // Follows the same steps as parseBaseResult, so the same response gives an equal model
        // from either method.
        BaseResModel baseResModel = new BaseResModel();
        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    baseResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    baseResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {

                        baseResModel.result = jsonObject.optInt("result");
                        baseResModel.msg = jsonObject.optString("msg");

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResModel;
    }

    /**
     * 解析开关状态结果数据
     *
     * @param response
     * @return
     */
    public static SwitchStatusResModel parseSwitchStatus(HttpResponse response) {
        // Reads the switch fields directly from the top-level object. status is kept as the raw
        // string and is not turned into a number or boolean.
        SwitchStatusResModel switchStatusResModel = new SwitchStatusResModel();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    switchStatusResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    switchStatusResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {
                        switchStatusResModel.result = jsonObject.optInt("result");
                        switchStatusResModel.msg = jsonObject.optString("msg");
                        switchStatusResModel.userId = jsonObject.optString("userId");
                        switchStatusResModel.mobile = jsonObject.optString("mobile");
                        switchStatusResModel.status = jsonObject.optString("status");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchStatusResModel;
    }

    /**
     * 解析开关状态结果数据
     *
     * @param response
     * @return
     */
    public static SwitchStatusResModel parseSwitchStatusResult(HttpResponse response) {
        // Same steps and field mapping as parseSwitchStatus.
        SwitchStatusResModel switchStatusResModel = new SwitchStatusResModel();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    switchStatusResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    switchStatusResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {
                        switchStatusResModel.result = jsonObject.optInt("result");
                        switchStatusResModel.msg = jsonObject.optString("msg");
                        switchStatusResModel.userId = jsonObject.optString("userId");
                        switchStatusResModel.mobile = jsonObject.optString("mobile");
                        switchStatusResModel.status = jsonObject.optString("status");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchStatusResModel;
    }

    /**
     * 解析用户设备列表
     *
     * @param response
     * @return
     */
    public static UserDeviceInfoResModel parseUserDeviceInfo(HttpResponse response) {
        // Fills the top-level result and msg, then adds one UserDeviceInfo per element of the
        // detail array.
        UserDeviceInfoResModel userDeviceInfoResModel = new UserDeviceInfoResModel();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    userDeviceInfoResModel.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    userDeviceInfoResModel.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {

                        userDeviceInfoResModel.result = jsonObject.optInt("result");
                        userDeviceInfoResModel.msg = jsonObject.optString("msg");

                        JSONArray jsonArray = jsonObject.optJSONArray("detail");

                        // The null check in the loop condition makes a missing or non-array detail
                        // produce no entries, while result and msg are still set.
                        for (int i = 0; null != jsonArray && i < jsonArray.length(); i++) {
                            UserDeviceInfo userDeviceInfo = new UserDeviceInfo();
                            // getJSONObject throws if an element is not an object. That ends
                            // parsing in the catch, with the earlier entries already added to
                            // detail.
                            JSONObject udiJb = jsonArray.getJSONObject(i);

                            if (null != udiJb) {

                                userDeviceInfo.brower = udiJb.optString("brower");
                                userDeviceInfo.createTime = udiJb.optString("createTime");
                                userDeviceInfo.deviceId = udiJb.optString("deviceId");
                                userDeviceInfo.imei = udiJb.optString("imei");
                                userDeviceInfo.mobileBrand = udiJb.optString("mobileBrand");
                                userDeviceInfo.mobileModel = udiJb.optString("mobileModel");
                                userDeviceInfo.operateSystem = udiJb.optString("operateSystem");
                                // userId is read as a long here, while the verify and switch
                                // parsers in this class read userId as a string.
                                userDeviceInfo.userId = udiJb.optLong("userId");
                                userDeviceInfo.deviceSrc = udiJb.optString("deviceSrc");
                            }

                            // Each entry is added after its fields are copied, so the order of
                            // detail matches the order of the server array.
                            userDeviceInfoResModel.detail.add(userDeviceInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDeviceInfoResModel;
    }

    /**
     * 解析微信verify返回信息
     *
     * @param response
     * @return
     */
    public static WeChatVerifyResult parseWeChatVerify(HttpResponse response) {
        // Reads every field directly from the top-level object, and nothing is decrypted, unlike
        // parsePreGetMobile and parseAuthResult.
        WeChatVerifyResult weChatVerifyResult = new WeChatVerifyResult();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    weChatVerifyResult.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    weChatVerifyResult.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {
                        weChatVerifyResult.result = jsonObject.optInt("result");
                        weChatVerifyResult.msg = jsonObject.optString("msg");
                        weChatVerifyResult.weChatToken = jsonObject.optString("weChatToken");
                        weChatVerifyResult.weChatOpenId = jsonObject.optString("weChatOpenId");
                        weChatVerifyResult.accessToken = jsonObject.optString("accessToken");
                        // Both expiry values use optLong, so an absent key gives 0 and not an
                        // error.
                        weChatVerifyResult.atExpiresIn = jsonObject.optLong("atExpiresIn");
                        weChatVerifyResult.refreshToken = jsonObject.optString("refreshToken");
                        weChatVerifyResult.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
                        weChatVerifyResult.mobile = jsonObject.optString("mobile");
                        weChatVerifyResult.userId = jsonObject.optString("userId");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weChatVerifyResult;
    }


    /**
     * 解析微信verify返回信息，并以传入的token和openId覆盖结果中的值
     */
    public static WeChatVerifyResult parseWeChatVerifyWithIds(HttpResponse response, String weChatToken, String weChatOpenId) {
        // Parses first, then replaces weChatToken and weChatOpenId with the arguments, null values
        // included. This happens even when the status was not 200 or parsing failed, so the
        // returned model always carries the caller's values.
        WeChatVerifyResult weChatVerifyResult = parseWeChatVerify(response);
        if(weChatVerifyResult != null){
            weChatVerifyResult.weChatToken = weChatToken;
            weChatVerifyResult.weChatOpenId = weChatOpenId;
        }
        return weChatVerifyResult;
    }
    /**
     * 解析QQverify返回信息
     *
     * @param response
     * @return
     */
    public static QQVerifyResult parseQQVerify(HttpResponse response) {
        // Same mapping as parseWeChatVerify without weChatToken and weChatOpenId: the token pair,
        // their expiries, mobile and userId.
        QQVerifyResult qqVerifyResult = new QQVerifyResult();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    qqVerifyResult.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    qqVerifyResult.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {
                        qqVerifyResult.result = jsonObject.optInt("result");
                        qqVerifyResult.msg = jsonObject.optString("msg");
                        qqVerifyResult.accessToken = jsonObject.optString("accessToken");
                        qqVerifyResult.atExpiresIn = jsonObject.optLong("atExpiresIn");
                        qqVerifyResult.refreshToken = jsonObject.optString("refreshToken");
                        qqVerifyResult.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
                        qqVerifyResult.mobile = jsonObject.optString("mobile");
                        qqVerifyResult.userId = jsonObject.optString("userId");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qqVerifyResult;
    }


    /**
     * 解析微博verify返回信息
     *
     * @param response
     * @return
     */
    public static WeiboVerifyResult parseWeiboVerify(HttpResponse response) {
        // Same field set, defaults and failure handling as parseQQVerify, read from the top-level
        // object of the body.
        WeiboVerifyResult weiboVerifyResult = new WeiboVerifyResult();

        try {
            if (null != response) {

                if (response.statusCode != 200) {
                    weiboVerifyResult.result = StateCodeDescription.CODE_CLIENT_REQUEST_FAIL;
                    weiboVerifyResult.msg = StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_CLIENT_REQUEST_FAIL);
                } else {

                    JSONObject jsonObject = new JSONObject(response.body);

                    if (null != jsonObject) {
                        weiboVerifyResult.result = jsonObject.optInt("result");
                        weiboVerifyResult.msg = jsonObject.optString("msg");
                        weiboVerifyResult.accessToken = jsonObject.optString("accessToken");
                        weiboVerifyResult.atExpiresIn = jsonObject.optLong("atExpiresIn");
                        weiboVerifyResult.refreshToken = jsonObject.optString("refreshToken");
                        weiboVerifyResult.rfExpiresIn = jsonObject.optLong("rfExpiresIn");
                        weiboVerifyResult.mobile = jsonObject.optString("mobile");
                        weiboVerifyResult.userId = jsonObject.optString("userId");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return weiboVerifyResult;
    }

}
