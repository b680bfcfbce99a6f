/*
 * Builds the local asset url of the login page, choosing it from loginMode and tokenAccount. The
 * query always carries loginWay, loginMode, getMobileResult and the URI-encoded API host.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.api.AccountApi;

/**
 * 登录页地址：本机号码一键登录页（auto_login.html）；token 失效重新登录时按 loginMode 打开短信（dm）或账密（zm）登录页
 */
public class LoginUrlBuilder {

    public static String build(String loginWay, String loginMode, String tokenOpenid, String tokenAccount, int getMobileResult) {
        String page = "auto_login.html";
        // An empty tokenAccount always gives auto_login.html. For example, tokenAccount "x" with
        // loginMode "dm" gives sms_login.html, with "zm" gives login.html, and with any other mode
        // stays on auto_login.html.
        if (!TextUtils.isEmpty(tokenAccount) && "dm".equals(loginMode)) {
            page = "sms_login.html";
        } else if (!TextUtils.isEmpty(tokenAccount) && "zm".equals(loginMode)) {
            page = "login.html";
        }
        // Null loginWay and loginMode become empty values; getMobileResult is written as a plain
        // decimal number.
        return "file:///android_asset/ctares/" + page
                + "?loginWay=" + Uri.encode(loginWay == null ? "" : loginWay)
                + "&loginMode=" + Uri.encode(loginMode == null ? "" : loginMode)
                + "&getMobileResult=" + getMobileResult
                + "&apiHost=" + Uri.encode(AccountApi.getHost());
    }
}
