/*
 * Tokens and user details returned when a WeChat code or token is verified.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 微信校验结果
 */
public class WeChatVerifyResult {
    public int result;
    public String msg;
    public String weChatToken;
    public String weChatOpenId;
    public String accessToken;
    public long atExpiresIn;
    public String refreshToken;
    public long rfExpiresIn;
    public String mobile;
    public String userId;
}
