package com.zalnonia.mobileplatform.network;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalnonia.mobileplatform.application.MyApplication;
import com.zalnonia.mobileplatform.basic.Devices.DeviceInfo;
import com.zalnonia.mobileplatform.bean.LogBean;
import com.zalnonia.mobileplatform.bean.MOADevicesBean;
import com.zalnonia.mobileplatform.bean.home.BannerBean;
import com.zalnonia.mobileplatform.bean.home.HomeNewsBean;
import com.zalnonia.mobileplatform.bean.home.TodoBean;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsOrgListBean;
import com.zalnonia.mobileplatform.bean.jiContacts.ContactsPersonBean;
import com.zalnonia.mobileplatform.bean.user.UserBean;
import com.zalnonia.mobileplatform.common.exception.MobilePlatformException;
import com.zalnonia.mobileplatform.common.safe.core.AESCipher;
import com.zalnonia.mobileplatform.common.safe.impl.NXSafeImpl;
import com.zalnonia.mobileplatform.common.utils.PhoneInfoUtil;
import com.zalnonia.mobileplatform.common.utils.ToastUtils;
import com.zalnonia.mobileplatform.config.URLConfig;
import com.zalnonia.mobileplatform.dao.shared.UserInfoDao;
import com.zalnonia.mobileplatform.email.utils.StringUtils;
import com.zalnonia.mobileplatform.util.device.DeviceStatus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 用于请求方法的集合类。
 */

public class Api {
    /**
     * Log tag for most Log calls in this class.
     */
    private final static String TAG = "Api";

    //接口统一管理方法

    //登录
    public static void requestAccountCertification(String username, String pwd, final PlatformCallBack<UserBean> callBack) {
        // Sends the user id and password as a JSON body through Net.platfromRequest; on success
        // the caller receives null rather than a UserBean, so the reply body is not parsed here.
        JsonObject params = new JsonObject();
        params.addProperty("uid", username);
        params.addProperty("password", pwd);
        Net.platfromRequest(URLConfig.accountCertification, true, params, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                // The try covers the caller's own onSuccess: if that handler throws, the exception
                // becomes onError(-1) plus a toast, so a caller can see onSuccess start and then
                // onError.
                try {
                    callBack.onSuccess(null);
                } catch (Exception e) {
                    callBack.onError(-1, "请求失败");
                    ToastUtils.INSTANCE.show("请求失败", MyApplication.getContext());
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Server failures pass through with their original code and message.
                callBack.onError(code, msg);
            }
        });
    }

    /*申请电信三场时间*/
    public static void requestEsurfingCurTime(final PlatformCallBack<String> callBack) {
        // GETs the server time and hands back the raw body string as-is; requestEsurgingLogin and
        // requestReLogin feed this string into the auth token.
        String url = URLConfig.host + "/esurfing/loginCenter/loginAuth/getCurTime.htm";
        OkHttpCenter.INSTANCE.sendGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is reported as code -1 with a fixed network-error message.
                callBack.onError(-1, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as text and is not parsed or checked.
                String body = response.body().string();
                callBack.onSuccess(body);
            }
        });
    }


    /*验证电信三场*/
    public static void requestEsurgingUserInfo(String json, final PlatformCallBack<String> callBack) {
        // Posts the caller's JSON unchanged; the reply must be an object holding a boolean
        // "result" and a string "info", or the lookups below throw.
        String url = URLConfig.host + "/esurfing/loginCenter/loginAuth/checkAppLogin.htm";
        OkHttpCenter.INSTANCE.sendPostJson(url, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(-1, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Gson gson = new Gson();
                JsonObject bodyObj = gson.fromJson(body, JsonObject.class);
                boolean result = bodyObj.get("result").getAsBoolean();
                String info = bodyObj.get("info").getAsString();
                // On success "info" carries the user id that the later auth step encrypts; on
                // failure it holds the server's message, reported with code 0.
                if (result) {
                    callBack.onSuccess(info);
                } else {
                    callBack.onError(0, info);
                }
            }
        });
    }

    public static void requsetEsurgingAuthLogin(String userid, String time, final PlatformCallBack<Object> callBack) {
        // Joins the user id and server time with "#", encrypts the result with AESCipher, then
        // URL-encodes it so it can sit in the tyauth query parameter. For example, user "u1" at
        // time "T" gives "u1#T" before encryption.
        AESCipher aes = new AESCipher("YOUR_AES_KEY_HERE", "A-16-Byte-String");
        String param = userid + "#" + time;
        try {
            param = aes.aesEncryptString(param);
            param = URLEncoder.encode(param, "UTF-8");
        } catch (MobilePlatformException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = URLConfig.host + "/esurfing/loginCenter/index.jsp?tyauth=" + param;
        OkHttpCenter.INSTANCE.sendGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "失败: ");
                callBack.onError(-1, "网络错误");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success is judged only from the response headers, and the body is never read.
                List<String> cookies = response.headers().values("Set-Cookie");
                boolean isCookie = false;
                // Any Set-Cookie value containing "LtpaToken" counts as authenticated, and the
                // loop stops at the first match. An empty header list leaves isCookie false and
                // yields onError(-1).
                for (String cookie : cookies) {
                    if (cookie.contains("LtpaToken")) {
                        Log.w(TAG, "包含cooike");
                        isCookie = true;
                        break;
                    }
                }
                if (isCookie) {
                    // The caller gets an empty string on success, not the cookie value.
                    callBack.onSuccess("");
                } else {
                    callBack.onError(-1, "认证失败");
                }
            }
        });
    }

    public static void requestEsurgingLogin(String json, PlatformCallBack<String> callBack) {
        // Runs the three esurfing steps in order: check user info to get the user id, fetch server
        // time, then send the encrypted user#time token. Each step starts inside the previous
        // step's onSuccess because it needs that result.
        requestEsurgingUserInfo(json, new PlatformCallBack<String>() {
            @Override
            public void onSuccess(final String userid) {
                requestEsurfingCurTime(new PlatformCallBack<String>() {
                    @Override
                    public void onSuccess(String time) {
                        requsetEsurgingAuthLogin(userid, time, new PlatformCallBack<Object>() {
                            @Override
                            public void onSuccess(Object obj) {
                                // The final result is the user id from the first step, not
                                // anything from the auth reply.
                                callBack.onSuccess(userid);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // A failure at any of the three steps is shown as a toast and is
                                // not passed on to callBack.
                                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
            }
        });

    }


    /*通讯录相关的请求*/
    //通讯录：获取部门列表
    public static void requestJiContactsOrgList(String name, final PlatformCallBack<ArrayList<ContactsOrgListBean>> callBack) {
        // The name is appended to URLConfig.contactOrgList without any encoding.
        String url = URLConfig.contactOrgList + name;
        Net.requsetJi(url, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ContactsOrgListBean>>() {
                }.getType();
                ArrayList<ContactsOrgListBean> list = gson.fromJson(obj, type);
                // Sorts by sequence number only when the list is non-empty and its first item has
                // no isDep value; the empty check keeps get(0) from failing. The order is
                // ascending: comparing numbers 3 and 1 returns 1, so 1 comes first.
                if (!list.isEmpty() && list.get(0).isIsDep() == null) {
                    Collections.sort(list, new Comparator<ContactsOrgListBean>() {
                        @Override
                        public int compare(ContactsOrgListBean bean, ContactsOrgListBean other) {
                            return bean.getSequenceNumber() > other.getSequenceNumber() ? 1 : -1;
                        }
                    });
                }
                // The list is delivered either sorted or in the order received.
                callBack.onSuccess(list);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //通讯录：获取部门人员列表
    public static void requestJiContactsPersonList(String name, final PlatformCallBack<ArrayList<ContactsPersonBean>> callBack) {
        // Appends the name to the person-list URL and deserialises the JSON array into
        // ContactsPersonBean items, without sorting.
        String url = URLConfig.contactPersonList + name;
        Net.requsetJi(url, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ContactsPersonBean>>() {
                }.getType();
                ArrayList<ContactsPersonBean> list = gson.fromJson(obj, type);
                callBack.onSuccess(list);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    //通讯录：人员信息查询
    public static void requestJiContactDetail(String userid, final PlatformCallBack<ContactsPersonBean> callBack) {
        String url = URLConfig.contactPersonDetail + userid;
        Net.requsetJi(url, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                // The detail endpoint replies with an array and only its first element is used, so
                // the reply must hold at least one item.
                JsonArray resArray = obj.getAsJsonArray();
                Gson gson = new Gson();
                ContactsPersonBean personBean = gson.fromJson(resArray.get(0), ContactsPersonBean.class);
                Log.w(TAG, "哈哈: " + personBean);
                callBack.onSuccess(personBean);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //通讯录：模糊搜索
    public static void requestJiContectSearch(String key, String group, final PlatformCallBack<ArrayList<ContactsPersonBean>> callBack) {
        // Appends the key to the search URL, and a non-empty group adds an org filter. For
        // example, key "li" with group "g1" gives contactFuzzySearch + "li&org=g1"; a null or
        // empty group leaves the org part out.
        String url = URLConfig.contactFuzzySearch + key;
        if (!TextUtils.isEmpty(group)) {
            url += "&org=" + group;
        }
        Net.requsetJi(url, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<ContactsPersonBean>>() {
                }.getType();
                ArrayList<ContactsPersonBean> list = gson.fromJson(obj, type);
                callBack.onSuccess(list);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //获取banner
    public static void requestBanner(String uid,final PlatformCallBack<ArrayList<BannerBean>> callBack) {
        String url = URLConfig.banner;
        // Fetches the fixed banner URL and deserialises the reply array into BannerBean items.
        Net.requsetJi(url, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<BannerBean>>() {
                }.getType();
                ArrayList<BannerBean> list = gson.fromJson(obj, type);
                callBack.onSuccess(list);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //云OA 获取待办信息
    public static void requestToduOA(String userid, String appid, String moduleId, String taskType, int pageNum, int pageSize, final PlatformCallBack<ArrayList<TodoBean>> callBack) {
        // The body has two parts: common holds the user id, while params holds the app, module,
        // task type and paging values plus filter fields sent as empty strings.
        JsonObject common = new JsonObject();
        common.addProperty("userId", userid);
        JsonObject params = new JsonObject();
        params.addProperty("appId", appid);
        params.addProperty("moduleId", moduleId);
        params.addProperty("taskType", taskType);
        params.addProperty("pageNum", pageNum);
        params.addProperty("pageSize", pageSize);
        params.addProperty("endDate", "");
        params.addProperty("moduleName", "");
        params.addProperty("startTime", "");
        params.addProperty("endTime", "");
        params.addProperty("title", "");
        params.addProperty("fileNumber", "");
        params.addProperty("department", "");
        params.addProperty("createrNamestr", "");

        JsonObject json = new JsonObject();
        json.add("common", common);
        json.add("params", params);

        String url = URLConfig.todoOA;
        Net.requestJiPostJson(url, json.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                JsonArray resList = obj.getAsJsonObject().get("list").getAsJsonArray();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<TodoBean>>() {
                }.getType();
                ArrayList<TodoBean> list = gson.fromJson(resList, type);
                callBack.onSuccess(list);

            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });

    }

    //获取首页滚动新闻列表
    public static void requestNewsList(String module, int pageNum, int pageSize, boolean isBigNew, final PlatformCallBack<ArrayList<HomeNewsBean>> callBack) {
        // Paging goes into the query string with "&", so URLConfig.news must already contain a
        // query part. For example, module "top", page 1 and size 10 append
        // "&module=top&pageNum=1&pageSize=10".
        String url = URLConfig.news + "&module=" + module + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        Net.requsetJi(url, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<HomeNewsBean>>() {
                }.getType();
                // The reply must be a JSON array, because getAsJsonArray throws on an object.
                ArrayList<HomeNewsBean> list = gson.fromJson(obj.getAsJsonArray(), type);
                Log.w(TAG, "onSuccess: " + list);
                callBack.onSuccess(list);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });

    }

    //重新完成登录认证
    public static void requestReLogin(PlatformCallBack<String> callBack) {
        // Repeats login from stored data: the account comes from UserInfoDao, and
        // MyApplication.isFromPortal picks which login path runs.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String uid = (String) infoDao.get("accounts", "", true);
        if (MyApplication.isFromPortal) {
            // Portal users are certified again with the stored password.
            String pwd = (String) infoDao.get("pwd", "", true);
            requestAccountCertification(uid, pwd, new PlatformCallBack<UserBean>() {
                @Override
                public void onSuccess(UserBean obj) {
                    // Both paths report success with an empty string.
                    callBack.onSuccess("");
                }

                @Override
                public void onError(int code, String msg) {

                }
            });

        } else {
            // Other users repeat only the time and auth steps of the esurfing chain, using the
            // stored account as the user id that the user-info check would otherwise supply.
            requestEsurfingCurTime(new PlatformCallBack<String>() {
                @Override
                public void onSuccess(String time) {
                    requsetEsurgingAuthLogin(uid, time, new PlatformCallBack<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            callBack.onSuccess("");
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    public static void loginAfter(final PlatformCallBack<Object> callBack) {
        // Registers this device for the stored account after login. The manufacturer name is sent
        // Base64-encoded, and trim removes the line break that Base64.DEFAULT appends.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String uid = (String) infoDao.get("accounts", "", true);
        String name = android.util.Base64.encodeToString(DeviceInfo.getMaufacturer().getBytes(), android.util.Base64.DEFAULT);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", uid);
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        dev.addProperty("deviceName", name.trim());
        dev.addProperty("deviceCategory", "Android");
        dev.addProperty("deviceModel", DeviceInfo.getSystemModel());
        dev.addProperty("deviceSysVer", DeviceInfo.getSystemVersion());
        // The client version is a fixed value, the same one platformLoginLog sends.
        dev.addProperty("moaVer", "1.0.0");
        Net.oaRequest(URLConfig.loginAfter, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                // Success carries null and the reply data is ignored.
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

    public static void requestUserOffline() {
        // Tells the server this account and device went offline; there is no callback, so the
        // result is not reported.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String uid = (String) infoDao.get("accounts", "", true);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", uid);
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        Net.oaRequest(URLConfig.offline, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    public static void loginOutSufer(final PlatformCallBack<Object> callBack) {
        // Logs out at the login center, whose base address comes from the system property
        // mobileplatform.logincenter or the default given here; callBack may be null.
        OkHttpCenter.INSTANCE.sendGet(System.getProperty("mobileplatform.logincenter", "http://203.0.113.10:8081") + "/esurfing/loginCenter/ibm_security_logout", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callBack != null) {
                    callBack.onError(-1,"请求错误");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callBack != null) {
                    // The callback runs before the cookie store is emptied, so code reacting to it
                    // still sees the old cookies.
                    callBack.onSuccess("");
                }
                // Empties the app's cookie store only when a response arrives; a network failure
                // leaves the cookies in place.
                MyApplication.getCookieJar().getCookieStore().removeAll();

            }
        });

    }

    //保活
    public static void keepHeartbeat(final PlatformCallBack<JsonElement> callBack) {
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        // Sends the account and device id as a keep-alive, and passes the server's data through
        // unchanged.
        String uid = (String) infoDao.get("accounts", "", true);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", uid);
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        Net.oaRequest(URLConfig.heartbeat, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                callBack.onSuccess(obj);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    //获取安全中心登陆日志
    public static void loginlogs(final PlatformCallBack<ArrayList<LogBean>> callBack) {
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        // The body repeats the user id at the top level and inside a query object; the reply array
        // is deserialised into LogBean items.
        String uid = (String) infoDao.get("accounts", "", true);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", uid);
        JsonObject query = new JsonObject();
        query.addProperty("userId", uid);
        dev.add("query",query);
        Net.oaRequest(URLConfig.getLoginLogs, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<LogBean>>(){}.getType();
                ArrayList<LogBean> list = gson.fromJson(obj, type);
                // callBack may be null here, in which case the list is dropped.
                if(callBack!=null){

                    callBack.onSuccess(list);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if(callBack!=null){
                    callBack.onError(code,msg);
                }

            }
        });

    }
    //发送验证码
    public static void requestSendAccountSms(String mobile, String apiToken, final PlatformCallBack<String> callBack) {
        // Sends the mobile number with the caller's API token and returns the reply's
        // verificationCode field. A missing field or a non-object reply becomes onError(-1).
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);

        Log.w(TAG, "验证码: " + params.toString());
        Net.platfromRequest(URLConfig.accountSms, apiToken, params, new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                try {
                    String code = obj.getAsJsonObject().get("verificationCode").getAsString();
                    callBack.onSuccess(code);
                } catch (Exception e) {
                    callBack.onError(-1, "请求失败");
                }
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

    public static void requestUploginTime(final PlatformCallBack<Boolean> callBack) {
        // Reports the login time for this account and device and maps the outcome to a boolean,
        // where success gives true.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String userid = (String) infoDao.get("accounts", "",true);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", userid);
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        Net.oaRequest(URLConfig.uploginTime, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                callBack.onSuccess(true);
            }

            @Override
            public void onError(int code, String msg) {
                // Failure still calls onSuccess, with false, and also shows the server message as
                // a toast.
                callBack.onSuccess(false);
                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());

            }
        });
    }

    public static void requestDeviceBindStatus(final PlatformCallBack<DeviceStatus> callBack) {
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        // When no account is stored, nothing is sent and callBack is never called.
        String userid = (String) infoDao.get("accounts", "",true);
        if(StringUtils.isEmpty(userid)){
            return;
        }

        JsonObject dev = new JsonObject();
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        dev.addProperty("userId", userid);
        Net.oaRequest(URLConfig.deviceStatus, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                // A reply without data carries no status, and nothing is reported as before.
                if (obj == null) {
                    return;
                }
                JsonObject resObj = obj.getAsJsonObject();
                // The reply must carry string status and deviceId fields, which are copied into a
                // DeviceStatus.
                String status = resObj.get("status").getAsString();
                String id = resObj.get("deviceId").getAsString();
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.setDeviceStates(status);
                deviceStatus.setDeviceId(id);
                callBack.onSuccess(deviceStatus);

            }

            @Override
            public void onError(int code, String msg) {

                // Errors show a toast and do not reach callBack.
                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
            }
        });

    }

    public static void requestTodoNum(String url, String appid, final PlatformCallBack<JsonElement> callBack) {
        // Posts to the caller's URL via sendPost2Encryption with the stored API token. common
        // carries the employee number as userId and the account as uid, while params stays an
        // empty object.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String userid = (String) infoDao.get("accounts", "",true);
        String apitoken = (String) infoDao.get("apitoken", "",false);
        String id = (String) infoDao.get("employeeNumber", "",false);

        JsonObject common = new JsonObject();
        common.addProperty("userId", id);
        common.addProperty("appId", appid);
        common.addProperty("uid", userid);
        JsonObject params = new JsonObject();
        JsonObject json = new JsonObject();
        json.add("common", common);
        json.add("params", params);

        Log.w(TAG, "requestTodoNum: "+json.toString());
        OkHttpCenter.INSTANCE.sendPost2Encryption(url, apitoken, json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String bodyString = response.body().string();
                Gson gson = new Gson();
                try{
                 // Parsing the text first makes a malformed body throw JsonParseException, which
                 // ends in the catch below with no callback.
                 new JsonParser().parse(bodyString);
                 JsonObject res = gson.fromJson(bodyString, JsonObject.class);
                 int code = res.get("code").getAsInt();
                 // Only code 1 delivers the data element; any other code gets no callback.
                 if (code==1){
                     JsonElement data = res.get("data");
                     callBack.onSuccess(data);
                 }
                }catch (JsonParseException e){

                }

            }
        });
    }

    public static void getServiceTime( final PlatformCallBack<String> callBack) {
        OkHttpCenter.INSTANCE.sendGet(URLConfig.getServiceTime, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The "encrypted" response header picks the format. With "0", the body's response
                // object holds time directly. With any other value, response is a string that
                // NXSafeImpl decrypts into JSON carrying a time field.
                String encrypted = response.header("encrypted");
                Gson gson = new Gson();
                NXSafeImpl safe = new NXSafeImpl();
                String encData = "";
                JsonObject object = gson.fromJson(response.body().string(), JsonObject.class);
                if(encrypted.equals("0")){
                    String time = object.get("response").getAsJsonObject().get("time").getAsString();
                    callBack.onSuccess(time);

                }else{

                    String res = object.get("response").getAsString();
                    try {
                          encData = safe.decrypt(res);
                    } catch (MobilePlatformException e) {
                        e.printStackTrace();
                    }
                    String time = gson.fromJson(encData, JsonObject.class).get("time").getAsString();
                    callBack.onSuccess(time);


                }

            }
        });
    }

    public static void loginoutLog(){
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        // Sends a logout record tied to the id that loginLog saved. Without that id nothing is
        // sent, so loginLog must have succeeded earlier.
        String id = (String) infoDao.get("id", "",false);
        if(TextUtils.isEmpty(id)){
            return;
        }
        String uid = (String) infoDao.get("accounts", "",true);
        String apitoken = (String) infoDao.get("apitoken", "",false);
        JsonObject ps = new JsonObject();
        ps.addProperty("id",id);
        ps.addProperty("userId",uid);
        // The logout time comes from the device clock via DeviceInfo.getLocalDate.
        ps.addProperty("logOutTime", DeviceInfo.getLocalDate());
        OkHttpCenter.INSTANCE.sendPost2Encryption(URLConfig.logLoginout, apitoken, ps.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.w(TAG, "test: "+body );
            }
        });
    }

    public static void platformLoginLog(){
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        // Records the platform login with the user's name, device details and the same fixed
        // client version as loginAfter; department is sent empty and the reply is only logged.
        String uid = (String) infoDao.get("accounts", "",true);
        String name =  (String) infoDao.get("name", "",true);
        JsonObject ps = new JsonObject();
        ps.addProperty("userId",uid);
        ps.addProperty("userShowName",name);
        ps.addProperty("department","");
        ps.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        ps.addProperty("deviceCategory","Android");
        ps.addProperty("deviceModel",DeviceInfo.getSystemModel());
        ps.addProperty("deviceSysVer",DeviceInfo.getSystemVersion());
        ps.addProperty("moaVer","1.0.0");
        Net.oaRequest(URLConfig.logPlatfromLogin, ps.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                Log.w(TAG, "平台登录日志: "+obj );
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

    }


    public static void loginLog(final int logResult, String apiToken ){
        // Posts a login record with device identifiers, the login time and logResult, sent with
        // the apiToken argument rather than the stored token.
        final UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String uid = (String) infoDao.get("accounts", "",true);
        JsonObject ps = new JsonObject();
        ps.addProperty("imei", DeviceInfo.getMachineImei(MyApplication.getContext()));
        ps.addProperty("mac",DeviceInfo.getMacAddressFromIp(MyApplication.getContext()));
        ps.addProperty("msisdn",DeviceInfo.getLocalPhoneNumber(MyApplication.getContext()));
        ps.addProperty("terminalModel",DeviceInfo.getSystemModel());
        ps.addProperty("osVersion","Android"+DeviceInfo.getSystemVersion());
        ps.addProperty("userId",uid);
        ps.addProperty("logInTime", DeviceInfo.getLocalDate());
        ps.addProperty("logResult",logResult);
        ps.addProperty("sysName","示例办公系统");
        Log.w(TAG, "parm"+ps.toString());
        OkHttpCenter.INSTANCE.sendPost2Encryption(URLConfig.logLogin, apiToken, ps.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                String body = response.body().string();
                // Saves the reply's response.id under "id" with the false flag, the same key and
                // flag loginoutLog reads, so the later logout record can refer to this login.
                String id = gson.fromJson(body, JsonObject.class).get("response").getAsJsonObject().get("id").getAsString();
                infoDao.put("id",id,false);
            }
        });
    }

    public static void requestBindDevice(final PlatformCallBack<Object> callBack) {
        // Binds this device to the stored account; unlike loginAfter, the manufacturer name is
        // sent as plain text and no client version is included.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String uid = (String) infoDao.get("accounts", "",true);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", uid);
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        dev.addProperty("deviceName", DeviceInfo.getMaufacturer());
        dev.addProperty("deviceCategory", "Android");
        dev.addProperty("deviceModel", DeviceInfo.getSystemModel());
        dev.addProperty("deviceSysVer", DeviceInfo.getSystemVersion());
        Net.oaRequest(URLConfig.bindDevice, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String msg) {
                // Server errors reach callBack with code -1 in place of the server's code, and are
                // also shown as a toast.
                callBack.onError(-1,msg);
                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());

            }
        });
    }
    public static void getBindDevices(final PlatformCallBack<MOADevicesBean> callBack) {
        // When no account is stored, nothing is sent and callBack is not called.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String userid = (String) infoDao.get("accounts","",true);
        if(TextUtils.isEmpty(userid)){
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("userId", userid);
        JsonObject query = new JsonObject();
        query.addProperty("userId", userid);
        params.add("query", query);
        Net.oaRequest(URLConfig.getBindingDevices, params.toString(), new PlatformCallBack<JsonElement>() {

            @Override
            public void onSuccess(JsonElement obj) {
                Log.w("getBindingDevices", "getBindingDevices: "+obj);
                // A reply without data has no devices, as an empty list.
                if (obj == null) {
                    callBack.onSuccess(null);
                    return;
                }
                JsonArray bindDevices = obj.getAsJsonArray();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<MOADevicesBean>>() {
                }.getType();
                // Deserialises the reply array and returns only its first device, or null when the
                // array is empty.
                ArrayList<MOADevicesBean> lists = gson.fromJson(obj, type);
                MOADevicesBean bean = lists.isEmpty() ? null : lists.get(0);
                callBack.onSuccess(bean);

            }

            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "login online error" + msg);
            }
        });
    }

    public static void delBindDevices(String deviceId,final PlatformCallBack<MOADevicesBean> callBack) {
        // Removes the given device's binding for the stored account; unlike getBindDevices, the
        // inner object is sent under "param", not "query".
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String userid = (String) infoDao.get("accounts","",true);
        if(TextUtils.isEmpty(userid)){
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("userId", userid);
        JsonObject query = new JsonObject();
        query.addProperty("userId", userid);
        query.addProperty("deviceId", deviceId);
        params.add("param", query);
        Net.oaRequest(URLConfig.delBindingDevice, params.toString(), new PlatformCallBack<JsonElement>() {

            @Override
            public void onSuccess(JsonElement obj) {
                // Success passes null and the reply body is not read.
                callBack.onSuccess(null);

            }

            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "login online error" + msg);
            }
        });
    }
    public static void clearDevice() {
        // Asks the server to clear this device's record for the stored account; only errors are
        // surfaced, as a toast.
        UserInfoDao infoDao = new UserInfoDao(MyApplication.getContext());
        String userid = (String) infoDao.get("accounts", "",true);
        JsonObject dev = new JsonObject();
        dev.addProperty("userId", userid);
        dev.addProperty("deviceId", PhoneInfoUtil.INSTANCE.getDeviceId(MyApplication.getContext()));
        Net.oaRequest(URLConfig.deviceClear, dev.toString(), new PlatformCallBack<JsonElement>() {
            @Override
            public void onSuccess(JsonElement obj) {
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.INSTANCE.show(msg, MyApplication.getContext());
            }
        });
    }
}
