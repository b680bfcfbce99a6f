/*
 * Tokens and user details returned when a Weibo token is verified.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 微博校验结果
 */
public class WeiboVerifyResult {
    public int result;
    public String msg;
    public String accessToken;
    public long atExpiresIn;
    public String refreshToken;
    public long rfExpiresIn;
    public String mobile;
    public String userId;
}
