/*
 * User, mobile and status from a switch query or change.
 */
package cn.com.chinatelecom.account.lib.model;

/**
 * 免密开关状态结果
 */
public class SwitchStatusResModel {
    public int result;
    public String msg;
    public String userId;
    public String mobile;
    public String status;
}
