/*
 * Callback that receives a page's JSON result, or null when the page was not opened.
 */
package cn.com.chinatelecom.account.lib.auth;

import org.json.JSONObject;

/**
 * 页面（扫码登录、我的号码）回调函数；页面未打开时回调 null
 */
public interface CtListener {

    void onCallBack(JSONObject result);
}
