/*
 * Pre-fetch reply: result code, access code, operator, number, expiry and a list of urls.
 */
package cn.com.chinatelecom.account.lib.model;

import java.util.List;

/**
 * 预取号结果
 */
public class PreGetMobileResModel {
    public int result;
    public String msg;
    public String accessCode;
    public String operatorType;
    public String number;
    public long expiredTime;
    public List<String> urls;
}
