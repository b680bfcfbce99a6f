/*
 * Tokens and user details returned when a QQ token is verified.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * QQ校验结果
 */
public class QQVerifyResult {
    public int result;
    public String msg;
    public String accessToken;
    public long atExpiresIn;
    public String refreshToken;
    public long rfExpiresIn;
    public String mobile;
    public String userId;
}
