/*
 * Server-side authentication result. toAuthResultModel converts it to the model handed to the
 * developer, dropping the fields meant only for the SDK.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 认证结果（服务端返回，含 confirmCode、掩码手机号）
 */
public class AuthResultBean {
    public int result;
    public String msg;
    public String confirmCode;
    public String accessToken;
    public long atExpiresIn;
    public String refreshToken;
    public long rfExpiresIn;
    public long timeStamp;
    public String desenPhone;
    public String status;
    public String openId;
    public String loginMode;
    public String userRiskRating;
    public String ipRiskRating;

    /**
     * 转为回调给开发者的结果；bean 为 null 时返回空结果
     */
    public static AuthResultModel toAuthResultModel(AuthResultBean bean) {
        AuthResultModel model = new AuthResultModel();
        if (bean != null) {
            model.result = bean.result;
            model.msg = bean.msg;
            model.accessToken = bean.accessToken;
            model.atExpiresIn = bean.atExpiresIn;
            model.refreshToken = bean.refreshToken;
            model.rfExpiresIn = bean.rfExpiresIn;
            model.timeStamp = bean.timeStamp;
            model.status = bean.status;
            model.openId = bean.openId;
            model.loginMode = bean.loginMode;
            model.userRiskRating = bean.userRiskRating;
            model.ipRiskRating = bean.ipRiskRating;
        }
        return model;
    }
}
