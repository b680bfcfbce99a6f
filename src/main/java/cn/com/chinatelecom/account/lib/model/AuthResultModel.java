/*
 * Authentication result handed to the developer's listener: result code, message, tokens with
 * their expiry values, and risk ratings.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 认证结果（回调给开发者）
 */
public class AuthResultModel {
    /**
     * The listener's onSuccess documents 0 here as success.
     */
    public int result;
    public String msg;
    public String accessToken;
    public long atExpiresIn;
    public String refreshToken;
    public long rfExpiresIn;
    public long timeStamp;
    public String status;
    public String openId;
    public String loginMode;
    public String userRiskRating;
    public String ipRiskRating;
}
